/*
 * Stand-in for the parts of LuaJIT's ffi (and bit) modules that the engine's binding script uses,
 * over luaj: ffi.cdef (declarations are taken as read), ffi.string, ffi.metatype for AxObject, and
 * ffi.C.__android_log_print / callErrorMessage. An AxObject is a userdata around a Java object whose
 * struct fields GetClassName and Call{Object,String,Number,Void,Boolean}Method call the object's
 * methods by reflection (found as JNI finds them, private ones too), converting arguments by the
 * type letters (I L F D S Z C O); any other key goes to the metatable given to ffi.metatype.
 */
package luajit.ffi;

import android.util.Log;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class FFI {
    private static final String TAG = "Lua";

    private final LuaTable objectMeta = new LuaTable();
    private LuaTable scriptMeta = new LuaTable();

    /** Makes require("ffi") and require("bit") work in these globals and gives Lua 5.1's unpack. */
    public static FFI install(Globals globals) {
        final FFI ffi = new FFI();
        LuaTable module = new LuaTable();
        module.set("cdef", new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue declarations) {
                // Declarations are dropped, so a wrong one raises no error here, unlike LuaJIT,
                // which parses each cdef.
                return NIL;
            }
        });
        module.set("string", new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue text) {
                // Only the first argument is read, so LuaJIT's optional length argument is
                // ignored, and the value's text is returned instead of a C string read from a
                // pointer.
                return text.isnil() ? NIL : valueOf(text.tojstring());
            }
        });
        module.set("metatype", new TwoArgFunction() {
            @Override
            public LuaValue call(LuaValue ctype, LuaValue meta) {
                // LuaJIT binds a metatable to each ctype; here the ctype is ignored, and each call
                // replaces the one table that every AxObject falls back to.
                ffi.scriptMeta = meta.checktable();
                return NIL;
            }
        });
        LuaTable clib = new LuaTable();
        clib.set("__android_log_print", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                // The format string is logged as it stands; further arguments are not formatted
                // into it as the C function would do.
                Log.println(args.checkint(1), args.tojstring(2), args.tojstring(3));
                return NIL;
            }
        });
        clib.set("callErrorMessage", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                Log.e(TAG, args.tojstring(2) + " " + args.tojstring(3));
                return NIL;
            }
        });
        module.set("C", clib);
        ffi.initObjectMeta();

        LuaTable loaded = globals.get("package").get("loaded").checktable();
        loaded.set("ffi", module);
        LuaTable bit = globals.get("bit32").checktable();
        // This is Lua 5.2's bit32, which gives unsigned results in the range 0 to 4294967295,
        // where LuaJIT's bit gives signed 32-bit numbers: bit.bnot(0) is 4294967295 here and -1
        // there; tobit, tohex and bswap are absent.
        bit.set("rol", bit.get("lrotate"));
        bit.set("ror", bit.get("rrotate"));
        loaded.set("bit", bit);
        globals.set("unpack", globals.get("table").get("unpack"));
        return ffi;
    }

    /** The Lua value a script sees for a Java object: an AxObject, or nil for null. */
    public LuaValue toLua(Object object) {
        return object == null ? LuaValue.NIL : new LuaUserdata(object, objectMeta);
    }

    private void initObjectMeta() {
        final LuaTable fields = new LuaTable();
        fields.set("GetClassName", new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue self) {
                return valueOf(self.checkuserdata().getClass().getName());
            }
        });
        fields.set("CallObjectMethod", new Caller('O', 4));
        fields.set("CallStringMethod", new Caller('S', 4));
        fields.set("CallNumberMethod", new Caller('D', 5));
        fields.set("CallVoidMethod", new Caller('V', 4));
        fields.set("CallBooleanMethod", new Caller('Z', 4));
        objectMeta.set("__index", new TwoArgFunction() {
            @Override
            public LuaValue call(LuaValue self, LuaValue key) {
                if (key.isstring() && key.tojstring().equals("object")) {
                    return self;
                }
                if (key.isstring() && key.tojstring().equals("lua")) {
                    return ZERO;
                }
                LuaValue field = fields.rawget(key);
                if (!field.isnil()) {
                    return field;
                }
                LuaValue index = scriptMeta.get("__index");
                return index.isfunction() ? index.call(self, key) : index.get(key);
            }
        });
        objectMeta.set("__newindex", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return scriptMeta.get("__newindex").invoke(args);
            }
        });
        objectMeta.set("__eq", new TwoArgFunction() {
            @Override
            public LuaValue call(LuaValue a, LuaValue b) {
                return valueOf(a.isuserdata() && b.isuserdata() && a.touserdata() == b.touserdata());
            }
        });
    }

    /** Call*Method(self, name, argType, [retType,] argCount, ...) */
    private class Caller extends VarArgFunction {
        private final char kind;
        private final int firstArg;

        Caller(char kind, int firstArg) {
            this.kind = kind;
            this.firstArg = firstArg;
        }

        @Override
        public Varargs invoke(Varargs args) {
            Object target = args.checkuserdata(1);
            String name = args.checkjstring(2);
            String argType = args.optjstring(3, "");
            Object result = invokeMethod(target, name, argType, args, firstArg + 1);
            switch (kind) {
                case 'V':
                    return NIL;
                case 'O':
                    return toLua(result);
                case 'S':
                    return result == null ? NIL : valueOf(result.toString());
                case 'Z':
                    return valueOf(Boolean.TRUE.equals(result) ? 1 : 0);
                default:
                    if (result instanceof Boolean) {
                        return valueOf((Boolean) result ? 1 : 0);
                    }
                    return result instanceof Number ? valueOf(((Number) result).doubleValue()) : ZERO;
            }
        }
    }

    private Object invokeMethod(Object target, String name, String argType, Varargs args, int first) {
        Method method = findMethod(target.getClass(), name, argType);
        if (method == null) {
            throw new LuaError("[NoSuchMethodError] " + target.getClass().getSimpleName() + "." + name);
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = toJava(args.arg(first + i), types[i]);
        }
        try {
            method.setAccessible(true);
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            throw new LuaError(e.getCause());
        } catch (IllegalAccessException e) {
            throw new LuaError(e);
        }
    }

    /**
     * As JNI's GetMethodID with the signature the type letters make: the methods the class and its
     * superclasses declare, private ones too, then the interfaces' ones; one whose parameters are
     * of the letters' types first, else one with as many parameters.
     */
    private static Method findMethod(Class<?> type, String name, String argType) {
        Method counted = null;
        ArrayList<Method> methods = new ArrayList<Method>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            methods.addAll(Arrays.asList(c.getDeclaredMethods()));
        }
        methods.addAll(Arrays.asList(type.getMethods()));
        for (Method m : methods) {
            if (m.getName().equals(name) && m.getParameterTypes().length == argType.length()) {
                if (ofTypes(m.getParameterTypes(), argType)) {
                    return m;
                }
                if (counted == null) {
                    counted = m;
                }
            }
        }
        return counted;
    }

    private static boolean ofTypes(Class<?>[] types, String argType) {
        for (int i = 0; i < types.length; i++) {
            int letter = "ILFDSZCO".indexOf(argType.charAt(i));
            Class<?>[] letterTypes = {int.class, long.class, float.class, double.class, String.class, boolean.class, char.class};
            if (letter < 0 || (letter < letterTypes.length ? types[i] != letterTypes[letter] : types[i].isPrimitive())) {
                return false;
            }
        }
        return true;
    }

    private static Object toJava(LuaValue value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return value.isnil() ? 0 : (int) value.checkdouble();
        } else if (type == long.class || type == Long.class) {
            return value.isnil() ? 0L : (long) value.checkdouble();
        } else if (type == float.class || type == Float.class) {
            return value.isnil() ? 0f : (float) value.checkdouble();
        } else if (type == double.class || type == Double.class) {
            return value.isnil() ? 0d : value.checkdouble();
        } else if (type == boolean.class || type == Boolean.class) {
            return value.isnumber() ? value.todouble() != 0 : value.toboolean();
        } else if (type == char.class || type == Character.class) {
            String text = value.tojstring();
            return text.length() > 0 ? text.charAt(0) : '\0';
        } else if (type == String.class) {
            return value.isnil() ? null : value.tojstring();
        } else if (value.isuserdata()) {
            return value.touserdata();
        }
        return value.isnil() ? null : value.tojstring();
    }
}

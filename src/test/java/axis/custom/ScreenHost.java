package axis.custom;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.core.view.axView;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test host for the screens: a MainActivity (attached, not started) whose main interface records
 * every call (sendPacket gives the TRs sent) and answers those a test sets; forms are loaded from
 * assets into an axView, and TR replies go back through axView.dispatchTR as MainActivity hands them.
 */
public class ScreenHost {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
    public final FrameLayout root = new FrameLayout(activity);
    /** Each call to the main interface: the method name, then its arguments. */
    public final ArrayList<Object[]> calls = new ArrayList<>();
    public final HashMap<String, Function<Object[], Object>> answers = new HashMap<>();
    private final Field mainInterface;

    public ScreenHost() throws Exception {
        activity.setContentView(root);
        AxisLayout.initializeLayout(360, 720, 360, 720);
        mainInterface = MainActivity.class.getDeclaredField("s_mainInterface");
        mainInterface.setAccessible(true);
        mainInterface.set(null, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MainInterface.piAxisMain.class}, (proxy, method, args) -> {
                    Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    if (answers.containsKey(method.getName())) {
                        return answers.get(method.getName()).apply(args);
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
                }));
    }

    public axView load(String formName) {
        axView view = new axView(activity, new Rect(0, 0, 360, 720), root, null);
        if (!view.loadForm(formName)) {
            throw new IllegalStateException("no form " + formName);
        }
        layout();
        return view;
    }

    /** The calls made to the main interface method of that name. */
    public ArrayList<Object[]> calls(String name) {
        ArrayList<Object[]> found = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The last TR sent: {"sendPacket", trName, key, data, size, option1, option2}. */
    public Object[] lastTR() {
        ArrayList<Object[]> sent = calls("sendPacket");
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** The server's reply to the TR key, as MainActivity hands it on. */
    public boolean reply(int key, byte[] data) {
        boolean taken = axView.dispatchTR(data, data.length, key);
        idle();
        return taken;
    }

    /** Measures and lays out the screen as a 360x720 window would. */
    public void layout() {
        idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 720);
        idle();
    }

    /** A finger down and up on the view, as a user's tap. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /**
     * Calls a form object's script method lu_NAME as the script binding does (by name and argument
     * count, private ones too, as JNI reaches them).
     */
    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (java.lang.reflect.Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    Object result = method.invoke(target, args);
                    idle();
                    return result;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A field of an object, private ones too. */
    public static Object field(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public void close() throws Exception {
        mainInterface.set(null, null);
    }
}

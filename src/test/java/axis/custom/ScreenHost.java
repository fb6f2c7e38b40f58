package axis.custom;

import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import axis.agent.define.AxisAgent;
import axis.agent.define.piAxisAgent;
import axis.common.AxisLayout;
import axis.core.view.axView;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.server.TradingServer;

/**
 * Test host for the screens: a MainActivity (attached, not started) whose main interface records
 * every call (sendPacket gives the TRs sent) and answers those a test sets; forms are loaded from
 * assets into an axView, and TR replies go back through axView.dispatchTR as MainActivity hands them:
 * the server stand-in's over an agent after serve(), else those a test hands in.
 */
public class ScreenHost {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
    public final FrameLayout root = new FrameLayout(activity);
    /** Each call to the main interface: the method name, then its arguments. */
    public final ArrayList<Object[]> calls = new ArrayList<>();
    public final HashMap<String, Function<Object[], Object>> answers = new HashMap<>();
    private final Field mainInterface;
    private TradingServer server;
    private AxisAgent agent;
    private final ArrayList<Integer> agentEvents = new ArrayList<>();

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
                    if (agent != null && method.getName().equals("sendPacket")) {
                        agent.sendPacket((String) args[0], (Integer) args[1], (byte[]) args[2], (Integer) args[3],
                                (Integer) args[4], (Integer) args[5]);
                    }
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

    /** Three free ports, taken together so that none repeats. */
    private static int[] freePorts() throws Exception {
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0); ServerSocket c = new ServerSocket(0)) {
            return new int[] { a.getLocalPort(), b.getLocalPort(), c.getLocalPort() };
        }
    }

    private boolean awaitAgent(int what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (agentEvents.remove(Integer.valueOf(what))) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * From here on TRs go over TCP to the server stand-in, signed on as its demo user, and its
     * replies come back to axView.dispatchTR as MainActivity hands them on.
     */
    public void serve() throws Exception {
        int[] ports = freePorts();
        server = TradingServer.start("--tr=" + ports[0], "--glb=" + ports[0], "--asset=" + ports[1], "--push=" + ports[2]);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, null);

        AxisAgent signingOn = new AxisAgent(activity);
        signingOn.setOnAgentEventListener((Message msg) -> {
            if (msg.what == piAxisAgent.OnAgentEventListener.whatTRX) {
                axView.dispatchTR((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
            agentEvents.add(msg.what);
        });
        signingOn.createAgent();
        signingOn.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginAXIS, "127.0.0.1", ports[0], 0);
        if (!awaitAgent(piAxisAgent.OnAgentEventListener.whatOPEN)) {
            throw new IllegalStateException("no connection to the server stand-in");
        }
        byte[] login = new byte[394];
        Arrays.fill(login, (byte) ' ');
        System.arraycopy("demo01".getBytes(), 0, login, 0, 6);
        System.arraycopy("1234".getBytes(), 0, login, 64, 4);
        signingOn.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginUSER, login, login.length, 0);
        if (!awaitAgent(piAxisAgent.OnAgentEventListener.whatAXIS)) {
            throw new IllegalStateException("not signed on to the server stand-in");
        }
        agent = signingOn;
    }

    /** Waits (5 s at most) while the server stand-in's replies reach the screen, until the condition holds. */
    public void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            layout();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the server stand-in's replies did not bring the screen there");
        }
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
        if (server != null) {
            server.stop();
        }
    }
}

package com.elvafen.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import axis.core.view.axView;
import axis.form.objects.axEdit;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.server.TradingServer;

/**
 * The app as a user runs it, for the jobs' tests: the server stand-in on this machine's loopback
 * address (elvafen.server.host, 127.0.0.1 unless set, so that runs side by side take 127.0.0.N),
 * a device on Wi-Fi, MainActivity started and its looper run until HOME is shown.
 */
public class RunningApp implements AutoCloseable {
    public final String host = System.getProperty("elvafen.server.host", "127.0.0.1");
    public final TradingServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public RunningApp(String... serverOptions) throws Exception {
        System.setProperty("elvafen.server.host", host);
        MainInterface.SERVER_GLB_IP_REAL[0] = MainInterface.SERVER_GLB_IP_REAL[1] = host;
        String[] options = new String[serverOptions.length + 2];
        options[0] = "--host=" + host;
        options[1] = "--assets=src/main/assets";
        System.arraycopy(serverOptions, 0, options, 2, serverOptions.length);
        server = TradingServer.start(options);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        network.setActiveNetworkInfo(wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        until(() -> "HOME".equals(formAt(2)) && "BOTTOM".equals(formAt(4)));
    }

    public static MainInterface.piAxisMain main() {
        return MainActivity.getMainInterface();
    }

    /** The form shown at a screen key (1 root, 2 main, 3 screen, 4 bottom), or "". */
    public static String formAt(int screenKey) {
        axView view = view(screenKey);
        return view == null ? "" : view.getFormName();
    }

    public static axView view(int screenKey) {
        return axView.getView(main().getViewKey(screenKey));
    }

    /** Runs the main looper (its clock moving on) until the condition holds; 60 s at most. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A finger down and up on the view, as a user's tap; the clock then moves past the 300 ms click guard. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Types into a form's edit object. */
    public static void type(axView form, String edit, String text) {
        ((axEdit) form.getObject(edit)).lu_setdata(text);
    }

    @Override
    public void close() {
        controller.pause().stop().destroy();
        server.stop();
    }
}

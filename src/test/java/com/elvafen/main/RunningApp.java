package com.elvafen.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.form.define.AxisForm;
import axis.form.objects.axEdit;

import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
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
    public final String host = host();
    public final TradingServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public RunningApp(String... serverOptions) throws Exception {
        this(host(), null, serverOptions);
    }

    private static String host() {
        return System.getProperty("elvafen.server.host", "127.0.0.1");
    }

    /** The app with its first GLB server at firstGlbHost (one where nothing listens: a GLB server that is down). */
    public static RunningApp withFirstGlbServerAt(String firstGlbHost) throws Exception {
        return new RunningApp(firstGlbHost, null, new String[0]);
    }

    /** The app started by an intent (a tapped notification's). */
    public static RunningApp startedBy(Intent intent) throws Exception {
        return new RunningApp(host(), intent, new String[0]);
    }

    private RunningApp(String firstGlbHost, Intent intent, String[] serverOptions) throws Exception {
        System.setProperty("elvafen.server.host", host);
        MainInterface.SERVER_GLB_IP_REAL[1] = host;
        MainInterface.SERVER_GLB_IP_REAL[0] = firstGlbHost;
        String[] options = new String[serverOptions.length + 2];
        options[0] = "--host=" + host;
        options[1] = "--assets=src/main/assets";
        System.arraycopy(serverOptions, 0, options, 2, serverOptions.length);
        server = TradingServer.start(options);
        onWifi();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        until(() -> "HOME".equals(formAt(2)) && "BOTTOM".equals(formAt(4)));
    }

    /** The device on Wi-Fi (Robolectric's default networks have no type names). */
    static void onWifi() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        network.setActiveNetworkInfo(wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, null);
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

    /**
     * A finger down and up at the middle of the view, as a user's tap: sent to the layers of its
     * window's content (popups, ROOT with its header, screens and BOTTOM) at that place, the top one
     * first, so that what covers the view there takes it; the clock then moves past the 300 ms
     * click guard. (The layers, not the window: the app keeps sizes in statics made for the display
     * of the first test in this class loader, so ROOT may stand partly out of this test's window.)
     */
    public static void tap(View view) {
        // a view just shown is tapped once it is drawn (laid out)
        for (int i = 0; i < 20 && view.getWidth() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A user's tap at (x, y) of the view, as tap(view) gives one at its middle. */
    public static void tap(View view, float atX, float atY) {
        if (!touchLayers(view, atX, atY, RunningApp::tapAt)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        }
    }

    /** A finger's touch at (x, y) of the view it is sent to; true when the view took its finger down. */
    public interface Finger {
        boolean touch(View view, float x, float y);
    }

    /**
     * Sends the finger, at (x, y) of the view, to the layers of its window's content, the top one first, until one
     * takes it, as tap(view) does; false when no layer took it. A window of its own (a push popup) gets it itself.
     */
    public static boolean touchLayers(View view, float atX, float atY, Finger finger) {
        View content = view.getRootView().findViewById(android.R.id.content);
        ViewGroup layers = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                && ((ViewGroup) content).getChildAt(0) instanceof ViewGroup ? (ViewGroup) ((ViewGroup) content).getChildAt(0) : null;
        if (layers == null) { // a window of its own (a push popup)
            finger.touch(view, atX, atY);
            return true;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        layers.getLocationInWindow(origin);
        float x = at[0] - origin[0] + atX;
        float y = at[1] - origin[1] + atY;
        for (int i = layers.getChildCount() - 1; i >= 0; i--) {
            View layer = layers.getChildAt(i);
            if (layer.getVisibility() == View.VISIBLE && finger.touch(layer, x - layer.getX(), y - layer.getY())) {
                return true;
            }
        }
        return false;
    }

    /** A finger down at (x, y) of the view, resting a moment, then up; true when the view took it. */
    private static boolean tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        if (!view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
            return false;
        }
        // the finger rests a moment (what the touch changes is laid out before it lifts)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return true;
    }

    /** The app's windows: the activity's and each one a popup adds, oldest first. */
    public static List<View> windows() {
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    /** Types into a form's edit object. */
    public static void type(axView form, String edit, String text) {
        ((axEdit) form.getObject(edit)).lu_setdata(text);
    }

    /** The form formName where it is shown in the window (a screen or a popup), or null. */
    public static axView shown(String formName) {
        return shown(main().getMainActivity().getWindow().getDecorView(), formName);
    }

    private static axView shown(View view, String formName) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof axis.core.view.axEventView) {
            axView form = ReflectionHelpers.getField(view, "formView");
            if (formName.equals(form.getFormName())) {
                return form;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                axView found = shown(((ViewGroup) view).getChildAt(i), formName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the form's object (a button, a check) as a user does. */
    public static void tap(axView form, String object) {
        tap(((AxisForm) form.getObject(object)).getView());
    }

    /**
     * Logs in through the LOGIN form as a user does: BOTTOM's Login (unless LOGIN is already up),
     * the id and password typed, Login tapped; then runs the looper until the LOGIN form has
     * closed (logged in) or a dialog tells why not.
     */
    public static void login(String id, String password) throws InterruptedException {
        if (shown("LOGIN") == null) {
            tap(view(4), "btnLogin");
        }
        axView login = shown("LOGIN");
        type(login, "edtId", id);
        type(login, "edtPassword", password);
        ShadowAlertDialog.reset();
        tap(login, "btnLogin");
        until(() -> shown("LOGIN") == null && shown("HOME") != null && shown("BOTTOM") != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /**
     * Opens the all-menu (ROOT's Menu button), scrolls its list to the row of the menu that opens
     * formName, taps that row and runs the looper until formName is shown.
     */
    public static void openFromAllMenu(String formName) throws InterruptedException {
        tapAllMenuRow(formName);
        until(() -> shown(formName) != null);
    }

    /** Opens the all-menu and taps the row of the menu that opens formName. */
    public static void tapAllMenuRow(String formName) throws InterruptedException {
        String name = null;
        for (MenuParser.MenuCategory category : main().getMenus()) {
            for (MenuInfo menu : category.menus) {
                if (formName.equals(menu.formName)) {
                    name = main().getMenuName(Integer.parseInt(menu.index), true);
                }
            }
        }
        if (name == null) {
            throw new AssertionError("no menu opens " + formName);
        }
        tap(view(1), "btnMenu");
        RecyclerView list = find(shown("ALLMENU").getView(), RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView text = row == null ? null : find(row.itemView, TextView.class);
            if (text != null && name.contentEquals(text.getText()) && row.getClass().getSimpleName().startsWith("Children")) {
                tap(row.itemView);
                return;
            }
        }
        throw new AssertionError("no all-menu row " + name);
    }

    /** The first view of that type in view's tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void close() {
        controller.pause().stop().destroy();
        server.stop();
        // a listener closed while its thread waits in accept() lets its port go when that thread
        // wakes: wait for that, so that the next app's stand-in can bind the ports again
        for (int port : new int[] {15217, 15701, 15801}) {
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
                try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getByName(host))) {
                    break;
                } catch (IOException e) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }
    }
}

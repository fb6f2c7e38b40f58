/*
 * Starts MainActivity under Robolectric against a TradingServer started on a local host, then
 * checks that the app reaches the ROOT, HOME and BOTTOM forms and that a login fails with a wrong
 * password and succeeds with the right one. Before each test, the host property and both GLB
 * addresses are set, and the device is put on Wi-Fi before the activity is built. runUntil drives
 * the main looper and reads the "***Connected" log tag to print each new connection step. It also
 * prints the forms at screen keys 1, 2 and 4 whenever they change.
 */
package com.elvafen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import axis.core.view.axView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.TradingServer;

/**
 * The start of the app against the server stand-in: MainActivity goes through the GLB, TR,
 * version and ASSET steps to the ROOT, BOTTOM and HOME forms (start() prints each step it reaches
 * and writes the screen to target/start.png); then a login with the stand-in's demo account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class MainActivityStartTest {
    /**
     * Names for connectProcess step numbers 0 to 5; any higher number is clamped to STEPS.length
     * and printed as the completed start.
     */
    private static final String[] STEPS = {"GLB server connect", "GLB TR (server addresses)", "TR server connect",
            "version check", "ASSET server connect", "ASSET download"};

    private TradingServer server;
    private MainActivity activity;
    /**
     * Index of the next unread log item under the tag, kept across loop rounds so each message is
     * read once.
     */
    private int logsSeen = 0;
    /**
     * Starts at -1 so that step 0 is printed the first time it appears.
     */
    private int stepSeen = -1;
    /**
     * Starts empty, which never equals a built "root ..." string, so the first form state is
     * always printed.
     */
    private String formsSeen = "";

    @Before
    public void startServer() throws Exception {
        // the GLB hosts are this machine (the setting is read once, when MainInterface loads)
        String host = System.getProperty("elvafen.server.host", "127.0.0.1");
        // Set before the next line touches MainInterface, because that first use loads the class,
        // which reads this property once.
        System.setProperty("elvafen.server.host", host);
        // Both GLB entries point at the one host, so whichever GLB server the app tries, it
        // reaches the local server.
        MainInterface.SERVER_GLB_IP_REAL[0] = MainInterface.SERVER_GLB_IP_REAL[1] = host;
        server = TradingServer.start("--host=" + host, "--assets=src/main/assets");
        // Wi-Fi is set before buildActivity, so the activity sees that network from its first
        // lifecycle call.
        RunningApp.onWifi();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String formAt(int screenKey) {
        // Returns "" rather than null when no view is at the key, so callers can compare with
        // equals directly.
        axView view = axView.getView(MainActivity.getMainInterface().getViewKey(screenKey));
        return view == null ? "" : view.getFormName();
    }

    /** Runs the main looper until done, printing the connection steps and forms as they come. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Bounded to 2000 rounds; when the bound is hit it returns silently and the test's asserts
        // report the failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("***Connected");
            for (; logsSeen < logs.size(); logsSeen++) {
                String msg = logs.get(logsSeen).msg;
                if (msg.startsWith("connectProcess: ")) {
                    // substring(16) skips the 16 characters of "connectProcess: ", so
                    // "connectProcess: 3" gives step 3, "version check", and "connectProcess: 9"
                    // gives 6, the completed start.
                    int step = Math.min(Integer.parseInt(msg.substring(16).trim()), STEPS.length);
                    if (step != stepSeen) {
                        System.out.println("start: step " + step + " " + (step < STEPS.length ? STEPS[step] : "complete: code lists, menus, ROOT, BOTTOM and HOME forms"));
                        stepSeen = step;
                    }
                }
            }
            String forms = "root " + formAt(1) + ", main " + formAt(2) + ", bottom " + formAt(4);
            if (!forms.equals(formsSeen)) {
                System.out.println("start: forms " + forms);
                formsSeen = forms;
            }
            Thread.sleep(5);
        }
    }

    @Test
    public void start() throws Exception {
        runUntil(() -> "HOME".equals(formAt(2)) && "BOTTOM".equals(formAt(4)));

        assertEquals("ROOT", formAt(1));
        assertEquals("HOME", formAt(2));
        assertEquals("BOTTOM", formAt(4));
        // A non-empty name for code "AAA" shows the code list was loaded.
        assertTrue(MainActivity.getMainInterface().getCodeList().getCodeName("AAA").length() > 0);
        assertEquals("HOME", MainActivity.getMainInterface().getFormName(MainInterface.HOME_FORM_INDEX));
        // The HOME form file existing under the resource path shows the asset download wrote it.
        assertTrue(new File(MainActivity.getFullResourcePath(activity) + "form/HOME").isFile());

        View screen = activity.getWindow().getDecorView();
        // Measured exactly at its current size and laid out, so draw renders the whole screen into
        // a bitmap of that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screenshot " + file.getAbsolutePath());
    }

    @Test
    public void login() throws Exception {
        runUntil(() -> "HOME".equals(formAt(2)) && "BOTTOM".equals(formAt(4)));
        MainInterface.piAxisMain main = MainActivity.getMainInterface();
        main.popData(CommRgstKey.LOGIN_SUCCESS); // the form data stack outlives an earlier test's app

        RunningApp.login("demo01", "wrong");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Wrong password"));
        // After the wrong password, no LOGIN_SUCCESS entry was stored, so popData gives null.
        assertNull(main.popData(CommRgstKey.LOGIN_SUCCESS));

        RunningApp.login("demo01", "1234");
        assertEquals("1", main.popData(CommRgstKey.LOGIN_SUCCESS));
    }
}

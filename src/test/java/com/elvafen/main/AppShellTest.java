package com.elvafen.main;

import static com.elvafen.main.RunningApp.formAt;
import static com.elvafen.main.RunningApp.login;
import static com.elvafen.main.RunningApp.openFromAllMenu;
import static com.elvafen.main.RunningApp.shown;
import static com.elvafen.main.RunningApp.tap;
import static com.elvafen.main.RunningApp.until;
import static com.elvafen.main.RunningApp.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import axis.core.view.axView;
import axis.form.objects.axButton;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;

import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.SurfaceViewRenderer;

/**
 * The app shell as a user runs it: the screens after a login and a logout, the all-menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
    }

    @After
    public void stop() {
        app.close();
    }

    private static String bottomLoginText() {
        return ((axButton) view(4).getObject("btnLogin")).lu_gettext();
    }

    /** After a login HOME and BOTTOM are in the window and BOTTOM offers Logout; Logout brings Login back. */
    @Test
    public void loginShowsHomeAndBottomThenLogout() throws Exception {
        login("demo01", "1234");
        assertNotNull(shown("HOME"));
        assertNotNull(shown("BOTTOM"));
        assertEquals("Logout", bottomLoginText());

        tap(view(4), "btnLogin");
        until(() -> "Login".equals(bottomLoginText()) && shown("HOME") != null && shown("BOTTOM") != null);
    }

    /** With the first GLB server down the start falls over to the second one and reaches HOME. */
    @Test
    public void startFallsOverToTheSecondGlbServer() throws Exception {
        app.close();
        // nothing listens on this machine's 127.0.1.N
        app = RunningApp.withFirstGlbServerAt(app.host.replace("127.0.0.", "127.0.1."));
        assertNotNull(shown("HOME"));
        assertEquals(app.host, MainInterface.SERVER_GLB_IP);
    }

    /** A user's tap (BOTTOM's Home) restarts the 10-minute auto-logout: restarted at minute 8, the session lasts past minute 10. */
    @Test
    public void autoLogoutRestartExtendsTheSession() throws Exception {
        login("demo01", "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        tap(view(4), "btnHome");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals("Logout", bottomLoginText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        until(() -> "Login".equals(bottomLoginText()) && shown("HOME") != null);
    }

    /**
     * A tapped all-menu row opens its screen in the main view; the menus that Screen opens as
     * popups (the MV forms) open over it and close again with Back.
     */
    @Test
    public void allMenuOpensScreensAndPopups() throws Exception {
        openFromAllMenu("WATCHLIST");
        assertEquals("WATCHLIST", formAt(2));
        for (MenuParser.MenuCategory category : RunningApp.main().getMenus()) {
            for (MenuInfo menu : category.menus) {
                if (menu.formName.startsWith("MV")) {
                    openFromAllMenu(menu.formName);
                    assertEquals("WATCHLIST", formAt(2));
                    app.activity.onBackPressed();
                    until(() -> shown(menu.formName) == null);
                }
            }
        }
    }

    /** The menus by group (ALLMENUOLD) open a tapped menu; menu search lists the menus that match. */
    @Test
    public void oldMenuAndMenuSearchReachMenus() throws Exception {
        openFromAllMenu("ALLMENUOLD");
        ListView menus = (ListView) ((ViewGroup) shown("ALLMENUOLD").getView()).getChildAt(0);
        // the first group's divider, then its first menu (Home)
        menus.performItemClick(menus.getAdapter().getView(1, null, menus), 1, 1);
        until(() -> "HOME".equals(formAt(2)));

        openFromAllMenu("MENUSEARCH");
        axView search = shown("MENUSEARCH");
        RunningApp.find(((axEdit) search.getObject("etSearch")).getView(), EditText.class).setText("hot");
        ListView found = RunningApp.find(search.getView(), ListView.class);
        until(() -> found.getAdapter().getCount() == 2);
    }

    private static String text(axView form, String label) {
        return ((axLabel) form.getObject(label)).lu_gettext();
    }

    /** A call from SERVICES shows the remote video over the screens while it lasts; the form hears the state. */
    @Test
    public void videoCallShowsTheRemoteVideo() throws Exception {
        openFromAllMenu("SERVICES");
        axView services = shown("SERVICES");
        View screens = app.activity.getWindow().getDecorView();
        tap(services, "btnVideoCall");
        until(() -> "CONNECTED".equals(text(services, "lblCall")));
        SurfaceViewRenderer video = RunningApp.find(screens, SurfaceViewRenderer.class);
        assertTrue(video.isShown());

        tap(services, "btnVideoCall");
        until(() -> "DISCONNECTED".equals(text(services, "lblCall")));
        assertNull(RunningApp.find(screens, SurfaceViewRenderer.class));
    }

    /** A video minimized from its form plays on in the mini player over the screens; ROOT shows its state. */
    @Test
    public void miniPlayerShowsTheMinimizedPlayer() throws Exception {
        openFromAllMenu("MV010510");
        axView form = shown("MV010510");
        tap(form, "btnPlay");
        assertEquals("Video playing", text(view(1), "lblPlaying"));
        tap(form, "btnMinimize");
        until(() -> shown("MV010510") == null);
        assertTrue(MainActivity.g_youtubePlayerView.isShown());
        assertSame(MainActivity.g_youtubeView, MainActivity.g_youtubePlayerView.getParent());
        assertEquals("Video paused", text(view(1), "lblPlaying"));
    }
}

package com.elvafen.main;

import static com.elvafen.main.RunningApp.formAt;
import static com.elvafen.main.RunningApp.login;
import static com.elvafen.main.RunningApp.openFromAllMenu;
import static com.elvafen.main.RunningApp.shown;
import static com.elvafen.main.RunningApp.tap;
import static com.elvafen.main.RunningApp.until;
import static com.elvafen.main.RunningApp.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLayout;
import axis.core.view.axView;
import axis.custom.Screens;
import axis.custom.watchlist.HomeWatchGalleryTile;
import axis.custom.watchlist.TileRowView;
import axis.form.customs.AxChartView;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;
import axis.form.objects.axTab;

import com.alnolia.biotp.biotp.FakeAndroidKeyStore;
import com.elvafen.R;
import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;
import com.elvafen.push.AxisPushPopupView;
import com.elvafen.push.service.AnyTimeService;

import java.io.File;
import java.security.Key;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.SurfaceViewRenderer;

/**
 * The app shell as a user runs it: the screens after a login and a logout, the all-menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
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
        assertFalse(homeOffersLogin());

        tap(view(4), "btnLogin");
        until(() -> "Login".equals(bottomLoginText()) && shown("HOME") != null && shown("BOTTOM") != null);
        until(AppShellTest::homeOffersLogin);
    }

    /**
     * After the all-menu was opened and closed (its fades held by btnFade), a login through BOTTOM
     * and a logout, which reload ROOT, each leave a window that draws.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void windowDrawsAfterTheAllMenuThenALoginAndALogout() throws Exception {
        openFromAllMenu("HOME");
        Screens.shot("allmenu-closed");
        login("demo01", "1234");
        assertEquals("Logout", bottomLoginText());
        Screens.shot("login-after-allmenu");

        tap(view(4), "btnLogin");
        until(() -> "Login".equals(bottomLoginText()) && shown("BOTTOM") != null);
        Screens.shot("logout-after-allmenu");
    }

    private static boolean homeOffersLogin() {
        return ((AxisForm) shown("HOME").getObject("btnLogin")).getView().isShown();
    }

    /** A menu that needs a login (HOMEWATCH) asks for it first, and opens once the user has logged in. */
    @Test
    public void loginGatedMenuOpensAfterTheLogin() throws Exception {
        RunningApp.tapAllMenuRow("HOMEWATCH");
        until(() -> shown("LOGIN") != null);
        assertNull(shown("HOMEWATCH"));
        RunningApp.type(shown("LOGIN"), "edtId", "demo01");
        RunningApp.type(shown("LOGIN"), "edtPassword", "1234");
        tap(shown("LOGIN"), "btnLogin");
        until(() -> shown("LOGIN") == null && shown("HOMEWATCH") != null);
        // BOTTOM offers Logout, HOME no Login
        until(() -> "Logout".equals(bottomLoginText()));
        tap(view(4), "btnHome");
        until(() -> shown("HOME") != null);
        assertFalse(homeOffersLogin());
    }

    /**
     * WATCHLIST and DEPOSIT show the user's own groups and deposit account: opened before a login
     * they ask for it, then show the user's data (the group's tiles, the user's account).
     */
    @Test
    public void watchListAndDepositAskForTheLogin() throws Exception {
        for (String form : new String[] {"WATCHLIST", "DEPOSIT"}) {
            RunningApp.tapAllMenuRow(form);
            until(() -> shown("LOGIN") != null);
            assertNull(shown(form));
            RunningApp.type(shown("LOGIN"), "edtId", "demo01");
            RunningApp.type(shown("LOGIN"), "edtPassword", "1234");
            tap(shown("LOGIN"), "btnLogin");
            until(() -> shown("LOGIN") == null && shown(form) != null);
            if (form.equals("WATCHLIST")) {
                ListView tiles = (ListView) ((AxisForm) shown(form).getObject("ctList")).getView();
                until(() -> tiles.getChildCount() > 0 && tiles.getChildAt(0) instanceof TileRowView);
                tap(view(4), "btnLogin"); // Logout
                until(() -> "Login".equals(bottomLoginText()) && shown("BOTTOM") != null);
            } else {
                RecyclerView accounts = ((AxisForm) shown(form).getObject("accounts")).getView().findViewById(R.id.cashDepositView);
                until(() -> accounts.getChildCount() == 1);
                assertEquals(RunningApp.main().getSubAccount(),
                        ((TextView) accounts.getChildAt(0).findViewById(R.id.accNumValTextView)).getText().toString());
            }
        }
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
        openFromAllMenu("LISTS");
        assertEquals("LISTS", formAt(2));
        for (MenuParser.MenuCategory category : RunningApp.main().getMenus()) {
            for (MenuInfo menu : category.menus) {
                if (menu.formName.startsWith("MV")) {
                    openFromAllMenu(menu.formName);
                    assertEquals("LISTS", formAt(2));
                    app.activity.onBackPressed();
                    until(() -> shown(menu.formName) == null);
                }
            }
        }
    }

    /** The back key closes the open all-menu (it covers the screen and ROOT's Menu button); the screen under it stays. */
    @Test
    public void backKeyClosesTheOpenAllMenu() throws Exception {
        openFromAllMenu("LISTS");
        tap(view(1), "btnMenu");
        View allMenu = shown("ALLMENU").getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the all-menu slides in
        assertTrue(windowX(allMenu, true) > 0);
        app.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // and away
        assertTrue(windowX(allMenu, true) <= 0);
        assertEquals("LISTS", formAt(2));
        assertNotNull(shown("LISTS"));
    }

    /** The window x of the view's left (or its right). */
    private static int windowX(View view, boolean right) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return right ? at[0] + view.getWidth() : at[0];
    }

    /**
     * A form's select dialog (MV990500, AxisMainManager.showSelectDialog) lists the choices with
     * the current one marked; a tapped choice goes to the main form's callback and the dialog closes.
     */
    @Test
    public void selectDialogHandsTheChoiceToTheMainForm() throws Exception {
        openFromAllMenu("HOME");
        axView home = shown("HOME");
        // as the watch-list controllers ask (showSelectDialog("watchListGroup", groups, current))
        home.runScript("function watchListGroup_onSelectDialogResult(index) lblWelcome.text = 'group ' .. index end\n"
                + "main.CallVoidMethod(main, 'lu_showSelectDialog', 'SSI', 3, 'watchListGroup', 'Favorites\tSmall caps\t', 1)");
        until(() -> shown("MV990500") != null);
        axView dialog = shown("MV990500");
        assertEquals("Favorites", ((axButton) dialog.getObject("btnItem1")).lu_gettext());
        assertEquals("Small caps", ((axButton) dialog.getObject("btnItem2")).lu_gettext());
        assertTrue(((axButton) dialog.getObject("btnItem2")).lu_getvisible());
        assertTrue(!((axButton) dialog.getObject("btnItem3")).lu_getvisible());
        tap(dialog, "btnItem1");
        until(() -> shown("MV990500") == null);
        assertEquals("group 0", text(home, "lblWelcome"));
    }

    /**
     * The all-menu's group headings can be read; the menus by group (ALLMENUOLD) list every group's
     * menus, readable, and open a tapped one; menu search lists the menus that match and opens a tapped one.
     */
    @Test
    public void menusAreReadableAndOpenByTouch() throws Exception {
        tap(view(1), "btnMenu");
        RecyclerView all = RunningApp.find(shown("ALLMENU").getView(), RecyclerView.class);
        until(() -> all.getChildCount() > 0);
        int headings = 0;
        for (int i = 0; i < all.getChildCount(); i++) {
            if (all.getChildViewHolder(all.getChildAt(i)).getClass().getSimpleName().startsWith("Parent")) {
                TextView heading = RunningApp.find(all.getChildAt(i), TextView.class);
                assertReadable(heading.getText(), heading.getCurrentTextColor(), ((ColorDrawable) heading.getBackground()).getColor());
                headings++;
            }
        }
        assertTrue(headings > 1);

        openFromAllMenu("ALLMENUOLD");
        axView old = shown("ALLMENUOLD");
        int page = ((ColorDrawable) old.getView().getBackground()).getColor();
        ListView groups = (ListView) ((ViewGroup) old.getView()).getChildAt(1);
        ListView menus = (ListView) ((ViewGroup) old.getView()).getChildAt(0);
        assertEquals(RunningApp.main().getMenus().size(), groups.getAdapter().getCount());
        for (ListView list : new ListView[] {groups, menus}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = RunningApp.find(list.getChildAt(i), TextView.class);
                assertReadable(row.getText(), row.getCurrentTextColor(), page);
            }
        }
        View hotSectors = null;
        for (int i = 0; i < menus.getChildCount(); i++) {
            if ("Hot sectors".contentEquals(RunningApp.find(menus.getChildAt(i), TextView.class).getText())) {
                hotSectors = menus.getChildAt(i);
            }
        }
        tap(hotSectors);
        until(() -> "HOTSECTOR".equals(formAt(2)));

        openFromAllMenu("MENUSEARCH");
        axView search = shown("MENUSEARCH");
        RunningApp.find(((axEdit) search.getObject("etSearch")).getView(), EditText.class).setText("hot");
        ListView found = RunningApp.find(search.getView(), ListView.class);
        until(() -> found.getAdapter().getCount() == 2 && found.getChildCount() == 2);
        // a tapped result opens its menu (leaving the list's form frees its rows)
        tap(found.getChildAt(0));
        until(() -> "HOTSTOCK".equals(formAt(2)));
    }

    /** RICHJSON's grid headings ('Date', 'Close') read as the grid draws: each heading cell shows ink on its fill. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridHeadingsRead() throws Exception {
        openFromAllMenu("RICHJSON");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the all-menu slides away
        Screens.shot("richjson");
        // the grid as it draws (the app's sizes are the first test's display: the grid may stand partly out of this window)
        View grid = ((AxisForm) shown("RICHJSON").getObject("gr_history")).getView();
        int head = (int) AxisLayout.sharedLayout().convertToHeight(30);
        int cell = grid.getWidth() / 2;
        for (int column = 0; column < 2; column++) {
            // inside the heading cell, off its lines
            assertTrue("heading " + column, ink(pixels(grid, column * cell + 4, 4, cell - 8, head - 8)) > 20);
        }
    }

    /** The selected tab of CODESELECTNEW's, MV000115's and MV070200's tab rows reads: its text shows on its fill. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectedTabsRead() throws Exception {
        for (String[] tabs : new String[][] {{"CODESELECTNEW", "tabMarket", "4"}, {"MV000115", "tabMarket", "3"}, {"MV070200", "tabNews", "2"}}) {
            openFromAllMenu(tabs[0]);
            axTab tab = (axTab) shown(tabs[0]).getObject(tabs[1]);
            View row = tab.getView();
            int width = row.getWidth() / Integer.parseInt(tabs[2]);
            assertTrue(tabs[0], ink(pixels(row, (int) tab.lu_getid() * width + 4, 4, width - 8, row.getHeight() - 8)) > 20);
            if (tabs[0].startsWith("MV")) {
                app.activity.onBackPressed();
                until(() -> shown(tabs[0]) == null);
            }
        }
    }

    /** The News row opens MV070200 on the Company tab it pushes; a tap on Market makes the label follow. */
    @Test
    public void newsOpensOnItsTabAndTheLabelFollowsTheTab() throws Exception {
        openFromAllMenu("MV070200");
        axView news = shown("MV070200");
        axTab tab = (axTab) news.getObject("tabNews");
        View tabs = tab.getView();
        assertEquals(1, tab.lu_getid());
        assertEquals("Company news", text(news, "lblText"));
        tap(tabs, tabs.getWidth() / 4f, tabs.getHeight() / 2f); // Market, the first half
        assertEquals(0, tab.lu_getid());
        assertEquals("Market news", text(news, "lblText"));
    }

    /**
     * DEPOSIT, opened twice: Download's and Save's text shows on their fills, and each account line
     * has at least a space between its label and its value.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void depositButtonsAndAccountLinesRead() throws Exception {
        login("demo01", "1234");
        for (int visit = 0; visit < 2; visit++) {
            openFromAllMenu("DEPOSIT");
            View deposit = shown("DEPOSIT").getView();
            RecyclerView accounts = deposit.findViewById(R.id.cashDepositView);
            until(() -> accounts.getChildCount() == 1);
            for (int label : new int[] {R.id.accNumTextView, R.id.accNamTextView, R.id.accBankTextView, R.id.noteTextView}) {
                TextView text = accounts.findViewById(label);
                View value = ((ViewGroup) text.getParent()).getChildAt(1);
                assertTrue(text.getText() + " " + visit, value.getLeft() - text.getRight() >= text.getPaint().measureText(" "));
            }
            for (int id : new int[] {R.id.depositDownloadBtn, R.id.btnSaveQRCode}) {
                View button = deposit.findViewById(id);
                int w = button.getWidth();
                int h = button.getHeight();
                assertTrue(button + " " + visit, ink(pixels(button, w / 4, h / 3, w / 2, h / 3)) > 20);
            }
            openFromAllMenu("RICHJSON");
        }
    }

    /** The pixels of that area of the view as it draws. */
    private static int[] pixels(View view, int left, int top, int width, int height) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int[] pixels = new int[width * height];
        drawn.getPixels(pixels, 0, width, left, top, width, height);
        return pixels;
    }

    /** How many of the pixels differ clearly from the most common one (the fill). */
    private static int ink(int[] pixels) {
        Map<Integer, Integer> counts = new java.util.HashMap<>();
        int fill = 0;
        for (int p : pixels) {
            if (counts.merge(p, 1, Integer::sum) > counts.getOrDefault(fill, 0)) {
                fill = p;
            }
        }
        int ink = 0;
        for (int p : pixels) {
            ink += Math.abs(brightness(p) - brightness(fill)) > 100 ? 1 : 0;
        }
        return ink;
    }

    /** Text of that colour on that background differs enough in brightness (0 to 255) to be read. */
    private static void assertReadable(CharSequence text, int color, int background) {
        assertTrue(text + " " + Integer.toHexString(color) + " on " + Integer.toHexString(background),
                Math.abs(brightness(color) - brightness(background)) > 100);
    }

    private static int brightness(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /**
     * Every screen of the all-menu shows its controls between ROOT's header and BOTTOM (logged in:
     * HOMEWATCH's groups are the user's); target/screens/FORM.png is each one's screenshot.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyScreenLiesBetweenTheHeaderAndBottom() throws Exception {
        login("demo01", "1234");
        new File("target/screens").mkdirs();
        int top = windowY(((AxisForm) view(1).getObject("lblHeader")).getView(), true);
        int bottom = windowY(view(4).getView(), false);
        for (MenuParser.MenuCategory category : RunningApp.main().getMenus()) {
            for (MenuInfo menu : category.menus) {
                openFromAllMenu(menu.formName);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the all-menu slides away
                ViewGroup form = (ViewGroup) shown(menu.formName).getView();
                for (int i = 0; i < form.getChildCount(); i++) {
                    View control = form.getChildAt(i);
                    if (control.isShown() && control.getHeight() > 0) {
                        assertTrue(menu.formName + " " + control, windowY(control, false) >= top && windowY(control, true) <= bottom);
                    }
                }
                Screens.shot("screens/" + menu.formName);
                if (menu.formName.startsWith("MV")) {
                    app.activity.onBackPressed();
                    until(() -> shown(menu.formName) == null);
                }
            }
        }
    }

    /**
     * ROOT's header shows its title between Back and Menu on the screens, and the playing state
     * while MEDIA's video plays (target/header.png); the title again once MEDIA is left by Back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerShowsItsTitleOrThePlayingState() throws Exception {
        View playing = ((AxisForm) view(1).getObject("lblPlaying")).getView();
        for (String form : new String[] {"HOME", "CHARTS", "SERVICES", "MEDIA", "HOME", "CHARTS"}) {
            openFromAllMenu(form);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the all-menu slides away
            if (form.equals("MEDIA")) {
                until(() -> "Video playing".equals(text(view(1), "lblPlaying")));
                Screens.shot("header");
            }
            assertTrue(form, ink(headerBetweenBackAndMenu()) > 20);
            assertEquals(form, form.equals("MEDIA"), playing.isShown());
            if (form.equals("MEDIA")) {
                tap(view(1), "btnBack"); // MEDIA is left by Back, which releases its player
                until(() -> shown("MEDIA") == null);
            }
        }
    }

    /** The window's pixels of ROOT's header between its Back and Menu buttons. */
    private int[] headerBetweenBackAndMenu() {
        View back = ((AxisForm) view(1).getObject("btnBack")).getView();
        int[] at = new int[2];
        int[] menu = new int[2];
        back.getLocationInWindow(at);
        ((AxisForm) view(1).getObject("btnMenu")).getView().getLocationInWindow(menu);
        int left = at[0] + back.getWidth();
        return pixels(app.activity.getWindow().getDecorView(), left, at[1], menu[0] - left, back.getHeight());
    }

    /** The window y of the view's top (or its bottom). */
    private static int windowY(View view, boolean bottom) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return bottom ? at[1] + view.getHeight() : at[1];
    }

    /**
     * A finger on the screens' controls works: CHARTS' Setting opens the setting window,
     * CODESEARCH's edit takes the typing and a tapped row is picked.
     */
    @Test
    public void aFingerWorksOnTheScreensControls() throws Exception {
        openFromAllMenu("CODESEARCH");
        axView codes = shown("CODESEARCH");
        EditText edit = RunningApp.find(((axEdit) codes.getObject("etSearch")).getView(), EditText.class);
        tap(edit);
        assertTrue(edit.hasFocus());
        edit.setText("bay");
        ListView list = RunningApp.find(codes.getView(), ListView.class);
        until(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0));
        until(() -> "BBC".equals(text(codes, "lblPicked")));

        openFromAllMenu("CHARTS");
        axView charts = shown("CHARTS");
        tap(charts, "btnSetting");
        until(() -> ((AxChartView) charts.getObject("techChart")).isSettingViewShow());
    }

    /** Going from screen to screen: each one's controller hears its own screen only. */
    @Test
    public void screenAfterScreenOpensWithoutAnError() throws Exception {
        login("demo01", "1234");
        for (String form : new String[] {"RICHJSON", "DEPOSIT", "MMPACKETS"}) {
            openFromAllMenu(form);
        }
        openFromAllMenu("HOMEWATCH");
        until(() -> RunningApp.find(shown("HOMEWATCH").getView(), HomeWatchGalleryTile.class) != null);
        openFromAllMenu("MEDIA");
        assertEquals("MEDIA", formAt(2));
    }

    /**
     * HOMEWATCH opened after CHARTS (AAA's, whose pushes go on) follows AAA up and down: its tile's change reads
     * against the prior close (25400) as its price does.
     */
    @Test
    public void homeWatchFollowsThePushesAfterCharts() throws Exception {
        login("demo01", "1234");
        RunningApp.main().getCodeHistoryList().addHistory("AAA");
        openFromAllMenu("CHARTS");
        AxChartView chart = (AxChartView) shown("CHARTS").getObject("techChart");
        until(() -> ReflectionHelpers.<Map<String, String>>getField(chart, "m_hashChartRTSTable").containsKey("AAA"));
        openFromAllMenu("HOMEWATCH");
        for (long ticks : new long[] {6, -12}) { // a tick is 25
            app.server.move("AAA", ticks);
            until(() -> {
                HomeWatchGalleryTile aaa = RunningApp.find(shown("HOMEWATCH").getView(), HomeWatchGalleryTile.class);
                long change = aaa == null ? 0 : Long.parseLong(((axOutput) aaa.getObject("opCurr")).lu_gettext()) - 25400;
                return change * ticks >= 600 && ((axOutput) aaa.getObject("opDiff")).lu_gettext().equals((change > 0 ? "+" : "") + change);
            });
        }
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

    /** The Video screen (MV010510) from the all-menu, its Play tapped: ROOT's header says the video plays. */
    private static axView videoScreenPlaying() throws Exception {
        openFromAllMenu("MV010510");
        axView form = shown("MV010510");
        tap(form, "btnPlay");
        assertEquals("Video playing", text(view(1), "lblPlaying"));
        return form;
    }

    /** A video minimized from its form plays on in the mini player over the screens; ROOT shows its state. */
    @Test
    public void miniPlayerShowsTheMinimizedPlayer() throws Exception {
        axView form = videoScreenPlaying();
        tap(form, "btnMinimize");
        until(() -> shown("MV010510") == null);
        assertTrue(MainActivity.g_youtubePlayerView.isShown());
        assertSame(MainActivity.g_youtubeView, MainActivity.g_youtubePlayerView.getParent());
        // above BOTTOM, whose Login stays in reach
        assertTrue(windowY(MainActivity.g_youtubeView, true) <= windowY(view(4).getView(), false));
        assertEquals("Video paused", text(view(1), "lblPlaying"));
        for (String screen : new String[] {"HOME", "CHARTS"}) { // the state stays while the mini player holds the video
            openFromAllMenu(screen);
            assertTrue(screen, ((AxisForm) view(1).getObject("lblPlaying")).getView().isShown());
            assertEquals(screen, "Video paused", text(view(1), "lblPlaying"));
        }
    }

    /**
     * Play then Close on the Video screen releases its player: HOME and CHARTS show the header's
     * title between Back and Menu again, as drawn before the video (target/closed-HOME.png).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closedVideoGivesTheHeaderItsTitleBack() throws Exception {
        View playing = ((AxisForm) view(1).getObject("lblPlaying")).getView();
        int[] title = headerBetweenBackAndMenu();
        assertTrue(ink(title) > 20);
        axView form = videoScreenPlaying();
        tap(form, "btnClose");
        until(() -> shown("MV010510") == null);
        for (String screen : new String[] {"HOME", "CHARTS"}) {
            openFromAllMenu(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the all-menu slides away
            Screens.shot("closed-" + screen);
            assertFalse(screen, playing.isShown());
            assertArrayEquals(screen, title, headerBetweenBackAndMenu());
        }
    }

    /** The title of the newest push popup over the screens, or null. */
    private static String pushPopupTitle() {
        String title = null;
        for (View window : RunningApp.windows()) {
            if (window instanceof AxisPushPopupView) {
                title = ReflectionHelpers.<TextView>getField(window, "m_textTitle").getText().toString();
            }
        }
        return title;
    }

    /**
     * After a login the push service registers with the push server; a notice the server pushes
     * on its own (--anytime) reaches the app on top, which asks for the message and shows its popup.
     */
    @Test
    public void pushFromTheServerShowsItsPopup() throws Exception {
        app.server.anytime = 1;
        login("demo01", "1234");
        Intent started = shadowOf(app.activity).getNextStartedService();
        assertEquals(AnyTimeService.class.getName(), started.getComponent().getClassName());
        ServiceController<AnyTimeService> service = Robolectric.buildService(AnyTimeService.class, started).create().startCommand(0, 1);
        until(() -> pushPopupTitle() != null && pushPopupTitle().startsWith("AnyTime notice"));
        service.destroy();
    }

    /** A tapped notification opens the app (started by it, or running) and shows the message it names. */
    @Test
    public void tappedNotificationOpensTheAppAndItsMessage() throws Exception {
        Intent tapped = new Intent(app.activity, MainActivity.class).putExtra(MainInterface.PUSH_SEARCH_KEY, "0000000002");
        app.controller.newIntent(tapped);
        until(() -> "Market notice".equals(pushPopupTitle()));

        app.close();
        app = RunningApp.startedBy(new Intent(tapped).putExtra(MainInterface.PUSH_SEARCH_KEY, "0000000001"));
        until(() -> "BUY FILLED".equals(pushPopupTitle()));
    }

    /**
     * After a password login the fingerprint logs in with that account: LOGIN offers it, and a
     * finger that matches logs in.
     */
    @Test
    public void fingerprintLogsInWithThePasswordLoginsAccount() throws Exception {
        app.close();
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager fingers = Shadow.extract(fingerprints);
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        // a normal permission the manifest asks for: granted at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FakeAndroidKeyStore.install();
        Security.getProvider("AndroidKeyStore").put("KeyGenerator.AES", AesKeys.class.getName());
        app = new RunningApp();
        login("demo01", "1234");
        tap(view(4), "btnLogin");
        until(() -> "Login".equals(bottomLoginText()) && shown("BOTTOM") != null);

        tap(view(4), "btnLogin");
        axView form = shown("LOGIN");
        assertTrue(((AxisForm) form.getObject("btnFingerprint")).getView().isShown());
        tap(form, "btnFingerprint");
        fingers.authenticationSucceeds();
        until(() -> shown("LOGIN") == null && "Logout".equals(bottomLoginText()));
    }

    /** AES keys of the in-memory AndroidKeyStore (the fingerprint check's cipher key). */
    public static class AesKeys extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ReflectionHelpers.callInstanceMethod(params, "getKeystoreAlias");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // the key store of the provider that holds this generator
            ReflectionHelpers.<Map<String, Key>>getStaticField(Security.getProvider("AndroidKeyStore").getClass(), "KEYS").put(alias, key);
            return key;
        }
    }
}

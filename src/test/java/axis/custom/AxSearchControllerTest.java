package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import axis.core.view.axView;
import axis.form.customs.AxListView;
import axis.form.customs.listview.ListViewItem;
import axis.form.objects.axButton;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The global search (SEARCH) shows the first stocks and menus matching what the user types and
 * picks or opens the one tapped; the menu search (MENUSEARCH) lists the menus matching it and opens the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class AxSearchControllerTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
    }

    @After
    public void stop() {
        app.close();
    }

    /**
     * SEARCH shows each stock and menu it found on a line of its own; a tapped stock is picked
     * (onClickStock, as CODESEARCH's row), a tapped menu opens.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void foundStocksAndMenusShowAndOpenByTouch() throws Exception {
        axView search = Screens.open("SEARCH");
        Screens.type((axEdit) search.getObject("etSearch"), "bay");
        axButton stock = (axButton) search.getObject("btnStock1");
        assertEquals("BBC  Ngan hang Bay  HOSE", stock.lu_gettext());
        assertFalse(((axButton) search.getObject("btnStock2")).lu_getvisible());
        assertFalse(((axButton) search.getObject("btnMenu1")).lu_getvisible());
        RunningApp.tap(stock.getView());
        assertEquals("BBC", ((axLabel) search.getObject("lblPicked")).lu_gettext());

        Screens.type((axEdit) search.getObject("etSearch"), "depth");
        axButton menu = (axButton) search.getObject("btnMenu1");
        assertEquals("Market depth  (Market)", menu.lu_gettext());
        Screens.shot("search");
        RunningApp.tap(menu.getView());
        RunningApp.until(() -> "MARKETDEPTH".equals(RunningApp.formAt(2)));
    }

    /** SEARCH finds a menu by its keywords (menuInfo.json) as by its name; a text that matches nothing lists nothing. */
    @Test
    public void keywordsFindTheirMenus() throws Exception {
        axView search = Screens.open("SEARCH");
        axEdit edit = (axEdit) search.getObject("etSearch");
        axButton menu = (axButton) search.getObject("btnMenu1");
        Screens.type(edit, "zqx");
        assertFalse(((axButton) search.getObject("btnStock1")).lu_getvisible());
        assertFalse(menu.lu_getvisible());

        Screens.type(edit, "bank");
        assertEquals("Cash deposit  (Money)", menu.lu_gettext());
        assertTrue(menu.lu_getvisible());
        Screens.type(edit, "pie");
        assertEquals("Mini charts  (Charts)", menu.lu_gettext());
        assertFalse(((axButton) search.getObject("btnMenu2")).lu_getvisible());
        RunningApp.tap(menu.getView());
        RunningApp.until(() -> "MINICHARTS".equals(RunningApp.formAt(2)));
    }

    @Test
    public void menuSearchOpensTheTappedMenu() throws Exception {
        axView menus = Screens.open("MENUSEARCH");
        Screens.type((axEdit) menus.getObject("etSearch"), "main");
        ListView list = (ListView) ((AxListView) menus.getObject("ctListView")).getView();
        RunningApp.until(() -> list.getChildCount() == 1);
        assertEquals("0100", ((axOutput) ((ListViewItem) list.getChildAt(0)).getObject("OUTPUT2")).lu_getdata());

        // the row's form view takes a finger's touch itself (axEventView is clickable), so the list's own click is used
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        RunningApp.until(() -> "HOME".equals(RunningApp.formAt(2)));
    }
}

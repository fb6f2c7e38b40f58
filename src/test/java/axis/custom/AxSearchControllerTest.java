package axis.custom;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import axis.core.view.axView;
import axis.form.customs.AxListView;
import axis.form.customs.listview.ListViewItem;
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

/**
 * The global search (SEARCH) hands its script the first stocks and menus matching what the user
 * types; the menu search (MENUSEARCH) lists the menus matching it and opens the one tapped.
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

    @Test
    public void typingFindsStocksAndMenus() throws Exception {
        axView search = Screens.open("SEARCH");
        Screens.type((axEdit) search.getObject("etSearch"), "bay");
        assertEquals("HOSE|BBC|Ngan hang Bay", ((axLabel) search.getObject("lblStocks")).lu_gettext());
        assertEquals("", ((axLabel) search.getObject("lblMenus")).lu_gettext());

        Screens.type((axEdit) search.getObject("etSearch"), "depth");
        assertEquals("Market depth|Market|0150", ((axLabel) search.getObject("lblMenus")).lu_gettext());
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

package axis.custom;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import axis.core.view.axView;
import axis.form.customs.AxListView;
import axis.form.customs.listview.ListViewItem;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import com.elvafen.code.CodeHistoryList;
import com.elvafen.code.CodeList;
import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The global search hands the script the first stocks and menus matching the typed text, as
 * "market|code|name" and "name|category|index"; the menu search lists the matching menus in MENUROW
 * rows and hands each row the search text.
 */
@RunWith(RobolectricTestRunner.class)
public class AxSearchControllerTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
        CodeList codes = new CodeList(host.activity);
        MenuParser parser = new MenuParser(host.activity);
        parser.getMenus(new HashMap<String, MenuInfo>(), new HashMap<String, MenuInfo>());
        ArrayList<MenuParser.MenuCategory> menus = new ArrayList<>();
        parser.getMenuList(menus);
        host.answers.put("getCodeList", args -> codes);
        host.answers.put("getMenus", args -> menus);
        host.answers.put("getKeyWordsID", args -> parser.getKeywordID((String) args[0]));
        host.answers.put("getMenusByKeyWords", args -> parser.getMenuListByKeyword((Integer) args[0]));
        CodeHistoryList history = new CodeHistoryList(com.elvafen.main.MainActivity.getMainInterface());
        host.answers.put("getCodeHistoryList", args -> history);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void findsStocksAndMenusForTheText() {
        axView view = host.load("SEARCH");
        ((axEdit) view.getObject("etSearch")).lu_setdata("bay");
        view.runScript("form:runCustomMethod('onSearch', '')");
        assertEquals("HOSE|BBC|Ngan hang Bay", ((axLabel) view.getObject("lblStocks")).lu_gettext());
        assertEquals("", ((axLabel) view.getObject("lblMenus")).lu_gettext());

        ((axEdit) view.getObject("etSearch")).lu_setdata("hom");
        view.runScript("form:runCustomMethod('onSearch', '')");
        assertEquals("Home", ((axLabel) view.getObject("lblMenus")).lu_gettext().split("\\|")[0]);
    }

    @Test
    public void menuSearchListsTheMatchingMenus() {
        axView view = host.load("MENUSEARCH");
        ((axEdit) view.getObject("etSearch")).lu_setdata("main");
        view.runScript("form:runCustomMethod('refreshList', '0')");
        ListView list = (ListView) ((AxListView) view.getObject("ctListView")).getView();
        assertEquals(1, list.getAdapter().getCount());
        ListViewItem row = (ListViewItem) list.getAdapter().getView(0, null, list);
        assertEquals("0100", ((axOutput) row.getObject("OUTPUT2")).lu_getdata());
        ArrayList<Object[]> triggers = host.calls("trigger");
        Object[] trigger = triggers.get(triggers.size() - 1);
        assertEquals("dec_setData", trigger[2]);
        assertEquals("main", trigger[3]);
    }
}

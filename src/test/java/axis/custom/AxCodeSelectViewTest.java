package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.ListView;

import axis.core.view.axView;
import axis.custom.search.AxCodeSelectRowView;
import axis.form.customs.AxListView;
import axis.form.objects.axButton;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;

import com.elvafen.code.CodeHistoryList;
import com.elvafen.code.CodeList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The code select screen lists the market's codes as MV990103 rows; a tap on a row's name selects
 * it and the count goes to the script, and Done hands the selected codes to onSelectComplete; the
 * new screen (MV032810 rows) starts from the watch list's codes already selected.
 */
@RunWith(RobolectricTestRunner.class)
public class AxCodeSelectViewTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
        CodeList codes = new CodeList(host.activity);
        host.answers.put("getCodeList", args -> codes);
        CodeHistoryList history = new CodeHistoryList(com.elvafen.main.MainActivity.getMainInterface());
        host.answers.put("getCodeHistoryList", args -> history);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void selectsTappedCodesAndHandsThemOn() {
        axView view = host.load("CODESELECT");
        ListView list = (ListView) ((AxListView) view.getObject("ctListView")).getView();
        assertTrue(list.getAdapter().getCount() >= 4);

        AxCodeSelectRowView row = (AxCodeSelectRowView) list.getAdapter().getView(0, null, list);
        axLabel name = (axLabel) row.getObject("lbName");
        Message tap = new Message();
        tap.what = 101;
        name.OnObjectEvent(tap, name);
        ScreenHost.idle();
        assertTrue(((axLabel) view.getObject("lblCount")).lu_gettext().startsWith("1 "));

        ScreenHost.tap(((axButton) view.getObject("btnDone")).getView());
        assertEquals("AAA", ((axLabel) view.getObject("lblResult")).lu_gettext().trim());
    }

    @Test
    public void newScreenStartsWithTheWatchListSelected() {
        axView view = host.load("CODESELECTNEW");
        ListView list = (ListView) ((AxListView) view.getObject("ctListView")).getView();
        assertTrue(list.getAdapter().getCount() >= 5);
        ((axGridEx) view.getObject("grWatchList")).lu_insertRow(1, "BBC");
        view.runScript("form:runCustomMethod('loadWatchList', '')");
        ScreenHost.tap(((axButton) view.getObject("btnDone")).getView());
        assertEquals("BBC", ((axLabel) view.getObject("lblResult")).lu_gettext().trim());
    }
}

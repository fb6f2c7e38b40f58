package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import axis.core.view.axView;
import axis.form.customs.AxListView;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;

import com.elvafen.code.CodeHistoryList;
import com.elvafen.code.CodeList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The code search screen lists the market's codes from the app's code list, narrowed to the typed
 * text, and a tap on a row hands its code to the script's onClickStock.
 */
@RunWith(RobolectricTestRunner.class)
public class AxCodeSearchViewTest {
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
    public void listsTheMarketsCodesMatchingTheTextAndPicksOne() {
        axView view = host.load("CODESEARCH");
        ListView list = (ListView) ((AxListView) view.getObject("ctListView")).getView();
        assertTrue(list.getAdapter().getCount() >= 5);

        ((axEdit) view.getObject("etSearch")).lu_setdata("bay");
        view.runScript("form:runCustomMethod('refreshList', '1')");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ScreenHost.idle();
        assertEquals("BBC", ((axLabel) view.getObject("lblPicked")).lu_gettext());
    }
}

package axis.form.customs;

import static org.junit.Assert.assertEquals;

import axis.common.AxisPush;

import android.widget.ListAdapter;
import android.widget.ListView;

import axis.core.view.axView;
import axis.custom.ScreenHost;
import axis.form.customs.listview.ListViewItem;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The list and grid views of a shipped form show the rows of the form's grid, one sub-form per row
 * (STOCKROW, STOCKTILE), once the script binds them; the grid view tells the grid's script when its
 * last tile is drawn; the screen's controller resizes a control the script names; a real-time push
 * reaches the output and the grid row of its code through the fields their rts name.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void listAndGridViewsShowTheGridRowsInTheirRowForms() {
        axView view = host.load("LISTS");
        ((axGridEx) view.getObject("gxStocks")).lu_insertRow(1, "VCB\t89500\nFPT\t120000");
        ScreenHost.idle();

        view.runScript("form:runCustomMethod('setListView', 'lvStocks')");
        ListView list = (ListView) ((AxListView) view.getObject("lvStocks")).getView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        ListViewItem row = (ListViewItem) adapter.getView(1, null, list);
        assertEquals("FPT", ((axOutput) row.getObject("OUTPUT0")).lu_getdata());

        view.runScript("form:runCustomMethod('setGridView', 'grStocks|0')");
        host.layout();
        assertEquals("tiles drawn", ((axLabel) view.getObject("lblStatus")).lu_gettext());

        view.runScript("form:runCustomMethod('setViewSize', 'lblStatus|200|60')");
        ScreenHost.idle();
        assertEquals(200, ((axLabel) view.getObject("lblStatus")).getView().getLayoutParams().width);
    }

    @Test
    public void pushUpdatesTheOutputAndTheRowOfItsCode() {
        axView view = host.load("LISTS");
        axGridEx grid = (axGridEx) view.getObject("gxStocks");
        grid.lu_insertRow(1, "VCB\t89500\nFPT\t120000");
        ScreenHost.idle();
        view.setRtsOn(true);

        AxisPush push = new AxisPush("A\t121000");
        push.setData(0, 0, 1);
        push.setData(23, 2, 8);
        axView.dispatchPush("FPT", new ArrayList<AxisPush>(), push);
        ScreenHost.idle();
        assertEquals("121000", grid.getItemData(1, 1));
        assertEquals("89500", grid.getItemData(0, 1));
        assertEquals("121000", ((axOutput) view.getObject("outPrice")).lu_getdata());
        view.close();
    }
}

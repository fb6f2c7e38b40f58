package axis.form.customs;

import static org.junit.Assert.assertEquals;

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

/**
 * The list and grid views of a shipped form show the rows of the form's grid, one sub-form per row
 * (STOCKROW, STOCKTILE), once the script binds them; the grid view tells the grid's script when its
 * last tile is drawn.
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
    }
}

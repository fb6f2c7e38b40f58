package axis.custom;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import axis.core.view.axView;
import axis.custom.watchlist.TileRowView;
import axis.form.customs.AxListView;
import axis.form.objects.axGridEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tile watch list shows the rows of its grid as MV030001 tiles, three to a row, when the script
 * asks it to after filling the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AxWatchListTest {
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
    public void showsTheGridRowsAsTiles() {
        axView view = host.load("WATCHLIST");
        ((axGridEx) view.getObject("gxList")).lu_insertRow(1,
                "VCB\t89500\t+500\t+0.56\t1200\tA00VCB\nFPT\t120000\t-1000\t-0.83\t800\tA00FPT\n"
                        + "HPG\t27500\t0\t0.00\t3000\tA00HPG\nMWG\t55000\t+200\t+0.36\t900\tA00MWG");
        view.runScript("form:runCustomMethod('refreshTileList', '')");
        ScreenHost.idle();
        ListView list = (ListView) ((AxListView) view.getObject("ctList")).getView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(TileRowView.class, adapter.getView(1, null, list).getClass());
    }
}

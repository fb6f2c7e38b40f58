/*
 * Opens the LISTS screen under the phone screen qualifier and checks the stock list view, the grid
 * tiles and the data grid against the server's replies. Each test gets a fresh RunningApp, started
 * with an interval argument and closed after it.
 */
package axis.form.customs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.customs.gridview.GridViewItem;
import axis.form.customs.listview.ListViewItem;
import axis.form.objects.axGridEx;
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
 * The stock lists (LISTS): the stand-in's list reply fills the grid, the list view shows its rows
 * in their row form, the grid view draws its tiles, and the grid's prices follow the pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class ListsTest {
    /**
     * Created in start and closed in stop, so no app outlives a test.
     */
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp("--interval=200");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void listsTheStocksAndFollowsTheirPrices() throws Exception {
        axView lists = Screens.open("LISTS");
        ListView list = (ListView) ((AxListView) lists.getObject("lvStocks")).getView();
        // Waits for the adapter and exactly seven rows, because the row at index 1 is read next
        // and must hold BBC.
        RunningApp.until(() -> list.getAdapter() != null && list.getChildCount() == 7);
        assertEquals("received stockList", ((axLabel) lists.getObject("lblStatus")).lu_gettext());
        assertEquals("BBC", ((axOutput) ((ListViewItem) list.getChildAt(1)).getObject("OUTPUT0")).lu_getdata());
        RecyclerView tiles = (RecyclerView) ((AxGridView) lists.getObject("grStocks")).getView();
        RunningApp.until(() -> tiles.getChildCount() > 0);
        assertEquals("AAA", ((axOutput) ((GridViewItem) tiles.getChildAt(0)).getObject("OUTPUT0")).lu_getdata());

        // gr_stocks is the data grid itself, separate from the grStocks tile view above.
        axGridEx grid = (axGridEx) lists.getObject("gr_stocks");
        // The first cell value is captured once, and the wait passes only when a later update
        // changes row 0, column 1.
        String price = grid.getItemData(0, 1);
        RunningApp.until(() -> !price.equals(grid.getItemData(0, 1)));
    }
}

package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import axis.core.view.axView;
import axis.custom.watchlist.TileRowView;
import axis.custom.watchlist.TileView;
import axis.form.customs.AxListView;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The watch list (WATCHLIST), logged in: the first group's stocks as tiles, whose prices follow the stand-in's pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class AxWatchListTest {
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
    public void showsTheGroupAsTilesFollowingThePrices() throws Exception {
        RunningApp.login("demo01", "1234");
        axView watch = Screens.open("WATCHLIST");
        ListView list = (ListView) ((AxListView) watch.getObject("ctList")).getView();
        RunningApp.until(() -> list.getChildCount() > 0 && list.getChildAt(0) instanceof TileRowView);
        TileView tile = RunningApp.find(list.getChildAt(0), TileView.class);
        assertEquals("AAA", ((axOutput) tile.getObject("opSymbol")).lu_getdata());
        String price = ((axOutput) tile.getObject("opPrice")).lu_gettext();
        assertTrue(price, price.matches("2[0-9]{4}"));

        RunningApp.until(() -> !price.equals(((axOutput) RunningApp.find(list.getChildAt(0), TileView.class).getObject("opPrice")).lu_gettext()));
    }
}

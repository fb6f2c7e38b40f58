package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.custom.watchlist.AxHotSectorItem;
import axis.custom.watchlist.AxHotStockItem;
import axis.form.objects.axButton;

import com.elvafen.main.RunningApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hot lists: the most viewed stocks (HOTSTOCK) and, logged in, the watch list's groups on its
 * group button; the hot sectors (HOTSECTOR) from the stand-in's sector reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class HotListsTest {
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
    public void hotStocksShowTheMostViewedAndTheWatchListGroup() throws Exception {
        RunningApp.login("demo01", "1234");
        axView hot = Screens.open("HOTSTOCK");
        RecyclerView strip = RunningApp.find(hot.getView(), RecyclerView.class);
        RunningApp.until(() -> strip.getChildCount() > 0);
        assertEquals(AxHotStockItem.class, strip.getChildAt(0).getClass());

        hot.runScript("form:runCustomMethod('cm_loadWatchList', 'true')");
        axButton group = (axButton) hot.getObject("btnGroup");
        RunningApp.until(() -> "Favorites".equals(group.lu_gettext()));
    }

    @Test
    public void hotSectorsShowTheSectorReply() throws Exception {
        axView sectors = Screens.open("HOTSECTOR");
        RecyclerView strip = RunningApp.find(sectors.getView(), RecyclerView.class);
        RunningApp.until(() -> strip.getChildCount() > 0);
        String first = ((AxHotSectorItem) strip.getChildAt(0)).getSymbol();
        assertTrue(first, Arrays.asList("Steel", "Banking", "Trading", "Energy", "Food").contains(first));
    }
}

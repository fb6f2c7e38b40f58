package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.custom.common.MapLoadView;
import axis.custom.watchlist.AxHotSectorItem;
import axis.custom.watchlist.AxHotStockItem;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The hot lists from the all-menu: HOTSTOCK's buttons each load one of its lists, the watch
 * list's groups (after a login) picked on its group button; HOTSECTOR's sort button turns the
 * sectors' order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** The symbols the strip shows once the list that the tap asked for has come (the tap empties the list first). */
    private static List<String> symbolsAfter(String tapped, axView form, RecyclerView strip) throws InterruptedException {
        RunningApp.tap(form, tapped);
        RunningApp.until(() -> strip.getAdapter().getItemCount() > 0 && strip.getChildCount() > 0);
        return symbols(strip);
    }

    private static List<String> symbols(RecyclerView strip) {
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tile = strip.getChildAt(i);
            symbols.add(tile instanceof AxHotStockItem ? ((AxHotStockItem) tile).getSymbol() : ((AxHotSectorItem) tile).getSymbol());
        }
        return symbols;
    }

    /** The first tile's rate (its last row) lies whole inside the tile, which is as high as the strip's cells. */
    private static void assertRateWhole(RecyclerView strip) {
        MapLoadView tile = (MapLoadView) strip.getChildAt(0);
        View rate = ((AxisForm) tile.getObject("opRate")).getView();
        int[] tileAt = new int[2];
        int[] rateAt = new int[2];
        tile.getLocationInWindow(tileAt);
        rate.getLocationInWindow(rateAt);
        assertFalse(((axOutput) tile.getObject("opRate")).lu_getdata().isEmpty());
        assertTrue(rateAt[1] + rate.getHeight() + " > " + (tileAt[1] + tile.getHeight()),
                rateAt[1] + rate.getHeight() <= tileAt[1] + tile.getHeight());
    }

    @Test
    public void hotStocksButtonsLoadEachListAndTheWatchListsGroups() throws Exception {
        axView hot = Screens.open("HOTSTOCK");
        RecyclerView strip = RunningApp.find(hot.getView(), RecyclerView.class);
        RunningApp.until(() -> strip.getChildCount() > 0);
        axButton group = (axButton) hot.getObject("btnGroup");
        assertFalse(group.getView().isShown());

        axLabel title = (axLabel) hot.getObject("lbTittle");
        // nothing viewed yet: the recent list has the app's default stock
        RunningApp.tap(hot, "btnRecent");
        RunningApp.until(() -> "Recent".equals(title.lu_gettext()) && symbols(strip).equals(Arrays.asList("VCG")));
        String[][] lists = {{"btnTopValue", "Top value"}, {"btnTopVolume", "Top volume"},
            {"btnGainers", "Gainers"}, {"btnLosers", "Losers"}, {"btnForeignBuy", "Foreign buy"}, {"btnForeignSell", "Foreign sell"},
            {"btnIndexUp", "Index +"}, {"btnIndexDown", "Index -"}, {"btnTopViewed", "Top viewed"}};
        for (String[] list : lists) {
            assertFalse(list[0], symbolsAfter(list[0], hot, strip).isEmpty());
            assertEquals(list[1], title.lu_gettext());
        }
        // a list tapped while a price push changes the tiles: the tap taken right after the push
        Screens.tapAsPushComes(((AxisForm) hot.getObject("btnTopValue")).getView(), true);
        RunningApp.until(() -> "Top value".equals(title.lu_gettext()) && strip.getAdapter().getItemCount() > 0 && strip.getChildCount() > 0);
        assertRateWhole(strip);
        Screens.shot("hotstock");

        // the watch list is the user's: logged out, its button asks for the login
        RunningApp.tap(hot, "btnWatchList");
        axView login = RunningApp.shown("LOGIN");
        RunningApp.type(login, "edtId", "demo01");
        RunningApp.type(login, "edtPassword", "1234");
        RunningApp.tap(login, "btnLogin");
        // logged in, the app loads the screen again
        RunningApp.until(() -> RunningApp.shown("LOGIN") == null && hot.getObject("lbTittle") != title);
        axButton groups = (axButton) hot.getObject("btnGroup");
        RecyclerView watched = RunningApp.find(hot.getView(), RecyclerView.class);
        RunningApp.tap(hot, "btnWatchList");
        RunningApp.until(() -> "Favorites".equals(groups.lu_gettext()) && groups.getView().isShown()
                && symbols(watched).equals(Arrays.asList("AAA", "BBC", "DGP")));
        RunningApp.tap(hot, "btnGroup");
        RunningApp.until(() -> RunningApp.shown("MV990500") != null);
        RunningApp.tap(RunningApp.shown("MV990500"), "btnItem2");
        RunningApp.until(() -> "Small caps".equals(groups.lu_gettext()) && symbols(watched).equals(Arrays.asList("CTR", "EFT")));
    }

    @Test
    public void hotSectorsSortButtonTurnsTheOrder() throws Exception {
        axView sectors = Screens.open("HOTSECTOR");
        RecyclerView strip = RunningApp.find(sectors.getView(), RecyclerView.class);
        RunningApp.until(() -> strip.getChildCount() > 0);
        List<String> sorted = symbolsAfter("btnSort", sectors, strip);
        assertTrue(sorted.toString(), Arrays.asList("Steel", "Banking", "Trading", "Energy", "Food", "Construction").containsAll(sorted));
        assertEquals("Losers", ((axButton) sectors.getObject("btnSort")).lu_gettext());
        assertRateWhole(strip);
        Screens.shot("hotsector");
    }
}

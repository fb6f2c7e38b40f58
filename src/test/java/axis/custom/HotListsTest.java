package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import axis.common.fmProperties;
import axis.core.view.axEventView;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The hot lists from the all-menu: HOTSTOCK's buttons each load one of its lists, the watch
 * list's groups (after a login) picked on its group button, empty for a user with no groups;
 * HOTSECTOR's sort button turns the sectors' order. A falling stock's change and rate read on the
 * tiles of these and of the watch lists (WATCHLIST, HOMEWATCH); every stock's price, change and
 * rate read on its side of the prior close on these, LISTS and PAGES. HOTSECTOR's tiles follow the pushes.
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
        int rate = inWindow(((AxisForm) tile.getObject("opRate")).getView()).bottom, bottom = inWindow(tile).bottom;
        assertFalse(((axOutput) tile.getObject("opRate")).lu_getdata().isEmpty());
        assertTrue(rate + " > " + bottom, rate <= bottom);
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

    /** The first tile on the form whose change is a fall and shows in the window, or null. */
    private static MapLoadView falling(View view) {
        if (view instanceof MapLoadView) {
            axOutput diff = (axOutput) ((MapLoadView) view).getObject("opDiff");
            return diff != null && diff.lu_getdata().startsWith("-") && diff.getView().getGlobalVisibleRect(new Rect()) ? (MapLoadView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapLoadView tile = falling(((ViewGroup) view).getChildAt(i));
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }

    /** Once a falling tile shows on the form, its change and rate stand out (contrast 3 at least) from what lies most behind them on the window's picture. */
    private static void assertFallingReads(axView form, String name) throws Exception {
        RunningApp.until(() -> falling(form.getView()) != null);
        MapLoadView tile = falling(form.getView());
        Bitmap window = Screens.shot(name);
        for (String output : new String[] {"opDiff", "opRate"}) {
            Rect box = inWindow(((AxisForm) tile.getObject(output)).getView());
            assertTrue(name + " " + output, box.intersect(0, 0, window.getWidth(), window.getHeight()));
            int behind = Screens.mostDrawn(window, box);
            double most = 1;
            for (int y = box.top; y < box.bottom; y++)
                for (int x = box.left; x < box.right; x++)
                    most = Math.max(most, Screens.contrast(window.getPixel(x, y), behind));
            assertTrue(name + " " + output + " " + ((axOutput) tile.getObject(output)).lu_getdata(), most >= 3);
        }
    }

    @Test
    public void aFallingStocksChangeAndRateRead() throws Exception {
        // AAA falls two ticks (-50, -0.20%), where the pushes, a tick up at most, keep it below its prior close
        app.server.move("AAA", -2);
        RunningApp.login("demo01", "1234");
        assertFallingReads(Screens.open("WATCHLIST"), "falling-watchlist");
        assertFallingReads(Screens.open("HOMEWATCH"), "falling-homewatch");
        axView hot = Screens.open("HOTSTOCK");
        // its first list shown, as a user sees it before tapping another (a reply after the tap joins the new list)
        RunningApp.until(() -> RunningApp.find(hot.getView(), RecyclerView.class).getChildCount() > 0);
        RunningApp.tap(hot, "btnLosers");
        assertFallingReads(hot, "falling-hotstock");
        axView sectors = Screens.open("HOTSECTOR");
        RunningApp.tap(sectors, "btnSort"); // the losers first: Steel (AAA)
        assertFallingReads(sectors, "falling-hotsector");
    }

    /** The stand-in's prior closes. */
    private static final Map<String, Long> PRIOR = Map.of("AAA", 25400L, "BBC", 31850L, "CTR", 12300L, "DGP", 98200L,
            "EFT", 7450L, "FBK", 18900L, "VCG", 23500L);

    /** The objects (by name) of each stock's tile, row or page under the view: a sub-form's. */
    private static List<Function<String, Object>> stocks(View view, List<Function<String, Object>> found) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof MapLoadView) {
                found.add(((MapLoadView) child)::getObject);
            } else if (child instanceof axEventView) {
                found.add(ReflectionHelpers.<axView>getField(child, "formView")::getObject);
            } else {
                stocks(child, found);
            }
        }
        return found;
    }

    /** The stock's output of the first of these names it has, or null. */
    private static axOutput output(Function<String, Object> stock, String... names) {
        return (axOutput) Arrays.stream(names).map(stock).filter(o -> o != null).findFirst().orElse(null);
    }

    /** Each stock's code and price as the screen shows them; "" while one is still empty. */
    private static String shown(axView form) {
        StringBuilder shown = new StringBuilder();
        for (Function<String, Object> stock : stocks(form.getView(), new ArrayList<>())) {
            String code = output(stock, "opName", "opSymbol", "OUTPUT0").lu_getdata();
            String price = output(stock, "opCurr", "opPrice", "OUTPUT1").lu_getdata();
            if (code.isEmpty() || price.isEmpty()) {
                return "";
            }
            shown.append(code).append(price);
        }
        return shown.toString();
    }

    /** The output's colour of a side: 0 at the ceiling, 1 up, 2 even, 3 down, 4 at the floor. */
    private static long colour(axOutput output, int side) {
        fmProperties.foLayoutProperties p = output.m_foLayout;
        return new long[] {p.m_upLimitColor, p.m_upColor, p.m_textColor, p.m_downColor, p.m_downLimitColor}[side];
    }

    /**
     * A stock as its tile, row or page shows it: the price without its sign code, in the colour of its side of the
     * prior close (a limit's at 7%); the change (the price less the prior close) and the rate, where shown, with that
     * side's sign and colour; the card, where there is one, of that side.
     */
    private static void assertReads(Function<String, Object> stock) {
        String code = output(stock, "opName", "opSymbol", "OUTPUT0").lu_gettext().split(" ")[0];
        axOutput price = output(stock, "opCurr", "opPrice", "OUTPUT1");
        long prior = PRIOR.get(code), shown = Long.parseLong(price.lu_gettext().split(" ")[0]);
        int side = shown >= prior * 107 / 100 ? 0 : shown > prior ? 1 : shown == prior ? 2 : shown > prior * 93 / 100 ? 3 : 4;
        assertEquals(code + " " + shown, colour(price, side), price.getTextColor());
        axOutput diff = output(stock, "opDiff"), rate = output(stock, "opRate");
        if (diff != null) {
            assertEquals(code, (side < 2 ? "+" : "") + (shown - prior), diff.lu_gettext());
            assertTrue(code + " " + rate.lu_gettext(), rate.lu_gettext().startsWith(side < 2 ? "+" : side > 2 ? "-" : "0"));
            for (axOutput changed : new axOutput[] {diff, rate}) {
                assertEquals(code + " " + changed.lu_gettext(), colour(changed, Math.min(3, Math.max(1, side))), changed.getTextColor());
            }
        }
        if (stock.apply("lbBackground") != null) {
            assertEquals(code + " " + shown, "img_card_" + new String[] {"pink", "green", "yello", "red", "skyblue"}[side] + ".9.png",
                    ((axLabel) stock.apply("lbBackground")).lu_getimage());
        }
    }

    /** Once the screen shows its stocks, each reads (assertReads), drawn; and again once a push has moved a price (pushed). */
    private static void assertStocksRead(String screen, boolean pushed) throws Exception {
        axView form = Screens.open(screen);
        RunningApp.until(() -> !shown(form).isEmpty());
        Screens.shot("sides-" + screen);
        String before = shown(form);
        stocks(form.getView(), new ArrayList<>()).forEach(HotListsTest::assertReads);
        if (pushed) {
            RunningApp.until(() -> !shown(form).isEmpty() && !before.equals(shown(form)));
            stocks(form.getView(), new ArrayList<>()).forEach(HotListsTest::assertReads);
        }
    }

    @Test
    public void eachStockReadsOnItsSideOfThePriorClose() throws Exception {
        app.server.move("AAA", -2); // a fall
        app.server.move("BBC", 2); // a rise
        app.server.move("DGP", 100); // at the ceiling
        app.server.move("FBK", -100); // at the floor
        app.server.move("VCG", -2); // PAGES' stock
        RunningApp.login("demo01", "1234");
        for (String screen : new String[] {"HOMEWATCH", "WATCHLIST", "HOTSTOCK"}) {
            assertStocksRead(screen, true);
        }
        assertStocksRead("LISTS", false); // its rows show the grid's prices as they were bound
        assertStocksRead("PAGES", false);
    }

    @Test
    public void aUserWithNoGroupsSeesAnEmptyWatchList() throws Exception {
        RunningApp.login("new01", "1234");
        axView hot = Screens.open("HOTSTOCK");
        RecyclerView strip = RunningApp.find(hot.getView(), RecyclerView.class);
        RunningApp.until(() -> strip.getChildCount() > 0);
        RunningApp.tap(hot, "btnWatchList");
        RunningApp.until(() -> "Watch list".equals(((axLabel) hot.getObject("lbTittle")).lu_gettext()) && strip.getAdapter().getItemCount() == 0);
        assertFalse(((AxisForm) hot.getObject("btnGroup")).getView().isShown());
        Screens.shot("hotstock-nogroups");
    }

    /** The view's rect in the window. */
    private static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Once the strip is laid out, all six sectors' tiles show whole in the window, unscrolled: each seen whole,
     * inside the tile box and above BOTTOM, in two columns and three rows.
     */
    private static void assertAllTilesWhole(axView sectors, RecyclerView strip) throws Exception {
        RunningApp.until(() -> !strip.hasPendingAdapterUpdates() && !strip.isLayoutRequested());
        Screens.shot("hotsector-" + ((axButton) sectors.getObject("btnSort")).lu_gettext());
        Rect box = inWindow(((AxisForm) sectors.getObject("boxTile")).getView());
        int bottom = inWindow(RunningApp.view(4).getView()).top;
        assertEquals(6, strip.getAdapter().getItemCount());
        Set<Integer> columns = new HashSet<>(), rows = new HashSet<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            Rect tile = inWindow(strip.getChildAt(i)), seen = new Rect();
            boolean shown = strip.getChildAt(i).getGlobalVisibleRect(seen);
            assertTrue(i + " " + tile + " seen " + seen + " box " + box + " BOTTOM at " + bottom,
                    shown && seen.equals(tile) && box.contains(tile) && tile.bottom <= bottom);
            columns.add(tile.left);
            rows.add(tile.top);
        }
        assertEquals(6, strip.getChildCount());
        assertEquals(2, columns.size());
        assertEquals(3, rows.size());
        assertFalse(strip.canScrollVertically(1) || strip.canScrollVertically(-1));
    }

    @Test
    public void hotSectorsSortButtonTurnsTheOrder() throws Exception {
        axView sectors = Screens.open("HOTSECTOR");
        RecyclerView strip = RunningApp.find(sectors.getView(), RecyclerView.class);
        RunningApp.until(() -> strip.getChildCount() > 0);
        assertAllTilesWhole(sectors, strip);
        List<String> sorted = symbolsAfter("btnSort", sectors, strip);
        assertTrue(sorted.toString(), Arrays.asList("Steel", "Banking", "Trading", "Energy", "Food", "Construction").containsAll(sorted));
        assertEquals("Losers", ((axButton) sectors.getObject("btnSort")).lu_gettext());
        assertRateWhole(strip);
        assertAllTilesWhole(sectors, strip);
    }

    /** A sector's price, change and rate as the stand-in's stocks sum them (a rise with '+'), and its code. */
    private List<String> sums(String sector) {
        long price = 0, prior = 0;
        for (Object s : ReflectionHelpers.<Map<String, Object>>getField(app.server, "stocks").values()) {
            if (!sector.equals(ReflectionHelpers.getField(s, "sector"))) continue;
            price += ReflectionHelpers.<Long>getField(s, "price");
            prior += ReflectionHelpers.<Long>getField(s, "priorClose");
        }
        String rise = price > prior ? "+" : "";
        return Arrays.asList(String.valueOf(price), rise + (price - prior), rise + String.format("%.2f", (price - prior) * 100.0 / prior), sector);
    }

    /** The price (as shown, without its sign code), change, rate and sector code of the first sector tile. */
    private static List<String> firstTile(RecyclerView strip) {
        List<String> shown = new ArrayList<>();
        for (String output : new String[] {"opCurr", "opDiff", "opRate", "opSecId"}) {
            axOutput o = (axOutput) ((MapLoadView) strip.getChildAt(0)).getObject(output);
            shown.add(output.equals("opCurr") ? o.lu_gettext() : o.lu_getdata());
        }
        return shown;
    }

    @Test
    public void hotSectorsTilesFollowThePushesWithTheirStocksSums() throws Exception {
        app.server.move("FBK", 5); // Banking (BBC, FBK) rises: the gainers' first tile
        axView sectors = Screens.open("HOTSECTOR");
        RecyclerView strip = RunningApp.find(sectors.getView(), RecyclerView.class);
        RunningApp.until(() -> strip.getChildCount() > 0);
        List<String> first = firstTile(strip);
        assertEquals("BANK", first.get(3));
        // the pushes move its stocks: the tile changes, as the stand-in sums them
        RunningApp.until(() -> !firstTile(strip).equals(first) && firstTile(strip).equals(sums("BANK")));
        Screens.shot("hotsector-pushed");
    }
}

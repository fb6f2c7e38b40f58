package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;
import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.ChartView;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.TradingServer;

/**
 * The order book (MARKETDEPTH) draws the stand-in's three asks and bids of the last viewed stock
 * and their volumes, readable, follows its depth pushes, and a tapped price (the top ask's, a bid's)
 * opens the order popup (MDPOPUP) showing that price on the tapped row, which a tap on its dimmed
 * area closes; above the prior close a level and its price in the popup draw in the up colour,
 * below it in the down colour. The book's two empty quarters show the stock's day figures, the
 * level at the price is boxed, and no level stands past the day's limits; after a rise and a fall
 * its High and Low stay at the session's extremes, as the chart's today bar has them, the book opened again
 * after CHARTS too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class MarketDepthTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp("--interval=200");
    }

    @After
    public void stop() {
        app.close();
    }

    private static View named(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = named(((ViewGroup) view).getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap scratch;

    /**
     * A bitmap to draw the view on, the same one each time: the views are read in the looper's
     * loops, where a new bitmap each time piles up native memory (a recycled one's too).
     */
    private static Bitmap scratch(View view) {
        if (scratch == null || scratch.getWidth() < view.getWidth() || scratch.getHeight() < view.getHeight()) {
            scratch = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        }
        return scratch;
    }

    /**
     * The texts the view draws centred where they can be seen (a text size, an opaque colour), each
     * with its colour: the order book's prices (its volumes stand at the sides), MDPOPUP's price.
     */
    private static Map<String, Integer> drawnCentred(View view) {
        Map<String, Integer> drawn = new LinkedHashMap<>();
        Canvas canvas = new Canvas(scratch(view)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (paint.getTextAlign() == Paint.Align.CENTER && paint.getTextSize() > 0 && paint.getAlpha() == 0xFF) {
                    drawn.put(text, paint.getColor());
                }
            }
        };
        view.draw(canvas);
        return drawn;
    }

    /** The prices the order book draws, highest first: asks 3, 2, 1, then bids 1, 2, 3. */
    private static List<Long> drawnPrices(View book) {
        List<Long> prices = new ArrayList<>();
        for (String text : drawnCentred(book).keySet()) {
            if (text.matches("[0-9,]{4,7}")) {
                prices.add(Long.parseLong(text.replace(",", "")));
            }
        }
        prices.sort(java.util.Collections.reverseOrder());
        return prices;
    }

    @Test
    public void drawsTheLevelsFollowsThePushesAndOpensThePopupOnAPrice() throws Exception {
        axView depth = Screens.open("MARKETDEPTH");
        RunningApp.until(() -> named(depth.getView(), "HogaView") != null);
        View book = named(depth.getView(), "HogaView");
        RunningApp.until(() -> book.getHeight() > 0 && drawnPrices(book).size() == 6);
        List<Long> first = drawnPrices(book);
        // VCG (the app's default stock, nothing viewed yet): its tick is 23, the price one of the levels
        for (int i = 0; i < 5; i++) {
            assertEquals(first.toString(), 23, first.get(i) - first.get(i + 1));
        }
        // around the stand-in's price for it, within the day's 7% limits
        assertEquals(first.toString(), 2 * 23500, first.get(2) + first.get(3), 2 * 23500 * 0.07);

        RunningApp.until(() -> !drawnPrices(book).equals(first));
        List<Long> pushed = drawnPrices(book);
        assertEquals(pushed.toString(), 23, pushed.get(2) - pushed.get(3));

        // every text the book draws (prices, volumes) can be seen, and so can those of the
        // Total and Foreign rows below it (drawn by the book's frame)
        List<String> unseen = new ArrayList<>();
        List<String> belowTheLevels = new ArrayList<>();
        View frame = named(depth.getView(), "subView");
        for (View drawn : new View[] {book, frame}) {
            drawn.draw(new Canvas(Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    if (!text.trim().isEmpty() && (paint.getTextSize() < 10 || paint.getAlpha() != 0xFF)) {
                        unseen.add(text);
                    } else if (drawn == frame && y > book.getHeight() && text.matches("[0-9,]+")) {
                        belowTheLevels.add(text);
                    }
                }
            });
        }
        assertEquals(new ArrayList<String>(), unseen);
        // the totals of both sides
        assertTrue(belowTheLevels.toString(), belowTheLevels.size() >= 2);
        Screens.shot("marketdepth");

        // the top ask's row and a bid's, in the price column: MDPOPUP shows the tapped price on
        // that row
        tapALevel(book, 0);
        Screens.shot("mdpopup");
        app.activity.onBackPressed();
        RunningApp.until(() -> RunningApp.shown("MDPOPUP") == null);
        tapALevel(book, 4);
    }

    @Test
    public void levelsAndThePopupsPriceDrawInTheColourOfTheirSideOfThePriorClose() throws Exception {
        int up = (int) AxisColor.getColor(9, 100), down = (int) AxisColor.getColor(5, 100);
        // FBK (prior close 18900, a tick 18) 20 ticks under it, DGP (98200, a tick 98) 10 over it; a
        // push moves a price a tick at most, so that every level of each stays on its side
        app.server.move("FBK", -20);
        app.server.move("DGP", 10);
        for (Object[] stock : new Object[][] {{"FBK", 18540L, 18L, down}, {"DGP", 99180L, 98L, up}}) {
            RunningApp.main().getCodeHistoryList().addHistory((String) stock[0]);
            axView depth = Screens.open("MARKETDEPTH");
            long price = (Long) stock[1], tick = (Long) stock[2];
            RunningApp.until(() -> named(depth.getView(), "HogaView") != null);
            View book = named(depth.getView(), "HogaView");
            RunningApp.until(() -> book.getHeight() > 0 && drawnPrices(book).size() == 6
                    && Math.abs(drawnPrices(book).get(2) - price) < 3 * tick);
            // the levels as first drawn, then as a push moves them
            List<Long> reply = drawnPrices(book);
            assertLevels(book, price, tick, (Integer) stock[3]);
            RunningApp.until(() -> !drawnPrices(book).equals(reply));
            assertLevels(book, price, tick, (Integer) stock[3]);
            Screens.shot("marketdepth-" + stock[0]);

            assertEquals(stock[0].toString(), Integer.toHexString((Integer) stock[3]), Integer.toHexString(tapALevel(book, 4)));
            Screens.shot("mdpopup-" + stock[0]);
            app.activity.onBackPressed();
            RunningApp.until(() -> RunningApp.shown("MDPOPUP") == null);
        }
    }

    @Test
    public void quartersShowTheDaysFiguresAndFollowThePushes() throws Exception {
        app.server.move("VCG", -12);
        app.server.move("AAA", 12);
        for (String code : new String[] {"VCG", "AAA"}) {
            openBook(code);
            assertQuartersShow(code);
            Screens.shot("marketdepth-figures-" + code);
            // the price moved on past the day's range after the reply: the pushes bring the figures
            app.server.move(code, code.equals("VCG") ? -40 : 40);
            assertQuartersShow(code);
        }
    }

    @Test
    public void boxesTheLevelAtThePriceAsThePushesMoveIt() throws Exception {
        View book = openBook("CTR");
        RunningApp.until(() -> boxed(book) == price("CTR"));
        long first = boxed(book);
        RunningApp.until(() -> boxed(book) == price("CTR") && boxed(book) != first);
    }

    @Test
    public void aStockAtItsLimitShowsNoLevelPastItAndItsRangeWithinIt() throws Exception {
        app.server.move("BBC", 1000);
        app.server.move("EFT", -1000);
        for (String code : new String[] {"BBC", "EFT"}) {
            View book = openBook(code);
            assertQuartersShow(code);
            List<String> shown = quarters();
            long high = Long.parseLong(shown.get(3).replace(",", "")), low = Long.parseLong(shown.get(5).replace(",", ""));
            long ceiling = Long.parseLong(shown.get(9).replace(",", "")), floor = Long.parseLong(shown.get(11).replace(",", ""));
            List<Long> prices = drawnPrices(book);
            // the levels past the limit the price stands at (a tick from it at most) are left blank
            assertTrue(code + " " + prices, prices.size() < 6 && prices.get(0) <= ceiling && prices.get(prices.size() - 1) >= floor);
            assertTrue(shown.toString(), code.equals("BBC") ? high <= ceiling : low >= floor);
        }
    }

    @Test
    public void theDaysHighAndLowStayAtTheSessionsExtremesAndAgreeWithTheChartsTodayBar() throws Exception {
        // DGP (prior close 98200, a tick 98; it opens 10 ticks from it at most) 30 ticks up, 60 down and 30 up again:
        // the pushes move it a tick from each place, so its extremes stay while the chart is opened; then the book
        // opened again after CHARTS, past both extremes (40 up, 80 down, 40 up), and CHARTS again
        long tick = 98;
        long[] traded = {Long.MIN_VALUE, Long.MAX_VALUE}; // the highest and lowest price the book showed
        for (int swing : new int[] {30, 40}) {
            View book = openBook("DGP");
            for (int ticks : new int[] {swing, -2 * swing, swing}) {
                app.server.move("DGP", ticks);
                long moved = price("DGP");
                RunningApp.until(() -> {
                    long shown = boxed(book);
                    if (shown > 0) {
                        traded[0] = Math.max(traded[0], shown);
                        traded[1] = Math.min(traded[1], shown);
                    }
                    return Math.abs(shown - moved) <= tick;
                });
            }
            assertQuartersShow("DGP");
            List<String> shown = quarters();
            long high = Long.parseLong(shown.get(3).replace(",", "")), low = Long.parseLong(shown.get(5).replace(",", ""));
            // a push the looper ran past in one step may have taken the price a tick past the ones the book showed
            String range = shown + " traded " + traded[0] + ".." + traded[1];
            assertTrue(range, high >= traded[0] && high <= traded[0] + tick);
            assertTrue(range, low <= traded[1] && low >= traded[1] - tick);
            Screens.shot("marketdepth-extremes-" + swing);

            // CHARTS, from the all-menu, shows the stock viewed last by day: its newest bar is today's
            RunningApp.openFromAllMenu("CHARTS");
            AxChartChannel chart = ((AxChartView) RunningApp.shown("CHARTS").getObject("techChart")).getChart();
            RunningApp.until(() -> today(chart) != null);
            Screens.shot("charts-extremes-" + swing);
            assertEquals(range, high, today(chart).m_arrData[1], 0);
            assertEquals(range, low, today(chart).m_arrData[2], 0);
        }
    }

    /** The chart's newest bar once it has DGP's, or null. */
    private static UnitData today(AxChartChannel chart) {
        AxChartData data = ((ChartView) chart.getChildAt(0)).getViewManager(0).getChartDataList().getChartData(true, 0);
        UnitData[] bars = data == null || data.getChartDataFormat() == null ? null : data.getChartDataFormat().getUnitData();
        return bars == null || bars.length == 0 || !"DGP".equals(data.getCode()) ? null : bars[bars.length - 1];
    }

    @Test
    public void aTapOnThePopupsDimmedAreaClosesItAndTheBookStillTakesTaps() throws Exception {
        View book = openBook("VCG");
        int row = 0;
        for (String dimmed : new String[] {"btnTransBgTop", "btnTransBgLeft", "btnTransBgRight", "btnTransBgBottom"}) {
            tapALevel(book, row);
            RunningApp.tap(RunningApp.shown("MDPOPUP"), dimmed);
            RunningApp.until(() -> RunningApp.shown("MDPOPUP") == null);
            row = 4 - row; // a tap on the row tapped last clears its selection instead
        }
        tapALevel(book, row);
    }

    /** MARKETDEPTH opened from the all-menu for the stock (viewed last), and its book once it draws levels. */
    private static View openBook(String code) throws InterruptedException {
        RunningApp.main().getCodeHistoryList().addHistory(code);
        axView depth = Screens.open("MARKETDEPTH");
        RunningApp.until(() -> named(depth.getView(), "HogaView") != null);
        View book = named(depth.getView(), "HogaView");
        RunningApp.until(() -> book.getHeight() > 0 && !drawnPrices(book).isEmpty());
        return book;
    }

    private Object stock(String code) {
        return ReflectionHelpers.<Map<String, Object>>getField(app.server, "stocks").get(code);
    }

    private long price(String code) {
        return ReflectionHelpers.<Long>getField(stock(code), "price");
    }

    /**
     * The stand-in's figures of the stock's day with their labels, as the book's quarters show
     * them: open, high, low and average (its dayFigures), then ceiling, floor and prior close.
     */
    private List<String> figures(String code) {
        Object stock = stock(code);
        long[] day = ReflectionHelpers.callStaticMethod(TradingServer.class, "dayFigures", ClassParameter.from(stock.getClass(), stock));
        long[] figures = {day[0], day[1], day[2], day[3], ReflectionHelpers.<Long>callInstanceMethod(stock, "ceiling"),
                ReflectionHelpers.<Long>callInstanceMethod(stock, "floor"), ReflectionHelpers.<Long>getField(stock, "priorClose")};
        String[] labels = {"Open", "High", "Low", "Avg", "Ceiling", "Floor", "Close"};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            shown.add(labels[i]);
            shown.add(String.format(Locale.US, "%,d", figures[i]));
        }
        return shown;
    }

    /** The texts the book's left quarter (MDLEFT) and then its right one (MDRIGHT) draw, in their order. */
    private static List<String> quarters() {
        List<String> shown = new ArrayList<>();
        for (String form : new String[] {"MDLEFT", "MDRIGHT"}) {
            axView quarter = RunningApp.shown(form);
            View view = quarter == null ? null : quarter.getView();
            if (view != null && view.getWidth() > 0) {
                view.draw(new Canvas(scratch(view)) {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        if (!text.trim().isEmpty()) {
                            shown.add(text);
                        }
                    }
                });
            }
        }
        return shown;
    }

    /** Runs the looper until the quarters show the stand-in's figures of the stock (figures), as they must. */
    private void assertQuartersShow(String code) throws InterruptedException {
        try {
            RunningApp.until(() -> quarters().equals(figures(code)));
        } catch (AssertionError timedOut) {
            assertEquals(figures(code), quarters());
        }
    }

    /**
     * The price of the book's boxed row (the box drawn in a colour that stands out from the white
     * behind it), or -1 when no row is boxed.
     */
    private static long boxed(View book) {
        float[] box = {-1};
        book.draw(new Canvas(scratch(book)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getStyle() == Paint.Style.STROKE) {
                    assertTrue(Integer.toHexString(paint.getColor()), Screens.contrast(paint.getColor(), Color.WHITE) >= 3);
                    box[0] = top;
                }
            }
        });
        List<Long> prices = drawnPrices(book);
        return box[0] < 0 || prices.size() < 6 ? -1 : prices.get((int) (box[0] / (book.getHeight() / 6f)));
    }

    /**
     * The book draws its six prices around price (within a tick of it: their middle, half a tick
     * from the best ask or bid that holds the price), each in that colour.
     */
    private static void assertLevels(View book, long price, long tick, int colour) {
        List<Long> drawn = drawnPrices(book);
        assertEquals(drawn.toString(), 6, drawn.size());
        assertEquals(drawn.toString(), price, (drawn.get(2) + drawn.get(3)) / 2.0, 1.5 * tick);
        for (Map.Entry<String, Integer> text : drawnCentred(book).entrySet()) {
            if (text.getKey().matches("[0-9,]{4,7}")) {
                assertEquals(text.getKey(), Integer.toHexString(colour), Integer.toHexString(text.getValue()));
            }
        }
    }

    /**
     * A user's tap on the book's row (0 the top ask) in the price column; MDPOPUP then shows that
     * row's price in the window, its middle on that row's, and gives the colour it draws it in.
     */
    private static int tapALevel(View book, int row) throws InterruptedException {
        List<Long> before = drawnPrices(book);
        int[] at = new int[2];
        book.getLocationInWindow(at);
        float rowMiddle = at[1] + book.getHeight() / 6f * (row + 0.5f);
        View window = book.getRootView();
        RunningApp.tap(book, book.getWidth() / 2f, rowMiddle - at[1]);
        RunningApp.until(() -> RunningApp.shown("MDPOPUP") != null);
        axOutput output = (axOutput) RunningApp.shown("MDPOPUP").getObject("opPrice");
        View price = output.getView();
        int[] shown = new int[2];
        price.getLocationInWindow(shown);
        assertTrue(shown[1] + " of " + window.getHeight(), shown[1] >= 0 && shown[1] + price.getHeight() <= window.getHeight());
        // the app reckons the popup's place on a screen less its status bar, which a device's
        // window lies below (Robolectric's window has none above it)
        float priceMiddle = shown[1] + price.getHeight() / 2f + RunningApp.main().getStatusBarHeight();
        assertEquals(rowMiddle, priceMiddle, 2);
        // a depth push may move the levels between the tap and the popup
        Map<String, Integer> drawn = drawnCentred(price);
        assertEquals(drawn.toString(), 1, drawn.size());
        String tapped = drawn.keySet().iterator().next();
        List<Long> after = drawnPrices(book);
        assertTrue(tapped + " " + before + " " + after, tapped.equals("" + before.get(row)) || tapped.equals("" + after.get(row)));
        return drawn.get(tapped);
    }
}

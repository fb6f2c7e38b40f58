package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The order book (MARKETDEPTH) draws the stand-in's three asks and bids of the last viewed stock
 * and their volumes, readable, follows its depth pushes, and a tapped price (the top ask's, a bid's)
 * opens the order popup (MDPOPUP) showing that price on the tapped row; above the prior close a
 * level and its price in the popup draw in the up colour, below it in the down colour.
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

    /**
     * The texts the view draws centred where they can be seen (a text size, an opaque colour), each
     * with its colour: the order book's prices (its volumes stand at the sides), MDPOPUP's price.
     */
    private static Map<String, Integer> drawnCentred(View view) {
        Map<String, Integer> drawn = new LinkedHashMap<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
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
        // VCG (the app's default stock, nothing viewed yet): its tick is 23
        for (int i = 0; i < 5; i++) {
            assertEquals(first.toString(), i == 2 ? 46 : 23, first.get(i) - first.get(i + 1));
        }
        // around the stand-in's price for it, within the day's 7% limits
        assertEquals(first.toString(), 2 * 23500, first.get(2) + first.get(3), 2 * 23500 * 0.07);

        RunningApp.until(() -> !drawnPrices(book).equals(first));
        List<Long> pushed = drawnPrices(book);
        assertEquals(pushed.toString(), 46, pushed.get(2) - pushed.get(3));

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

    /** The book draws its six prices around price (their middle within a tick of it), each in that colour. */
    private static void assertLevels(View book, long price, long tick, int colour) {
        List<Long> drawn = drawnPrices(book);
        assertEquals(drawn.toString(), 6, drawn.size());
        assertEquals(drawn.toString(), price, (drawn.get(2) + drawn.get(3)) / 2.0, tick);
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

package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import java.util.ArrayList;
import java.util.List;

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
 * opens the order popup (MDPOPUP) showing that price on the tapped row.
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
     * The prices the order book draws where they can be seen (a text size, an opaque colour),
     * highest first: asks 3, 2, 1, then bids 1, 2, 3.
     */
    private static List<Long> drawnPrices(View book) {
        List<Long> prices = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, book.getWidth()), Math.max(1, book.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.matches("[0-9]{4,6}") && paint.getTextSize() > 0 && paint.getAlpha() == 0xFF) {
                    prices.add(Long.parseLong(text));
                }
            }
        };
        book.draw(canvas);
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

    /**
     * A user's tap on the book's row (0 the top ask) in the price column; MDPOPUP then shows that
     * row's price in the window, its middle on that row's.
     */
    private static void tapALevel(View book, int row) throws InterruptedException {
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
        String tapped = output.lu_gettext().trim();
        List<Long> after = drawnPrices(book);
        assertTrue(tapped + " " + before + " " + after, tapped.equals("+" + before.get(row)) || tapped.equals("+" + after.get(row)));
    }
}

package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import axis.core.view.axView;
import axis.custom.watchlist.HomeWatchGalleryTile;
import axis.form.objects.axButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home watch list: on load it asks for the user's groups (PIHO1001), selects the first and asks
 * for its stocks (PIHO1002); the stock reply makes one MV010108 tile per stock and triggers the
 * screen's dec_requestStockListTR with the count.
 */
@RunWith(RobolectricTestRunner.class)
public class AxHomeWatchListTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    static String pad(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) {
            b.append(' ');
        }
        return b.toString();
    }

    static HomeWatchGalleryTile findTile(View view) {
        if (view instanceof HomeWatchGalleryTile) {
            return (HomeWatchGalleryTile) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HomeWatchGalleryTile tile = findTile(((ViewGroup) view).getChildAt(i));
                if (tile != null) {
                    return tile;
                }
            }
        }
        return null;
    }

    @Test
    public void loadsGroupsThenTheFirstGroupsStocksIntoTiles() {
        axView view = host.load("HOMEWATCH");
        Object[] groups = host.lastTR();
        assertEquals("PIHO1001", groups[1]);
        assertTrue(new String((byte[]) groups[3]).endsWith("Q"));

        host.reply(1, ("1" + "0001" + "01" + "0002" + pad("Banks", 15)).getBytes());
        assertEquals("Banks", ((axButton) view.getObject("btnGroup")).lu_gettext());
        Object[] stocks = host.lastTR();
        assertEquals("PIHO1002", stocks[1]);
        assertTrue(new String((byte[]) stocks[3]).endsWith("01"));

        StringBuilder skipped = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            skipped.append(pad("", 9));
        }
        String stock = pad("A00VCB", 12) + pad("VCB", 12) + pad("Vietcombank", 32) + pad("2089500", 9)
                + pad("+500", 7) + pad("+0.56", 7) + skipped + pad("HOSE", 9) + pad("", 79);
        host.reply(2, ("0001" + stock).getBytes());

        HomeWatchGalleryTile tile = findTile(host.root);
        assertNotNull(tile);
        assertEquals("VCB", tile.getSymbol());
        Object[] trigger = host.calls("trigger").get(0);
        assertEquals("dec_requestStockListTR", trigger[2]);
        assertEquals("1", trigger[3]);
    }
}

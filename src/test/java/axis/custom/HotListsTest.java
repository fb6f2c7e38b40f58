package axis.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.custom.watchlist.AxHotSectorItem;
import axis.custom.watchlist.AxHotStockItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hot stock and hot sector strips: each asks its TR on load (PIBOTOPV, HOTSECGL) and shows one
 * tile form (MV018112, MV018211) per stock or sector of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class HotListsTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static RecyclerView strip(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = strip(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hotStocksShowTheTopViewedReply() {
        axView view = host.load("HOTSTOCK");
        Object[] tr = host.lastTR();
        assertEquals("PIBOTOPV", tr[1]);
        assertEquals(AxHomeWatchListTest.pad("", 12) + "0   ", new String((byte[]) tr[3]));

        String record = AxHomeWatchListTest.pad("A00VCB", 12) + AxHomeWatchListTest.pad("VCB", 12) + "1"
                + AxHomeWatchListTest.pad("2089500", 9) + AxHomeWatchListTest.pad("+500", 7) + AxHomeWatchListTest.pad("+0.56", 7);
        host.reply((Integer) tr[2], ("0001" + AxHomeWatchListTest.pad("", 13) + record).getBytes());
        host.layout();
        RecyclerView tiles = strip(view.getView());
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertEquals(AxHotStockItem.class, tiles.getChildAt(0).getClass());
    }

    @Test
    public void hotSectorsShowTheSectorReply() {
        axView view = host.load("HOTSECTOR");
        Object[] tr = host.lastTR();
        assertEquals("HOTSECGL", tr[1]);
        assertEquals("2", new String((byte[]) tr[3]).substring(11));

        String record = AxHomeWatchListTest.pad("Banking", 100) + "BANK" + AxHomeWatchListTest.pad("2001250", 9)
                + AxHomeWatchListTest.pad("+12", 7) + AxHomeWatchListTest.pad("+1.02", 95);
        host.reply((Integer) tr[2], ("0001" + record).getBytes());
        host.layout();
        RecyclerView tiles = strip(view.getView());
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertEquals("Banking", ((AxHotSectorItem) tiles.getChildAt(0)).getSymbol());
    }
}

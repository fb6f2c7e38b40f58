package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * The hot stock and hot sector strips: each asks the server stand-in its TR on load (PIBOTOPV,
 * HOTSECGL) and shows one tile form (MV018112, MV018211) per stock or sector of the reply.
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
    public void hotStocksShowTheTopViewedReply() throws Exception {
        host.serve();
        axView view = host.load("HOTSTOCK");
        assertEquals("PIBOTOPV", host.calls("sendPacket").get(0)[1]);
        assertEquals(String.format("%12s%-4s", "", "0"), new String((byte[]) host.calls("sendPacket").get(0)[3]));
        host.await(() -> strip(view.getView()).getChildCount() > 0);
        assertEquals(AxHotStockItem.class, strip(view.getView()).getChildAt(0).getClass());
    }

    @Test
    public void hotSectorsShowTheSectorReply() throws Exception {
        host.serve();
        axView view = host.load("HOTSECTOR");
        assertEquals("HOTSECGL", host.calls("sendPacket").get(0)[1]);
        assertEquals("2", new String((byte[]) host.calls("sendPacket").get(0)[3]).substring(11));
        host.await(() -> strip(view.getView()).getChildCount() > 0);
        String first = ((AxHotSectorItem) strip(view.getView()).getChildAt(0)).getSymbol();
        assertTrue(first, java.util.Arrays.asList("Steel", "Banking", "Trading", "Energy", "Food").contains(first));
    }
}

package axis.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import axis.common.util.axRepository;
import axis.core.view.axView;
import axis.custom.watchlist.HomeWatchGalleryTile;
import axis.form.objects.axButton;

import com.elvafen.main.MainInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home watch list: on load it asks the server stand-in for the user's groups (PIHO1001), selects
 * the first and asks for its stocks (PIHO1002); the stock reply makes one MV010108 tile per stock and
 * triggers the screen's dec_requestStockListTR with the count.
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
    public void loadsGroupsThenTheFirstGroupsStocksIntoTiles() throws Exception {
        host.serve();
        axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).setValue("SAVE_KEY", "", "SAVE_ACNT", "demo01");
        axView view = host.load("HOMEWATCH");
        host.await(() -> findTile(host.root) != null);
        assertEquals("PIHO1001", host.calls("sendPacket").get(0)[1]);
        assertEquals("PIHO1002", host.calls("sendPacket").get(1)[1]);
        assertEquals("Favorites", ((axButton) view.getObject("btnGroup")).lu_gettext());

        HomeWatchGalleryTile tile = findTile(host.root);
        assertEquals("AAA", tile.getSymbol());
        Object[] trigger = host.calls("trigger").get(0);
        assertEquals("dec_requestStockListTR", trigger[2]);
        assertEquals("3", trigger[3]);
    }
}

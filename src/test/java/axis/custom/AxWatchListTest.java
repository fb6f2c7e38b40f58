/*
 * Tests the watch list through a RunningApp started with --interval=200. After login, the first
 * test opens WATCHLIST, reads the first TileView's symbol and price, and waits until that price
 * changes. The second test logs in a user without groups, waits a fixed time and expects no tile.
 * It then logs out, adds two groups to that user's account in app.server by reflection, logs in
 * again and waits for DGP as the first tile.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import axis.core.view.axView;
import axis.custom.watchlist.TileRowView;
import axis.custom.watchlist.TileView;
import axis.form.customs.AxListView;
import axis.form.objects.axButton;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The watch list (WATCHLIST), logged in: the first group's stocks as tiles, whose prices follow the stand-in's pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class AxWatchListTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp("--interval=200");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void showsTheGroupAsTilesFollowingThePrices() throws Exception {
        RunningApp.login("demo01", "1234");
        axView watch = Screens.open("WATCHLIST");
        ListView list = (ListView) ((AxListView) watch.getObject("ctList")).getView();
        // Waits until the first child is a TileRowView before searching it for a tile.
        RunningApp.until(() -> list.getChildCount() > 0 && list.getChildAt(0) instanceof TileRowView);
        TileView tile = RunningApp.find(list.getChildAt(0), TileView.class);
        assertEquals("AAA", ((axOutput) tile.getObject("opSymbol")).lu_getdata());
        String price = ((axOutput) tile.getObject("opPrice")).lu_gettext();
        // The price must be five digits starting with 2, and the price itself is the failure
        // message.
        assertTrue(price, price.matches("2[0-9]{4}"));

        // The tile is looked up again on each check, since the list may rebind or replace its
        // children.
        RunningApp.until(() -> !price.equals(((axOutput) RunningApp.find(list.getChildAt(0), TileView.class).getObject("opPrice")).lu_gettext()));
    }

    /** The first tile's symbol on the WATCHLIST shown, or null while it has none. */
    private static String firstSymbol() {
        axView watch = RunningApp.shown("WATCHLIST");
        // Each step guards against null: no shown form, no list children or no tile all give null.
        ListView list = watch == null ? null : (ListView) ((AxListView) watch.getObject("ctList")).getView();
        TileView tile = list != null && list.getChildCount() > 0 ? RunningApp.find(list.getChildAt(0), TileView.class) : null;
        return tile == null ? null : ((axOutput) tile.getObject("opSymbol")).lu_getdata();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheUsersFirstGroupAndNothingForAUserWithNone() throws Exception {
        RunningApp.login("new01", "1234");
        Screens.open("WATCHLIST");
        // A fixed 1500 ms wait, because the expected result is an absence, which until cannot
        // detect on its own.
        long end = System.currentTimeMillis() + 1500;
        RunningApp.until(() -> System.currentTimeMillis() > end); // the replies come
        assertNull(firstSymbol());
        Screens.shot("watchlist-nogroup");

        // Tapping btnLogin on view 4 while logged in logs out, and its text turning to "Login"
        // confirms the logout.
        RunningApp.tap(RunningApp.view(4), "btnLogin"); // Logout
        RunningApp.until(() -> "Login".equals(((axButton) RunningApp.view(4).getObject("btnLogin")).lu_gettext()));
        // the stand-in's data: new01's groups, the first not '01'
        Map<String, String[]> groups = ReflectionHelpers.getField(ReflectionHelpers.<Map<String, Object>>getField(app.server, "accounts").get("new01"), "groups");
        groups.put("05", new String[] {"Energy", "DGP"});
        groups.put("01", new String[] {"Banks", "BBC", "FBK"});
        RunningApp.login("new01", "1234");
        Screens.open("WATCHLIST");
        // DGP is the only stock of group 05.
        RunningApp.until(() -> "DGP".equals(firstSymbol()));
        Screens.shot("watchlist-group");
    }
}

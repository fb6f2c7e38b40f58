package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import axis.core.view.axView;
import axis.custom.watchlist.HomeWatchGalleryTile;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;

import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home watch list (HOMEWATCH), logged in: the user's groups from the stand-in, the first
 * group's stocks as tiles, and another group's stocks once it is picked; a user with no groups gets
 * the list without a group button or tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class AxHomeWatchListTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void showsTheGroupsStocksAsTiles() throws Exception {
        RunningApp.login("demo01", "1234");
        axView watch = Screens.open("HOMEWATCH");
        RunningApp.until(() -> RunningApp.find(watch.getView(), HomeWatchGalleryTile.class) != null);
        assertEquals("Favorites", ((axButton) watch.getObject("btnGroup")).lu_gettext());
        assertEquals("AAA", RunningApp.find(watch.getView(), HomeWatchGalleryTile.class).getSymbol());

        // the group button opens the picker of the user's groups; the second one is picked
        RunningApp.tap(watch, "btnGroup");
        RunningApp.until(() -> RunningApp.shown("MV990500") != null);
        // picked as a price push comes (the tap taken while the push waits in the looper)
        Screens.tapAsPushComes(((AxisForm) RunningApp.shown("MV990500").getObject("btnItem2")).getView(), false);
        RunningApp.until(() -> "CTR".equals(RunningApp.find(watch.getView(), HomeWatchGalleryTile.class).getSymbol()));
        assertEquals("Small caps", ((axButton) watch.getObject("btnGroup")).lu_gettext());
    }

    @Test
    public void aUserWithNoGroupsSeesAnEmptyList() throws Exception {
        RunningApp.login("new01", "1234");
        axView watch = Screens.open("HOMEWATCH");
        RunningApp.until(() -> !((axButton) watch.getObject("btnGroup")).lu_getvisible());
        assertNull(RunningApp.find(watch.getView(), HomeWatchGalleryTile.class));
    }
}

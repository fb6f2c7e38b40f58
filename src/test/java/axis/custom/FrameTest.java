package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import axis.core.view.axView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The root frame hands the app its main, screen and bottom areas and slides the all-menus side in
 * and out; the push popup shows the message its script sets.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void rootFrameGivesTheAppItsAreasAndOpensTheMenus() {
        axView view = host.load("ROOT");
        assertNotNull(host.calls("setRootInterface").get(0)[1]);
        assertEquals(3, host.calls("createViewKey").size());
        assertFalse(host.calls("initBottomView").isEmpty());

        view.runScript("form:runCustomMethod('onClickAllMenusBtn', '')");
        assertEquals(1, host.calls("clearFocus").size());
        view.runScript("form:runCustomMethod('setScreenVisible', 'false')");
        ScreenHost.idle();
        assertEquals(-1, host.calls("openScreen").get(0)[1]);
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pushPopupShowsTheMessage() {
        axView view = host.load("PUSHPOPUP");
        view.runScript("setMessage('Order filled: VCB 100 @ 89,500', '1')");
        TextView message = text(view.getView(), "Order filled: VCB 100 @ 89,500");
        assertNotNull(message);
        assertEquals(Gravity.CENTER, message.getGravity() & Gravity.CENTER);
    }
}

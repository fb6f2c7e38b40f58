package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import axis.core.view.axView;

import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The push popup (PUSHPOPUP), opened over the running app, shows the pushed message centred in its box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class FrameTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
    }

    @After
    public void stop() {
        app.close();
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
    public void pushPopupShowsTheMessage() throws Exception {
        axView popup = axView.getView(RunningApp.main().createPopup("PUSHPOPUP", null));
        popup.runScript("setMessage('Order filled: AAA 100 @ 25,400', '1')");
        RunningApp.until(() -> text(popup.getView(), "Order filled: AAA 100 @ 25,400") != null);
        TextView message = text(popup.getView(), "Order filled: AAA 100 @ 25,400");
        assertNotNull(message);
        assertEquals(Gravity.CENTER, message.getGravity() & Gravity.CENTER);
    }
}

/*
 * Tests the two code-select screens through RunningApp: CODESELECTNEW after four codes are put in
 * the code history, and CODESELECT with its own list. Each test opens the screen and waits for
 * rows. It then taps row names, checks the count label after each tap, taps Done and checks the
 * result label. The row helper looks up a new-style row by the text of its code label.
 */
package axis.custom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import axis.core.view.axView;
import axis.custom.search.AxCodeSelectRowView;
import axis.custom.search.AxCodeSelectRowViewNew;
import axis.form.customs.AxListView;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;

import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Selecting codes: in CODESELECTNEW the recently viewed stocks come first, three of them until
 * "Show more" is tapped, each tapped stock is counted and Done hands the selection on; CODESELECT
 * counts and hands on the tapped stocks of its market.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class AxCodeSelectViewTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
    }

    @After
    public void stop() {
        app.close();
    }

    /**
     * Searches only the rows the ListView currently has as children, so a code that is not laid
     * out gives null.
     */
    private static AxCodeSelectRowViewNew row(ListView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof AxCodeSelectRowViewNew
                    && code.equals(((axLabel) ((AxCodeSelectRowViewNew) row).getObject("lbCode")).lu_gettext())) {
                return (AxCodeSelectRowViewNew) row;
            }
        }
        return null;
    }

    @Test
    public void countsTheTappedCodesAndShowsMoreOfTheRecentOnes() throws Exception {
        // Added oldest first, so the last one added, DGP, heads the recent list.
        for (String viewed : new String[] {"AAA", "BBC", "CTR", "DGP"}) {
            RunningApp.main().getCodeHistoryList().addHistory(viewed);
        }
        axView select = Screens.open("CODESELECTNEW");
        ListView list = (ListView) ((AxListView) select.getObject("ctListView")).getView();
        // "Recent view", DGP, CTR, BBC, "Show more", "All symbols", then the codes
        RunningApp.until(() -> list.getChildCount() > 6);
        // Child 0 is the "Recent view" header, so the newest recent code sits at index 1.
        assertEquals("DGP", ((axLabel) ((AxCodeSelectRowViewNew) list.getChildAt(1)).getObject("lbCode")).lu_gettext());
        // Child 4 follows the three recent codes; find returns the Button inside it.
        Button more = RunningApp.find(list.getChildAt(4), Button.class);
        assertEquals("Show more", more.getText().toString());

        RunningApp.tap(more);
        // After Show more, the fourth recent code, AAA, is listed, and index 4 holds a code row
        // instead of the button.
        RunningApp.until(() -> row(list, "AAA") != null && list.getChildAt(4) instanceof AxCodeSelectRowViewNew);

        // CTR is tapped twice so the count goes 1, 2, then back to 1, showing that a second tap
        // deselects.
        RunningApp.tap(((axLabel) row(list, "CTR").getObject("lbName")).getView());
        assertEquals("1 selected", ((axLabel) select.getObject("lblCount")).lu_gettext());
        RunningApp.tap(((axLabel) row(list, "BBC").getObject("lbName")).getView());
        assertEquals("2 selected", ((axLabel) select.getObject("lblCount")).lu_gettext());
        RunningApp.tap(((axLabel) row(list, "CTR").getObject("lbName")).getView());
        assertEquals("1 selected", ((axLabel) select.getObject("lblCount")).lu_gettext());

        RunningApp.tap(((axButton) select.getObject("btnDone")).getView());
        // Only BBC is still selected, so Done hands on BBC; trim drops the whitespace around the
        // result.
        assertEquals("BBC", ((axLabel) select.getObject("lblResult")).lu_gettext().trim());
    }

    @Test
    public void oldScreenCountsTheTappedCodes() throws Exception {
        axView select = Screens.open("CODESELECT");
        ListView list = (ListView) ((AxListView) select.getObject("ctListView")).getView();
        // Waits for more than one child and a code row at the top, whose code then becomes the
        // expected result.
        RunningApp.until(() -> list.getChildCount() > 1 && list.getChildAt(0) instanceof AxCodeSelectRowView);
        AxCodeSelectRowView first = (AxCodeSelectRowView) list.getChildAt(0);
        String code = ((axLabel) first.getObject("lbCode")).lu_gettext();

        RunningApp.tap(((axLabel) first.getObject("lbName")).getView());
        assertEquals("1 Select a Stock", ((axLabel) select.getObject("lblCount")).lu_gettext());
        RunningApp.tap(((axButton) select.getObject("btnDone")).getView());
        assertEquals(code, ((axLabel) select.getObject("lblResult")).lu_gettext().trim());
    }
}

package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.form.objects.axLabel;

import com.elvafen.R;
import com.elvafen.main.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * MMPACKETS in the running app: the form's packets and records show, and the taps on a packet and
 * on a record's Calculator and Settle buttons reach the form's handlers (dec_onClickPacketItem), as
 * does a scroll that brings the list's last row into view (dec_onRollBottom); the notice shows the page the server
 * stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyMarketTest {
    @Test
    public void packetAndRecordTapsReachTheFormsHandlers() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("MMPACKETS");
            axView view = RunningApp.shown("MMPACKETS");
            axLabel action = (axLabel) view.getObject("lblAction");
            RecyclerView rows = ((AxMMManager) view.getObject("manager")).getView().findViewById(R.id.mmManagerView);
            RunningApp.until(() -> rows.getChildCount() == 2);
            assertEquals("Saving 7  (7 days)", ((TextView) rows.getChildAt(0).findViewById(R.id.mmName)).getText().toString());
            RunningApp.tap(rows.getChildAt(0).findViewById(R.id.mmCalculateButton));
            assertEquals("Calculator: Saving 7", action.lu_gettext());
            RunningApp.tap(rows.getChildAt(0).findViewById(R.id.mmLendButton));
            assertEquals("Settle: Saving 7", action.lu_gettext());
            // the user scrolls down to the last record
            rows.scrollBy(0, rows.getHeight());
            RunningApp.until(() -> "All records of page 1 shown".equals(action.lu_gettext()));
            View last = rows.getChildAt(rows.getChildCount() - 1);
            assertEquals(View.GONE, last.findViewById(R.id.buttonLayout).getVisibility());
            RunningApp.tap(last);
            assertEquals("Details: Loan 30", action.lu_gettext());

            RecyclerView packets = ((AxMMPacketListView) view.getObject("packets")).getView().findViewById(R.id.mmRecyclerView);
            RunningApp.until(() -> packets.getChildCount() == 3);
            RunningApp.tap(packets.getChildAt(1).findViewById(R.id.mmTitlePacket));
            assertEquals("Packet 14 days", action.lu_gettext());

            ShadowWebView notice = Shadows.shadowOf((WebView) ((AxMMWebView) view.getObject("notice")).getView());
            RunningApp.until(() -> notice.getLastLoadData() != null);
            assertTrue(new String(Base64.decode(notice.getLastLoadData().data, Base64.DEFAULT)).contains("<h3>Market notice</h3>"));
        }
    }
}

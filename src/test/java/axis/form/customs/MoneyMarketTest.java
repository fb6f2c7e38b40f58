package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.custom.ScreenHost;

import com.elvafen.R;
import com.github.mikephil.charting.charts.CombinedChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * The money-market objects: the easy-cash chart plots the script's amounts, the packet list shows
 * the script's packets, and the manager list shows its records and hands a button tap to the app as
 * "button@row", asking for the next page once its last row shows; the notice view shows the page the
 * server stand-in answers to its TR.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyMarketTest {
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
    public void moneyMarketListsShowTheScriptsRecords() {
        axView view = host.load("MMPACKETS");
        AxEasyCashChart easyCash = (AxEasyCashChart) view.getObject("easyCash");
        easyCash.lu_setData("01/01\t02/01\t03/01", "1000000\t1500000\t2500000");
        CombinedChart chart = easyCash.getView().findViewById(R.id.combileChart);
        assertEquals(3, chart.getData().getLineData().getEntryCount());
        assertEquals(2.5f, chart.getData().getLineData().getDataSetByIndex(0).getYMax(), 0.001f);

        AxMMPacketListView packets = (AxMMPacketListView) view.getObject("packets");
        packets.lu_setData("7 days\t14 days\t30 days");
        AxMMManager manager = (AxMMManager) view.getObject("manager");
        manager.lu_setData("1", "P1\tSaving 7\t1\t10,000,000\t01/01/2024\t08/01/2024\t7 days"
                + "@P2\tLoan 30\t3\t5,000,000\t01/01/2024\t31/01/2024\t30 days");
        host.layout();

        RecyclerView packetList = packets.getView().findViewById(R.id.mmRecyclerView);
        assertEquals(3, packetList.getAdapter().getItemCount());
        assertEquals("7 days", ((TextView) packetList.getChildAt(0).findViewById(R.id.mmTitlePacket)).getText().toString());
        RecyclerView rows = manager.getView().findViewById(R.id.mmManagerView);
        View first = rows.getChildAt(0);
        assertEquals("Saving 7  (7 days)", ((TextView) first.findViewById(R.id.mmName)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.buttonLayout).getVisibility());
        first.findViewById(R.id.mmLendButton).performClick();
        assertEquals("3@0", host.calls("onClickPacketItem").get(0)[1]);
        // all rows show, so the list asks for the page after page 1
        assertEquals("1", host.calls("onMMManagerRollBottom").get(0)[1]);
    }

    @Test
    public void noticeViewShowsTheServersPage() throws Exception {
        host.serve();
        AxMMWebView notice = (AxMMWebView) host.load("MMPACKETS").getObject("notice");
        notice.lu_callTR("");
        ShadowWebView web = Shadows.shadowOf((WebView) notice.getView());
        host.await(() -> web.getLastLoadData() != null);
        String page = new String(Base64.decode(web.getLastLoadData().data, Base64.DEFAULT));
        assertTrue(page.contains("<h3>Market notice</h3>"));
    }
}

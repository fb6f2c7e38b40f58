package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import axis.core.view.axView;
import axis.custom.ScreenHost;

import com.elvafen.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chart objects of a shipped form: the Highcharts ones show what the script hands them; the
 * price chart asks for the daily history (PIBOHSTD) and draws the reply as candles, and a tap on it
 * shows the picked day in its marker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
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
    public void highchartsShowTheScriptsData() {
        axView view = host.load("CHARTS");
        AxPieChart pie = (AxPieChart) view.getObject("pieChart");
        pie.lu_setData("Foreign\t60\t#1E6FD9@Local\t40\t#F58220");
        HIOptions options = pie.chartView.getOptions();
        assertEquals(2, options.getSeries().get(0).getData().size());
        assertEquals("#F58220", options.getColors().get(1));

        AxGaugeView gauge = (AxGaugeView) view.getObject("gauge");
        gauge.lu_setData(4);
        assertEquals(14, gauge.chartView.getOptions().getSeries().get(0).getData().get(0));
    }

    @Test
    public void priceChartDrawsTheHistoryReplyAndMarksATappedDay() throws Exception {
        axView view = host.load("CHARTS");
        AxCurrentPriceChart price = (AxCurrentPriceChart) view.getObject("priceChart");
        ScreenHost.call(price, "lu_requestTR", "D", "VCB");
        Object[] tr = host.lastTR();
        assertEquals("PIBOHSTD", tr[1]);
        assertEquals("VCB         D        ", new String((byte[]) tr[3]));

        String reply = "N" + "0002" + "20240103"
                + "20240102" + "    70000" + "    72000" + "    69000" + "    71000" + "      1000"
                + "20240103" + "    71000" + "    73000" + "    70500" + "    72500" + "      1200";
        price.setData(reply.getBytes(), reply.length(), (Integer) tr[2]);
        ScreenHost.idle();
        CombinedChart chart = price.getView().findViewById(R.id.combileChart);
        assertEquals(2, chart.getData().getCandleData().getEntryCount());

        host.layout();
        ScreenHost.tap(chart);
        assertNotNull(chart.getHighlight());
        assertEquals("02/01/2024", ((TextView) priceMarker(chart).findViewById(R.id.tvTime)).getText().toString());
    }

    private static android.view.View priceMarker(CombinedChart chart) throws Exception {
        java.lang.reflect.Field marker = CombinedChart.class.getDeclaredField("marker");
        marker.setAccessible(true);
        return (android.view.View) marker.get(chart);
    }
}

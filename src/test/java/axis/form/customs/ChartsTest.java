package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisPush;
import axis.core.view.axView;
import axis.custom.ScreenHost;

import com.elvafen.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.quarinex.axis.chartsolution.chart.ChartView;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.charttrparser.gridHGraph;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The chart objects of a shipped form: the Highcharts ones show what the script hands them (touching a
 * column hides the tooltip; the ownership ring lists its shares, the assets chart adds the debt ratio
 * line, the returns chart keeps both rows); the
 * price chart asks for the daily history (PIBOHSTD) and draws the reply as candles, and a tap on it
 * shows the picked day in its marker; the foreign index chart draws the intraday reply (GLOBMTSW)
 * as a line; the investor chart draws the daily net buying (PIBOFLDI) as bars and can switch to a
 * line; the intraday line asks its TR for a code and keeps the points its script sets; the
 * technical chart sends the request TRParser builds, draws the reply the engine hands back to it and
 * moves its last candle with a push.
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

        AxColumnChart columns = (AxColumnChart) view.getObject("columnChart");
        columns.lu_setData(0, "Q1\tQ2\tQ3", "1.5\t-0.5\t2");
        HIOptions columnOptions = columns.chartView.getOptions();
        assertEquals(3, columnOptions.getSeries().get(0).getData().size());
        host.layout();
        ScreenHost.tap(columns.chartView);
        assertTrue(columnOptions.getTooltip().isHidden());

        AxOwnershipView ownership = (AxOwnershipView) view.getObject("ownership");
        ownership.lu_setData("Foreign\t30.5@State\t69.5");
        assertEquals(2, ownership.chartView.getOptions().getSeries().get(0).getData().size());
        host.layout();
        RecyclerView notes = ownership.getView().findViewById(R.id.noteListView);
        assertEquals("69.5%", ((TextView) notes.getChildAt(1).findViewById(R.id.labelPer)).getText().toString());

        AxLineAndColumnChart assets = (AxLineAndColumnChart) view.getObject("assetsChart");
        assets.lu_setData("2022\t2023", "200\t400@50\t300");
        // the line is liabilities over assets, in percent
        assertEquals(75f, assets.chartView.getOptions().getSeries().get(2).getData().get(1));

        AxDoubleLineChart returns = (AxDoubleLineChart) view.getObject("returnsChart");
        returns.lu_setData("2022\t2023", "1.5\t2.5@10\t12");
        assertEquals(12f, returns.chartView.getOptions().getSeries().get(0).getData().get(1));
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

    @Test
    public void foreignChartDrawsTheIntradayReply() throws Exception {
        axView view = host.load("CHARTS");
        AxForeignChart foreign = (AxForeignChart) view.getObject("foreignChart");
        ScreenHost.call(foreign, "lu_requestTR", "", ".DJI");
        Object[] tr = host.lastTR();
        assertEquals("GLOBMTSW", tr[1]);

        StringBuilder reply = new StringBuilder("N0002");
        reply.append(String.format("%-32s%-32s%-32s%9s%9s   ", "", ".DJI", "Dow Jones", "38000.5", "37500"));
        reply.append(String.format("%-8s%12s%-8s%16s%16s", "0930", "+38010.25", "", "1000", "38010250"));
        reply.append(String.format("%-8s%12s%-8s%16s%16s", "0931", "+38020.75", "", "1200", "45624900"));
        foreign.setData(reply.toString().getBytes(), reply.length(), (Integer) tr[2]);
        ScreenHost.idle();
        CombinedChart chart = foreign.getView().findViewById(R.id.combileChart);
        assertEquals(2, chart.getData().getLineData().getEntryCount());
        assertEquals(38020.75f, chart.getData().getLineData().getDataSetByIndex(0).getYMax(), 0.01f);
    }

    @Test
    public void intradayLineAsksForItsCodeAndKeepsTheScriptsPoints() throws Exception {
        axView view = host.load("CHARTS");
        AxChartCurrentLine line = (AxChartCurrentLine) view.getObject("lineChart");
        ScreenHost.call(line, "lu_requestTR", "VCB", "");
        assertEquals("PIBOMTST", host.lastTR()[1]);

        ScreenHost.call(line, "lu_setData", "VCB@89500|900\t89700|901");
        assertEquals("89500.0|900\t89700.0|901", ScreenHost.call(line, "lu_getData"));
    }

    @Test
    public void investorChartDrawsTheReplyAsBarsOrLine() throws Exception {
        axView view = host.load("CHARTS");
        AxDomesticChart investors = (AxDomesticChart) view.getObject("investorChart");
        ScreenHost.call(investors, "lu_requestTR", "D", "VCB");
        Object[] tr = host.lastTR();
        assertEquals("PIBOFLDI", tr[1]);

        StringBuilder reply = new StringBuilder("N0002        ");
        for (String day : new String[]{"20240103", "20240102"}) {
            reply.append(day);
            for (String v : new String[]{"1000", "-400", "600", "71000000", "-28400000", "42600000", "0", "0", "0", "0", "0", "0"}) {
                reply.append(String.format("%20s", v));
            }
        }
        investors.setData(reply.toString().getBytes(), reply.length(), (Integer) tr[2]);
        ScreenHost.idle();
        CombinedChart chart = investors.getView().findViewById(R.id.combileChart);
        assertEquals(2, chart.getData().getBarData().getDataSetByIndex(0).getEntryCount());

        ScreenHost.call(investors, "lu_changeChartType", 2, 1);
        assertEquals(2, chart.getData().getLineData().getEntryCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void techChartAsksItsTRDrawsTheReplyAndTakesPushes() throws Exception {
        axView view = host.load("CHARTS");
        AxChartView tech = (AxChartView) view.getObject("techChart");
        tech.lu_refreshChart("005930", "361");
        Object[] tr = host.lastTR();
        assertTrue(new String((byte[]) tr[3]).contains("CODE\u007f005930\u0013"));

        gridHGraph header = new gridHGraph();
        header.xpos[0] = gridHGraph.statEND;
        header.option2[0] = '!';
        header.ltic = "0000".getBytes();
        StringBuilder reply = new StringBuilder();
        for (String field : new String[]{"005930", "SAMPLE", "100", "130", "90", "120", "60000", "156", "84", "120", "S005930"})
            reply.append(field).append('\u0013');
        reply.append(header.getGridH());
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        for (int i = 0; i < 60; i++) {
            int close = 100 + (i % 7) * 3;
            String date = day.format(new Date(System.currentTimeMillis() - (59 - i) * 86400000L));
            reply.append(String.format("%s\t%d\t%d\t%d\t%d\t%d\t1\n", date, close - 2, close + 3, close - 5, close, 1000 + i));
        }
        assertTrue(host.reply((Integer) tr[2], reply.toString().getBytes()));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ChartView chart = (ChartView) tech.getChart().getChildAt(0);
        UnitData[] units = chart.getViewManager(0).getChartDataList().getChartData(true, 0).getChartDataFormat().getUnitData();
        assertEquals(60, units.length);
        host.layout();
        Bitmap bitmap = Bitmap.createBitmap(360, 400, Bitmap.Config.ARGB_8888);
        tech.getChart().draw(new Canvas(bitmap));
        int red = 0;
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 360; x++)
                if ((bitmap.getPixel(x, y) & 0xFFFFFF) == 0xe8322f)
                    red++;
        assertTrue("rising candles drawn", red > 50);

        view.setRtsOn(true);
        AxisPush push = new AxisPush("A+000150000500153000");
        push.setData(0, 0, 1);
        push.setData(23, 1, 8);
        push.setData(32, 8, 14);
        push.setData(34, 14, 20);
        ArrayList<AxisPush> pushes = new ArrayList<>();
        pushes.add(push);
        axView.dispatchPush("S005930", pushes, push);
        for (int i = 0; i < 2000 && last(chart).m_arrData[3] != 150; i++) {
            Thread.sleep(5);
            ScreenHost.idle();
        }
        assertEquals(150, last(chart).m_arrData[3], 0);
        view.close();
    }

    private static UnitData last(ChartView chart) {
        UnitData[] units = chart.getViewManager(0).getChartDataList().getChartData(true, 0).getChartDataFormat().getUnitData();
        return units[units.length - 1];
    }
}

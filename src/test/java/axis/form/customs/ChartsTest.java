package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import axis.core.view.axView;
import axis.custom.Screens;
import axis.custom.search.AxCodeSearchRowView;
import axis.form.customs.pager.AxViewPagerAdapter;
import axis.form.customs.pager.AxViewPagerItem;
import axis.form.define.AxisForm;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;

import com.elvafen.R;
import com.elvafen.main.RunningApp;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The mini charts in the running app, of the stock the user viewed last: VCG for a new user, then the
 * ones picked in CODESEARCH (two in turn).
 * MINICHARTS: the price chart draws the daily history the server answers (PIBOHSTD) as candles from
 * oldest to newest, and a tap on its left edge marks an earlier day than its last; the foreign chart
 * draws the closing days (GLOBMTSW), the intraday line its minutes (PIBOMTST); a tap on the column
 * chart hides its tooltip. OWNERCHARTS: the investor chart draws the daily net buying (PIBOFLDI) as
 * bars; the ownership ring lists its shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class ChartsTest {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** Picks the stock in CODESEARCH (from the all-menu) as a user does: types its code and taps its row. */
    static void pick(String code) throws InterruptedException {
        axView search = Screens.open("CODESEARCH");
        ListView list = (ListView) ((AxListView) search.getObject("ctListView")).getView();
        RunningApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
        Screens.type((axEdit) search.getObject("etSearch"), code);
        RunningApp.until(() -> list.getChildCount() > 0 && code.equals(((AxCodeSearchRowView) list.getChildAt(0)).getCode()));
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        RunningApp.until(() -> code.equals(((axLabel) search.getObject("lblPicked")).lu_gettext()));
    }

    /** MINICHARTS opened from the all-menu once its price chart has the daily history's candles. */
    private static axView miniCharts() throws InterruptedException {
        axView view = Screens.open("MINICHARTS");
        CombinedChart chart = ((AxCurrentPriceChart) view.getObject("priceChart")).getView().findViewById(R.id.combileChart);
        RunningApp.until(() -> chart.getData() != null && chart.getData().getCandleData() != null
                && chart.getData().getCandleData().getEntryCount() > 1);
        return view;
    }

    /**
     * The price chart's candles close near the stock's prior close (the stand-in's days stay within 8% and ten ticks of
     * it), the day before the newest at it, and the foreign chart's closes are the stock's.
     */
    private static void assertChartsOf(axView view, String code, long price) throws InterruptedException {
        CombinedChart chart = ((AxCurrentPriceChart) view.getObject("priceChart")).getView().findViewById(R.id.combileChart);
        CandleDataSet candles = chart.getData().getCandleData().getDataSetByIndex(0);
        for (int i = 0; i < candles.getEntryCount(); i++) {
            assertEquals(code, price, candles.getEntryForIndex(i).getClose(), price * 0.1);
        }
        assertEquals(code, price, candles.getEntryForIndex(candles.getEntryCount() - 2).getClose(), 0);
        AxForeignChart foreign = (AxForeignChart) view.getObject("foreignChart");
        RunningApp.until(() -> code.equals(ReflectionHelpers.<String>getField(foreign, "m_rcod").trim()));
    }

    @Test
    public void miniChartsDrawTheServersHistoryOldestFirst() throws Exception {
        try (RunningApp app = new RunningApp()) {
            assertChartsOf(miniCharts(), "VCG", 23500);
            pick("CTR");
            axView view = miniCharts();
            assertChartsOf(view, "CTR", 12300);
            AxCurrentPriceChart price = (AxCurrentPriceChart) view.getObject("priceChart");
            CombinedChart chart = price.getView().findViewById(R.id.combileChart);
            assertEquals(1, chart.getData().getBarData().getDataSets().size()); // the volume bars, drawn once
            ArrayList<String> days = ReflectionHelpers.getField(price, "xValues");
            for (int i = 1; i < days.size(); i++) {
                assertTrue(days.get(i - 1) + " before " + days.get(i),
                        LocalDate.parse(days.get(i - 1), DAY).isBefore(LocalDate.parse(days.get(i), DAY)));
            }
            RunningApp.tap(chart);
            String marked = ((TextView) ReflectionHelpers.<android.view.View>getField(chart, "marker").findViewById(R.id.tvTime)).getText().toString();
            assertEquals(days.get((int) chart.getHighlight().getX()), marked);
            assertTrue(LocalDate.parse(marked, DAY).isBefore(LocalDate.parse(days.get(days.size() - 1), DAY)));

            CombinedChart foreign = ((AxForeignChart) view.getObject("foreignChart")).getView().findViewById(R.id.combileChart);
            RunningApp.until(() -> foreign.getData() != null && foreign.getData().getLineData() != null
                    && foreign.getData().getLineData().getEntryCount() == 20);
            AxChartCurrentLine line = (AxChartCurrentLine) view.getObject("lineChart");
            RunningApp.until(() -> ReflectionHelpers.<ArrayList<?>>getField(line, "m_arrData").size() > 0);

            AxColumnChart columns = (AxColumnChart) view.getObject("columnChart");
            RunningApp.tap(columns.chartView);
            assertTrue(columns.chartView.getOptions().getTooltip().isHidden());

            // another stock picked: the charts show it
            pick("DGP");
            assertChartsOf(miniCharts(), "DGP", 98200);
        }
    }

    /**
     * The intraday line follows the stand-in's price moved up, then down: its last point and the price it shows
     * (whence its change and rate against the prior close) read the stock's price, moved well past the prior close.
     */
    @Test
    public void miniChartsLineFollowsThePrice() throws Exception {
        try (RunningApp app = new RunningApp()) {
            pick("EFT");
            AxChartCurrentLine line = (AxChartCurrentLine) miniCharts().getObject("lineChart");
            RunningApp.until(() -> ReflectionHelpers.<ArrayList<?>>getField(line, "m_arrData").size() > 0);
            Object stock = ReflectionHelpers.<java.util.Map<String, Object>>getField(app.server, "stocks").get("EFT");
            long priorClose = ReflectionHelpers.getField(stock, "priorClose");
            for (long ticks : new long[] {9, -23}) { // a tick is 7
                app.server.move("EFT", ticks);
                RunningApp.until(() -> {
                    ArrayList<Double> points = ReflectionHelpers.getField(line, "m_arrData");
                    long price = ReflectionHelpers.<Long>getField(stock, "price");
                    return points.get(points.size() - 1) == price && String.valueOf(price).equals(ReflectionHelpers.getField(line, "m_strClose"))
                            && (price - priorClose) * ticks >= 35 * Math.abs(ticks);
                });
            }
            Screens.shot("miniChartsLine");
        }
    }

    /** A code no market lists, typed in CHARTS, is told unknown and kept out of the history: PAGES and MINICHARTS show the stock viewed last. */
    @Test
    public void unknownCodeInChartsLeavesTheStockViewedLast() throws Exception {
        try (RunningApp app = new RunningApp()) {
            axView charts = Screens.open("CHARTS");
            Screens.type((axEdit) charts.getObject("edtCode"), "KQV7");
            Screens.tapInWindow(((AxisForm) charts.getObject("btnDay")).getView());
            RunningApp.until(() -> "Unknown code KQV7".equals(ShadowToast.getTextOfLatestToast()));

            List<AxViewPagerItem> pages = ((AxViewPagerAdapter) ReflectionHelpers.<ViewPager>getField(
                    Screens.open("PAGES").getObject("pager"), "m_viewPager").getAdapter()).m_items;
            RunningApp.until(() -> PagesTest.firstOutput(pages.get(0)).startsWith("VCG"));
            assertChartsOf(miniCharts(), "VCG", 23500);
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("axView")) {
                assertFalse(log.msg, log.msg.contains("attempt to"));
            }
        }
    }

    /** OWNERCHARTS opened from the all-menu once its investor chart, asked for the stock, has the daily bars. */
    private static axView ownerCharts(String code) throws InterruptedException {
        axView view = Screens.open("OWNERCHARTS");
        AxDomesticChart investorChart = (AxDomesticChart) view.getObject("investorChart");
        assertEquals(code, ReflectionHelpers.getField(investorChart, "m_strCode"));
        CombinedChart investors = investorChart.getView().findViewById(R.id.combileChart);
        RunningApp.until(() -> {
            CombinedData data = investors.getData();
            return data != null && data.getBarData() != null && data.getBarData().getDataSetByIndex(0).getEntryCount() > 1;
        });
        return view;
    }

    @Test
    public void ownerChartsShowTheInvestorsAndTheShares() throws Exception {
        try (RunningApp app = new RunningApp()) {
            ownerCharts("VCG");
            pick("CTR");
            axView view = ownerCharts("CTR");
            CombinedChart investors = ((AxDomesticChart) view.getObject("investorChart")).getView().findViewById(R.id.combileChart);
            assertEquals(1, investors.getData().getBarData().getDataSets().size()); // the net buying bars, drawn once

            RecyclerView notes = ((AxOwnershipView) view.getObject("ownership")).getView().findViewById(R.id.noteListView);
            RunningApp.until(() -> notes.getChildCount() == 3);
            assertEquals("49.5%", ((TextView) notes.getChildAt(1).findViewById(R.id.labelPer)).getText().toString());

            pick("DGP");
            ownerCharts("DGP");
        }
    }
}

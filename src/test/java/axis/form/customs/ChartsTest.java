package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;

import com.elvafen.R;
import com.elvafen.main.RunningApp;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The mini charts in the running app. MINICHARTS: the price chart draws the daily history the server
 * answers (PIBOHSTD) as candles from oldest to newest, and a tap on its left edge marks an earlier day
 * than its last; the foreign chart draws the closing days (GLOBMTSW), the intraday line its minutes
 * (PIBOMTST); a tap on the column chart hides its tooltip. OWNERCHARTS: the investor chart draws the
 * daily net buying (PIBOFLDI) as bars; the ownership ring lists its shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void miniChartsDrawTheServersHistoryOldestFirst() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("MINICHARTS");
            axView view = RunningApp.shown("MINICHARTS");
            AxCurrentPriceChart price = (AxCurrentPriceChart) view.getObject("priceChart");
            CombinedChart chart = price.getView().findViewById(R.id.combileChart);
            RunningApp.until(() -> chart.getData() != null && chart.getData().getCandleData() != null
                    && chart.getData().getCandleData().getEntryCount() > 1);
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
        }
    }

    @Test
    public void ownerChartsShowTheInvestorsAndTheShares() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("OWNERCHARTS");
            axView view = RunningApp.shown("OWNERCHARTS");
            CombinedChart investors = ((AxDomesticChart) view.getObject("investorChart")).getView().findViewById(R.id.combileChart);
            RunningApp.until(() -> {
                CombinedData data = investors.getData();
                return data != null && data.getBarData() != null && data.getBarData().getDataSetByIndex(0).getEntryCount() > 1;
            });

            RecyclerView notes = ((AxOwnershipView) view.getObject("ownership")).getView().findViewById(R.id.noteListView);
            RunningApp.until(() -> notes.getChildCount() == 3);
            assertEquals("49.5%", ((TextView) notes.getChildAt(1).findViewById(R.id.labelPer)).getText().toString());
        }
    }
}

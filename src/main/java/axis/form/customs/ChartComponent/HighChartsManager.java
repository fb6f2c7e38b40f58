/*
 * Builds Highcharts options for a chart view. setChat fills the passed HIOptions with exporting
 * and credits turned off, the chart type, an empty floating title and a single x axis with a
 * crosshair, then applies them to the view. updateChat only reapplies options that the caller has
 * already changed.
 */
package axis.form.customs.ChartComponent;

import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HICrosshair;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;

import java.util.ArrayList;
import java.util.Arrays;

public class HighChartsManager {

    public HIChartView setChat(HIChartView chartView, String type, final HIXAxis xAxis, final HIYAxis yAxis, HIOptions options) {

        String[] optionsList = {"0"};

        HIExporting exporting = new HIExporting();
        exporting.setEnabled(false);
        options.setExporting(exporting);

        HICredits credits = new HICredits();
        credits.setEnabled(false);
        options.setCredits(credits);

        HIChart chart = new HIChart();
        chart.setType(type);
        options.setChart(chart);

        HITitle title = new HITitle();
        title.setFloating(true);
        title.setText("");
        options.setTitle(title);

        // The categories set here are replaced below; the list holds the axis object itself, so
        // the later setCategories still changes what the options contain.
        xAxis.setCategories(new ArrayList<String>(Arrays.asList(new String[0])));
        xAxis.setCrosshair(new HICrosshair());
        options.setXAxis(new ArrayList<HIXAxis>() {{
            add(xAxis);
        }});


        // Leaves the x axis with the single category "0" when the options are applied.
        xAxis.setCategories(new ArrayList<String>(Arrays.asList(optionsList)));

        chartView.setOptions(options);

        return chartView;
    }

    public HIChartView updateChat(HIChartView chartView, HIOptions options) {

        chartView.setOptions(options);
        return chartView;

    }


}

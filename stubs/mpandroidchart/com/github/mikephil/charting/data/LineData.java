package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served):  the line data sets of a chart.
 */
public class LineData extends ChartData<LineDataSet> {
}

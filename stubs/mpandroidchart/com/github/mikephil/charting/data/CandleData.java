package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served):  the candle data sets of a chart.
 */
public class CandleData extends ChartData<CandleDataSet> {
}

package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served):  the bar data sets of a chart.
 */
public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... sets) {
        for (BarDataSet set : sets) {
            addDataSet(set);
        }
    }
}

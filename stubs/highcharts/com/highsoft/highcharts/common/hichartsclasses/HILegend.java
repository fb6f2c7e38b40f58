package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HILegend {
    private Boolean enabled;

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private HICSSObject itemStyle;

    public void setItemStyle(HICSSObject itemStyle) {
        this.itemStyle = itemStyle;
    }
}

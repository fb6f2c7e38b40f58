package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIPlotOptions {
    private HIArea area;

    public void setArea(HIArea area) {
        this.area = area;
    }

    public HIArea getArea() {
        return area;
    }

    private HIColumn column;

    public void setColumn(HIColumn column) {
        this.column = column;
    }

    public HIColumn getColumn() {
        return column;
    }

    private HIGauge gauge;

    public void setGauge(HIGauge gauge) {
        this.gauge = gauge;
    }

    public HIGauge getGauge() {
        return gauge;
    }

    private HIPie pie;

    public void setPie(HIPie pie) {
        this.pie = pie;
    }

    public HIPie getPie() {
        return pie;
    }
}

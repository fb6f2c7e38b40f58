package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIPlotBands {
    private Number from;

    public void setFrom(Number from) {
        this.from = from;
    }

    private Number to;

    public void setTo(Number to) {
        this.to = to;
    }

    private Object thickness;

    public void setThickness(Object thickness) {
        this.thickness = thickness;
    }

    private HIColor color;

    public void setColor(HIColor color) {
        this.color = color;
    }

    public HIColor getColor() {
        return color;
    }
}

package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIDial {
    private HIColor backgroundColor;

    public void setBackgroundColor(HIColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private String radius;

    public void setRadius(String radius) {
        this.radius = radius;
    }

    private Number borderWidth;

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }

    private Number baseWidth;

    public void setBaseWidth(Number baseWidth) {
        this.baseWidth = baseWidth;
    }

    private Number topWidth;

    public void setTopWidth(Number topWidth) {
        this.topWidth = topWidth;
    }

    private String baseLength;

    public void setBaseLength(String baseLength) {
        this.baseLength = baseLength;
    }
}

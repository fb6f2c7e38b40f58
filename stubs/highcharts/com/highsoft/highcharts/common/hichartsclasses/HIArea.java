package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIArea extends HISeries {
    private HIColor fillColor;

    public void setFillColor(HIColor fillColor) {
        this.fillColor = fillColor;
    }

    private Object lineColor;

    public void setLineColor(Object lineColor) {
        this.lineColor = lineColor;
    }

    private Number lineWidth;

    public void setLineWidth(Number lineWidth) {
        this.lineWidth = lineWidth;
    }

    private HIMarker marker;

    public void setMarker(HIMarker marker) {
        this.marker = marker;
    }

    public HIMarker getMarker() {
        return marker;
    }
}

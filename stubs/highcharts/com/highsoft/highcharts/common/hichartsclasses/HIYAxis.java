/*
 * Holds y-axis options in plain fields; unlike the library class, which has a getter for each
 * option, only title, labels, min and max can be read back here.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIYAxis {
    private HITitle title;

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public HITitle getTitle() {
        return title;
    }

    private HILabels labels;

    public void setLabels(HILabels labels) {
        this.labels = labels;
    }

    public HILabels getLabels() {
        return labels;
    }

    private String gridLineDashStyle;

    public void setGridLineDashStyle(String gridLineDashStyle) {
        this.gridLineDashStyle = gridLineDashStyle;
    }

    private Number min;

    public void setMin(Number min) {
        this.min = min;
    }

    public Number getMin() {
        return min;
    }

    private Number max;

    public void setMax(Number max) {
        this.max = max;
    }

    public Number getMax() {
        return max;
    }

    private Boolean visible;

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    private ArrayList<HIPlotBands> plotBands;

    public void setPlotBands(ArrayList<HIPlotBands> plotBands) {
        this.plotBands = plotBands;
    }

    private Number tickLength;

    public void setTickLength(Number tickLength) {
        this.tickLength = tickLength;
    }

    private Number tickPixelInterval;

    public void setTickPixelInterval(Number tickPixelInterval) {
        this.tickPixelInterval = tickPixelInterval;
    }

    private String tickPosition;

    public void setTickPosition(String tickPosition) {
        this.tickPosition = tickPosition;
    }

    private Number tickWidth;

    public void setTickWidth(Number tickWidth) {
        this.tickWidth = tickWidth;
    }

    private Number minorTickLength;

    public void setMinorTickLength(Number minorTickLength) {
        this.minorTickLength = minorTickLength;
    }

    private String minorTickPosition;

    public void setMinorTickPosition(String minorTickPosition) {
        this.minorTickPosition = minorTickPosition;
    }

    private Number minorTickWidth;

    public void setMinorTickWidth(Number minorTickWidth) {
        this.minorTickWidth = minorTickWidth;
    }
}

/*
 * Each option is kept in a plain field as given, and an option never set reads as null; unlike
 * Highcharts Android's HIOptions, which has a getter for every option, this stub has getters for
 * only some.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIOptions {
    private HIChart chart;

    public void setChart(HIChart chart) {
        this.chart = chart;
    }

    private ArrayList<String> colors;

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    private HICredits credits;

    public void setCredits(HICredits credits) {
        this.credits = credits;
    }

    private HIExporting exporting;

    public void setExporting(HIExporting exporting) {
        this.exporting = exporting;
    }

    private HILegend legend;

    public void setLegend(HILegend legend) {
        this.legend = legend;
    }

    public HILegend getLegend() {
        return legend;
    }

    private HIPane pane;

    public void setPane(HIPane pane) {
        this.pane = pane;
    }

    private HIPlotOptions plotOptions;

    public void setPlotOptions(HIPlotOptions plotOptions) {
        this.plotOptions = plotOptions;
    }

    private ArrayList<? extends HISeries> series;

    public void setSeries(ArrayList<? extends HISeries> series) {
        this.series = series;
    }

    public ArrayList<? extends HISeries> getSeries() {
        return series;
    }

    private HITitle title;

    public void setTitle(HITitle title) {
        this.title = title;
    }

    public HITitle getTitle() {
        return title;
    }

    private HITooltip tooltip;

    public void setTooltip(HITooltip tooltip) {
        this.tooltip = tooltip;
    }

    public HITooltip getTooltip() {
        return tooltip;
    }

    private ArrayList<HIXAxis> xAxis;

    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        this.xAxis = xAxis;
    }

    public ArrayList<HIXAxis> getXAxis() {
        return xAxis;
    }

    private ArrayList<HIYAxis> yAxis;

    public void setYAxis(ArrayList<HIYAxis> yAxis) {
        this.yAxis = yAxis;
    }
}

/*
 * Holds a series' options in plain fields; yAxis and dataLabels can be set but, unlike in the
 * library, not read back.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

import java.util.ArrayList;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HISeries {
    private ArrayList<?> data;

    public void setData(ArrayList<?> data) {
        this.data = data;
    }

    public ArrayList<?> getData() {
        return data;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private HIColor color;

    public void setColor(HIColor color) {
        this.color = color;
    }

    public HIColor getColor() {
        return color;
    }

    private Number yAxis;

    public void setYAxis(Number yAxis) {
        this.yAxis = yAxis;
    }

    private ArrayList<?> colors;

    public void setColors(ArrayList<?> colors) {
        this.colors = colors;
    }

    public ArrayList<?> getColors() {
        return colors;
    }

    private Object dataLabels;

    public void setDataLabels(Object dataLabels) {
        this.dataLabels = dataLabels;
    }
}

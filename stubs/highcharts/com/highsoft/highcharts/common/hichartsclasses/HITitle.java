package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HITitle {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    private Boolean floating;

    public void setFloating(Boolean floating) {
        this.floating = floating;
    }

    private String align;

    public void setAlign(String align) {
        this.align = align;
    }

    private String verticalAlign;

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    private Number y;

    public void setY(Number y) {
        this.y = y;
    }

    public Number getY() {
        return y;
    }
}

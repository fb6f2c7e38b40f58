package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIPane {
    private Number startAngle;

    public void setStartAngle(Number startAngle) {
        this.startAngle = startAngle;
    }

    private Number endAngle;

    public void setEndAngle(Number endAngle) {
        this.endAngle = endAngle;
    }

    private ArrayList<?> background;

    public void setBackground(ArrayList<?> background) {
        this.background = background;
    }

    public ArrayList<?> getBackground() {
        return background;
    }
}

package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIGauge extends HISeries {
    private HIDial dial;

    public void setDial(HIDial dial) {
        this.dial = dial;
    }

    private HIPivot pivot;

    public void setPivot(HIPivot pivot) {
        this.pivot = pivot;
    }
}

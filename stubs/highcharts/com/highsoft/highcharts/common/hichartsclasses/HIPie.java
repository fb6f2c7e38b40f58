package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIPie extends HISeries {
    private String innerSize;

    public void setInnerSize(String innerSize) {
        this.innerSize = innerSize;
    }

    private Boolean allowPointSelect;

    public void setAllowPointSelect(Boolean allowPointSelect) {
        this.allowPointSelect = allowPointSelect;
    }

    private String cursor;

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    private Number startAngle;

    public void setStartAngle(Number startAngle) {
        this.startAngle = startAngle;
    }

    private Boolean showInLegend;

    public void setShowInLegend(Boolean showInLegend) {
        this.showInLegend = showInLegend;
    }
}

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

    public String getInnerSize() {
        return innerSize;
    }

    private Boolean allowPointSelect;

    public void setAllowPointSelect(Boolean allowPointSelect) {
        this.allowPointSelect = allowPointSelect;
    }

    public Boolean getAllowPointSelect() {
        return allowPointSelect;
    }

    private String cursor;

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getCursor() {
        return cursor;
    }

    private Number startAngle;

    public void setStartAngle(Number startAngle) {
        this.startAngle = startAngle;
    }

    public Number getStartAngle() {
        return startAngle;
    }

    private Boolean showInLegend;

    public void setShowInLegend(Boolean showInLegend) {
        this.showInLegend = showInLegend;
    }

    public Boolean getShowInLegend() {
        return showInLegend;
    }
}

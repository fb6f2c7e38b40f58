package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HIColumn extends HISeries {
    private Number borderWidth;

    public void setBorderWidth(Number borderWidth) {
        this.borderWidth = borderWidth;
    }

    private Number pointPadding;

    public void setPointPadding(Number pointPadding) {
        this.pointPadding = pointPadding;
    }

    private Boolean colorByPoint;

    public void setColorByPoint(Boolean colorByPoint) {
        this.colorByPoint = colorByPoint;
    }

    private Number maxPointWidth;

    public void setMaxPointWidth(Number maxPointWidth) {
        this.maxPointWidth = maxPointWidth;
    }

    private HIPoint point;

    public void setPoint(HIPoint point) {
        this.point = point;
    }

    public HIPoint getPoint() {
        return point;
    }
}

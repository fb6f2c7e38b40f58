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

    public Number getBorderWidth() {
        return borderWidth;
    }

    private Number pointPadding;

    public void setPointPadding(Number pointPadding) {
        this.pointPadding = pointPadding;
    }

    public Number getPointPadding() {
        return pointPadding;
    }

    private Boolean colorByPoint;

    public void setColorByPoint(Boolean colorByPoint) {
        this.colorByPoint = colorByPoint;
    }

    public Boolean getColorByPoint() {
        return colorByPoint;
    }

    private Number maxPointWidth;

    public void setMaxPointWidth(Number maxPointWidth) {
        this.maxPointWidth = maxPointWidth;
    }

    public Number getMaxPointWidth() {
        return maxPointWidth;
    }

    private HIPoint point;

    public void setPoint(HIPoint point) {
        this.point = point;
    }

    public HIPoint getPoint() {
        return point;
    }
}

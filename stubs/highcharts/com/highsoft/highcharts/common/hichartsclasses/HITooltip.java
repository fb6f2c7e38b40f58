package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Stand-in for Highcharts Android (not served): an option holder that keeps what it is given; the
 * stand-in HIChartView draws the series plainly.
 */
public class HITooltip {
    private Boolean shared;

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public Boolean getShared() {
        return shared;
    }

    private Boolean split;

    public void setSplit(Boolean split) {
        this.split = split;
    }

    public Boolean getSplit() {
        return split;
    }

    private Boolean useHTML;

    public void setUseHTML(Boolean useHTML) {
        this.useHTML = useHTML;
    }

    public Boolean getUseHTML() {
        return useHTML;
    }

    private String headerFormat;

    public void setHeaderFormat(String headerFormat) {
        this.headerFormat = headerFormat;
    }

    public String getHeaderFormat() {
        return headerFormat;
    }

    private String pointFormat;

    public void setPointFormat(String pointFormat) {
        this.pointFormat = pointFormat;
    }

    public String getPointFormat() {
        return pointFormat;
    }

    private String footerFormat;

    public void setFooterFormat(String footerFormat) {
        this.footerFormat = footerFormat;
    }

    public String getFooterFormat() {
        return footerFormat;
    }

    private boolean hidden;

    /** Hides the tooltip shown now. */
    public void hide() {
        hidden = true;
    }

    public boolean isHidden() {
        return hidden;
    }
}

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

    private Boolean split;

    public void setSplit(Boolean split) {
        this.split = split;
    }

    private Boolean useHTML;

    public void setUseHTML(Boolean useHTML) {
        this.useHTML = useHTML;
    }

    private String headerFormat;

    public void setHeaderFormat(String headerFormat) {
        this.headerFormat = headerFormat;
    }

    private String pointFormat;

    public void setPointFormat(String pointFormat) {
        this.pointFormat = pointFormat;
    }

    private String footerFormat;

    public void setFooterFormat(String footerFormat) {
        this.footerFormat = footerFormat;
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

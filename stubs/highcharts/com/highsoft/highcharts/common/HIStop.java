package com.highsoft.highcharts.common;

/**
 * Stand-in for Highcharts Android (not served): a gradient stop, a colour at a fraction 0..1.
 */
public class HIStop {
    private final float position;
    private final HIColor color;

    public HIStop(float position, HIColor color) {
        this.position = position;
        this.color = color;
    }

    public HIColor getColor() {
        return color;
    }
}

package com.highsoft.highcharts.common;

import android.graphics.Color;

import java.util.LinkedList;

/**
 * Stand-in for Highcharts Android (not served): a colour, plain or a linear gradient (kept as its
 * stops; the stand-in chart view paints the first stop).
 */
public class HIColor {
    private final int color;
    private final HIGradient gradient;
    private final LinkedList<HIStop> stops;

    private HIColor(int color, HIGradient gradient, LinkedList<HIStop> stops) {
        this.color = color;
        this.gradient = gradient;
        this.stops = stops;
    }

    /** A colour written "RRGGBB" (with or without '#'). */
    public static HIColor initWithHexValue(String hex) {
        return new HIColor(Color.parseColor(hex.startsWith("#") ? hex : "#" + hex), null, null);
    }

    public static HIColor initWithRGBA(int red, int green, int blue, double alpha) {
        return new HIColor(Color.argb((int) Math.round(alpha * 255), red, green, blue), null, null);
    }

    public static HIColor initWithLinearGradient(HIGradient gradient, LinkedList<HIStop> stops) {
        return new HIColor(stops.isEmpty() ? Color.GRAY : stops.getFirst().getColor().getColor(), gradient, stops);
    }

    /** The ARGB colour painted for this colour. */
    public int getColor() {
        return color;
    }
}

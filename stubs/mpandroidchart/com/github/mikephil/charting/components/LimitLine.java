/*
 * Unlike MPAndroidChart, enableDashedLine keeps no lengths or phase and the chart draws the line
 * solid.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart (not served):  a horizontal line at a value of an axis.
 */
public class LimitLine {
    private final float limit;
    private int lineColor = Color.RED;
    private float lineWidth = 1f;
    private boolean dashed;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashed = true;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}

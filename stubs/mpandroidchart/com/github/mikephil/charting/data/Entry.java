package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served):  one point of a data set.
 */
public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The lowest and highest value this entry shows. */
    float getLow() {
        return y;
    }

    float getHighValue() {
        return y;
    }
}

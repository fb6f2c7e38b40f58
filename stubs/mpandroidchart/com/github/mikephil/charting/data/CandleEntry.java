package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart (not served):  one candle: high, low, open and close at x.
 */
public class CandleEntry extends Entry {
    private final float high;
    private final float low;
    private final float open;
    private final float close;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }

    /**
     * This getter is package-private here, while MPAndroidChart's CandleEntry.getLow is public.
     */
    @Override
    float getLow() {
        return low;
    }

    @Override
    float getHighValue() {
        return high;
    }
}

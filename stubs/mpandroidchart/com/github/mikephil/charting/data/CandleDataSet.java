package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served):  candles for its entries, coloured by rising, falling or unchanged.
 */
public class CandleDataSet extends DataSet<CandleEntry> {
    /**
     * The fixed colours here are defaults; in MPAndroidChart the candle colours start unset and
     * fall back to the data set's colour.
     */
    private int increasingColor = Color.GREEN;
    private int decreasingColor = Color.RED;
    private int neutralColor = Color.GRAY;
    private int shadowColor = Color.DKGRAY;
    private float shadowWidth = 3f;
    private Paint.Style increasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setIncreasingColor(int color) {
        this.increasingColor = color;
    }

    public void setDecreasingColor(int color) {
        this.decreasingColor = color;
    }

    public void setNeutralColor(int color) {
        this.neutralColor = color;
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    /**
     * The width is stored as given; MPAndroidChart converts it from dp to pixels.
     */
    public void setShadowWidth(float width) {
        this.shadowWidth = width;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        this.increasingPaintStyle = style;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        this.decreasingPaintStyle = style;
    }

    /** The colour of a candle: rising, falling or unchanged. */
    public int getCandleColor(CandleEntry e) {
        return e.getClose() > e.getOpen() ? increasingColor : e.getClose() < e.getOpen() ? decreasingColor : neutralColor;
    }

    public Paint.Style getCandleStyle(CandleEntry e) {
        return e.getClose() > e.getOpen() ? increasingPaintStyle : decreasingPaintStyle;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }
}

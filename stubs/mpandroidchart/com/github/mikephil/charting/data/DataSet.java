package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (not served):  a labelled list of entries drawn in a colour (or one colour per entry) against the left or
 * right axis.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private boolean drawHighlightIndicators = true;
    private boolean drawVerticalHighlightIndicator = true;
    private boolean drawIcons = true;

    public DataSet(List<T> entries, String label) {
        // A null list is kept and fails on first use; MPAndroidChart substitutes an empty list.
        this.entries = entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    /**
     * Any Entry is cast unchecked, so a wrong kind fails only when it is later read as T;
     * MPAndroidChart's addEntry accepts only T.
     */
    @SuppressWarnings("unchecked")
    public boolean addEntry(Entry e) {
        return entries.add((T) e);
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : entries) {
            min = Math.min(min, e.getLow());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : entries) {
            max = Math.max(max, e.getHighValue());
        }
        return max;
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }

    /** One colour per entry (repeating), each with the given alpha 0..255. */
    public void setColors(int[] colors, int alpha) {
        this.colors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = Color.argb(alpha, Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]));
        }
    }

    public int getColor(int index) {
        // An empty colour array gives grey here; MPAndroidChart takes the index modulo zero and
        // throws.
        return colors.length == 0 ? Color.GRAY : colors[index % colors.length];
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawHighlightIndicators = enabled;
        this.drawVerticalHighlightIndicator = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        this.drawVerticalHighlightIndicator = enabled;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }
}

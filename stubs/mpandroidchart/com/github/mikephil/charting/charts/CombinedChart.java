// Stand-in for MPAndroidChart (not served): the combined bar/candle/line chart, drawn plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for MPAndroidChart (not served): a chart of bars, candles and lines drawn plainly over
 * the x range and each axis' y range (set by hand or taken from the data), with limit lines. A tap
 * picks the nearest entry, shows the marker there and tells the gesture listener.
 */
public class CombinedChart extends View {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;
    private MarkerView marker;
    private Highlight highlight;
    private OnChartGestureListener gestureListener;
    /**
     * Defaults to bars, candles, lines; bubble and scatter data are never drawn, while
     * MPAndroidChart draws all five kinds, bars first.
     */
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.CANDLE, DrawOrder.LINE};
    private float visibleFromX = Float.NaN;
    /**
     * Drag and scale flags are only stored: the stub has no dragging or pinch zoom, which
     * MPAndroidChart provides when they are enabled.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean highlightFullBarEnabled;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(CombinedData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    public LineData getLineData() {
        return data == null ? null : data.getLineData();
    }

    public void clearValues() {
        data = null;
        highlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void fitScreen() {
        visibleFromX = Float.NaN;
        invalidate();
    }

    public void resetTracking() {
        highlight = null;
    }

    public void highlightValue(Highlight h) {
        highlight = h;
        invalidate();
    }

    public Highlight getHighlight() {
        return highlight;
    }

    /** Scrolls so that x is the left edge of what shows. */
    public void moveViewToX(float x) {
        // MPAndroidChart moves its viewport within a zoomed chart; here the x range itself becomes
        // x to one past the largest entry x, ignoring the axis maximum, until fitScreen.
        visibleFromX = x;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setDrawOrder(DrawOrder[] order) {
        this.drawOrder = order;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBarEnabled = enabled;
    }

    private float minX() {
        float min = xAxis.getAxisMinimum();
        if (!Float.isNaN(visibleFromX)) {
            return visibleFromX;
        }
        if (Float.isNaN(min)) {
            // Starting at 0 keeps 0 in range: entries at x 5 to 9 give 0 to 10, whereas
            // MPAndroidChart starts at the smallest x less spaceMin.
            min = 0;
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    min = Math.min(min, e.getX());
                }
            }
        }
        return min;
    }

    private float maxX() {
        float max = xAxis.getAxisMaximum();
        if (Float.isNaN(max) || !Float.isNaN(visibleFromX)) {
            max = minX() + 1;
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    max = Math.max(max, e.getX() + 1);
                }
            }
        }
        return max;
    }

    private float px(float x) {
        return (x - minX()) / (maxX() - minX()) * getWidth();
    }

    private float py(float y, YAxis.AxisDependency side) {
        YAxis axis = side == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float min = Float.isNaN(axis.getAxisMinimum()) ? data.getYMin(side) : axis.getAxisMinimum();
        float max = Float.isNaN(axis.getAxisMaximum()) ? data.getYMax(side) : axis.getAxisMaximum();
        float range = max - min == 0 ? 1 : max - min;
        return getHeight() - (y - min) / range * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No axes, labels, grid, legend, description or value text are drawn, and the grid
        // background, bar shadow and full-bar highlight flags do nothing, unlike MPAndroidChart.
        if (data == null || getWidth() == 0) {
            return;
        }
        float slot = getWidth() / Math.max(1f, maxX() - minX());
        for (DrawOrder order : drawOrder) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                YAxis.AxisDependency side = set.getAxisDependency();
                paint.setStyle(Paint.Style.FILL);
                if (order == DrawOrder.BAR && set instanceof BarDataSet) {
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        BarEntry e = (BarEntry) set.getEntryForIndex(i);
                        paint.setColor(set.getColor(i));
                        canvas.drawRect(px(e.getX()) - slot / 3, py(e.getY(), side), px(e.getX()) + slot / 3, py(0, side), paint);
                    }
                } else if (order == DrawOrder.CANDLE && set instanceof CandleDataSet) {
                    CandleDataSet candles = (CandleDataSet) set;
                    for (CandleEntry e : candles.getEntries()) {
                        paint.setColor(candles.getShadowColor());
                        paint.setStrokeWidth(candles.getShadowWidth());
                        canvas.drawLine(px(e.getX()), py(e.getHigh(), side), px(e.getX()), py(e.getY() * 2 - e.getHigh(), side), paint);
                        paint.setColor(candles.getCandleColor(e));
                        paint.setStyle(candles.getCandleStyle(e));
                        canvas.drawRect(px(e.getX()) - slot / 3, py(Math.max(e.getOpen(), e.getClose()), side),
                                px(e.getX()) + slot / 3, py(Math.min(e.getOpen(), e.getClose()), side) + 1, paint);
                    }
                } else if (order == DrawOrder.LINE && set instanceof LineDataSet) {
                    LineDataSet line = (LineDataSet) set;
                    Drawable fill = line.getFillDrawable();
                    if (line.isDrawFilledEnabled() && fill != null && line.getEntryCount() > 0) {
                        fill.setBounds((int) px(line.getEntryForIndex(0).getX()), (int) py(line.getYMax(), side),
                                (int) px(line.getEntryForIndex(line.getEntryCount() - 1).getX()), getHeight());
                        fill.draw(canvas);
                    }
                    paint.setColor(line.getColor(0));
                    paint.setStrokeWidth(line.getLineWidth());
                    for (int i = 1; i < line.getEntryCount(); i++) {
                        Entry a = line.getEntryForIndex(i - 1);
                        Entry b = line.getEntryForIndex(i);
                        canvas.drawLine(px(a.getX()), py(a.getY(), side), px(b.getX()), py(b.getY(), side), paint);
                    }
                }
            }
        }
        // X-axis limit lines are never drawn and y ones are solid and unlabeled; MPAndroidChart
        // draws both kinds.
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            for (LimitLine limit : axis.getLimitLines()) {
                paint.setColor(limit.getLineColor());
                paint.setStrokeWidth(limit.getLineWidth());
                float y = py(limit.getLimit(), axis.getAxisDependency());
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
        if (highlight != null && marker != null) {
            paint.setColor(Color.GRAY);
            float x = px(highlight.getX());
            canvas.drawLine(x, 0, x, getHeight(), paint);
            MPPointF offset = marker.getOffset();
            int save = canvas.save();
            // The marker's y always maps on the left axis, even for an entry of a right-axis set,
            // where MPAndroidChart uses the set's own axis.
            canvas.translate(x + offset.x, py(highlight.getY(), YAxis.AxisDependency.LEFT) + offset.y);
            marker.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** The entry nearest to the x pixel, over all data sets. */
    private Highlight pick(float xPixel) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        int index = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                float distance = Math.abs(px(e.getX()) - xPixel);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), index);
                }
            }
            index++;
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            // Every lift counts as a single tap, even after the finger moved.
            case MotionEvent.ACTION_UP:
                if (data != null) {
                    Highlight h = pick(event.getX());
                    if (h != null && marker != null) {
                        DataSet<? extends Entry> set = data.getDataSets().get(h.getDataSetIndex());
                        for (Entry e : set.getEntries()) {
                            if (e.getX() == h.getX()) {
                                marker.refreshContent(e, h);
                                break;
                            }
                        }
                    }
                    highlightValue(h);
                }
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(event);
                    gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

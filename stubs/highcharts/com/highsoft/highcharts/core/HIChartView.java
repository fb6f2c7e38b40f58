// Stand-in for Highcharts Android (not served): the chart view, drawing its options plainly.
package com.highsoft.highcharts.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HIGauge;
import com.highsoft.highcharts.common.hichartsclasses.HILang;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPie;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Highcharts Android (not served; the real view renders Highcharts JS in a WebView):
 * keeps the options it is given and draws them plainly: columns as bars, lines and areas as
 * polylines, pies as rings of their values, a gauge as its value. A touch on a column series with a
 * mouse-over event raises that event for the touched point.
 */
public class HIChartView extends View {
    /**
     * These are only kept as fields here; the plain drawing reads neither, while the library
     * applies them to the rendered chart.
     */
    public HILang lang;
    public String theme;

    private HIOptions options;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HIChartView(Context context) {
        super(context);
    }

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(HIOptions options) {
        this.options = options;
        invalidate();
    }

    public HIOptions getOptions() {
        return options;
    }

    /** Shows the whole chart again; the plain drawing is never zoomed. */
    public void zoomOut() {
        invalidate();
    }

    private static float value(Object point) {
        // A point given as an array counts by its last element, and a point that is not a Number
        // counts as 0; for example, {"a", 5} draws as 5.
        Object v = point instanceof Object[] ? ((Object[]) point)[((Object[]) point).length - 1] : point;
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    private int colorOf(HISeries series, int index) {
        if (series.getColor() != null) {
            return series.getColor().getColor();
        }
        List<String> colors = options.getColors();
        if (colors != null && !colors.isEmpty()) {
            return Color.parseColor(colors.get(index % colors.size()));
        }
        return Color.GRAY;
    }

    private List<? extends HISeries> series() {
        return options == null || options.getSeries() == null ? new ArrayList<HISeries>() : options.getSeries();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float max = 0f, min = 0f;
        int count = 0;
        for (HISeries s : series()) {
            if (s.getData() == null) {
                continue;
            }
            count = Math.max(count, s.getData().size());
            for (Object p : s.getData()) {
                max = Math.max(max, value(p));
                min = Math.min(min, value(p));
            }
        }
        // Both bounds start at 0, so the scale always includes zero: data 2 and 6 give a range of
        // 6, and all-zero data gives a range of 1 rather than a division by zero.
        float range = max - min == 0 ? 1 : max - min;
        int index = 0;
        for (HISeries s : series()) {
            List<?> data = s.getData() == null ? new ArrayList<>() : s.getData();
            paint.setColor(colorOf(s, index));
            if (s instanceof HIPie) {
                float total = 0;
                for (Object p : data) {
                    total += Math.max(0, value(p));
                }
                float start = -90;
                RectF oval = new RectF(w / 2 - Math.min(w, h) / 2, h / 2 - Math.min(w, h) / 2, w / 2 + Math.min(w, h) / 2, h / 2 + Math.min(w, h) / 2);
                for (int i = 0; i < data.size() && total > 0; i++) {
                    float sweep = 360 * Math.max(0, value(data.get(i))) / total;
                    paint.setColor(colorOf(s, i));
                    canvas.drawArc(oval, start, sweep, true, paint);
                    start += sweep;
                }
            } else if (s instanceof HIGauge) {
                paint.setTextSize(h / 4);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(data.isEmpty() ? "" : String.valueOf(data.get(0)), w / 2, h / 2, paint);
            } else if (s instanceof HIColumn) {
                float slot = w / Math.max(1, count);
                for (int i = 0; i < data.size(); i++) {
                    float top = h - (value(data.get(i)) - min) / range * h;
                    canvas.drawRect(i * slot + slot / 4, top, i * slot + slot * 3 / 4, h - (0 - min) / range * h, paint);
                }
            } else {
                paint.setStrokeWidth(3);
                float slot = w / Math.max(1, count);
                for (int i = 1; i < data.size(); i++) {
                    canvas.drawLine((i - 0.5f) * slot, h - (value(data.get(i - 1)) - min) / range * h,
                            (i + 0.5f) * slot, h - (value(data.get(i)) - min) / range * h, paint);
                }
            }
            index++;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        for (HISeries s : series()) {
            if (s instanceof HIColumn && s.getData() != null && !s.getData().isEmpty()
                    && ((HIColumn) s).getPoint() != null && ((HIColumn) s).getPoint().getEvents() != null
                    && ((HIColumn) s).getPoint().getEvents().getMouseOver() != null) {
                // Only a press raises the event, and only for the first matching column series.
                // The point is picked by x across equal slots: x 250 of width 1000 with 4 points
                // gives index 1, which is passed as x, with the raw data item as y.
                int i = Math.min(s.getData().size() - 1, (int) (event.getX() / Math.max(1, getWidth()) * s.getData().size()));
                ((HIColumn) s).getPoint().getEvents().getMouseOver().call(i, s.getData().get(i));
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

// Stand-in for MPAndroidChart (not served): the marker box a chart shows at a picked entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Stand-in for MPAndroidChart (not served):  the box a chart shows at a picked entry: the given layout, refreshed for the entry and drawn
 * at the entry's point moved by getOffset().
 */
public class MarkerView extends RelativeLayout {
    protected MPPointF mOffset;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public MPPointF getOffset() {
        return mOffset == null ? new MPPointF(0, 0) : mOffset;
    }

    /** Called with the picked entry before the marker is drawn; lays the marker out for its content. */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}

/*
 * Describes a stroke's colour, width and optional dash pattern. setPaint saves the Paint's colour,
 * style and stroke width before applying its own values, and restore puts the saved values back.
 * The two calls are meant to bracket drawing on the same instance.
 */
package com.quarinex.axis.chartsolution.figure;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class ChartLine {

    public float[] dashOption;  // null : 실선
                                // new float[]{ a, b} : a 길이 만큼 선을 그리고 b길이 만큼 선을 그리지 않는다.
    public int color;
    public float width;

    private int originalColor;
    private float originalwidth;
    private Paint.Style originalStyle;

    public ChartLine(){}
    public ChartLine(ChartLine line){
        color = line.color;
        width = line.width;
        // The array reference itself is copied, so both ChartLines share one dash array. Editing
        // its elements affects both.
        dashOption = line.dashOption;
        originalColor = line.originalColor;
        originalwidth = line.originalwidth;
        originalStyle = line.originalStyle;
    }
    /**
     * Only colour and width are taken from the Paint. The saved fields stay at their defaults
     * until setPaint runs.
     */
    public ChartLine( Paint paint){
        color = paint.getColor();
        width = paint.getStrokeWidth();
    }

    public void setPaint(Paint paint) {
        // save
        originalColor = paint.getColor();
        originalStyle = paint.getStyle();
        originalwidth = paint.getStrokeWidth();

        // set
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);

        if(this.dashOption != null) {
            // The phase of 1 shifts the start of the dash pattern by one unit along the path.
            paint.setPathEffect(new DashPathEffect(this.dashOption, 1));
        }else{
            paint.setPathEffect(null);
        }
    }

    /**
     * This applies the values saved by the latest setPaint on this instance. The path effect is
     * cleared rather than restored, because setPaint never saved it.
     */
    public void restore(Paint paint){
        paint.setStyle(originalStyle);
        paint.setColor(originalColor);
        paint.setStrokeWidth(originalwidth);
        paint.setPathEffect(null);
    }


}

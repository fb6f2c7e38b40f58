/*
 * Holds a text size and colour and applies them to a Paint as a fill style, clearing any path
 * effect.
 */
package com.quarinex.axis.chartsolution.figure;

import android.graphics.Paint;

public class ChartFont {

    public double fontSize;
    public int fontColor;

    public ChartFont(){}

    public void setPaint(Paint paint){
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((float)fontSize);
        paint.setColor(fontColor);
        paint.setPathEffect(null);
    }
}

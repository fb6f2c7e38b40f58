/*
 * Holds a rectangle as left, top, right and bottom plus width and height, and converts it to
 * Android Rect and RectF. Only the constructors keep the six fields consistent. Assigning one
 * public field later does not update the others.
 */
package com.quarinex.axis.chartsolution.figure;

import android.graphics.Rect;
import android.graphics.RectF;

/*!
* @class ChartRect
* @brief
* - 차트 사각형을 정의한다.
*/
public class ChartRect {
    /* 왼쪽위 alias */
    public double left;
    public double top;

    /* 오른쪽 아래 alias */
    public double right;
    public double bottom;

    /* 크기 alias */
    public double width;
    public double height;

    public ChartRect(){}
    /**
     * Copies all six fields as they are, without recomputing right or bottom.
     */
    public ChartRect(ChartRect rect ){
        this.left = rect.left;
        this.top  = rect.top;

        this.right = rect.right;
        this.bottom = rect.bottom;

        this.width = rect.width;
        this.height = rect.height;
    }
    /**
     * right and bottom are derived from the other values. For example, (10, 20, 30, 40) gives
     * right 40 and bottom 60.
     */
    public ChartRect(double left, double top, double width, double height) {

        this.left = left;
        this.top = top;

        this.width = width;
        this.height = height;

        this.right = left + width;
        this.bottom = top + height;
    }
    public ChartRect(Rect rect) {
        this.left = rect.left;
        this.right = rect.right;

        this.top = rect.top;
        this.bottom = rect.bottom;

        this.height = rect.height();
        this.width  = rect.width();
    }

    public Rect convertRect(){
        // The int casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
        return new Rect((int)left, (int)top, (int)right, (int)bottom);
    }
    public RectF convertRectF(){
        return new RectF((float) left,(float) top,(float) right,(float) bottom);
    }

    public String toString(){
        // Prints width and height after the dash, not right and bottom.
        return String.format("ChartRect(%.2f, %.2f - %.2f %.2f)", left,top,width,height);
    }
}

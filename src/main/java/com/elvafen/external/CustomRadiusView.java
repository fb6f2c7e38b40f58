/*
 * A view that fills its bounds with either a rounded rectangle or a centred circle in a background
 * colour, then, if a border width is set, strokes the same shape in a border colour. Colours are
 * kept as strings and converted on every draw, so changeBgColor only has to store new strings and
 * invalidate the view.
 */
package com.elvafen.external;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import axis.common.AxisColor;

public class CustomRadiusView extends View {

    private int cornerRadius = 0;
    private int boderWidth = 0;
    private String bgColor = "#FFFFFF";
    private String boderColor = "#FFFFFF";
    Boolean isCircle = false;
    private Paint mPaint;
    private Paint mStrokePaint;
    Canvas canvas;

    /**
     * The width is stored before initPaint runs because the stroke setup there depends on it.
     */
    public CustomRadiusView(Context context, String color, int radius, String lineColor, int width, Boolean isCircle) {
        this(context,null);
        this.cornerRadius = radius;
        this.bgColor = color;
        this.boderColor = lineColor;
        this.boderWidth = width;
        this.isCircle = isCircle;
        initPaint();
    }

    public CustomRadiusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRadiusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        Log.d("**CustomRadius", "bgColor: " + bgColor + " boderColor: " + boderColor);
        // Strings of six or more characters go to Color.parseColor, for example "#FFFFFF"; shorter
        // ones are parsed as an integer AxisColor code, for example "3".
        if(bgColor.length() >= 6) {
            mPaint.setColor(Color.parseColor(bgColor));
        } else {
            mPaint.setColor((int) AxisColor.getColor(Integer.parseInt(bgColor.trim())));
        }


        if (isCircle) {
            // Fill and border share a radius of half the smaller side minus the border width. A
            // 100×80 view with width 4 gives radius 36, centred at (50,40).
            int smallest = Math.min(getWidth(), getHeight());

            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (smallest / 2) - boderWidth, mPaint);
            if (boderWidth > 0) {
                if(boderColor.length() >= 6) {
                    mStrokePaint.setColor(Color.parseColor(boderColor));
                } else {
                    mStrokePaint.setColor((int) AxisColor.getColor(Integer.parseInt(boderColor.trim())));
                }
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, (smallest / 2) - boderWidth, mStrokePaint);
            }

        } else {
            // The fill covers the whole view with the given corner radius, and the border below is
            // drawn on the same rectangle.
            canvas.drawRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()),
                    this.cornerRadius, this.cornerRadius, mPaint);

            if (boderWidth > 0) {
                if(boderColor.length() >= 6) {
                    mStrokePaint.setColor(Color.parseColor(boderColor));
                } else {
                    mStrokePaint.setColor((int) AxisColor.getColor(Integer.parseInt(boderColor.trim())));
                }

                canvas.drawRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()),
                        this.cornerRadius, this.cornerRadius, mStrokePaint);
            }
        }

    }

    /**
     * invalidate schedules onDraw, which converts the new colour strings at that point.
     */
    public void changeBgColor(String colorCode, String boderForeground){
        this.bgColor = colorCode;
        this.boderColor = boderForeground;
        invalidate();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // Stroke settings are applied only when the width is positive; onDraw likewise uses the
        // stroke paint only in that case.
        if (boderWidth > 0) {
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setStrokeWidth(boderWidth);
            mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }
}

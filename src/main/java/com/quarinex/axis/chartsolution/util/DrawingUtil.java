/*
 * Canvas helpers that draw chart figures: rectangles, circles, ovals, crosses, polylines, candles,
 * bars, text and arcs. Rectangles and polylines are built with quadTo calls whose control point
 * equals the segment start, which gives straight edges. Many helpers copy or append the drawn
 * geometry into a caller-supplied Path (prevPath or prePath) so the caller keeps it. Helpers that
 * change the Paint's color, style, stroke width or text alignment read those values first and set
 * them back before returning. Clipped variants wrap their drawing in canvas.save() and restore()
 * so the clip does not carry over to later draws.
 */
package com.quarinex.axis.chartsolution.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;

import com.quarinex.axis.chartsolution.figure.ChartCandle;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;

public class DrawingUtil {
	public DrawingUtil() 
	{
		
	}
	/**
	 * Traces top-left, bottom-left, bottom-right, top-right and back to top-left; whether the
	 * shape is filled or stroked follows the paint's current style.
	 */
	public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint glPaint) {
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, glPaint); 
	}
	public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, ChartRect clipRect, Paint glPaint) {
		// save() and restore() confine the clip to this one rectangle.
		canvas.save();
		canvas.clipRect(clipRect.convertRect());
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, glPaint); 
		canvas.restore();
	}
	public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Path prevPath, Paint glPaint) {
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, glPaint); 
		// The rectangle's geometry replaces prevPath's contents rather than being appended.
		prevPath.set(path);
	}
	public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint glPaint, int fillColor, int strokeColor) {
		// The paint's color, style and width are read first and restored at the end, so the
		// fill-then-stroke pass leaves the caller's paint unchanged.
		int color = glPaint.getColor();
		Style style = glPaint.getStyle();
		float width = glPaint.getStrokeWidth();
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		glPaint.setColor(fillColor); 
		glPaint.setStyle(Style.FILL);
		canvas.drawPath(path, glPaint);
		// The outline is always 2 px wide, whatever width the paint had.
		glPaint.setStrokeWidth(2);
		glPaint.setColor(strokeColor); 
		glPaint.setStyle(Style.STROKE);
		canvas.drawPath(path, glPaint);
		glPaint.setColor(color);
		glPaint.setStyle(style);
		glPaint.setStrokeWidth(width);
		path.reset();
	}
	public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Path prevPath, Paint glPaint, int fillColor, int strokeColor) {
		int color = glPaint.getColor();
		Style style = glPaint.getStyle();
		float width = glPaint.getStrokeWidth();
		Path path = new Path();
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		glPaint.setColor(fillColor); 
		glPaint.setStyle(Style.FILL);
		canvas.drawPath(path, glPaint);
		
		// This variant strokes at 1 px.
		glPaint.setStrokeWidth(1);
		glPaint.setColor(strokeColor); 
		glPaint.setStyle(Style.STROKE);
		// The rectangle is appended again to the same path, so both the stroked path and the copy
		// in prevPath hold it twice.
		path.moveTo(left, top);
		path.quadTo(left, top, left, bottom);
		path.quadTo(left, bottom, right, bottom);
		path.quadTo(right, bottom, right, top);
		path.quadTo(right, top, left, top);
		canvas.drawPath(path, glPaint);
		
		// prevPath may be null here, unlike in the other prevPath overload.
		if(prevPath != null)
		prevPath.set(path);
		
		glPaint.setColor(color);
		glPaint.setStyle(style);
		glPaint.setStrokeWidth(width);
	}
	/**
	 * Each ChartRect overload casts the rect's edges to float and forwards to the matching
	 * coordinate overload.
	 */
	public static void drawRect(Canvas canvas, ChartRect rect, Paint glPaint)
	{
		drawRect(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, glPaint);
	}
	public static void drawRect(Canvas canvas, ChartRect rect, ChartRect clipRect, Paint glPaint)
	{
		drawRect(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, clipRect, glPaint);
	}
	public static void drawRect(Canvas canvas, ChartRect rect, Paint glPaint, int fillColor, int strokeColor)
	{
		drawRect(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, glPaint, fillColor, strokeColor);
	}
	public static void drawRect(Canvas canvas, ChartRect rect, Path prevPath, Paint glPaint)
	{
		drawRect(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, prevPath, glPaint);
	}
	public static void drawRect(Canvas canvas, ChartRect rect, Path prevPath, Paint glPaint, int fillColor, int strokeColor)
	{
		drawRect(canvas, (float)rect.left, (float)rect.top, (float)rect.right, (float)rect.bottom, prevPath, glPaint, fillColor, strokeColor);
	}
	public static void drawCircle(Canvas canvas, ChartRect clipRect, ChartPoint pt, double rd, Path prePath, Paint glPaint)
	{
		canvas.save();
		canvas.clipRect(clipRect.convertRect());
		Path path = new Path();
		path.addCircle((float)pt.x, (float)pt.y, (float)rd, Direction.CW);
		canvas.drawPath(path, glPaint);
		// prePath is replaced with the circle of radius rd centred on pt.
		prePath.set(path);
		canvas.restore();
	}
	public static void drawOval(Canvas canvas, ChartRect clipRect, ChartRect rect, Path prePath, Paint glPaint)
	{
		canvas.save();
		canvas.clipRect(clipRect.convertRect());
		Path path = new Path();
		// Draws the oval inscribed in rect.convertRectF() and replaces prePath with it.
		path.addOval(rect.convertRectF(), Direction.CW);
		canvas.drawPath(path, glPaint);
		prePath.set(path);
		canvas.restore();
	}
	public static void drawX(Canvas canvas, ChartRect rect, Path prePath, Paint glPaint)
	{
		Path path = new Path();
		path.moveTo((float)rect.left, (float)rect.top);
		path.lineTo((float)rect.right, (float)rect.bottom);
		canvas.drawPath(path, glPaint);
		prePath.set(path);
		// path still holds the first diagonal, so this drawPath draws both lines, and prePath ends
		// with the first diagonal plus the whole two-line path appended; no clip is applied.
		path.moveTo((float)rect.right, (float)rect.top);
		path.lineTo((float)rect.left, (float)rect.bottom);
		canvas.drawPath(path, glPaint);
		prePath.addPath(path);
	}
	public static void drawPath(Canvas canvas, ChartRect clipRect, ChartPoint pData[], Path prePath, Paint glPaint)
	{
		// Builds on prePath without resetting it, so earlier contents are drawn too; pData needs
		// at least one point, or indexing throws.
		prePath.moveTo((float)pData[0].x, (float)pData[0].y);
		int nIndex = 0;
		// Stops at the end of the array or at the first point whose y equals -10E19; because each
		// control point is the previous point, every segment is straight.
		for(int i = 1; i < pData.length && pData[i].y != -10E19; i++)
		{
			nIndex = i - 1;
			prePath.quadTo((float)pData[nIndex].x, (float)pData[nIndex].y, (float)pData[i].x, (float)pData[i].y);
		}
		canvas.save();
		canvas.clipRect(clipRect.convertRect());
		canvas.drawPath(prePath, glPaint);
		canvas.restore();
	}
	public static void drawCandle(Canvas canvas, ChartRect clipRect, ChartCandle node, Path prePath, Paint glPaint, Style outOpenStyle)
	{
		Path path = new Path();
		int currentColor = glPaint.getColor();
		float currentRadius = glPaint.getStrokeWidth();
		Style currentStyle = glPaint.getStyle();

		glPaint.setStrokeWidth(1);
		glPaint.setStyle(Style.STROKE);
		// The upper wick runs from high to the smaller of open and close, the lower wick from low
		// to the larger, both at stroke width 1.
		path.moveTo((float)node.x, (float)node.high);
		path.lineTo((float)node.x, (float)Math.min(node.open, node.close));
		path.moveTo((float)node.x, (float)node.low);
		path.lineTo((float)node.x, (float)Math.max(node.open, node.close));
		canvas.save();
		canvas.clipRect(clipRect.convertRect());
		canvas.drawPath(path, glPaint);
		// When open equals close, the body is a horizontal line node.width wide centred on x; the
		// path still holds the wicks, so they are drawn again with it.
		if(node.open  == node.close)
		{
			path.moveTo((float)node.x -(float)node.width / 2, (float)node.close);
			path.lineTo((float)node.x + (float)node.width / 2, (float)node.close);
			canvas.drawPath(path, glPaint);
		}
		else
		{
			// Otherwise the body is node.convertToChartRect() drawn with outOpenStyle, still at
			// the 1 px width.
			glPaint.setStyle(outOpenStyle);
			drawRect(canvas, node.convertToChartRect(), glPaint);
		}
		// prePath is optional and receives the wicks plus any flat-body line, but not the body
		// rectangle.
		if(prePath != null)
		prePath.addPath(path);
		glPaint.setStrokeWidth(currentRadius);
		glPaint.setColor(currentColor);
		glPaint.setStyle(currentStyle);
		canvas.restore();
	}
	public static void drawBar(Canvas canvas, ChartRect clipRect, ChartCandle node, Path prePath, Paint glPaint)
	{
		Path path = new Path();
		Style currentStyle = glPaint.getStyle();
		int currentColor = glPaint.getColor();
		glPaint.setStyle(Style.STROKE);
		path.moveTo((float)node.x, (float)node.high);
		// The high-low line ends one pixel past low.
		path.lineTo((float)node.x, (float)node.low + 1);
		canvas.save();
		canvas.clipRect(clipRect.convertRect());
		canvas.drawPath(path, glPaint);
		// Each addPath copies the growing path, so prePath gets the high-low line three times, the
		// close tick twice and the open tick once; prePath must not be null.
		prePath.addPath(path);
		path.moveTo((float)node.x, (float)node.close);
		// The close tick points right by half the width; the open tick points left.
		path.lineTo((float)node.x + (float)node.width/2, (float)node.close);
		canvas.drawPath(path, glPaint);
		prePath.addPath(path);
		path.moveTo((float)node.x, (float)node.open);
		path.lineTo((float)node.x - (float)node.width/2, (float)node.open);
		canvas.drawPath(path, glPaint);
		prePath.addPath(path);
		glPaint.setStyle(currentStyle);
		glPaint.setColor(currentColor);
		canvas.restore();
	}
	public static void drawText(Canvas canvas, String strText, float x, float y, Paint glPaint, Align nAlign)
	{
		Align currentAlign = glPaint.getTextAlign();
		Style currentStyle = glPaint.getStyle();
		// Text is always drawn with FILL style and the requested alignment, and both paint
		// settings are restored afterwards.
		glPaint.setStyle(Style.FILL);
		glPaint.setTextAlign(nAlign);
		canvas.drawText(strText, x, y, glPaint);
		glPaint.setStyle(currentStyle);
		glPaint.setTextAlign(currentAlign);
	}
	public static void drawArc(Canvas canvas, ChartRect rect,  float startAngle, float sweepAngle, Paint glPaint, Path prePath) {
		// The arc is appended to prePath and the whole prePath is drawn, so anything it already
		// held is drawn again; no clip is applied.
		prePath.addArc(rect.convertRectF(), startAngle, sweepAngle);
		canvas.drawPath(prePath, glPaint);
	}
	
}

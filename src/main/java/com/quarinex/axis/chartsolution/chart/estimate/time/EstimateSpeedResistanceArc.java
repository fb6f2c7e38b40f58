/*
 * Draws a base line between two anchors and two arcs centred on its end point. The arcs have radii
 * of one third and two thirds of the base line's on-screen length. Both the line and the arcs are
 * added to m_pPath for selection. In edit mode, handle circles at the two anchors are filled into
 * m_editPath1 and m_editPath2, which isEditTouch hit-tests to set m_nEditIndex.
 */
package com.quarinex.axis.chartsolution.chart.estimate.time;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateSpeedResistanceArc extends EstimateBase {

	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();
		
	public EstimateSpeedResistanceArc(AxChartNode _node, Paint _paint) {
		super(_node, _paint);
	}

	@Override
	public int getEstimateID() {
		return 83;
	}
	
	@Override
	public void drawGraph(Canvas canvas) {
		// Needs exactly two anchors; otherwise nothing is drawn.
		if(this.m_pEstimateData.m_arrData.size() != 2) return;
		super.drawGraph(canvas);
		
		canvas.save();	
		canvas.clipRect(this.m_pRect.convertRect());	
		
		// reset edit handle paths
		this.m_editPath1.reset();
		this.m_editPath2.reset();	
		
		EstimateDataFormat sPos = this.m_pEstimateData.m_arrData.get(0);		
		EstimateDataFormat ePos = this.m_pEstimateData.m_arrData.get(1);
		
		ChartPoint []point;

		// draw base line
		point = new ChartPoint[2];
		point[0] = new ChartPoint();
		// Each anchor is placed at the middle of its own bar and at its own price, in the order
		// the anchors were set, not sorted by index.
		point[0].x = this.getMidPosX(sPos.index);
		point[0].y = this.getConvertPosition(sPos.price);
		point[1] = new ChartPoint();
		point[1].x = this.getMidPosX(ePos.index);
		point[1].y = this.getConvertPosition(ePos.price);
		ChartLine line = this.m_pEstimateData.line;
		line.setPaint(this.m_paint);
		
		// The base line and the arcs use the colour-manager colour for "LINE" in place of the
		// line's own colour.
		this.m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));
		Path path = new Path();
		DrawingUtil.drawPath(canvas, this.m_pRect, point, path, this.m_paint);
		// Closing the 10-unit drop turns the base segment into a thin triangle for hit-testing.
		path.lineTo((float) point[1].x, (float) point[1].y+10);
		path.close();
		this.m_pPath.addPath(path);
		
		
		path.reset();	
		
		line.setPaint(this.m_paint);
		double arr[] = {0.333, 0.666};
		// Euclidean length of the base line in screen units. From (0, 0) to (30, 40) it is 50,
		// giving arc radii of 16.65 and 33.3.
		double distance = Math.pow(Math.pow(point[0].x -point[1].x, 2) + Math.pow(point[0].y -point[1].y, 2), 0.5);

		float startAngle = 0;
		// The sign of the sweep follows the line's direction: -180 when the start price is at or
		// above the end price, and 180 otherwise.
		float sweepAngle = (sPos.price >= ePos.price) ? -180 : 180;
		for(double number : arr) {
			// arc around the end point with a fraction of the base line length as radius
			double changeR = distance * number;
			
			// The bounds form a square of side 2 * changeR centred on the end point, so each arc
			// is part of a circle around that point.
			DrawingUtil.drawArc(canvas, new ChartRect(point[1].x - changeR, point[1].y - changeR, changeR * 2, changeR * 2), startAngle, sweepAngle, this.m_paint, path);
			m_pPath.addPath(path);
			
			path.reset();
		}
		
		if(this.m_bEditMode) {
			Paint.Style style = this.m_paint.getStyle();			
			this.m_paint.setStyle(Paint.Style.FILL);

	
			DrawingUtil.drawCircle(canvas, this.m_pRect, point[0], EDIT_CIRCLE_RADIUS, this.m_editPath1, this.m_paint);	
			DrawingUtil.drawCircle(canvas, this.m_pRect, point[1], EDIT_CIRCLE_RADIUS, this.m_editPath2, this.m_paint);			
			
			this.m_paint.setStyle(style);	
		}	
		line.restore(this.m_paint);
		
		canvas.restore();
		
	}
	
	@Override
	public boolean isEditTouch(Region _select) {
		Region rg = new Region();
		rg.setPath(this.m_editPath1, new Region(this.m_pRect.convertRect()));
		
		// op overwrites _select with the intersection and returns whether it is non-empty. The
		// start handle is checked first and wins on overlap.
		if(!_select.quickReject(rg)
				&& _select.op(rg, Region.Op.INTERSECT)) {
			// click start point
			this.m_nEditIndex = 0;
			return true;
		}
		
		rg.setPath(this.m_editPath2, new Region(this.m_pRect.convertRect()));
		if(!_select.quickReject(rg)
					&& _select.op(rg, Region.Op.INTERSECT)) {
			
				// click end point
			this.m_nEditIndex = 1;
			return true;
		}
		
		return false;
	}	
	
}

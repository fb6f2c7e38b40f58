/*
 * Draws a fan of lines from a start anchor: a base line to the end anchor plus four more lines
 * from the start. Two of them aim at points one third and two thirds of the base line's vertical
 * span back from its larger y. The other two aim at the same fractions of its horizontal span back
 * from its larger x. Each line goes into m_pPath for selection. In edit mode, handles at both
 * anchors are filled into m_editPath1 and m_editPath2, which isEditTouch hit-tests to set
 * m_nEditIndex.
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
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateSpeedResistanceLine extends EstimateBase {

	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();
	
	public EstimateSpeedResistanceLine(AxChartNode _node, Paint _paint) {
		super(_node, _paint);
	}

	@Override
	public int getEstimateID() {
		return 82;
	}  

	@Override
	public void drawGraph(Canvas canvas) {
		
		// Needs exactly two anchors; otherwise nothing is drawn.
		if(this.m_pEstimateData.m_arrData.size() != 2) return;
		super.drawGraph(canvas);
		
		canvas.save();	
		
		// reset edit handle paths
		this.m_editPath1.reset();
		this.m_editPath2.reset();	
		
		EstimateDataFormat sPos = this.m_pEstimateData.m_arrData.get(0);		
		EstimateDataFormat ePos = this.m_pEstimateData.m_arrData.get(1);
		
		ChartPoint []point;

		// draw base line
		point = new ChartPoint[2];
		point[0] = new ChartPoint();
		point[0].x = this.getMidPosX(sPos.index);
		point[0].y = this.getConvertPosition(sPos.price);
		point[1] = new ChartPoint();
		point[1].x = this.getMidPosX(ePos.index);
		point[1].y = this.getConvertPosition(ePos.price);
		ChartLine line = this.m_pEstimateData.line;
		line.setPaint(this.m_paint);
		
		// Every line uses the colour-manager colour for "LINE" in place of the line's own colour.
		this.m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LINE", ""));
		Path path = new Path();
		DrawingUtil.drawPath(canvas, this.m_pRect, point, path, this.m_paint);
		path.lineTo((float) point[1].x, (float) point[1].y+10);
		path.close();
		this.m_pPath.addPath(path);
		
		
		path.reset();	
		
		line.setPaint(this.m_paint);
		double arr[] = {0.333, 0.666};
		// Vertical span of the base line in screen units.
		double distance = Math.abs(point[1].y - point[0].y); 		

		// Holds the larger of the two anchor y values. With y values of 100 and 400 and the end x
		// fixed, the targets are y 400 - 99.9 = 300.1 and y 400 - 199.8 = 200.2.
		double mostTopPrice = Math.max(point[0].y, point[1].y);
		for(double number : arr) {
			//extend line
			ChartPoint tmpPoint = new ChartPoint();
			tmpPoint.x = point[1].x;
			tmpPoint.y = mostTopPrice - distance * number;
			// getExtendPoint receives the start anchor and the target, and the segment is drawn
			// from the start to the point it returns.
			ChartPoint newPoint = this.getExtendPoint(point[0], tmpPoint);

			ChartPoint []res = { point[0], newPoint};
			DrawingUtil.drawPath(canvas, m_pRect, res, path, m_paint);
		
			// The 10-unit drop goes to the end anchor, not to newPoint, and close joins it back to
			// the start of the path.
			path.lineTo((float) point[1].x, (float) point[1].y+10);
			path.close();
			this.m_pPath.addPath(path);
			path.reset();
		}
		
		
		// The second pass repeats this horizontally: targets sit on the end anchor's y, at the
		// larger x minus one third and two thirds of the x span.
		distance = Math.abs(point[1].x - point[0].x); 		

		mostTopPrice = Math.max(point[0].x, point[1].x);
		for(double number : arr) {
			//extend line
			ChartPoint tmpPoint = new ChartPoint();
			tmpPoint.x = mostTopPrice - distance * number;
			tmpPoint.y = point[1].y;
			ChartPoint newPoint = this.getExtendPoint(point[0], tmpPoint);

			ChartPoint []res = { point[0], newPoint};
			DrawingUtil.drawPath(canvas, m_pRect, res, path, m_paint);
		
			path.lineTo((float) point[1].x, (float) point[1].y+10);
			path.close();
			this.m_pPath.addPath(path);
			path.reset();
		}
		// Handles are filled circles at the two anchors, and the previous paint style is put back
		// afterwards.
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

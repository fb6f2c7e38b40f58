/*
 * Draws a quadrant box over the bars between two anchors. It finds the highest high and lowest low
 * in that range and draws five horizontal lines that split the span into quarters, each running
 * between the two anchor x positions. It also draws full-height vertical lines at both anchors.
 * Every line is added to m_pPath for selection. In edit mode, handle circles at (start anchor,
 * low) and (end anchor, high) go into m_editPath1 and m_editPath2 for isEditTouch.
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
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public class EstimateQuadrantLine extends EstimateBase {

	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();
	
	public EstimateQuadrantLine(AxChartNode _node, Paint _paint) {
		super(_node, _paint);
	}

	@Override
	public int getEstimateID() {
		return 81;
	}
	
	@Override
	public void drawGraph(Canvas canvas) {
		// Needs exactly two anchors; otherwise nothing is drawn.
		if (this.m_pEstimateData.m_arrData.size() != 2)
			return;
		super.drawGraph(canvas);
		
		canvas.save();
	
		// reset edit handle paths
		this.m_editPath1.reset();
		this.m_editPath2.reset();
	
	
		ChartPoint[] point = new ChartPoint[2];	
		EstimateDataFormat sPos = this.m_pEstimateData.m_arrData.get(0);
		EstimateDataFormat ePos = this.m_pEstimateData.m_arrData.get(1);
		
		// The scan range is ordered by index, while the x positions below keep each anchor's own
		// index. Because the high and low come from the sorted range, the same bars are scanned
		// whichever anchor was placed first.
		int startIndex = (sPos.index <= ePos.index) ? sPos.index : ePos.index;
		int endIndex = (sPos.index > ePos.index) ? sPos.index : ePos.index;
	
		// highest high and lowest low in the range
		double max, min;
		// Index 1 of a bar's data is scanned as its high and index 2 as its low. Both are seeded
		// from the first bar, so no sentinel value is needed.
		max = this.m_pChartData.getChartDataFormat().getUnitData()[startIndex].m_arrData[1];
		min = this.m_pChartData.getChartDataFormat().getUnitData()[startIndex].m_arrData[2];
		for(int i = startIndex+1; i <= endIndex; ++i) {
			max = Math.max(max, this.m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[1]);
			min = Math.min(min, this.m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[2]);
		}
	
		// corner points of the quadrant box
		point[0] = new ChartPoint();
		// The start handle sits at the low and the end handle at the high, each at the middle of
		// its anchor's bar.
		point[0].x = this.getMidPosX(sPos.index);
		point[0].y = this.getConvertPosition(min);
		point[1] = new ChartPoint();
		point[1].x = this.getMidPosX(ePos.index);
		point[1].y = this.getConvertPosition(max);
		
		ChartLine line = this.m_pEstimateData.line;
		line.setPaint(this.m_paint);
		Path tmpPath = new Path();
	
		//static numbers
		int[] staticNum = {1, 2, 3, 4, 5};
		//scalar number
		double scalar = (max - min) / 4;
		ChartPoint[] rePoint = new ChartPoint[2];
		// Runs once per entry of staticNum, with i going from 0 to 4.
		for(int i = 0; i < staticNum.length; ++i) {
			double priceP = getConvertPosition(min+scalar * i);
			rePoint[0] = new ChartPoint();
			rePoint[0].x = point[0].x;
			rePoint[0].y = priceP;
			rePoint[1] = new ChartPoint();
			rePoint[1].x = point[1].x;
			rePoint[1].y = priceP;
			DrawingUtil.drawPath(canvas, this.m_pRect, rePoint, tmpPath, this.m_paint);
			// Each level gets a 10-unit drop and is closed, so the stored hit path encloses a thin
			// triangle instead of a bare segment.
			tmpPath.lineTo((float) rePoint[1].x, (float) rePoint[1].y + 10);
			tmpPath.close();
			m_pPath.addPath(tmpPath);
	
			tmpPath.reset();
	
		}
	
		// One vertical line per anchor, from the top to the bottom of the chart rectangle. Its
		// 10-unit spur goes sideways instead of down.
		for(int i = 0; i < point.length; ++i) {
			rePoint = new ChartPoint[2];
			rePoint[0] = new ChartPoint();
			rePoint[0].x = point[i].x;
			rePoint[0].y = this.m_pRect.top;
			rePoint[1] = new ChartPoint();
			rePoint[1].x = point[i].x;
			rePoint[1].y = this.m_pRect.bottom;
			DrawingUtil.drawPath(canvas, this.m_pRect, rePoint, tmpPath, this.m_paint);
			tmpPath.lineTo((float) rePoint[1].x + 10, (float) rePoint[1].y);
			tmpPath.close();
			m_pPath.addPath(tmpPath);
	
			tmpPath.reset();
	
		}
	
	
	
		// Handles are drawn as filled circles, and the previous paint style is put back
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
		// start handle is tested first and wins on overlap.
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

/*
 * Draws a linear regression channel between two anchored bars. The close prices between the two
 * anchor indexes are fitted by least squares. The fitted line is drawn with two parallel lines
 * above and below it, each offset by the largest absolute residual. drawGraph rebuilds m_pPath
 * from the three lines on every call. In edit mode it also fills handle circles into m_editPath1
 * and m_editPath2 at the ends of the middle line, and isEditTouch hit-tests those same paths, so a
 * handle can only be found after an edit-mode draw.
 */
package com.quarinex.axis.chartsolution.chart.estimate.regression;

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

public class EstimateRegressionChannel extends EstimateBase {

	/**
	 * Hit area of the start handle. It is reset on every draw and filled only in edit mode, so it
	 * stays empty otherwise.
	 */
	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();
	
	public EstimateRegressionChannel(AxChartNode _node, Paint _paint) {
		super(_node, _paint);
		// isEditTouch uses 0 for the start handle and 1 for the end handle, so a new channel
		// begins with the end handle selected.
		this.m_nEditIndex = 1;
	}

	@Override
	public int getEstimateID() {
		return 111;
	}
	
	@Override
	public void drawGraph(Canvas canvas) {
		// Needs exactly two anchors. With any other count nothing is drawn, and m_pPath and the
		// handle paths keep what the previous draw left in them.
		if(this.m_pEstimateData.m_arrData.size() != 2) return;
		
		super.drawGraph(canvas);
		
		// reset edit handle paths
		this.m_editPath1.reset();
		this.m_editPath2.reset();
		
		canvas.save();
		canvas.clipRect(this.m_pRect.convertRect());
		ChartPoint []point = new ChartPoint[2];
		
		EstimateDataFormat sPos = this.m_pEstimateData.m_arrData.get(0);	
		EstimateDataFormat ePos = this.m_pEstimateData.m_arrData.get(1);
		// 用阵列的index顺序 而非 照图画顺序的index
		int startIndex = (sPos.index <= ePos.index) ? sPos.index : ePos.index;
		int endIndex = (sPos.index > ePos.index) ? sPos.index : ePos.index;
		int nCount = endIndex - startIndex + 1;
		if(nCount == 0) {
			canvas.restore();
			return;
		}
		
		// least squares fit of the close prices over x = 1..nCount
		double a = 0, b = 0, sumX = 0, sumY = 0, sumXX = 0, sumXY = 0;
		// x runs from 1 at startIndex to nCount at endIndex. For closes 10, 12 and 14 this gives
		// sumX 6, sumXX 14, sumY 36 and sumXY 76.
		for(int i = startIndex; i <= endIndex ; ++i) {
			double close = this.m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[3];
			sumXX += (i-startIndex+1)*(i-startIndex+1);
			sumX += i-startIndex+1;
			sumY += close;
			sumXY += (i-startIndex+1)*close;
		}
		
		// With those sums the numerator is 3*76 - 6*36 = 12 and the denominator is 3*14 - 36 = 6.
		// That gives slope a = 2 and intercept b = 12 - 2*2 = 8, so the fit is 10 at x = 1 and 14
		// at x = 3.
		double numerator = nCount*sumXY - sumX*sumY;
		double denominator = (nCount*sumXX) - (sumX*sumX);
		// For a single bar the denominator is 1*1 - 1*1 = 0. Setting a to 1 makes b = close - 1,
		// so a + b still equals that close.
		if(denominator == 0) a = 1; // 單根K棒時避免0/0
		else a = numerator / denominator;
		b = sumY/nCount - (a*sumX/nCount);
		point[0] = new ChartPoint();
		// The ends of the middle line are the fit at x = 1 and x = nCount, each placed at the
		// middle of its bar.
		point[0].x= this.getMidPosX(startIndex);
		point[0].y = this.getConvertPosition(a + b);
		point[1] = new ChartPoint();
		point[1].x= this.getMidPosX(endIndex);
		point[1].y = this.getConvertPosition(a*nCount + b);
		
		ChartLine line = this.m_pEstimateData.line;
		line.setPaint(this.m_paint);
		Path path = new Path();
		DrawingUtil.drawPath(canvas, this.m_pRect, point, path, this.m_paint);
		// Appends a 10-unit drop below the end point, so the stored hit path is not a bare
		// straight segment. set then replaces whatever m_pPath held from the previous draw.
		path.lineTo((float) point[1].x, (float) point[1].y+10);
		this.m_pPath.set(path);
		
		// upper line
		path.reset();	
		double maxDiff = 0;			
		// maxDiff is the largest distance of any close from the fitted line, so every close lies
		// inside the channel. For closes 10, 13 and 14 the fit is about 10.33, 12.33 and 14.33, so
		// maxDiff is about 0.67.
		for(int i=startIndex; i<=endIndex; ++i) {
			maxDiff = Math.max(maxDiff, Math.abs(a*(i-startIndex+1)+b-this.m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[3]));
		}
		point[0] = new ChartPoint();
		point[0].x = this.getMidPosX(startIndex);
		point[0].y = this.getConvertPosition(a+b+maxDiff);
		point[1] = new ChartPoint();
		point[1].x = this.getMidPosX(endIndex);
		point[1].y = this.getConvertPosition(a*nCount + b+maxDiff);
		
		DrawingUtil.drawPath(canvas, this.m_pRect, point, path, this.m_paint);
		path.lineTo((float) point[1].x, (float) point[1].y+10);
		this.m_pPath.addPath(path);
		
		// lower line
		path.reset();	
		point[0] = new ChartPoint();
		point[0].x = this.getMidPosX(startIndex);
		point[0].y = this.getConvertPosition(a+b-maxDiff);
		point[1] = new ChartPoint();
		point[1].x = this.getMidPosX(endIndex);
		point[1].y = this.getConvertPosition(a*nCount+b-maxDiff);
		
		DrawingUtil.drawPath(canvas, this.m_pRect, point, path, this.m_paint);
		path.lineTo((float) point[1].x, (float) point[1].y+10);
		this.m_pPath.addPath(path);
		
		path.reset();
	
		if(this.m_bEditMode) {
			Paint.Style style = this.m_paint.getStyle();			
			// Handles are drawn as filled circles, and the caller's paint style is put back
			// afterwards.
			this.m_paint.setStyle(Paint.Style.FILL);
			
			point[0] = new ChartPoint();
			// The middle-line ends are recomputed here because point now holds the lower line.
			point[0].x = this.getMidPosX(startIndex);
			point[0].y = this.getConvertPosition(a+b);
			point[1] = new ChartPoint();
			point[1].x = this.getMidPosX(endIndex);
			point[1].y = this.getConvertPosition(a*nCount + b);
			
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
		// Region of the start handle, clipped to the chart rectangle.
		rg.setPath(this.m_editPath1, new Region(this.m_pRect.convertRect()));
		
		// op replaces _select with its intersection with the handle and returns whether anything
		// is left. The start handle is tested first, so it wins where both handles overlap.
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

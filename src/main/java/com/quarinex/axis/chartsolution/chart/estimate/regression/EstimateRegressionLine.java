/*
 * Fits a least-squares line to the close prices of the bars between two anchors and draws it from
 * the middle of the first bar to the middle of the last. drawGraph stores the line in m_pPath for
 * selection. In edit mode it also fills end-point handle circles into m_editPath1 and m_editPath2,
 * which isEditTouch hit-tests to choose which anchor m_nEditIndex points at.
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

public class EstimateRegressionLine extends EstimateBase {

	private Path m_editPath1 = new Path();
	private Path m_editPath2 = new Path();
	
	public EstimateRegressionLine(AxChartNode _node, Paint _paint) {
		super(_node, _paint);
		// Starts with the end handle (index 1) selected, matching the values isEditTouch assigns.
		this.m_nEditIndex = 1;
	}

	@Override
	public int getEstimateID() {
		return 110;
	}
	
	@Override
	public void drawGraph(Canvas canvas) {
		// Needs exactly two anchors. Otherwise nothing is drawn and the old hit paths stay as they
		// were.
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
		// Bar positions are numbered 1 to nCount. For closes 10, 12 and 14 the sums are sumX 6,
		// sumXX 14, sumY 36 and sumXY 76.
		for(int i = startIndex; i <= endIndex ; ++i) {
			double close = this.m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[3];
			sumXX += (i-startIndex+1)*(i-startIndex+1);
			sumX += i-startIndex+1;
			sumY += close;
			sumXY += (i-startIndex+1)*close;
		}
		
		// Those sums give a numerator of 3*76 - 6*36 = 12 over a denominator of 6, so a = 2 and b
		// = 8. The line then runs from 10 at the first bar to 14 at the last.
		double numerator = nCount*sumXY - sumX*sumY;
		if(((nCount*sumXX) - (sumX*sumX)) == 0) a = 1; // 單根K棒時分母為0
		else a = numerator / ((nCount*sumXX) - (sumX*sumX));
		// b makes the line pass through the mean point. With one bar, a = 1 gives b = close - 1,
		// so the line sits on that close.
		b = sumY/nCount - (a*sumX/nCount);
		
		// mid line		
		point[0] = new ChartPoint();
		point[0].x= this.getMidPosX(startIndex);
		point[0].y = this.getConvertPosition(a + b);
		point[1] = new ChartPoint();
		point[1].x= this.getMidPosX(endIndex);
		point[1].y = this.getConvertPosition(a*nCount + b);
		
		ChartLine line = this.m_pEstimateData.line;
		line.setPaint(this.m_paint);
		Path path = new Path();
		DrawingUtil.drawPath(canvas, this.m_pRect, point, path, this.m_paint);
		// A 10-unit drop below the end point is appended so the hit path is not a bare segment.
		// set discards the path from the previous draw.
		path.lineTo((float) point[1].x, (float) point[1].y+10);
		this.m_pPath.set(path);
	
		path.reset();
	
		if(this.m_bEditMode) {
			Paint.Style style = this.m_paint.getStyle();			
			this.m_paint.setStyle(Paint.Style.FILL);
			
			// The handles reuse the two line ends still held in point.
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

/*
 * Draws an indicator as one polyline through the first column of each data row, and widens the
 * value range from that same column. drawChart stops the line at the first empty sentinel. It
 * switches the shared paint to the node's line width and first indicator color, and draws through
 * the reusable m_path. It then restores the paint and copies the result into m_pPath. Subclasses
 * supply the data format and the calculation.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

public abstract class IndicatorLine extends IndicatorBase {
	
	protected boolean bShowHighLow = false;
	/**
	 * Scratch path reused on every draw; it is copied into m_pPath and then reset at the end of
	 * each draw.
	 */
	private Path m_path = new Path();

	public IndicatorLine(AxChartNode node, Paint paint, int dataType, int chartType) {
		super(node, paint, dataType, chartType);
	}

	@Override
	protected abstract void addDataFormat();

	@Override
	public abstract void calculate();

	@Override
	public void drawChart(Canvas canvas) {
		
		super.drawChart(canvas);

		if(m_bVisible == false)
			return;

		double[][] data = m_pData.getMultiRawData();
		if(data==null)
			return;
		
		if(data.length==0)
			return;
		
		int length = data.length;
		ChartRect rect = m_pRect;

		int sIndex = getStartPosition(m_pData);

		// The end limit is the smaller of m_iBaseEIndex and the row count, so a start index at or
		// past it leaves nothing to draw.
		if(sIndex>=Math.min(m_iBaseEIndex, length))
			return;

		int i = 0;
		int eIndex = Math.min(m_iBaseEIndex, length);

		// 빈 값(-1E20)이 나오는 곳까지만 그린다.
		for(i=sIndex; i<eIndex; i++) {
			if(data[i][0]==-1E20)
				break;
		}

		// Example: sIndex 2, eIndex 10 and a sentinel in row 5 give eIndex 5 and count 3; a
		// sentinel at sIndex gives count 0 and no drawing.
		eIndex = Math.min(eIndex, i);
		int count = eIndex - sIndex;

		if(count==0)
			return;

		ChartPoint[] tempPoint = new ChartPoint[count];
		for(i=0; i<count; i++) {
			tempPoint[i] = new ChartPoint(-1E20,-1E20);
		}

		for(i=0; i<count; i++) {
			tempPoint[i].x = getMidPosX(sIndex + i);
			tempPoint[i].y = getConvertPosition(data[sIndex+i][0]);
		}

		// The paint is shared, so its width, style and color are saved here and restored once the
		// path is drawn.
		float width = m_paint.getStrokeWidth();
		Style style = m_paint.getStyle();
		int color = m_paint.getColor();

		// 데이터 후처리 무조건 하나의색...

		// set line style

		setDashOption();

		m_paint.setStyle(Style.STROKE);
		m_paint.setStrokeWidth(AxChartUnitManager.changeUnit(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue(), false));
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));


		
		DrawingUtil.drawPath(canvas, rect, tempPoint, m_path, m_paint);

		m_paint.setStrokeWidth(width);
		m_paint.setColor(color);
		m_paint.setStyle(style);

		m_pPath.set(m_path);
		m_path.reset();

		restoreDashOption();
	}

	@Override
	public void calculateMaxMin() {

		super.calculateMaxMin();

		int sIndex = m_nMaxMinSIndex;
		int eIndex = m_nMaxMinEIndex;

		// Unlike drawChart, empty rows are skipped rather than ending the scan, so values after a
		// gap still count toward the range.
		for(int i=sIndex; i<eIndex; i++) {

			double cur = m_pData.getMultiRawData()[i][0];
			if(cur == -1E20)
				continue;
			
			m_dMax = Math.max(m_dMax, cur);
			m_dMin = Math.min(m_dMin, cur);

		}

	}
}

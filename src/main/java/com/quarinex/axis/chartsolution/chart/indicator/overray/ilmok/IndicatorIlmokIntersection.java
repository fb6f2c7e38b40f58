/*
 * Draws short vertical connectors between two series held as multi raw data, which
 * IndicatorIlmokChange.calculate fills with the two forward-shifted lines. Each connector is
 * colored by which end has the larger y. It computes no data itself. Its visible range is shifted
 * by the precede1 period the same way as in the precede line classes, so its bars line up with
 * theirs.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class IndicatorIlmokIntersection extends IndicatorBase {

	private int m_nPrecede1;
	private int m_nOption;
	
	public IndicatorIlmokIntersection(AxChartNode pInfo, Paint pPaint, int nSIndex, int nEIndex, int nOption) {
		super(pInfo, pPaint, nSIndex, nEIndex);
		m_isJisuType = true;
		
		// Any option of 0 or less becomes -1, which selects the end-extending branch in
		// setBaseEIndex and setBaseSIndex.
		if(nOption > 0)
			m_nOption = nOption;
		else
			m_nOption = -1;

		setIndicatorIndex();
	}
	@Override
	public void drawChart(Canvas canvas) {
		
		super.drawChart(canvas);
		
		if(!m_bVisible)
			return;
		
		if(m_pData.getMultiRawData()==null) { return; }
		
		double[] arrTenkan = m_pData.getRawDataAtIndex(0);
		if(arrTenkan == null) { return; }

		int nDataSize = arrTenkan.length;
		if(nDataSize == 0) { return; }
		
		int nSPos = getStartPosition(arrTenkan);
		
		// Nothing is drawn when the first valued index is at or past the visible end.
		if(nSPos >= Math.min(m_iBaseEIndex, nDataSize)){ return;}

		int nCandleCnt = Math.min(m_iBaseEIndex, nDataSize) - nSPos;
		ChartPoint[] arrPoints = new ChartPoint[nCandleCnt];
		
		for(int i=0; i<nCandleCnt; i++) {
			arrPoints[i] = new ChartPoint(-1E20, -1E20);
		}
		
		for(int i=0; i<nCandleCnt; i++) {
			arrPoints[i].x = getMidPosX(nSPos+i);
			arrPoints[i].y = getConvertPosition(arrTenkan[nSPos+i]);
		}
		
		
		double[] arrKijun = m_pData.getRawDataAtIndex(1);
		
		int nDataSizek = arrKijun.length;
		
		// the second line is drawn from the first line's start on, where both have a value
		int nSPosk = Math.max(getStartPosition(arrKijun), nSPos);
		
		if(nSPosk >= Math.min(m_iBaseEIndex, nDataSizek)){ return;}

		int nCandleCntk = Math.min(m_iBaseEIndex, nDataSizek) - nSPosk;
		ChartPoint[] arrPointsk = new ChartPoint[nCandleCntk];
		
		for(int i=0; i<nCandleCntk; i++) {
			
			arrPointsk[i] = new ChartPoint(-1E20, -1E20);
		}
		
		for(int i=0; i<nCandleCntk; i++) {
			
			arrPointsk[i].x = getMidPosX(nSPosk+i);
			arrPointsk[i].y = getConvertPosition(arrKijun[nSPosk+i]);
		}
		
		// first point of the first line that lines up with the second line
		int nStart = 0;
		// If the first line starts at bar 10 and the second at bar 13, the match is i=3, so
		// connector k joins first-line point k+3 to second-line point k.
		for (int i=0;i<arrPoints.length;i++){
			if (arrPoints[i].x==arrPointsk[0].x){
				nStart = i;
				break;
			}				
		}
		
		Path path = new Path();
		int nInitColor = m_paint.getColor();
		for(int i=0; i<nCandleCntk; i++) {
			
			int nColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)); 
			
			path.moveTo((float)arrPoints[i+nStart].x, (float)arrPoints[i+nStart].y);
			// With the control point equal to the start, the quad curve is a straight segment
			// between the two lines at the same bar.
			path.quadTo((float)arrPoints[i+nStart].x,(float)arrPoints[i+nStart].y, (float)arrPointsk[i].x, (float)arrPointsk[i].y);
			
			// Color 1 is used where the first line's y is larger, and color 0 otherwise. Each
			// connector is stroked on its own so that its color can differ.
			if(arrPoints[i+nStart].y > arrPointsk[i].y)
				nColor = ChartGFunction.colorFromString(m_arrIndicatorColor.get(1));	
			
			m_paint.setColor(nColor);
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, m_paint);
			m_pPath.addPath(path);
			path.reset();			
		}
		
		// Restores the shared paint's color, which the loop changed.
		m_paint.setColor(nInitColor);
	}
	
	protected void setIndicatorIndex() {
		
		m_nPrecede1 = (m_arrIndicatorIndex.get(3)).intValue();
		addDataFormat();
	}
	
	
	public void setBaseEIndex(int nIndex) {
		
		// With a positive option the end is kept and the start moves back by precede1, clamped at
		// 0. Otherwise the end moves forward by precede1 to cover the shifted bars past the data.
		if(m_nOption > 0)
			super.setBaseEIndex(nIndex) ;
		else
			m_iBaseEIndex = nIndex + m_nPrecede1;
	}
	
	public void setBaseSIndex(int nIndex) {
		
		if(m_nOption > 0)
			m_iBaseSIndex = Math.max(nIndex - m_nPrecede1, 0) ;
		else
			super.setBaseSIndex(nIndex);
	}
	
	public void setIlmokGap(int nGap) {
		
		// The argument is ignored, and the gap stays zero for this line.
		m_nIlmokGap = 0;
	}
	
	@Override
	public int getIndicatorID() {
		return 2306;
	}

	@Override
	public void calculate() {
	}

	@Override
	protected void addDataFormat() {
	}	
}

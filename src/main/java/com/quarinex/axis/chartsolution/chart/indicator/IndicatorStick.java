/*
 * Draws an indicator as one rectangle per row, spanning from the first column's value to the
 * second column's, or to zero when rows hold a single value. Which of the two colors and fill
 * options is used depends on how the two ends compare in y. Each rectangle's path is appended to
 * m_pPath, and the shared paint's style and color are restored after the loop. calculateMaxMin
 * widens the range with both ends of each row.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public abstract class IndicatorStick extends IndicatorBase{	
	public IndicatorStick(AxChartNode node, Paint paint, int dataType, int chartType) {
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
		
		ChartRect rect = m_pRect;
		int sIndex = getStartPosition(m_pData);
		int length = data.length;
		
		if(sIndex>=Math.min(m_iBaseEIndex, length))
			return;
		
		// The column count is read from the first drawn row only and then applied to every row.
		int numData = data[sIndex].length;
		int origin_color = m_paint.getColor();
		Style style = m_paint.getStyle();
		ArrayList<Boolean> gettingFillOption = (ArrayList<Boolean>)m_pNode.getAttribute("indicator_color_fill_option");
		
		m_paint.setStyle(Style.FILL);

		// Without a fill option list every color gets a filled stick; a shorter list is padded
		// with true so there is one entry per color.
		if(gettingFillOption==null){
			
			gettingFillOption = new ArrayList<Boolean>();
			
			for(int i=0;i<m_arrIndicatorColor.size();i++){
				
				gettingFillOption.add(true);
			}
		}

		
		int missingCount = m_arrIndicatorColor.size() - gettingFillOption.size();
		if(missingCount>0){
			
			for(int i=0 ; i<missingCount ; i++){
				
				gettingFillOption.add(true);
			}
		}
		
		for(int i=0; i<Math.min(m_iBaseEIndex, length)-sIndex; i++){
			Path tempPath = new Path();
			int index = i + sIndex;

			double[] trgData = data[index];

			int midX = (int)getMidPosX(index);
			
			double higherY = getConvertPosition(trgData[0]);
			double lowerY = getConvertPosition(0);
			
			if(numData!=1)
				lowerY = getConvertPosition(trgData[1]);
			
			int effectedIndex;

			// Example: column 0 mapping to y 40 and column 1 to y 80 picks index 0; equal
			// positions pick index 1.
			if(higherY>=lowerY){
				effectedIndex = 1;
			}else{
				effectedIndex = 0;
			}
			
			boolean fill = gettingFillOption.get(effectedIndex);
			
			m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(effectedIndex)));
			
			if(fill){
				m_paint.setStyle(Style.FILL);
			}else{
				m_paint.setStyle(Style.STROKE);					
			}
			
			int stickWidth = (int)getMidPosXWidth(index);
			
			// The stick is centered on midX, using the integer width from getMidPosXWidth.
			DrawingUtil.drawRect(canvas, new ChartRect(midX-(double)stickWidth/2, higherY, stickWidth, (lowerY-higherY)), tempPath, m_paint);
			
			m_pPath.addPath(tempPath);
		}
		
		m_paint.setStyle(style);
		m_paint.setColor(origin_color);
		
	}

	@Override
	public void calculateMaxMin() {

		super.calculateMaxMin();

		int sIndex = m_nMaxMinSIndex;
		int eIndex = m_nMaxMinEIndex;

		for(int i=sIndex; i<eIndex; i++) {

			double cur1 = m_pData.getMultiRawData()[i][0];
			double cur2 = 0;

			// Single-value rows are compared with 0, so for positive data the range always reaches
			// down to 0; values 5 and 0 give max 5 and min 0.
			if(m_pData.getMultiRawData()[i].length!=1)
				cur2 = m_pData.getMultiRawData()[i][1];
			
			double max = Math.max(cur1, cur2);
			double min = Math.min(cur1, cur2);
			
			// A row is skipped if either end is the empty sentinel.
			if(max==-1E20 ||min==-1E20){
				continue;
			}

			m_dMax = Math.max(m_dMax, max);
			m_dMin = Math.min(m_dMin, min);

		}

	}
	
}

/*
 * Draws a price line as stairs, where each row's column 3 value is a horizontal tread joined to
 * the next row's by a vertical riser. Each piece takes its color from a per-row index into
 * m_arrIndicatorColor. calculate loads the unit data into m_pData and then rebuilds the color
 * table. setColorTable builds that table by comparing column 0 with column 3 and with the previous
 * row's value, under the indicator_option attribute. Both drawChart and setColorTable skip their
 * work when the realtime period is 366.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class IndicatorStair extends IndicatorBase {

	/**
	 * Color index per row, from 0 to 3. It stays null when there is no raw data or the period is
	 * 366.
	 */
	private int[] m_arrColorTable;
	
	public IndicatorStair(AxChartNode node, Paint paint, int basePos, int curPos) {
		super(node, paint, basePos, curPos);
		
		// The text key is the ID rounded down to tens, which is 70 here, and addDataFormat reads
		// the first four entries of that DataText list.
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{
				String.valueOf(getIndicatorID() - (getIndicatorID()%10)), "DataText"});
		m_arrColorTable = null;
		
		m_isPrice = true;
		
		setIndicatorIndex();
	}

	@Override
	protected void addDataFormat() {

		ArrayList<AxChartDataTitleFormat> listDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(0);
		listDataTitle.add(dataTitleFormat);

		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(1);
		listDataTitle.add(dataTitleFormat);

		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(2);
		listDataTitle.add(dataTitleFormat);

		dataTitleFormat = new AxChartDataTitleFormat();
		dataTitleFormat.label = strDataTitle.get(3);
		listDataTitle.add(dataTitleFormat);

		m_pData.setTitle(listDataTitle);
	}

	@Override
	protected void setIndicatorIndex() {
		
		m_bAbstractTick = false;
		
		addDataFormat();
		setColorTable();
	}
	
	private void setColorTable() {
		m_arrColorTable = null;
		
		if (m_pData.getMultiRawData() == null)
			return;
		if (m_pChartData.getRealtimePeriod() == 366)
			return;
		
		int color;
		double prevData;
		// The last digit of indicator_option fixes the color for rows whose column 0 equals column
		// 3: 1 gives 0 and 2 gives 3. When the remainder is 10, the comparisons use column 0
		// instead of column 3. For example, 12 gives trend 2 and remainder 10.
		int nOpt = (Integer)(m_pNode.getAttribute("indicator_option") != null ?
				((Number)m_pNode.getAttribute("indicator_option")).intValue() : 0);
		int nTrend = nOpt % 10;
		int nTemp = nOpt - nTrend;
		
		m_arrColorTable = new int[m_pData.getDataCount()];
		double temp[] = m_pData.getMultiRawData()[0];
		// Seed color for row 0. The loop recomputes row 0, but the equal-columns rule still reads
		// this value there.
		color = temp[0] < temp[3] ? 0 : (temp[0] > temp[3] ? 3 : 0);
		prevData = temp[3];
		m_arrColorTable[0] = color;
		
		double nCurData = 0;
		for (int i = 0; i < m_pData.getDataCount(); i++) {
			temp = m_pData.getMultiRawData()[i];
			
			nCurData = temp[3];
			
			if (temp[0] < temp[3]) {
				// A row with column 0 below column 3 gets 0, or 1 when the compared value does not
				// exceed the previous row's value. For example, 10 to 12 after 11 gives 0, but
				// gives 1 with remainder 10, since 10 <= 11.
				color = (nTemp == 10 ? (temp[0] <= prevData) : (nCurData <= prevData)) ? 1 : 0;
			} else if (temp[0] > temp[3]) {
				color = (nTemp == 10 ? (temp[0] >= prevData) : (nCurData >= prevData)) ? 2 : 3;
			} else {
				if (nTrend == 1)
					color = 0;
				else if (nTrend == 2)
					color = 3;
				else {
					
					nCurData = nTemp == 10 ? temp[0] : nCurData;
					// With equal columns and no fixed trend, a rise gives 0. A tie gives 0 only
					// while the previous color is 0 or 1, and otherwise the color is 3.
					color = (nCurData > prevData || (nCurData >= prevData && color < 2) ? 0 : 3);
				}
			}
			
			m_arrColorTable[i] = color;
			prevData = nCurData;
		}
	}
	
	@Override
	public void calculate() {
		UnitData unitData[] = m_pChartData.getChartDataFormat().getUnitData();
		// Cleared first so that a null source leaves no stale rows for drawChart.
		m_pData.setUnitData(null);
		
		if (unitData == null)
			return;
		
		m_pData.setUnitData(unitData);
		
		setColorTable();
	}

	@Override
	public void drawChart(Canvas canvas) {
		
		if (m_pChartData.getRealtimePeriod() == 366)
			return; 
		
		double multiData[][] = m_pData.getMultiRawData();
		
		if (multiData == null)
			return;
		
		int count  = m_pData.getDataCount();
		
		if (count == 0)
			return;
		
		int idx = getStartPosition(m_pData);
		
		// The end is the smaller of the base end index and the row count, and nothing is drawn
		// when the first visible row is at or past it.
		if (idx >= Math.min(m_iBaseEIndex, count))
			return;
		
		float strokeWidth = 1.0f;
		
		m_paint.setStrokeWidth(strokeWidth);
		// Anti-aliasing is off while drawing and is set back to true at the end, not to its
		// earlier value.
		m_paint.setAntiAlias(false);
		
		int nColor = m_arrColorTable[idx];
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(nColor)));
		m_paint.setStyle(Paint.Style.STROKE);

		// The first row's tread runs from its own mid X to the next row's mid X.
		double prevY = getConvertPosition(multiData[idx][3]);
		double prevX = getMidPosX(idx);
		
		m_pPath.moveTo((float)prevX, (float)prevY);
		prevX = getMidPosX(idx + 1);
		
		m_pPath.lineTo((float)prevX, (float)prevY);
		canvas.drawPath(m_pPath, m_paint);
		
		m_pPath.reset();
		
		// The pass for row k rises at the mid X of k from row k-1's level to row k's level, then
		// treads to the mid X of k+1. The first pass has zero length. For idx 0 and end 3: tread 0
		// goes from mid 0 to mid 1, then a riser at mid 1 reaches row 1, and its tread runs to mid
		// 2.
		for (int i = 0; i < Math.min(m_iBaseEIndex, count) - idx - 1; i++) {
			int realIdx = idx + i;
			
			double curY = getConvertPosition(multiData[realIdx][3]);
			double curX = getMidPosX(realIdx + 1);
			
			nColor = m_arrColorTable[realIdx];
			m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(nColor)));
			m_paint.setStyle(Paint.Style.STROKE);

			m_pPath.moveTo((float)prevX, (float)prevY);
			m_pPath.lineTo((float)prevX, (float)curY);
			m_pPath.lineTo((float)curX, (float)curY);
			
			canvas.drawPath(m_pPath, m_paint);
			// Reset after each draw so that each segment keeps its own row's color.
			m_pPath.reset();
			
			prevY = curY;
			prevX = curX;
		}
		m_pPath.reset();
		// This is the last visible row, which gets only a riser at its mid X in its own color.
		int realIdx = Math.min(m_iBaseEIndex, count) + idx - idx - 1;
		
		nColor = m_arrColorTable[realIdx];
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(nColor)));
		m_paint.setStyle(Paint.Style.STROKE);

		m_pPath.moveTo((float)prevX, (float)prevY);
		prevY = getConvertPosition(multiData[realIdx][3]);
		m_pPath.lineTo((float)prevX, (float)prevY);
		canvas.drawPath(m_pPath, m_paint);
		
		m_paint.setAntiAlias(true);
	}

	@Override
	public void calculateMaxMin() {
				
		super.calculateMaxMin();
		
		double multiData[][] = m_pData.getMultiRawData();
		
		// The end index is exclusive; columns 1 and 2 widen the range the base class computed.
		// Empty rows (-1E20) are left out.
		for (int i=m_nMaxMinSIndex; i<m_nMaxMinEIndex; i++) {
			double h = multiData[i][1];
			double l = multiData[i][2];
			
			if (h == -1E20 || l == -1E20)
				continue;
			
			m_dMax = Math.max(m_dMax, h);
			m_dMin = Math.min(m_dMin, l);
		}
	}

	@Override
	public String getLabel() {
		
		String val = m_pNode.getAttribute("indicator_label") != null ?
				String.valueOf(m_pNode.getAttribute("indicator_label")) : null;
		
		// A missing or empty indicator_label falls back to the chart's code name.
		if (val == null || val.equals(null) || val.length() == 0)
			val = m_pChartData.getCodeName();
		
		return val;
	}

	@Override
	public int getIndicatorID() {
		
		return 70;
	}
	
}

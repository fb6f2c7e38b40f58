/*
 * Computes moving averages of the CLOSE and VOLUME series over one period and plots each bar as a
 * point, with the volume average on the x axis and the close average on the y axis, joined in time
 * order. calculate stores the pair for each bar in m_pData. calculateMaxMin then derives the
 * vertical range from element 0 and a separate horizontal range from element 1;
 * getConvertXPosition and drawHorizonTick depend on that range, so it must run before drawing.
 * drawChart links the points from the start position to the last bar, marks both ends with a small
 * square and a date label, and can change color at month boundaries. drawTick adds value ticks and
 * vertical grid lines along the horizontal axis.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorReverseClock extends IndicatorBase
{	
	/**
	 * Moving-average period, set from the first indicator index in setIndicatorIndex; a value of
	 * zero or less makes calculate produce no data.
	 */
	int 	m_nPeriod;
	private double					m_dHorizonMax;									///< 가로축 최대값
	private double					m_dHorizonMin;									///< 가로축 최소값
	public IndicatorReverseClock(AxChartNode pNode, Paint paint, int chartWidth, int chartHeight)
	{
		super(pNode, paint, chartWidth, chartHeight);

		// The text key is the indicator ID rounded down to a multiple of ten, so 710 gives "710".
		// strDataTitle must be set before setIndicatorIndex runs, because addDataFormat reads its
		// first entry.
		Object			pAxChartChildNode = AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		strDataTitle = (ArrayList) pAxChartChildNode;
		
		setIndicatorIndex();
	}
	
	public void calculate()
	{
		UnitData[]	unitData		= m_pChartData.getChartDataFormat().getUnitData();
		// Clearing first means every early return below leaves the indicator with no data instead
		// of stale results.
		m_pData.setUnitData(null);

		if(unitData == null)
		{
			return;
		}

		int			nDataCount = m_pChartData.getChartDataFormat().getUnitData().length;
		if( nDataCount == 0 )
			return;

		int			nPeriod1	= m_nPeriod; 

		if( nPeriod1 <= 0 )
			return;

		// 변수 생성. 
		double[]	arrFinalData1 = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
		double[]	arrMomentum1  = new double[nDataCount]; 

		double[]	arrFinalData2 = m_pChartData.getChartDataFormat().getRawData(UnitData.VOLUME);
		double[]	arrMomentum2  = new double[nDataCount]; 


		// Both averages use the same period, so element i of each pairs with bar i in the loop
		// below.
		arrMomentum1 = Calculator.MoveAverage(arrFinalData1, nPeriod1);
		arrMomentum2 = Calculator.MoveAverage(arrFinalData2, nPeriod1);

		// If either average is null, the unit data stays null from the earlier reset and nothing
		// is drawn.
		if((arrMomentum1 != null) && (arrMomentum2 != null))
		{
			UnitData[] 		arrUnitData = new UnitData[nDataCount];
			for(int i = 0; i < nDataCount; i++)
			{
				arrUnitData[i] = new UnitData();
				UnitData		pUnit = m_pChartData.getChartDataFormat().getUnitData()[i];
				arrUnitData[i].m_strDate = pUnit.m_strDate;
				arrUnitData[i].m_strTime = pUnit.m_strTime;
				// Element 0 holds the close average (vertical axis) and element 1 holds the volume
				// average (horizontal axis); calculateMaxMin and drawChart read the elements in
				// this order.
				arrUnitData[i].m_arrData = new double[2];
				arrUnitData[i].m_arrData[0] = arrMomentum1[i];
				arrUnitData[i].m_arrData[1] = arrMomentum2[i];
			}
			m_pData.setUnitData(arrUnitData);

			// Reports a visible range that covers every computed bar.
			mListener.onSetBaseSIndexwithEIndexwithCount(0, nDataCount, nDataCount);
		}
	}
	public void calculateMaxMin()
	{
		super.calculateMaxMin();

		double[][] raw = m_pData.getMultiRawData();
		// Widens the base-class range with element 0 of each row in the max/min window and skips
		// the -1E20 placeholder.
		for(int i = m_nMaxMinSIndex; i < m_nMaxMinEIndex; i++)
		{
			if(raw[i][0] != -1E20)
			{
				m_dMax = Math.max(m_dMax, raw[i][0]);
				m_dMin = Math.min(m_dMin, raw[i][0]);
			}
		}

		calculateHorizonMaxMin();
	}

	/**
	 * Starts from the sentinels, so a window with no valid values leaves the maximum at -1E20,
	 * which drawHorizonTick checks before drawing.
	 */
	private void calculateHorizonMaxMin() {
		m_dHorizonMax = -1E20;										
		m_dHorizonMin = 1E20;			

		double[][] raw = m_pData.getMultiRawData();
		for(int i = m_nMaxMinSIndex; i < m_nMaxMinEIndex; i++)
		{
			if(raw[i][1] != -1E20)
			{
				m_dHorizonMax = Math.max(m_dHorizonMax, raw[i][1]);
				m_dHorizonMin = Math.min(m_dHorizonMin, raw[i][1]);
			}
			
		}
		
		if(m_dHorizonMax != -1E20 &&
		   m_dHorizonMin != 1E20) {
			// The margin is proportional to each bound, not to the span: with a ratio of 0.1, a
			// minimum of 1000 becomes 900 and a maximum of 5000 becomes 5500, while a minimum of 0
			// gets no margin.
			m_dHorizonMin -= (m_dHorizonMin * m_dMinMarginRatio);
			m_dHorizonMax += (m_dHorizonMax * m_dMaxMarginRatio);
		}

	}
	
	public void drawChart(Canvas canvas)
	{
		super.drawChart(canvas);

		// 현재 그릴 데이터가 없을 때
		if(m_pData.getMultiRawData() == null)
		{
			return;
		}

		// 첫번째 데이터 라인에 대해서만 데이터 존재하는 지 확인
		if( m_pData.getMultiRawData()[0].length < 1 )
		{
			return;
		}

		int nDataCount   = m_pData.getDataCount();

		if (nDataCount == 0)
		{
			return;
		}
		int nStart	= getStartPosition(m_pData);
		int nEnd = m_iBaseEIndex;

		// Points are taken from nStart up to the last bar; m_iBaseEIndex is used only in this
		// guard.
		if( nStart >= Math.min(nEnd, nDataCount) )
		{
			return;
		}
		
		// Number of points to plot; for example, 100 bars with a start of 40 give 60 points,
		// stored at index i minus nStart.
		int nStartPrev = nDataCount - nStart;
		ChartPoint pPoints[] = new ChartPoint[nStartPrev];
			
		for(int i = nStart; i < nDataCount; i++)
		{	
			double dbX = getConvertXPosition(m_pData.getMultiRawData()[i][1]);
			double Y = getConvertPosition(m_pData.getMultiRawData()[i][0]);


			pPoints[i - nStart] = new ChartPoint(dbX, Y);

		}

		
		ChartRect prevRect = null;
		ChartRect lastRect = null;
		
		
		int nColorCnt = 0;
		String date = "";
		int month = 0;
		
		nColorCnt = m_arrIndicatorColor.size();
		
		// A 10x10 square centered on the first point (its left and top edges lie 5 pixels before
		// the point).
		prevRect = new ChartRect((int)(pPoints[0].x-5), (int)(pPoints[0].y-5), 10.0, 10.0);
		date = m_pData.getDate()[nStart];
		// Splits the date text into its first four characters, the next two and the rest, joined
		// by slashes; a string shorter than six characters makes substring throw.
		String strPrev = String.format("%s/%s/%s", date.substring(0, 4), date.substring(4, 6), date.substring(6));
		
		lastRect = new ChartRect((int)(pPoints[pPoints.length - 1].x-5), (int)(pPoints[pPoints.length - 1].y - 5), 10.0, 10.0);
		
		date = m_pData.getDate()[nDataCount - 1];
		String strLast = String.format("%s/%s/%s", date.substring(0, 4), date.substring(4, 6), date.substring(6));
		
		String bottomTick="view_manager_bottom_tick_font";
		ChartFont prevFont = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap) m_pNode.getAttributeFromParent(bottomTick));
		double nPrevHeight = Math.ceil(m_paint.measureText(strPrev));
		
		m_paint.setTextSize((float) prevFont.fontSize);
		m_paint.setColor(prevFont.fontColor);
		prevFont.setPaint(m_paint);

		float diff =  m_paint.getFontSpacing();
		// The label sits at the square's bottom-right corner, lowered by half the font spacing.
		DrawingUtil.drawText(canvas, strPrev, (float)prevRect.right, (float)prevRect.bottom+(diff/2), m_paint, Paint.Align.LEFT);
		m_paint.setStyle(Paint.Style.FILL);
		// The start square uses the first indicator color, and the line begins in that color.
		m_paint.setColor( ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)) );
		
		DrawingUtil.drawRect(canvas, prevRect, m_paint);
		
		// 월이 바뀔 때마다 색을 바꿔 그린다
		if(m_pChartData.getRealtimePeriod() == 361)
		{
			// The month is taken from characters 4 and 5 of each date.
			int nStartMonth = Integer.parseInt(m_pData.getDate()[nStart].substring(4, 6));
			
			
			// m_pPath is a shared field, so each segment is reset once it has been drawn.
			m_pPath.moveTo((float)pPoints[0].x, (float)pPoints[0].y);
			for(int i = 0; i<nStartPrev; i++)
			{
				month = Integer.parseInt(m_pData.getDate()[i + nStart].substring(4, 6));
				
				if(nStartMonth != month)
				{
					// A segment ends at the first point of the new month and the next one starts
					// there, so adjacent segments join without a gap.
					m_pPath.lineTo((float)pPoints[i].x, (float)pPoints[i].y);
					m_paint.setStyle(Paint.Style.STROKE);
					canvas.drawPath(m_pPath, m_paint);
					
					m_pPath.reset();
					
					nStartMonth = month;
					
					nColorCnt++;
					// The counter starts at the color count, so with 3 colors the first change
					// gives 4 % 3 = 1 (the second color), then 2, and then wraps back to 0.
					int nIndex = nColorCnt % m_arrIndicatorColor.size();
					
					m_paint.setColor( ChartGFunction.colorFromString(m_arrIndicatorColor.get(nIndex)) );
					m_pPath.moveTo((float)pPoints[i].x, (float)pPoints[i].y);
					
				}
				else
				{
					m_pPath.lineTo((float)pPoints[i].x, (float)pPoints[i].y);
				}
			}
			m_paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(m_pPath, m_paint);
		}
		else
		{
			Path tempPath = new Path();
			m_paint.setStyle(Paint.Style.STROKE);
			
			// In every other case, one path through all points is drawn in the first indicator
			// color.
			DrawingUtil.drawPath(canvas, m_pRect, pPoints, tempPath, m_paint);
		}

		m_paint.setStyle(Paint.Style.FILL);
		// The end square takes whatever color the paint holds at this point: the last month's
		// color in month mode, otherwise the first color.
		DrawingUtil.drawRect(canvas, lastRect, m_paint);
		
		double nLastHeight = Math.ceil(m_paint.measureText(strLast));
		
		m_paint.setStyle(Paint.Style.STROKE);
		// Restores the label font and color, which the line drawing replaced, before the end label
		// is drawn.
		m_paint.setColor(prevFont.fontColor);
		
		m_paint.setTextSize((float) prevFont.fontSize);
		prevFont.setPaint(m_paint);
		DrawingUtil.drawText(canvas, strLast, (float)lastRect.right, (float)(lastRect.bottom+(diff/2)), m_paint, Paint.Align.LEFT);

	}
	
	public void drawTick(Canvas canvas, int nTickPosition, boolean bGridLine)
	{
		super.drawTick(canvas, nTickPosition, bGridLine);
		// Runs after the base ticks so the horizontal-axis labels and grid lines are added on top
		// of them.
		drawHorizonTick(canvas);
	}
	
	private void drawHorizonTick(Canvas canvas) 
	{
		if(m_dHorizonMax == -1E20)
		{
			return;
		}
		if(m_dHorizonMin == -1E20)
		{
			return;
		}

		ChartFont			pFont = null;
		ChartLine			pLine = null;
		
		String strHashKey = "view_manager_bottom_tick_font";
		@SuppressWarnings("rawtypes")
		HashMap hmChartFont = (HashMap)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute(strHashKey);
		pFont = AxChartJsonParser.getInstance().convertHashtoChartFont(hmChartFont);
		
		strHashKey = "view_manager_time_grid_line";
		@SuppressWarnings("rawtypes")
		HashMap	hmChartLine = (HashMap)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute(strHashKey);
		pLine = AxChartJsonParser.getInstance().convertHashtoChartLine(hmChartLine);
			
		
		pFont.setPaint(m_paint);
		// The width of this sample label is the reference for how many labels fit across the
		// chart.
		int nTextWidth = (int)Math.ceil( m_paint.measureText("9,999,999") );
		
		double dbInterval = 0;
				
		// With no span there is one label and one line at the middle of the rect, which matches
		// where getConvertXPosition puts any value in that case (unless the value is zero).
		if(m_dHorizonMax == m_dHorizonMin)
		{			
			
			if(m_dHorizonMax == -1E20)
			{
				return;
			}
			
			String temp = getPriceTickText(m_dHorizonMin);
			double nMiddleWidth = (m_pRect.left + (m_pRect.width / 2.0));
			
			if(pFont != null)
			{
				m_paint.setColor(pFont.fontColor);
				pFont.setPaint(m_paint);
				int middleTextWidth = (int) Math.ceil(m_paint.measureText(temp));
				
				float diff =  m_paint.getFontSpacing();	
				DrawingUtil.drawText(canvas, temp, (float)(nMiddleWidth), (float) m_pRect.bottom + diff, m_paint, Paint.Align.CENTER);
								
				pLine.setPaint(m_paint);
				canvas.drawLine((float)nMiddleWidth, (float)m_pRect.top, (float)(nMiddleWidth), (float)(m_pRect.bottom), m_paint);
				pLine.restore(m_paint);
				
			}
			
			return;
		}
		
		if(m_isJisuType)
		{
			dbInterval = 0.1;
		}
		else
		{
			// The interval is the larger of a step picked from the span and a step picked from the
			// minimum's size; for example, a span of 3000 gives 500 and a minimum of 12000 gives
			// 50, so the interval is 500.
			double dbTemp = m_dHorizonMax - m_dHorizonMin;
			double dbTick = 1;
			
			if (dbTemp < 5.0)
				dbTick = 1;
			else if (dbTemp < 50.0)
				dbTick = 5;
			else if (dbTemp < 200.0)
				dbTick = 10;
			else if (dbTemp < 500.0)
				dbTick = 50;
			else if (dbTemp < 2000.0)
				dbTick = 100;
			else if (dbTemp < 5000)
				dbTick = 500;
			else if (dbTemp < 20000)
				dbTick = 1000;
			else if (dbTemp < 50000)
				dbTick = 5000;
			else if (dbTemp < 200000)
				dbTick = 10000;
			else if (dbTemp < 500000)
				dbTick = 50000;
			else if (dbTemp < 2000000)
				dbTick = 100000;
			else if (dbTemp < 5000000)
				dbTick = 500000;
			else if (dbTemp < 20000000)
				dbTick = 1000000;
			else if (dbTemp < 50000000)
				dbTick = 5000000;
			else if (dbTemp < 200000000)
				dbTick = 10000000;
			else if (dbTemp < 500000000)
				dbTick = 50000000;
			else if (dbTemp < 2000000000)
				dbTick = 100000000;
			else
				dbTick = 500000000;
			
			
			
			double dbDiff = 1;
			
			if (m_dHorizonMin < 1000)
				dbDiff = 1;
			else if (m_dHorizonMin < 5000)
				dbDiff = 5;
			else if (m_dHorizonMin < 10000)
				dbDiff = 10;
			else if (m_dHorizonMin < 50000)
				dbDiff = 50;
			else if (m_dHorizonMin < 100000)
				dbDiff = 100;
			else if (m_dHorizonMin < 500000)
				dbDiff = 500;
			else if (m_dHorizonMin < 1000000)
				dbDiff = 1000;
			else if (m_dHorizonMin < 5000000)
				dbDiff = 5000;
			else if (m_dHorizonMin < 10000000)
				dbDiff = 10000;
			else if (m_dHorizonMin < 50000000)
				dbDiff = 50000;
			else if (m_dHorizonMin < 100000000)
				dbDiff = 100000;
			else if (m_dHorizonMin < 500000000)
				dbDiff = 500000;
			else
				dbDiff = 1000000;

			dbInterval = Math.max(dbDiff, dbTick);
		}

		// Number of intervals across the span, for example 3000 / 500 = 6; a span of no more than
		// one interval is forced to 1.
		int nLimit = (int)Math.ceil( Math.abs(m_dHorizonMax - m_dHorizonMin) / dbInterval );
				

		
		if(m_dHorizonMax - m_dHorizonMin <= dbInterval)
		{
			nLimit = 1;
		}
		
		int nkTempW = 1;
		
		// Number of reference labels that fit across the width; for example, a width of 800, a
		// text width of 80 and a ratio of 2 give 5.
		nkTempW = (int)(m_pRect.width / (m_dTickTextRatio * nTextWidth));
		
		if(nkTempW < 1)
		{
			nkTempW = 1;
			
		}
		
		// The interval is widened only when there are more intervals than the labels that fit
		// allow.
		if(nLimit > m_dTickTextRatio * nkTempW)
		{
			if(m_isPrice)
			{
				double dbFindValue = dbInterval / 5;
				// The two exponents match when the interval's leading digit is 5 or more: 500
				// gives 2 for both 100 and 500, so it uses the 2/10/20 table (500 becomes 1000).
				// An interval of 100 gives 1 versus 2, so it uses the 5/10/50 table (100 becomes
				// 500).
				int nLogValue = (int)Math.floor(Math.log10(dbFindValue));
				double dbLogValue = Math.floor(Math.log10(dbInterval));
				
				if(nLogValue == (int)dbLogValue)
				{
					int nA[] = {2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 1000000, 2000000, 10000000, 20000000}; 
					int nIndex = -1;
					
					for(int i=0; i<nA.length; i++)
					{
						int nM = (nLimit - nA[i] * nkTempW);
						int nN = nA[i];
						
						// Picks the first multiplier m for which (nLimit - m * nkTempW) / m is at
						// most 1; with nLimit 30 and nkTempW 5, m = 2 gives 10, and m = 10 gives
						// -2, so 10 is chosen.
						nM = Math.round(nM / nN);
						
						if(nM <= 1)
						{
							nIndex = i;
							
							break;
						}
					}
					
					if(nIndex != -1)
					{
						dbInterval *= nA[nIndex];
					} else {
						dbInterval *= 1000000000;
						
					}
				}
				else 
				{
					
					int nA[] = {5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000, 100000000, 500000000}; 
					int nIndex = -1;
					for(int i=0; i<nA.length; i++)
					{
						int nM = (nLimit - nA[i] * nkTempW);
						
						int nN = nA[i];
						
						nM = Math.round(nM / nN);
						
						if(nM <= 1)
						{
							nIndex = i;
							
							break;
						}
					}
					if(nIndex != -1)
					{
						dbInterval *= nA[nIndex];
					} else {
						dbInterval *= 5000000000.0;
						
					}
				}
			}
			else
			{
				// 눈금 개수 비율의 최상위 자릿수만 남겨 간격에 곱한다
				double dbQuotient = (nkTempW != 0) ? nLimit / nkTempW : 1;
				double dbLogValue = (int)Math.log10(dbQuotient);
				
				// Example: nLimit 130 and nkTempW 5 give a quotient of 26 and an exponent of 1,
				// which keeps 2 x 10, so the interval is multiplied by 20.
				dbInterval *= (int)((int)(dbQuotient / Math.pow(10.0, dbLogValue)) * Math.pow(10.0, dbLogValue));
			}
		}
		
		int nRealCounter = 0;
		// The first candidate is the minimum rounded to the nearest multiple of the interval; for
		// a minimum of 900 and an interval of 500, (900 + 250) / 500 truncates to 2, giving 1000.
		// Values at or below the minimum are skipped.
		double dbValue = (int)Math.floor((int)((m_dHorizonMin + (dbInterval / 2)) / dbInterval) * dbInterval);
		for(; ; dbValue += dbInterval)
		{
			if( dbValue <= m_dHorizonMin)
				continue;
			
			if( dbValue >= m_dHorizonMax)
				break;
			
			double dbX = getConvertXPosition(dbValue);
			
			if(dbX >= m_pRect.right)
				break;
			
			String strDate = getPriceTickText(dbValue);
			pFont.setPaint(m_paint);
			int nlenDecimal		= (int)Math.ceil(m_paint.measureText(strDate));
			int nHalfLen 		= nlenDecimal / 2;

			//1. 표시할 틱의 시작 위치가 chart rect를 벗어날 경우 
			if(dbX - nHalfLen > m_pRect.right || dbX - nHalfLen < m_pRect.left )
			{
				continue;
			}

			if(pFont != null)
			{
				nlenDecimal		= (int)Math.ceil(m_paint.measureText(strDate));
				
				float diff =  m_paint.getFontSpacing();				
				DrawingUtil.drawText(canvas, strDate, (float)dbX, (float) m_pRect.bottom + diff, m_paint, Paint.Align.CENTER);
				
				pLine.setPaint(m_paint);
				canvas.drawLine((float)dbX, (float)m_pRect.top, (float)dbX, (float)(m_pRect.bottom), m_paint);
				pLine.restore(m_paint);
			}

			nRealCounter++;
		}



		if(nRealCounter == 0)
		{

			// If no regular tick was drawn, labels are placed at one third and two thirds of the
			// range; for example, 900 to 1500 gives 1100 and 1300.
			String upper = getPriceTickText(m_dHorizonMin + (m_dHorizonMax-m_dHorizonMin)*2.0/3.0);
			double nUpperWidth = getConvertXPosition(m_dHorizonMin + (m_dHorizonMax-m_dHorizonMin)*2.0/3.0);
			
			float diff =  m_paint.getFontSpacing();	
			if(pFont != null)
			{
				m_paint.setColor(pFont.fontColor);
				pFont.setPaint(m_paint);
				int upperTextWidth = (int) Math.ceil(m_paint.measureText(upper));
				DrawingUtil.drawText(canvas, upper, (float)(nUpperWidth), (float) m_pRect.bottom + diff, m_paint, Paint.Align.CENTER);
				
				pLine.setPaint(m_paint);
				canvas.drawLine((float)nUpperWidth, (float)m_pRect.top, (float)(nUpperWidth), (float)(m_pRect.bottom), m_paint);
				pLine.restore(m_paint);
			}
			
			String lower = getPriceTickText(m_dHorizonMin + (m_dHorizonMax-m_dHorizonMin)/3.0);
			double nLowerWidth = getConvertXPosition(m_dHorizonMin + (m_dHorizonMax-m_dHorizonMin)/3.0);
			if(pFont != null)
			{
				m_paint.setColor(pFont.fontColor);
				pFont.setPaint(m_paint);
				int lowerTextWidth = (int) Math.ceil(m_paint.measureText(lower));
				DrawingUtil.drawText(canvas, lower, (float)(nLowerWidth), (float) m_pRect.bottom + diff, m_paint, Paint.Align.CENTER);
				
				pLine.setPaint(m_paint);
				canvas.drawLine((float)nLowerWidth, (float)m_pRect.top, (float)(nLowerWidth), (float)(m_pRect.bottom), m_paint);
				pLine.restore(m_paint);
			}

		}


	}
	
	// 가로축 값을 좌우 여백을 둔 x 좌표로 변환
	private double getConvertXPosition(double value)
	{
		// The -1E20 placeholder passes through unchanged.
		if(value == -1E20) {
			return -1E20;
		}
		
		// The values span 19/20 of the width, starting 1/40 in, which leaves a margin of 1/40 on
		// each side. For example, with left 0 and width 400 the start is 10 and the span is 380,
		// so a mid-range value maps to 200. fXEnd is a width, not an end coordinate.
		float fCandleWidth = (float)(m_pRect.width * 19.0 / 20.0);

		float fXStart, fXEnd;
		double fXRet;

		fXStart = (float)(m_pRect.left + (m_pRect.width / 40.0)); 


		fXEnd = fCandleWidth;


		if(m_dHorizonMax == m_dHorizonMin) {
			if(m_dHorizonMax == 0.0) {
				fXRet = fXStart;
			}
			else {
				fXRet = fXStart + (fXEnd / 2.0f);
			}
		}
		else {
			fXRet = fXStart +
					( (fXEnd * (value - m_dHorizonMin))
					/ (m_dHorizonMax - m_dHorizonMin)
					);
		}

		
		return fXRet;

	}

	protected void addDataFormat()
	{
		ArrayList<AxChartDataTitleFormat>		vTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat		temp = new AxChartDataTitleFormat();
		// The single title is the first data-text entry followed by the period in brackets, for
		// example "[20]" for a period of 20.
		temp.label = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		vTitle.add(temp);

		m_pData.setTitle(vTitle);
	}
	protected void setIndicatorIndex() 
	{
		// 이동평균 기간
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		
		addDataFormat();
	}
	public int getIndicatorID() 
	{
		// The constructor derives the text lookup key from this value.
		return 710;
	}
}

/*
 * Turns the chart's column 3 prices into swing bars. calculate walks forward from the first filled
 * row and extends the current rising or falling run in whole unit-price steps. When the price
 * reverses by at least unit times change point, it closes that run as a two-value bar stamped with
 * the reversal row's date and time. The unit price is 2 percent of the high-low range that
 * calculateMaxMinChartData stores in the shared m_dMax and m_dMin. The bars replace m_pData's rows
 * and the listener is told to show all of them. drawChart then draws a step line through each
 * bar's column 1.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;

public class IndicatorSwing extends IndicatorBase {

	/**
	 * Only set here, so calculate recomputes the unit price on every run.
	 */
	private boolean m_bCheck = true;
	
	private final int INC = 1;
	private final int EMPTY = 0;
	private final int DEC = -1;
	/**
	 * Reversal threshold counted in unit prices, also shown in the label.
	 */
	private int m_nChangePoint = 1;
	
	private double m_dUnitPrice;
	/**
	 * Holds the run's extreme price at each reversal, cleared by every calculate.
	 */
	private ArrayList<Double> m_arrData;
	
	public IndicatorSwing(AxChartNode node, Paint paint, int basePos, int curPos) {
		super(node, paint, basePos, curPos);
		
		m_arrData = new ArrayList<Double>();
		
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID()%10)), "DataText"});
		strLabelText = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID()%10)), "LabelText"});
		
		m_isPrice = true;
		
		setIndicatorIndex();
	}
	
	private double getUnitPrice() {
		
		// Reads the shared range, so it must follow calculateMaxMinChartData. A range of 100 gives
		// a unit of 2.
		return (m_dMax - m_dMin)*0.02;
	}
	
	private void calculateMaxMinChartData() {
		
		UnitData unitData[] = m_pChartData.getChartDataFormat().getUnitData();
		
		m_dMax = -1E20;
		m_dMin = 1E20;
		
		// Column 1 sets the max on every row, while column 2 skips empty rows (-1E20) when setting
		// the min.
		for (int i=0; i<unitData.length; i++) {
			m_dMax = Math.max(m_dMax, unitData[i].m_arrData[1]);
			if (unitData[i].m_arrData[2] != -1E20)
				m_dMin = Math.min(m_dMin, unitData[i].m_arrData[2]);
		}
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

		m_pData.setTitle(listDataTitle);
	}

	@Override
	public void calculate() {

		m_arrData.clear();
		m_pData.setUnitData(null);
		
		UnitData unitData[] = m_pChartData.getChartDataFormat().getUnitData();
		
		if (unitData == null)
			return;
		
		int length = unitData.length;
		
		if (length <= 0)
			return;
		
		double dPrice[] = new double[length];
		
		// First row whose column 3 is filled, which is where the walk starts.
		int bIndex = -1;
		
		for (int x = 0; x < length; x++) {
			UnitData data = unitData[x];
			
			dPrice[x] = data.m_arrData[3];
			
			if(data.m_arrData[3] != -1E20) {
				if (bIndex < 0)
					bIndex = x; 
			}
		}
		
		// At least one row must follow the start row for any comparison to happen.
		if (bIndex > length -2)
			return;
		
		calculateMaxMinChartData();
		
		// A range under 10 leaves m_pData with no bars.
		if (m_dMax - m_dMin < 10) {
			return;
		}
		
		if (m_bCheck)
			m_dUnitPrice = getUnitPrice();
		
		if (m_dUnitPrice == 0) {
			return;
		}
		
		double dCheckPrice = m_dUnitPrice*m_nChangePoint;
		
		// Lowers the range bottom by one reversal threshold.
		m_dMin -= dCheckPrice;
		
		if ( (m_dUnitPrice <= 0) ||
			(m_dMax - m_dMin <= dCheckPrice) ) {
			
			return;
		}
		
		ArrayList<UnitData> arrRealData = new ArrayList<UnitData>();
		
		// dPriceDown holds where the current run started and dPriceUp the edge it has reached: the
		// top while rising, the bottom while falling. dOldPrice is the last price that moved the
		// run.
		double dValue = dPrice[bIndex];
		double dPriceUp = dValue;
		double dPriceDown = dValue;
		
		double dOldPrice = dPriceUp;
		
		int nState = EMPTY;
		int nPreState = EMPTY;
		
		for (int x = bIndex + 1; x < length; x++) {
			int nNum = 0;
			UnitData data = unitData[x];
			
			dValue = dPrice[x];
			
			// Equal prices give EMPTY, which matches neither branch, so the row is skipped.
			nState = getState(dOldPrice, dValue);
			
			if (nState == DEC) {
				
				// 下落 判断
				if (nPreState != INC) {
					
					if (dValue >= dOldPrice)
						continue;
					
					// Extends a falling box one unit past the drop. For example, down 100, price
					// 95 and unit 2 give 3 steps and up 94; the step count truncates toward zero.
					nNum = (int)((dPriceDown - dValue)/m_dUnitPrice) + 1;
					dPriceUp = dPriceDown - (m_dUnitPrice * nNum);
					
					dOldPrice = dValue;
					nPreState = DEC;
				} else {
					
					// A drop below the threshold is ignored and dOldPrice keeps the peak, so later
					// rows are still measured from that peak.
					if (dOldPrice - dValue < dCheckPrice)
						continue;
					
					// Closes the rising run as a bar. dPriceDown must be set before dPriceUp
					// changes, because the new run starts one unit below the old top and nNum is
					// measured from that old top.
					arrRealData.add(addBarData(unitData[x].m_strDate, unitData[x].m_strTime, dPriceDown, dPriceUp));
					
					dPriceDown = dPriceUp - m_dUnitPrice;
					m_arrData.add(dOldPrice);
					
					nNum = (int)((dPriceUp - dValue)/m_dUnitPrice) + 1;
					dPriceUp = dPriceUp - (m_dUnitPrice * nNum);
					
					dOldPrice = dValue;
					nPreState = DEC;
				}
			} else if (nState == INC) {
				
				if (nPreState == DEC) {
					
					if (dValue - dOldPrice < dCheckPrice)
						continue;
					
					// Closes the falling run, whose bar holds the run's top in column 0 and its
					// bottom in column 1.
					arrRealData.add(addBarData(unitData[x].m_strDate, unitData[x].m_strTime, dPriceDown, dPriceUp));
					m_arrData.add(dOldPrice);
					
					dPriceDown = dPriceUp + m_dUnitPrice;
					
					nNum = (int)((dValue - dPriceUp) / m_dUnitPrice);
					// Rounds the step count up when any remainder is left. A rise of 4.5 with
					// unit 2 gives 3 steps.
					nNum += (((dValue - dPriceUp) % m_dUnitPrice) != 0 ? 1 : 0);
					dPriceUp = dPriceUp + (m_dUnitPrice * nNum);
					
					dOldPrice = dValue;
					nPreState = INC;
					
				} else {
					if (dValue <= dOldPrice)
						continue;
					
					// A run starting upward from EMPTY, or still rising, covers the price with
					// whole units. For example, a start of 100, a price of 104.5 and a unit of 2
					// give 3 units and a top of 106.
					nNum = (int)((dValue - dPriceDown) / m_dUnitPrice);
					nNum += (((dValue - dPriceDown) % m_dUnitPrice) != 0 ? 1 : 0);
					
					dPriceUp = dPriceDown + (m_dUnitPrice * nNum);
					
					dOldPrice = dValue;
					nPreState = INC;
				}
			}
		}
		
		// Only runs closed by a reversal become bars, so the run still open after the last row is
		// not added.
		unitData = arrRealData.toArray(new UnitData[0]);
		
		m_pData.setUnitData(unitData);
		// The visible range is reset to cover every bar.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, unitData.length, unitData.length);
	}

	@Override
	public void drawChart(Canvas canvas) {
		
		super.drawChart(canvas);
		
		if (!m_bVisible)
			return; 
		
		if (m_pData.getMultiRawData() == null)
			return;
		
		int length = m_pData.getMultiRawData().length;
		
		if(length == 0)
			return;
		
		int nCount  = 0;
		int idx = getStartPosition(m_pData);
		
		if (idx >= Math.min(m_iBaseEIndex, length))
			return;
		
		nCount = Math.min(m_iBaseEIndex, length) - idx;
		
		ChartPoint[] arrPoint = new ChartPoint[nCount];
		
		for (int x=0; x<nCount; x++)
			arrPoint[x] = new ChartPoint(-1E20, -1E20);
		
		for(int x=0; x<nCount; x++) {
			
			int realIdx = idx + x;
			
			arrPoint[x].x = getMidPosX(realIdx);
			// Each bar's column 1, the edge its run reached, sets the point's height.
			arrPoint[x].y = getConvertPosition(m_pData.getMultiRawData()[realIdx][1]);
		}
		
		float oldWidth = m_paint.getStrokeWidth();
		Paint.Style oldStyle = m_paint.getStyle();
		int oldColor = m_paint.getColor();
		
		setDashOption();
		
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeWidth(((Number)m_pNode.getAttribute("indicator_line_width")).floatValue());
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
		
		Path path = new Path();
		double curY;
		
		curY = arrPoint[0].y;
		// Starts at the plot rect's left side, at the first bar's level.
		path.moveTo((float)m_pRect.left, (float)curY);
		
		// At each bar's mid X the path steps to the next bar's level. For bars A and B, it goes
		// from the left side to A's X at A's height, then to B's height, and finally to B's X.
		for (int x=0; x<nCount-1; x++) {
		
			curY = arrPoint[x].y;
			path.lineTo((float)arrPoint[x].x, (float)curY);
			
			curY = arrPoint[x+1].y;
			path.lineTo((float)arrPoint[x].x, (float)curY);
		}
		
		path.lineTo((float)arrPoint[nCount-1].x, (float)curY);
		
		// Drawing is clipped to the plot rect. Stroke width, color, style and dash are put back
		// afterwards.
		canvas.save();
		canvas.clipRect(m_pRect.convertRect());
		canvas.drawPath(path, m_paint);
		canvas.restore();
		
		m_paint.setStrokeWidth(oldWidth);
		m_paint.setColor(oldColor);
		m_paint.setStyle(oldStyle);
		
		restoreDashOption();
		
	}

	@Override
	public void calculateMaxMin() {
		
		super.calculateMaxMin();
		
		double d[][] = m_pData.getMultiRawData();
		int length = m_pData.getDataCount();
		
		// Falling bars have column 0 above column 1, so both columns feed the max and the min.
		for (int x=0; x<length; x++) {

			double high = Math.max(d[x][0], d[x][1]);
			double low = Math.min(d[x][0], d[x][1]);
			
			m_dMax = Math.max(m_dMax, high);
			m_dMin = Math.min(m_dMin, low);
		}
	}

	@Override
	public String getLabel() {
		
		// Uses the unit price from the last calculate, formatted with getFormat.
		String strPrice = String.format(getFormat(), m_dUnitPrice);
		
		return String.format("%s %d, %s : %s", strLabelText.get(0), m_nChangePoint, strLabelText.get(1), strPrice);
	}

	@Override
	protected void setIndicatorIndex() {
		
		m_bAbstractTick = false;
		
		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		
		return 130;
	}
	
	/**
	 * Stores the pair as columns 0 and 1, together with the given date and time.
	 */
	private UnitData addBarData(String strDate, String strTime, double dLow, double dHigh) {
		
		UnitData data = new UnitData();
		data.m_arrData = new double[]{dLow, dHigh};
		data.m_strDate = strDate;
		data.m_strTime = strTime;
		
		return data;
	}
	
	private int getState(double dPriceOld, double dPriceNew) {
		
		if (dPriceOld > dPriceNew)
			return DEC;
		else if (dPriceOld < dPriceNew)
			return INC;
		else
			return EMPTY;
	}
	
}

/*
 * Computes a zigzag line of alternating swing pivots from element 3 of each bar's m_arrData and
 * draws it over the price chart. calculate collects pivots as two-value UnitData records (value,
 * bar index) made by addBarData, and replaces the series in m_pData with them. drawChart reads
 * that series back, so calculate must run first. A new pivot starts only when the value reverses
 * by at least m_dChangeRatio times the last extreme; while the trend continues, the last pivot is
 * replaced by the newer extreme. m_dStandardPrice keeps the current reversal threshold for
 * getLabel.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

/**
 * @ClassName IndicatorZigZag.java
 * @Description 지그재그지표
 */
public class IndicatorZigZag extends IndicatorBase {
	
	/**
	 * Reversal fraction read from the first setting, for example 0.05 for a 5% move.
	 */
	private double m_dChangeRatio;
	/**
	 * Price that would trigger the next reversal, updated by calculate.
	 */
	private double m_dStandardPrice;

	public IndicatorZigZag(AxChartNode _pNode, Paint _paint, int _i_s_index, int _i_e_index) {
		super(_pNode, _paint, _i_s_index, _i_e_index);
		strLabelText = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(this.getIndicatorID() - this.getIndicatorID() % 10), "LabelText"});
		m_isPrice = true;
		setIndicatorIndex();
	}
 
	@Override
	public String getLabel() {
		// Prints the fraction with two decimals followed by a percent sign, and the threshold
		// through getFormat.
		return String.format("%s:%.02f%%, %s:%s",
		strLabelText.get(0),
		m_dChangeRatio,
		strLabelText.get(1), String.format(getFormat(), m_dStandardPrice));
	}

	@Override
	protected void setIndicatorIndex() {
		m_dChangeRatio = m_arrIndicatorIndex.get(0).doubleValue();
		this.addDataFormat();
	}

	@Override
	protected void addDataFormat() {
	}
	
	@Override
	public int getIndicatorID() {
		return 2500;
	}

	@Override
	public void calculate() {
		UnitData arr[] = null;
		ArrayList<UnitData> unit_array = new ArrayList<UnitData>();
		UnitData pUnitData[] = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if (pUnitData == null) return;
		int nDataCount = m_pChartData.getChartDataFormat().getUnitData().length;
		if(nDataCount == 0) return;
		unit_array = new ArrayList<UnitData>();
		UnitData pUnitData1 = new UnitData();

		int i = 0;
		for(i = 0;i < nDataCount; i++) {
			pUnitData1 = pUnitData[i];
			// Bars equal to -1E20 are skipped until the first usable one becomes the seed pivot.
			if(pUnitData1.m_arrData[3] != -1E20) {
				unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
				break;
			}
		}
		// At least one bar must follow the seed.
		if(i+1 >= nDataCount) return;
		boolean bKeepCheck = true;
		// Max or Min Check
		double dHigh[]; // 상단
		double dLow[]; // 하단
		double dValue = unit_array.get(unit_array.size()-1).m_arrData[0];
		dHigh = new double[2];
		// Initial band around the seed: value 100 with ratio 0.05 gives 105 and 95.
		dHigh[0] = dValue + m_dChangeRatio*dValue;
		dLow = new double[2];
		dLow[0] = dValue - m_dChangeRatio*dValue;

		// Phase one scans until a value leaves the band, then makes that bar the first pivot and
		// sets its direction. The loop breaks without advancing i, so phase two reprocesses that
		// bar as a new extreme in the same direction and sets dHigh[0] or dLow[0] to it.
		for (; i < nDataCount; i++) {
			pUnitData1 = pUnitData[i];
			double dAscale = pUnitData1.m_arrData[3];
			// 상단 체크
			if(dAscale > dHigh[0]) {
				unit_array.remove(unit_array.size()-1);
				unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
				bKeepCheck = true;
				dLow[0] = dAscale - m_dChangeRatio*dAscale;
				break;
			}
			// 하단 체크
			if (dAscale < dLow[0]) {
				unit_array.remove(unit_array.size()-1);
				unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
				bKeepCheck = false;
				dHigh[0] = dAscale + m_dChangeRatio*dAscale;
				break;
			}
		}
		if(i+1 >= nDataCount) return;
		// 1차 사이클 완료후 실질적인 고가 및 저가 데이터 만들기
		boolean bUpDnStatus = bKeepCheck;
		// In an up trend dHigh[0] is the running high and dLow[0] its reversal level. A higher
		// value replaces the last pivot; a value at or below dLow[0] adds a new pivot and flips to
		// down, and the down branch mirrors this. Example with 0.05: a high of 120 sets dLow[0] to
		// 114, so 114 starts a down leg with dHigh[0] at 119.7.
		for (; i < nDataCount; i++) {
			pUnitData1 = pUnitData[i];
			double dAscale = pUnitData1.m_arrData[3];
			if(bUpDnStatus)	{// up buy
				if(dAscale > dHigh[0])	{ // 신고가 상승기
					dLow[1] = dAscale  - m_dChangeRatio*dAscale;	
					m_dStandardPrice = dLow[1];
					unit_array.remove(unit_array.size()-1);
					unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
					dHigh[0] = dAscale;
					dLow[0] = dAscale - m_dChangeRatio*dAscale;
					continue;
				} else {
					// 하락 조건 달성했습니다.
					if (dAscale <= dLow[0]) {
						 bUpDnStatus = false;
						dHigh[1] = dAscale + m_dChangeRatio*dAscale;
						m_dStandardPrice = dHigh[1];
						unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
						dLow[0] = dAscale;
						dHigh[0] = dAscale + m_dChangeRatio*dAscale;
					}
				}
			} else {
				if(dAscale < dLow[0]) { // 신저가 하락기
					dHigh[1] = dAscale + m_dChangeRatio*dAscale;
					m_dStandardPrice = dHigh[1];
					unit_array.remove(unit_array.size()-1);
					unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
					dLow[0] = dAscale;
					dHigh[0] = dAscale + m_dChangeRatio*dAscale;
					continue;
				} else	{// sell
					if (dAscale >= dHigh[0]) { // 상승조건
						 bUpDnStatus = true;
						dLow[1] = dAscale - m_dChangeRatio*dAscale;
						m_dStandardPrice = dLow[1];
						unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
						dHigh[0] = dAscale;
						dLow[0] = dAscale - m_dChangeRatio*dAscale;
					}
				}
			}
		}
		// After the loop i equals nDataCount, so this closing entry holds the last bar's value
		// with index nDataCount; drawChart leaves the last entry out of its path.
		unit_array.add(addBarData(pUnitData1.m_strDate, pUnitData1.m_strTime, pUnitData1.m_arrData[3], i));
		int b = 0;
		arr = new UnitData[unit_array.size()];
		for(int a=0; a<unit_array.size(); a++)	{
			arr[b++] = unit_array.get(a);
		}
		m_pData.setUnitData(arr);
	}

	@Override
	public void drawChart(Canvas canvas) {
		super.drawChart(canvas);
		int nDataCount = m_pData.getDataCount();
		if (nDataCount == 0) return;

		double pMultiRawData[][] = m_pData.getMultiRawData();
		// Bar index of the final pivot entry.
		int nSlIndex = (int) pMultiRawData[nDataCount - 1][1];

		int nStartPos = getStartPosition( m_pData );
		if( nStartPos >= Math.min(m_iBaseEIndex, nSlIndex) ) return;
		int nIndex = 0;
		for(int i = 0; i < nDataCount; i++) {
			// Steps back one pivot from the first one at or after the start so the line enters
			// from the left edge; if none qualifies, nIndex stays 0.
			if(m_pData.getMultiRawData()[i][1] >= nStartPos) { nIndex = i-1; break; }
		}

		nIndex = Math.max(nIndex, 0);
		if(nDataCount == nIndex) return;

		// indicator_line_width must be present and numeric.
		float fLineSize = ((Number) m_pNode.getAttribute("indicator_line_width")).floatValue();
		m_paint.setStrokeWidth(fLineSize);
		m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(0)));
		m_paint.setStyle(Paint.Style.STROKE);

		setDashOption();

		// Sized to leave out the last pivot entry.
		ChartPoint[] pointData = new ChartPoint[nDataCount - nIndex - 1];
		for (int idx = nIndex; idx < nDataCount - 1; idx++) {
			pointData[idx - nIndex] = new ChartPoint();
			// x comes from the pivot's bar index and y from its value.
			pointData[idx - nIndex].x = getMidPosX((int) m_pData.getMultiRawData()[idx][1]);
			pointData[idx - nIndex].y = getConvertPosition(m_pData.getMultiRawData()[idx][0]);
		}
		DrawingUtil.drawPath(canvas, m_pRect, pointData, m_pPath, m_paint);
		// Undoes the dash setting applied by setDashOption.
		restoreDashOption();
	}

	/**
	 * Packs a pivot as its value followed by its bar index, together with the bar's date and time.
	 */
	public UnitData addBarData(String pszDate, String pszTime, double fPrice, int nIndex) {
		UnitData pUnitData = new UnitData();
		pUnitData.m_strDate = pszDate;
		pUnitData.m_strTime = pszTime;
		pUnitData.m_arrData = new double[] { fPrice, nIndex };
		return pUnitData;
	}
}

/*
 * Holds the precede1 period from parameter slot 3, shows it in the data title and reports it,
 * signed by the option, to a listener. Its calculate is empty because
 * IndicatorIlmokChange.calculate writes this line's raw data. The base-index setters shift the
 * visible range by the period so that the forward-shifted values can be shown.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokPrecede1 extends IndicatorLine {

	
	private int m_nPrecede1;
	private int m_nOption;
	OnIlmokPrecede1ValueChangeListener mListener;
	
	public interface OnIlmokPrecede1ValueChangeListener {
		public void onIlmokPrecede1ValueChanged(int value);
	}
	
	public IndicatorIlmokPrecede1(AxChartNode pInfo, Paint pPaint, int nSIndex, int nEIndex, OnIlmokPrecede1ValueChangeListener listener, int nOption) {
		super(pInfo, pPaint, nSIndex, nEIndex);
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText", "IlmokPrecede1"});
		m_isJisuType = true;
		
		if(nOption > 0)
			m_nOption = nOption;
		else
			m_nOption = -1;
		
		// Set before setIndicatorIndex so the listener receives the initial value during
		// construction.
		mListener = listener;
		
		setIndicatorIndex();
	}
	
	protected void setIndicatorIndex() {
		
		m_nPrecede1 = (m_arrIndicatorIndex.get(3)).intValue();
		addDataFormat();
		
		if (mListener != null) {
			// The option is either positive or -1, so with -1 the listener gets the period
			// negated, for example 26 becomes -26.
			mListener.onIlmokPrecede1ValueChanged(m_nPrecede1 * m_nOption);
		}
	}
	
	
	public void setBaseEIndex(int nIndex) {
		
		// Same rule as IndicatorIlmokIntersection: a positive option moves the start back by the
		// period, clamped at 0, and otherwise the end is extended by it.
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
		
		m_nIlmokGap = 0;
	}
	
	public void calculate() {
		
	}
	
	@Override
	protected void addDataFormat() {
		
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(0) + "[" + m_nPrecede1 + "]";
		arrData.add(pData);
		m_pData.setTitle(arrData);
	}
	
	@Override
	public int getIndicatorID() {
		return 2304;
	}
	
	public int getPrecede() {
		return m_nPrecede1;
	}
	
	public void setOnIlmokPrecede1ValueChangeListener (OnIlmokPrecede1ValueChangeListener listener) {
		// Replacing the listener does not send it the current value.
		mListener = listener;
	}
}

/*
 * Computes the rate of change of the close series: for each bar, the percentage change from the
 * close m_nPeriod1 bars earlier. The constructor loads the label text and then reads the period
 * from the first indicator parameter, which also builds the title. calculate clears the unit data
 * on each guard it fails and writes -1e20 for the first m_nPeriod1 bars, which have no earlier
 * close to compare against.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorPriceROC extends IndicatorLine {

	private int m_nPeriod1;

	public IndicatorPriceROC(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
		super(node, p, floatPoint, decimalPoint);

		ArrayList arrNode = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		strDataTitle = arrNode;

		m_isJisuType = true;
		
		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] arrAll = m_pChartData.getChartDataFormat().getUnitData(); 

		// Each guard clears the unit data itself; a run that reaches setRawData leaves it
		// untouched.
		if(arrAll == null) {
			m_pData.setUnitData(null);      
			return;
		}
		
		int nSize = arrAll.length;
		if(nSize == 0) {
			m_pData.setUnitData(null);
			return;
		}
		
		// Only zero is rejected here; the period is used directly as the look-back distance.
		if(m_nPeriod1 == 0) {
			m_pData.setUnitData(null); 
			return;
		}

		double[] dbVal = m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE);
		
		double[] dbResult = new double[nSize];
		for(int a=0; a<nSize; a++) {
			// With a period of 12, a close of 99 against 90 twelve bars earlier gives 10.
			if(a < m_nPeriod1)
				dbResult[a] = -1e20;
			else
				dbResult[a] = (dbVal[a] - dbVal[a-m_nPeriod1]) / dbVal[a-m_nPeriod1] * 100.0f;
		}
		
		m_pData.setRawData(dbResult);
	}

	protected void addDataFormat() {
		String strDesc = strDataTitle.get(0) + "[" + m_nPeriod1 + "]";
		
		ArrayList<AxChartDataTitleFormat> arrDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pTitle = new AxChartDataTitleFormat();
		pTitle.label = strDesc;
		arrDataTitle.add(pTitle);
		
		m_pData.setTitle(arrDataTitle);
	}

	protected void setIndicatorIndex() {
		// The cast unboxes the first parameter; a null entry would throw here.
		m_nPeriod1 = (Integer)m_arrIndicatorIndex.get(0);

		addDataFormat();
	};

	@Override
	public int getIndicatorID() {
		return 5180;
	};
}

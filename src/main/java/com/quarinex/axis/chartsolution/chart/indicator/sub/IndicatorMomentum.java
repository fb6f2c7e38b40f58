/*
 * Computes a momentum line: for each bar, the value at data index 3 divided by the same value
 * m_nPeriod1 bars earlier, times 100. The constructor loads the label text and then reads the
 * period from the first indicator parameter, which also builds the title. calculate writes -1e20
 * for the first m_nPeriod1 bars, which have no earlier bar to compare against, and passes the
 * array to m_pData.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorMomentum extends IndicatorLine {

	private int	m_nPeriod1;

	public IndicatorMomentum(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
		super(node, p, floatPoint, decimalPoint);

		ArrayList arrNode = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		strDataTitle = arrNode;

		m_isJisuType = true;
		
		// Must run after strDataTitle is set, since addDataFormat reads its first entry.
		this.setIndicatorIndex();
	};

	@Override
	public void calculate() {
		UnitData[] arrAll = m_pChartData.getChartDataFormat().getUnitData(); 

		// Reset before the guards so each early return leaves the unit data null.
		m_pData.setUnitData(null);

		if(arrAll == null)	return;
		
		int nCount = arrAll.length;
		if(nCount == 0)	return;

		// Periods below 1 are rejected; zero would divide each bar by itself.
		if(m_nPeriod1 < 1)	return;
		double[] dbValues = new double[nCount];
		for(int a=0; a<nCount; a++) {
			// For example, with a period of 10, 110 now against 100 ten bars earlier gives 110;
			// 100 means no change.
			if(a < m_nPeriod1)
				dbValues[a] = -1e20;
			else
				dbValues[a] = arrAll[a].m_arrData[3] / arrAll[a-m_nPeriod1].m_arrData[3] * 100.;
		}

		m_pData.setRawData(dbValues);
	}

	protected void addDataFormat() { 
		
		// The label takes the form "Title[10]".
		String strDesc = String.format("%s[%d]", strDataTitle.get(0), m_nPeriod1);
		ArrayList<AxChartDataTitleFormat> arrDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pTitle = new AxChartDataTitleFormat();
		pTitle.label = strDesc;
		arrDataTitle.add(pTitle);
		m_pData.setTitle(arrDataTitle);
	};

	protected void setIndicatorIndex() {
		m_nPeriod1 = m_arrIndicatorIndex.get(0).intValue();

		addDataFormat();
	};

	@Override
	public int getIndicatorID() {
		return 5150;
	};
}

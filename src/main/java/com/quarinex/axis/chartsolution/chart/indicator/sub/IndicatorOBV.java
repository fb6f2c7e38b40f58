/*
 * Computes a cumulative line from the value at data index 4, added to an up total when data index
 * 3 rises from the previous bar and to a down total when it falls. Each bar shows the up total
 * minus the down total. The constructor loads the label text and builds a title without a period.
 * calculate needs only non-empty unit data.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorOBV extends IndicatorLine {

	public IndicatorOBV(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
		super(node, p, floatPoint, decimalPoint);

		ArrayList arrNode = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		strDataTitle = arrNode;
		m_isJisuType = true;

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

		double[] dbValues = new double[nCount];
		// The first bar has no previous bar to compare with, so it is marked -1e20 as having no
		// value.
		dbValues[0] = -1e20;

		// cumulative volume of up days minus cumulative volume of down days
		double dbUP = 0, dbDOWN = 0;  
		// The totals run from the second bar to the end and are never reset. An unchanged value at
		// index 3 adds to neither total.
		for(int a=1; a<nCount; a++) {
			if(arrAll[a].m_arrData[3] > arrAll[a-1].m_arrData[3])
				dbUP += arrAll[a].m_arrData[4];
			else if(arrAll[a].m_arrData[3] < arrAll[a-1].m_arrData[3])
				dbDOWN += arrAll[a].m_arrData[4];

			// For example, an up bar with 500 after a down bar with 300 gives 200.
			dbValues[a] = dbUP - dbDOWN;
		}

		m_pData.setRawData(dbValues);
	};

	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pTitle = new AxChartDataTitleFormat();
		pTitle.label = strDataTitle.get(0);
		arrDataTitle.add(pTitle);
		m_pData.setTitle(arrDataTitle);
	};

	protected void setIndicatorIndex() {
		addDataFormat();
	};

	@Override
	public int getIndicatorID() {
		return 6200;
	}


}

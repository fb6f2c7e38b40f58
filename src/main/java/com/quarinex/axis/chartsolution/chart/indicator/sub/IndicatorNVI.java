/*
 * Computes a running index that starts at 100 and moves only on bars where the value at data index
 * 4 falls below the previous bar's. On such a bar it adds the percentage change of data index 3;
 * on every other bar it repeats the previous value. The constructor loads the label text and
 * builds a title without a period. calculate takes no parameter, so its only guards are null and
 * empty unit data.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorNVI extends IndicatorLine {
	public IndicatorNVI(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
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
		// The first bar has no previous bar to compare with, so it holds the starting value 100.
		dbValues[0] = 100.0f;

		// only days with falling volume change the index
		for(int a=1; a<nCount; a++) {
			// An equal value at index 4 also counts as not falling, so the index is carried over.
			if(arrAll[a].m_arrData[4] >= arrAll[a-1].m_arrData[4])
				dbValues[a] = dbValues[a-1];
			else
				dbValues[a] = dbValues[a-1] + (arrAll[a].m_arrData[3] - arrAll[a-1].m_arrData[3]) / arrAll[a-1].m_arrData[3] * 100.;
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
		return 7010;
	}
}

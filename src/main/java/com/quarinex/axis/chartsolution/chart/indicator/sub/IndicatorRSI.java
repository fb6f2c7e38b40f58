/*
 * Computes a strength line from close-to-close moves at data index 3 over the last m_nPeriod bars.
 * Each bar shows the share of gains in the total of gains and losses, as a percentage. The
 * constructor loads the label text and then reads the period from the first indicator parameter,
 * which also builds the title. calculate recounts the whole window for every bar.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorRSI extends IndicatorLine {
	
	/**
	 * Package-private, unlike the period fields of the sibling classes.
	 */
	int		m_nPeriod;

	public IndicatorRSI(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
		super(node, p, floatPoint, decimalPoint);

		ArrayList arrNode = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] { String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		strDataTitle  = arrNode;
		
		m_isJisuType = true;

		this.setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] arrAll = m_pChartData.getChartDataFormat().getUnitData();

		m_pData.setUnitData(null);
		if(arrAll == null)	return;

		int nSize = arrAll.length;
		if(nSize == 0)	return;

		if(m_nPeriod < 1)	return;
		// With exactly m_nPeriod bars the loop below does not run, and every entry stays -1e20.
		if(nSize < m_nPeriod)	return;

		double[] dbVal = new double[nSize];
		
		// The first m_nPeriod bars lack a full window of moves and are marked -1e20 as having no
		// value.
		for(int a=0; a<m_nPeriod; a++)
			dbVal[a] = -1e20;
		
		// share of close-to-close gains in the total movement over the period
		for(int a=m_nPeriod; a<nSize; a++) {
			double dbH = 0, dbL = 0;
			// The window covers the m_nPeriod moves that end at bar a, from bar a-m_nPeriod to bar
			// a.
			for(int b=a-m_nPeriod; b<a; b++) {
				if(arrAll[b].m_arrData[3] < arrAll[b+1].m_arrData[3])
					dbH += arrAll[b+1].m_arrData[3] - arrAll[b].m_arrData[3];
				else
					dbL += arrAll[b].m_arrData[3] - arrAll[b+1].m_arrData[3];
			}
			// Gains of 3 and losses of 1 give 75. A window with no movement gives 0 rather than
			// dividing 0 by 0.
			if(dbH + dbL != 0)
				dbVal[a] = dbH * 100 / (dbH + dbL);
			else
				dbVal[a] = 0;
		}
		
		m_pData.setRawData(dbVal);
	}

	protected void addDataFormat() {
		// The label takes the form "Title[14]".
		String strDesc = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		
		ArrayList<AxChartDataTitleFormat> arrDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pTitle = new AxChartDataTitleFormat();
		pTitle.label = strDesc;
		arrDataTitle.add(pTitle);
		
		m_pData.setTitle(arrDataTitle);
	}

	protected void setIndicatorIndex()
	{
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue(); 

		addDataFormat();
	}
	
	@Override
	public int getIndicatorID() {
		return 4020;
	}
}

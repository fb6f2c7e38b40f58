/*
 * Computes the percentage of up moves in data index 3 over the last m_nSignal bars, rounded to a
 * whole number. The first window is counted directly. Later bars update the count by dropping the
 * move that leaves the window and adding the newest one. The constructor loads the label text and
 * then reads the window length from the first indicator parameter, which also builds the title.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorPsychology extends IndicatorLine {

	private int m_nSignal;

	public IndicatorPsychology(AxChartNode node, Paint p, int floatPoint, int decimalPoint) {
		super(node, p, floatPoint, decimalPoint);

		// This default is replaced by setIndicatorIndex at the end of the constructor.
		m_nSignal = 10;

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

		// A zero window would divide by zero in the percentage below.
		if(m_nSignal == 0)	return;
		// The first count compares bars up to index m_nSignal, so at least m_nSignal + 1 bars are
		// needed.
		if(nSize <= m_nSignal)	return;

		double[] dbVal = new double[nSize];
	      
	      int count = 0;

	      // 평균의 길이 만큼의 지표 값은 -1e20 로 세팅
	      for(int i=0; i<m_nSignal; i++)
	         dbVal[i] = -1e20;
	      
	      // count of up days within the window, kept as a sliding count
	      for(int i=0; i<m_nSignal; i++) {
	         if(arrAll[i+1].m_arrData[3] > arrAll[i].m_arrData[3])
	            count++;
	      }
	      // Math.round on a float yields an int, so the values are whole percentages; 6 up moves
	      // in a window of 10 gives 60.
	      dbVal[m_nSignal] = Math.round((float)count*100f/m_nSignal);
	      
	      // Each later bar drops the change that leaves the window ([i-N-1] to [i-N]) and adds the
	      // newest instead of recounting the whole window.
	      for(int i=m_nSignal+1; i<nSize; i++) {
	         // Only a move that counted as up was included in the count, so only such a move is
	         // subtracted.
	         if(arrAll[i-m_nSignal].m_arrData[3] > arrAll[i-m_nSignal-1].m_arrData[3])
	            count--;
	         
	         if(arrAll[i].m_arrData[3] > arrAll[i-1].m_arrData[3])
	            count++;
	         
	         dbVal[i] = Math.round((float)count*100f/m_nSignal);
	      }
		
		m_pData.setRawData(dbVal);
	}

	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrDataTitle = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat pTitle = new AxChartDataTitleFormat();
		pTitle.label = strDataTitle.get(0) + "[" + m_nSignal + "]";
		arrDataTitle.add(pTitle);
		m_pData.setTitle(arrDataTitle);
	}

	protected void setIndicatorIndex()
	{
		m_nSignal = m_arrIndicatorIndex.get(0).intValue(); 

		addDataFormat();
	}

	@Override
	public int getIndicatorID() {
		return 7000;
	}
}

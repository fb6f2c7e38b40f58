/*
 * Computes one directional indicator line from the directional movement and true range between
 * each bar and the one before it. The line is +DI when the index passed as id is 0 and -DI
 * otherwise. Both series are smoothed with Calculator.CalcEMA over the period and then divided,
 * and the result is the first raw series that IndicatorADX reads. The m_bADX flag changes only the
 * title entry and the id, so one class serves both the DMI display and the ADX inputs.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

/**
 * +DI, -DI, ADX 보조지표
 * 
 * 
 */
public class IndicatorDMI extends IndicatorLine 
{
	private int m_nPeriod; 									//기간
	
	/**
	 * Recreated on each calculate to hold the unsmoothed movement and true range; index 0 keeps
	 * the -1E20 sentinel because it has no previous bar.
	 */
	private double[] m_dDM; 
	private double[] m_TR; 
	
	private int m_nIndex;
	private boolean m_bADX;
	
	public IndicatorDMI(AxChartNode pNode, Paint paint, int size, int id, boolean bADX) 
	{
		super(pNode, paint, size, id);
		
		AxChartText text = AxChartText.getInstance();
		if(!m_bADX)
		{
			strDataTitle = (ArrayList<String>)text.getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-(getIndicatorID()%10)), "DataText"});
		}
		else
		{
			strDataTitle = (ArrayList<String>)text.getChildNode(strInfoBoard, new String[] {String.valueOf(4060), "DataText"});
		}
		
		// m_nIndex and m_bADX must be assigned before setIndicatorIndex, since addDataFormat and
		// getIndicatorID both branch on them.
		m_nIndex = id;
		m_isJisuType = true;
		
		m_bADX = bADX;
		setIndicatorIndex();
	}

	@Override
	public void calculate() 
	{
		UnitData[] aryUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if (aryUnitData == null)
			return;

		int nDataCount = aryUnitData.length;
		if (nDataCount == 0)
			return;
		
		if (m_nPeriod == 0)
			return;
		
		double[] dCalcResult = new double[nDataCount];

		m_dDM = new double[nDataCount];
		m_TR = new double[nDataCount];

		for (int i = 0; i < m_dDM.length; i++) 
		{
			m_dDM[i] = -1E20;
			m_TR[i] = -1E20;
		}

		if (m_nIndex == 0) 
		{
			//pdm
			for (int i = 1; i < nDataCount; i++) 
			{
				double H_1 = aryUnitData[i].m_arrData[1];
				double L_1 = aryUnitData[i].m_arrData[2];
				
				double H_2 = aryUnitData[i - 1].m_arrData[1];
				double C_2 = aryUnitData[i - 1].m_arrData[3];
				double L_2 = aryUnitData[i - 1].m_arrData[2];

				double val1 = H_1 - H_2;

				// Upward movement counts only when the high rose and rose by more than the low
				// fell, and the factor 100 makes the later ratio a percentage; a high going from
				// 10 to 12 with a low going from 9.5 to 9 gives 2 > 0.5, so the value is 200.
				m_dDM[i] = (val1 > 0 && (val1 > L_2 - L_1)) ? val1 * 100 : 0;
				// True range is the widest of the bar's range and its gaps to the previous bar's
				// element 3; high 12, low 9 and a previous value of 10 give max(3, 2, 1) = 3, so
				// the unsmoothed ratio in this example would be 66.7.
				m_TR[i] = Math.max(Math.abs(H_1 - L_1), Math.max(Math.abs(H_1 - C_2), Math.abs(L_1 - C_2)));
			}

			double[] dCalculatedDM = Calculator.CalcEMA(m_dDM, m_nPeriod);
			if (dCalculatedDM == null)
				return;

			double[] dCalculatedTR = Calculator.CalcEMA(m_TR, m_nPeriod);
			if (dCalculatedTR == null)
				return;

			// A sentinel in either smoothed series marks the bar empty, which keeps early bars off
			// the line.
			for (int i = 0; i < nDataCount; i++) 
			{
				if (dCalculatedDM[i] == -1E20 || dCalculatedTR[i] == -1E20)
					dCalcResult[i] = -1E20;
				else
					dCalcResult[i] = dCalculatedDM[i] / dCalculatedTR[i];
			}
		}
		//nDM
		else 
		{
			for (int i = 1; i < nDataCount; i++) 
			{
				double H_1 = aryUnitData[i].m_arrData[1];
				double L_1 = aryUnitData[i].m_arrData[2];

				double H_2 = aryUnitData[i - 1].m_arrData[1];
				double C_2 = aryUnitData[i - 1].m_arrData[3];
				double L_2 = aryUnitData[i - 1].m_arrData[2];

				double val2 = (L_2-L_1);

				// Downward movement mirrors the branch above: it counts only when the low fell and
				// fell by more than the high rose.
				m_dDM[i] = (val2 > 0 && ((H_1 - H_2) < val2)) ? val2 * 100 : 0;
				m_TR[i] = Math.max(Math.abs(H_1 - L_1), Math.max(Math.abs(H_1 - C_2), Math.abs(L_1 - C_2)));
			}

			double[] dCalculatedDM = Calculator.CalcEMA(m_dDM, m_nPeriod);
			if (dCalculatedDM == null)
				return;

			double[] dCalculatedTR = Calculator.CalcEMA(m_TR, m_nPeriod);
			if (dCalculatedTR == null)
				return;

			for (int i = 0; i < nDataCount; i++) 
			{
				if (dCalculatedDM[i] == -1E20 || dCalculatedTR[i] == -1E20)
					dCalcResult[i] = -1E20;
				else
					dCalcResult[i] = dCalculatedDM[i] / dCalculatedTR[i];
			}
		}

		m_pData.setRawData(dCalcResult);
		return;
	}

	@Override
	protected void addDataFormat()
	{
		String strTitle = "";
		String strTitle1 = "";
		String strTitle2 = "";
		
		strTitle1 = strTitle = strDataTitle.get(0) + "[" + m_nPeriod + "]";
		
		if(m_bADX)
		{
			strTitle1 = strDataTitle.get(1) + "[" + m_nPeriod + "]";
		}
		
		strTitle2 = strTitle1;
		// Non-zero indexes always take the third title entry; index 0 takes entry 1 when m_bADX is
		// set and entry 0 otherwise.
		if(m_nIndex != 0)
		{
			strTitle2 = strDataTitle.get(2) + "[" + m_nPeriod + "]";
		}
		
		ArrayList<AxChartDataTitleFormat> calData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat info = new AxChartDataTitleFormat();
		info.label = strTitle2;
		calData.add(info);
		m_pData.setTitle(calData);
	}
	
	@Override
	public int getIndicatorID() 
	{
		if(!m_bADX)
		{
			// Outside ADX mode the ids are 4061 for +DI and 4062 for -DI.
			return 4060+m_nIndex+1;
		}
		
		return 4051+m_nIndex;//PDI ==> 4051, NDI ==> 4052
	}
	
	@Override
	protected void setIndicatorIndex()
	{
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		addDataFormat();
	}
}

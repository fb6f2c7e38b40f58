/*
 * Computes every series of the group in one pass and hands each array to the sibling indicators
 * given to the constructor, which must be non-null before calculate runs. It reads five periods
 * from parameter slots 0 to 4 and builds midpoint lines from fields 1 and 2 of each bar. It shifts
 * two of those lines forward, moves field 3 back, and writes each array into the matching
 * indicator's data. Throughout, -1E20 marks a bar with no value.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorIlmokChange extends IndicatorLine {

	
	private int m_nChange;
	private int m_nBase;
	private int m_nEscort;
	private int m_nPrecede1;
	private int m_nPrecede2;

	private IndicatorIlmokBase indicatorBase;
	private IndicatorIlmokEscort indicatorEscort;
	private IndicatorIlmokPrecede1 indicatorPrecede;
	private IndicatorIlmokPrecede2 indicatorPrecede2;
	private IndicatorIlmokIntersection indicatorIntersection;
	
	public IndicatorIlmokChange(AxChartNode pInfo, Paint pPaint, int nSIndex, int nEIndex,
			IndicatorIlmokBase indicatorBase,
			IndicatorIlmokPrecede1 indicatorPrecede, 
			IndicatorIlmokPrecede2 indicatorPrecede2, 
			IndicatorIlmokEscort indicatorEscort, 
			IndicatorIlmokIntersection indicatorIntersection) {
		super(pInfo, pPaint, nSIndex, nEIndex);
		strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText", "IlmokChange"});
		m_isJisuType = true;
		// Runs before the sibling fields are set, which works because it only reads parameters and
		// builds the title.
		setIndicatorIndex();
		
		this.indicatorPrecede = indicatorPrecede;
		this.indicatorBase = indicatorBase;
		this.indicatorPrecede2 = indicatorPrecede2;
		this.indicatorEscort = indicatorEscort;
		this.indicatorIntersection = indicatorIntersection;
	}	

	public void calculate() {
		UnitData[] arrUnitData = m_pChartData.getChartDataFormat().getUnitData();
		// Runs before the early returns below, so it happens even when nothing is computed.
		m_pData.setUnitData(null);
		
		if (arrUnitData == null) return;
		
		int nUnitDataSize = arrUnitData.length;
		if (nUnitDataSize==0) return;
		
		
		// Any of these periods below 1 would start a window loop below at a negative index.
		if(m_nBase <1 || m_nChange<1 || m_nPrecede1<1 || m_nPrecede2<1)
			return;

		double[] arrChange = new double[nUnitDataSize];
		double[] arrBase = new double[nUnitDataSize];
		double[] arrEscort = new double[nUnitDataSize];
		// the preceding spans are shifted forward by m_nPrecede1 bars
		double[] arrPreTrans = new double[nUnitDataSize+m_nPrecede1];
		double[] arrPreBase = new double[nUnitDataSize+m_nPrecede1];
		
		for(int i=0;i<nUnitDataSize;i++)
		{
			arrChange[i] = -1E20;
			arrBase[i] = -1E20;
			arrEscort[i] = -1E20;
		}
		
		for(int i=0;i<nUnitDataSize+m_nPrecede1;i++)
		{
			arrPreTrans[i] = -1E20;
			arrPreBase[i] = -1E20;
		}
		
		// midpoint of the highest high and the lowest low over m_nBase bars
		for (int i=m_nBase-1;i<nUnitDataSize;i++) {
			
			double dMinPrice = arrUnitData[i].m_arrData[2];
			double dMaxPrice = arrUnitData[i].m_arrData[1];
			
			for(int j = i-1; j >= i-(m_nBase-1); j--) {
				
				dMaxPrice = Math.max(dMaxPrice,arrUnitData[j].m_arrData[1]);
				dMinPrice = Math.min(dMinPrice,arrUnitData[j].m_arrData[2]);
			}
			
			// Example with m_nBase 26: the first value lands at index 25 and covers bars 0 to 25,
			// while earlier entries stay -1E20.
			arrBase[i] = (dMaxPrice+dMinPrice)/2;
		}
		
		// midpoint of the highest high and the lowest low over m_nChange bars
		for (int i=m_nChange-1;i<nUnitDataSize;i++) {
			
			double dMinPrice = arrUnitData[i].m_arrData[2];
			double dMaxPrice = arrUnitData[i].m_arrData[1];
			
			for(int j = i-1; j >= i-(m_nChange-1); j--){
				
				dMaxPrice = Math.max(dMaxPrice,arrUnitData[j].m_arrData[1]);
				dMinPrice = Math.min(dMinPrice,arrUnitData[j].m_arrData[2]);
			}
			
			arrChange[i] = (dMaxPrice+dMinPrice)/2;
		}
		
		// The value at i covers m_nPrecede2-1 bars ending at bar i-m_nPrecede1, so it is stored
		// m_nPrecede1 bars later. With precede1 26 and precede2 52 the first i is 76, built from
		// bars 0 to 50, and the last i reaches past the final bar.
		for(int i=m_nPrecede2-1+m_nPrecede1-1; i<nUnitDataSize+m_nPrecede1; i++) {
			
			double dMinPrice = arrUnitData[i-m_nPrecede1].m_arrData[2];
			double dMaxPrice = arrUnitData[i-m_nPrecede1].m_arrData[1];
			
			for(int j = i-m_nPrecede1-1; j >= i-(m_nPrecede2-2)-m_nPrecede1; j--) {
				
				dMaxPrice = Math.max(dMaxPrice,arrUnitData[j].m_arrData[1]);
				dMinPrice = Math.min(dMinPrice,arrUnitData[j].m_arrData[2]);
			}
			
			arrPreTrans[i] = (dMaxPrice+dMinPrice)/2;
		}
		
		// The start can point at a source bar before both midpoints exist, and the sentinel check
		// skips it. With base 26, change 9 and precede1 26, i starts at 50 with source bar 24, and
		// the first value is written at 51.
		for(int i=Math.max(m_nBase, m_nChange)+m_nPrecede1-2; i<nUnitDataSize+m_nPrecede1; i++) {
			
			if(arrBase[i-m_nPrecede1] != -1E20 && arrChange[i-m_nPrecede1] != -1E20)
				arrPreBase[i] =(arrBase[i-m_nPrecede1]+arrChange[i-m_nPrecede1])/2;
		}

		// value shifted back by m_nEscort-1 bars
		for (int i=0;i<nUnitDataSize-m_nEscort+1;i++) {
			// Bars whose field 3 is 0 stay -1E20, as do the last m_nEscort-1 entries. With
			// m_nEscort 26, arrEscort[0] takes bar 25.
			if(arrUnitData[(i+m_nEscort-1)].m_arrData[3]!=0)
				arrEscort[i] = arrUnitData[i+m_nEscort-1].m_arrData[3];			
		}
		 
		
		// Pairs the two forward-shifted series per index, column 0 from arrPreBase and column 1
		// from arrPreTrans, for the intersection drawing.
		double[][] arrLine = new double[nUnitDataSize+m_nPrecede1][2]; 
		
		for (int i=0;i<arrLine.length;i++) {
			arrLine[i][0] = arrPreBase[i];
			arrLine[i][1] = arrPreTrans[i];
		}
		
		m_pData.setRawData(arrChange);
		indicatorBase.getIndicatorData().setRawData(arrBase);
		// The midpoint built with m_nPrecede2 goes to indicatorPrecede, and the averaged
		// arrPreBase goes to indicatorPrecede2.
		indicatorPrecede.getIndicatorData().setRawData(arrPreTrans);
		indicatorPrecede2.getIndicatorData().setRawData(arrPreBase);
		indicatorEscort.getIndicatorData().setRawData(arrEscort);
		indicatorIntersection.getIndicatorData().setMultiRawData(arrLine);
	}
	
	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		
		AxChartDataTitleFormat pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(0) + "[" + m_nChange + "]";
		arrData.add(pData);
		m_pData.setTitle(arrData);
	}
	
	@Override
	protected void setIndicatorIndex() {
		// The sibling classes read the same slots (base 1, escort 2, precede1 3, precede2 4), so
		// this layout must stay in step across the group.
		m_nChange = (m_arrIndicatorIndex.get(0)).intValue();
		m_nBase = (m_arrIndicatorIndex.get(1)).intValue();
		m_nEscort = (m_arrIndicatorIndex.get(2)).intValue();
		m_nPrecede1 = (m_arrIndicatorIndex.get(3)).intValue();
		m_nPrecede2 = (m_arrIndicatorIndex.get(4)).intValue();
		
		addDataFormat();
	}
	
	@Override
	public int getIndicatorID() {
		return 2302;
	}	
	
	
}

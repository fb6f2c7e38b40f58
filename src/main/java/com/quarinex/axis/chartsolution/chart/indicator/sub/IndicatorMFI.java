package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * 자금유동지수(MFI)
 *
 */
public class IndicatorMFI extends IndicatorLine {

	int m_nPeriod;

	/**
	 * @param node JSON node
	 * @param paint Paint utility
	 * @param width 메인차트 폭
	 * @param nIndex 보조차트 index
	 */
	public IndicatorMFI(AxChartNode node, Paint paint, int width, int nIndex) {
		super(node, paint, width, nIndex);

		strDataTitle =  (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
		m_isJisuType = true;
		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);

		if(unitData == null) return;
		int nLen = unitData.length;
		if(nLen == 0) return;
		// A zero or negative period returns early with no raw data set.
		if(m_nPeriod <= 0)return;

		double[] dAve = new double[nLen]; // Average
		for(int i=0; i < nLen; i++) {
			// Av = (H + L + C)/3
			dAve[i] = (unitData[i].m_arrData[1] + unitData[i].m_arrData[2] + unitData[i].m_arrData[3] ) / 3;
		}

		double[] dFlow = new double[nLen]; // Money Flow
		for(int i=0; i < nLen; i++) {
			// Money-Flow = Average x 거래량
			dFlow[i] = dAve[i] * unitData[i].m_arrData[4];
		}

		double[] dRet = new double[nLen];
		for(int i=0; i < nLen; i++)	 {
			// Points that lack enough history stay undefined at -1e20.
			dRet[i] = -1e20;
		}

		// Starts at m_nPeriod so that i-j-1 never goes below 0. The first m_nPeriod points stay
		// undefined.
		for(int i = m_nPeriod; i < nLen; i++) {
			double dPosFlow = 0;
			double dNegFlow = 0;

			// Compares each of the last m_nPeriod averages with its predecessor. Ties add to
			// neither sum.
			for(int j=0; j < m_nPeriod; j++) {
				if(dAve[i-j] > dAve[i-j-1]) {
					//Av가 상승 => Positive Money Flow
					dPosFlow += dFlow[i-j];
				} else if(dAve[i-j] < dAve[i-j-1]) {
					// Av가 하락 => Nagative Money Flow
					dNegFlow += dFlow[i-j];
				} else {
					// Av의 변화 없음 => 지표 제외
					//Do Nothing
				}
			}

			// MFI = 100 - 100/(1 + pos/neg). For pos 300 and neg 100 the ratio is 3, giving 100 -
			// 25 = 75.
			if(dNegFlow != 0) {
				dRet[i] = dPosFlow / dNegFlow;
				dRet[i] += 1;
				if(dRet[i] != 0) {
					dRet[i] = 100 - (100 / dRet[i]);
				} else {
					dRet[i] = 0;
				}
			} else {
				// With no negative flow the value is 100 when any flow was positive, else 0.
				dRet[i] = (dPosFlow != 0) ? 100 : 0;
			}
		}
		m_pData.setRawData(dRet);
 	}

	@Override
	protected void addDataFormat() {
		String strTitle;
		strTitle = strDataTitle.get(0) + "[" + m_nPeriod + "]";

		ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat titleFormat = new AxChartDataTitleFormat();
		titleFormat.label = strTitle;
		title.add(titleFormat);

		m_pData.setTitle(title);
	}

	@Override
	public int getIndicatorID() {
		return 6210;
	}

	@Override
	protected void setIndicatorIndex() {
		m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
		addDataFormat();
	}

}

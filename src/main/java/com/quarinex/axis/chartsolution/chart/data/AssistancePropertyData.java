package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

// 보조지표에서 관련 프로퍼티에 대한 데이터 저장위해 사용.

public class AssistancePropertyData {

	/**
	 * None of these fields is initialised here; each list stays null until assigned.
	 */
	public ArrayList<String> color; // 수신용
	public ArrayList<String> colorDefault; // 실제 처리시 Default
	public ArrayList<Double> dashOption;
	public String m_strLabel;
	public double fontSize;
	public double lineWidth;

}

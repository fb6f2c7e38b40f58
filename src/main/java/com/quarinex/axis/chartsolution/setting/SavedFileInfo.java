/*
 * Holds one saved-settings entry: file name, description, yyyy.MM.dd save date, and attached data
 * rows.
 */
package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;

import java.util.ArrayList;

public class SavedFileInfo {
	public String fileName;
	public String fileDescription;
	public String savedDate;
	
	public ArrayList<ArrayList<AxChartDataProperty>> pArray;
}

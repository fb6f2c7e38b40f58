/*
 * Draws the main price series as OHLC bars, colored by comparing each bar with the previous close.
 * When the realtime period is 366, it draws a single line of column 0 instead. Rows hold open,
 * high, low and close in columns 0 to 3. The constructor loads data titles, marks the series as
 * price data and runs setIndicatorIndex, which builds the four-label title format and the color
 * table. calculate reloads unit data and rebuilds the table, and drawChart uses each bar's code as
 * an index into m_arrIndicatorColor.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBar;
import com.quarinex.axis.chartsolution.figure.ChartCandle;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorBongBar extends IndicatorBar{

	public IndicatorBongBar(AxChartNode node, Paint paint, int dataType,
			int chartType) {
		super(node, paint, dataType, chartType);

		// Titles are looked up under the indicator ID rounded down to a multiple of ten, so ID 30
		// uses key 30.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});

		// set price
		m_isPrice = true;
		setIndicatorIndex();
	}
	
	@Override
	protected void addDataFormat() {

		ArrayList<AxChartDataTitleFormat> title = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat addData = new AxChartDataTitleFormat();
		addData.label = strDataTitle.get(0);
		title.add(addData);
		addData = new AxChartDataTitleFormat();
		addData.label = strDataTitle.get(1);
		title.add(addData);
		addData = new AxChartDataTitleFormat();
		addData.label = strDataTitle.get(2);
		title.add(addData);
		addData = new AxChartDataTitleFormat();
		addData.label = strDataTitle.get(3);
		title.add(addData);
		m_pData.setTitle(title);
	}

	@Override
	public void calculate() {
		
		// Null or empty unit data clears the series; the color table is rebuilt only when data was
		// set.
		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
		
		if(unitData == null) {
			m_pData.setUnitData(null);
			return;
		}
			
		int length = unitData.length;
		
		if(length==0) {
			m_pData.setUnitData(null);
			return;
		}
		
		m_pData.setUnitData(unitData);
		setColorTable();
	}

	/**
	 * One color code from 0 to 3 per data row, each an index into m_arrIndicatorColor; the table
	 * is null when there is no data or the period is 366.
	 */
	protected int[] m_arrColorTable;

	// 음붕, 음복, 음양
	private void setColorTable()
	{
		m_arrColorTable = null;
		
		if(m_pData.getMultiRawData() == null)
			return;
		if(m_pChartData.getRealtimePeriod() == 366)
			return;
			
		int option;
		if(m_pNode.getAttribute("indicator_option") != null)
			option = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
		else
			option = 0;
		
		// Example: option 12 gives type1 2, which paints flat bars with code 3, and type2 10,
		// which compares opens instead of closes with the previous close.
		int type1 = option%10;
		int type2 = option-type1;
		
		m_arrColorTable = new int[m_pData.getMultiRawData().length];
		double gyumPrice = m_pData.getMultiRawData()[0][3];

		int tempColorCode;
		
		// 첫 봉: 시가 > 종가이면 3, 아니면 0
		if( m_pData.getMultiRawData()[0][0] > m_pData.getMultiRawData()[0][3] )
		{
			tempColorCode = 3;
		}
		else
		{
			tempColorCode = 0;
		}
		
		m_arrColorTable[0] = tempColorCode;

		double lastPrice = gyumPrice;
		
		// A rising bar gets 0, or 1 when its compared price is at or below the previous close; a
		// falling bar gets 3, or 2 when at or above it. Example: previous close 100, open 98 and
		// close 99 give code 1.
		for(int i=1; i<m_pData.getMultiRawData().length; i++) {
			 

			double open = m_pData.getMultiRawData()[i][0];
			double close = m_pData.getMultiRawData()[i][3];
			gyumPrice = m_pData.getMultiRawData()[i][3];   
			
			if(open < close) {
				// 양봉: 옵션 10이면 시가, 아니면 종가를 전 종가와 비교
				if(type2 == 10 ? open <= lastPrice : close <= lastPrice)
					tempColorCode = 1;
				else
					tempColorCode = 0;
			}
			else if(open > close) {
				// 음봉
				if(type2 == 10 ? open >= lastPrice : close >= lastPrice)
					tempColorCode = 2;
				else
					tempColorCode = 3;
			}
			else {
				// 보합
				if(type1 == 1)
					tempColorCode = 0;
				else if(type1 == 2)
					tempColorCode = 3;
				else {
					// With type1 neither 1 nor 2, a flat bar above the previous close gets 0 and
					// one below it gets 3. An equal one keeps 0 only if the prior code was 0 or 1,
					// since tempColorCode still holds the previous row's code.
					double comparePrice = (type2 == 10) ? open : close;
					// 전 종가와 같으면 직전 색의 계열을 유지
					if(comparePrice > lastPrice || (!(comparePrice < lastPrice) && tempColorCode < 2))
						tempColorCode = 0;
					else
						tempColorCode = 3;
				}
			}
			
			m_arrColorTable[i] = tempColorCode;
			
			lastPrice = gyumPrice;
		}
		
	}
	
	@Override
	public void drawChart(Canvas canvas) {


		//1틱지표
		if(m_pChartData.getRealtimePeriod() == 366)
		{
			drawOneTickLine(canvas);
			return;
		}
		
		m_pPath.reset();
		
		
		// Visibility is read again from the node on every draw.
		m_bVisible = (Boolean)m_pNode.getAttribute("indicator_visible");

		if(m_bVisible == false)
			return;
		
		double[][] data = m_pData.getMultiRawData();
		if(data==null)
			return;
		if(data.length==0)
			return;
		
		ChartRect rect = m_pRect;
		int sIndex = getStartPosition(m_pData);
		
		int length = data.length;
		
		if(sIndex>=Math.min(m_iBaseEIndex, length)){
			return;
		}
		int[] colors = new int[m_arrIndicatorColor.size()];
		for(int i=0; i<m_arrIndicatorColor.size(); i++)
			colors[i] = ChartGFunction.colorFromString(m_arrIndicatorColor.get(i));
			
		//여기서 for문 돌면서 캔들을 그리자.
		//for - 1
		for(int i=0; i<Math.min(m_iBaseEIndex, length)-sIndex; i++){
			
			int index = i + sIndex;
			double[] trgData = data[index];
			
			Path tempPath = new Path();
			ChartCandle candle = new ChartCandle();
			candle.x = getMidPosX(index);
			candle.open = getConvertPosition(trgData[0]);
			
			candle.high = getConvertPosition(trgData[1]);
			candle.low = getConvertPosition(trgData[2]);
			candle.close = getConvertPosition(trgData[3]);
			
			candle.width = (int)getMidPosXWidth(index);
			
			// Relies on setColorTable having run for the current data, since the table is indexed
			// by the same row index as data.
			int gotColorCode = m_arrColorTable[index];
			
			m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(gotColorCode)));
			DrawingUtil.drawBar(canvas, rect, candle, tempPath, m_paint);
			
			m_pPath.addPath(tempPath);
		}
		//여기 for - 1 끝.
		
	}
	// 1틱 일 때 라인그리는 것.
	private void drawOneTickLine(Canvas canvas) {
		m_pPath.reset();
		m_bVisible = (Boolean)m_pNode.getAttribute("indicator_visible");

		if(m_bVisible == false)
			return;

		double[][] data = m_pData.getMultiRawData();
		if(data==null)
			return;
		if(data.length==0)
			return;
		
		ChartRect rect = m_pRect;
		int sIndex = getStartPosition(m_pData);
		
		int length = data.length;
		
		if(sIndex>=Math.min(m_iBaseEIndex, length)){
			return;
		}

		// Line width, dash and colors come from the settings node for view 30 and MAIN_LINE rather
		// than from this indicator's node.
		AxChartNode listNode = ChartSettingChannel.getInstance().getNewChartNodewithViewKindwithId(-1, 30, "MAIN_LINE");
		
		//여기도 dash 사용하고 나서, 끝나면 돌려주어야 함.
		setDashOption(listNode);
		
		// Unlike IndicatorLine, every row up to the end limit is plotted, without stopping at an
		// empty value.
		int count = Math.min(m_iBaseEIndex, length) - sIndex;
		ChartPoint[] tempPoint = new ChartPoint[count];
		for(int i=0; i<count; i++) {
			tempPoint[i] = new ChartPoint(-1E20,-1E20);
		}

		for(int i=0; i<count; i++) {
			tempPoint[i].x = getMidPosX(sIndex + i);
			tempPoint[i].y = getConvertPosition(data[sIndex+i][0]);
		}
		
		Path tempPath = new Path();
		
		Style style = m_paint.getStyle();				
		m_paint.setStyle(Style.STROKE);	

		int color = m_paint.getColor();
		float width = m_paint.getStrokeWidth();
		m_paint.setStrokeWidth(((Number)listNode.getAttribute("indicator_line_width")).floatValue());

		ArrayList<String> colors =  	AxChartColorManager.sharedChartColorManager().getColorArray(
									(ArrayList<String>)listNode.getAttribute("indicator_color"), 
									(ArrayList<String>)listNode.getAttribute("indicator_custom_color"));

		m_paint.setColor(ChartGFunction.colorFromString(colors.get(0)));
		DrawingUtil.drawPath(canvas, rect, tempPoint, tempPath, m_paint);
		
		m_paint.setStrokeWidth(width);
		m_paint.setColor(color);
		
		m_paint.setStyle(style);

		m_pPath.set(tempPath);
		tempPath.reset();

		restoreDashOption();
	}

	@Override
	public String getLabel() {
		
		String label = (String) m_pNode.getAttribute("indicator_label");
		// The literal string "null" counts as no label, like null or empty, and falls back to the
		// code name.
		if(label==null||label.equals("null")||label.length()==0)
		{
			label = m_pChartData.getCodeName();
		}
		return label;
	}

	@Override
	protected void setIndicatorIndex() {
		// Rebuilds the four-entry title format and then the color table from the current data.
		m_bAbstractTick = false;
		addDataFormat();
		setColorTable();
	}

	@Override
	public int getIndicatorID() {
		return 30;
	}

}

/*
 * Draws a price series as open-high-low-close candles, or as a single line through column 0 when
 * the chart's realtime period is 366. Construction loads title text, registers four titles and
 * builds a per-bar color table. calculate() then installs the chart's unit data and rebuilds that
 * table. drawChart() reads the table so each candle takes its color and fill style by index. Raw
 * rows are read as open, high, low and close in columns 0 to 3.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorCandle;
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

//틱, 3분, 5분, 10분, 15분, 30분, 45분, 60분, 일, 주, 월 캔들
public class IndicatorBongCandle extends IndicatorCandle{

	public IndicatorBongCandle(AxChartNode pNode,Paint aPaint,int nIndex,int nTotalCount){
		super(pNode,aPaint,nIndex,nTotalCount);
		// The text key is the indicator ID rounded down to tens, and getIndicatorID() is called
		// virtually here. This class therefore reads key "10", while a subclass returning 60 reads
		// "60".
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-(getIndicatorID()%10)),"DataText"});
		
		m_isPrice = true;
		setIndicatorIndex();
	}
	
	/**
	 * Needs at least four entries in strDataTitle; each becomes one title, in the same order as
	 * the raw columns.
	 */
	protected void addDataFormat(){
		ArrayList<AxChartDataTitleFormat> pTitleFormat = new ArrayList<AxChartDataTitleFormat>();
		
		AxChartDataTitleFormat pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(0);
		pTitleFormat.add(pData);
		
		pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(1);
		pTitleFormat.add(pData);
		
		pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(2);
		pTitleFormat.add(pData);
		
		pData = new AxChartDataTitleFormat();
		pData.label = strDataTitle.get(3);
		pTitleFormat.add(pData);
		
		m_pData.setTitle(pTitleFormat);
	}
	
	/**
	 * The unit data is cleared first, so a null or empty source leaves no data behind. Otherwise
	 * the source array itself is installed, and the color table is rebuilt to match its length.
	 */
	public void calculate(){
		UnitData[] arrUnitData = m_pChartData.getChartDataFormat().getUnitData();
		m_pData.setUnitData(null);
		if(arrUnitData == null)
			return;
		int nSize = arrUnitData.length;
		if(nSize == 0)
			return;
		m_pData.setUnitData(arrUnitData);
		setColorTable();
	}
	
	/**
	 * One index per raw row, from 0 to 3, used both into m_arrIndicatorColor and into the
	 * fill-flag list when drawing; it is null when there is no data or the period is 366.
	 */
	protected int[] m_arrColorTable;

	// Picks an indicator color index for each candle from its open/close and the previous close
	private void setColorTable(){
		
		m_arrColorTable = null;
		if(m_pData.getMultiRawData() == null)
			return;
		if(m_pChartData.getRealtimePeriod() == 366){
			return;
		}
		
		int nOption = 0;
		if(m_pNode.getAttribute("indicator_option") != null)
			nOption = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
		
		// The last digit picks how flat candles are colored and the rest picks the reference
		// price, e.g. an option of 12 gives color option 2 and candle option 10.
		int nColorOption = nOption%10;
		int nCandleOption = nOption - (nOption%10);
		
		m_arrColorTable = new int[m_pData.getMultiRawData().length];

		// The first bar has no previous close, so it is judged only by open against close; a flat
		// first bar counts as rising (index 0).
		double[] dPrevData = m_pData.getMultiRawData()[0];
		
		if(dPrevData[0] < dPrevData[3])
			m_arrColorTable[0] = 0;
		else if(dPrevData[0] > dPrevData[3])
			m_arrColorTable[0] = 3;
		else
			m_arrColorTable[0] = 0;
		
		double dPrev = dPrevData[3];
		for(int i = 1;i<m_pData.getMultiRawData().length;i++){
			
			double[] dData = m_pData.getMultiRawData()[i];
			
			// For a rising bar, index 0 means its reference price is above the previous close and
			// 1 means it is not. The reference is the open under candle option 10 and the close
			// otherwise. E.g. previous close 100 and a bar opening at 98 and closing at 102 gives
			// 0, or 1 under option 10. Falling bars mirror this with 3 and 2.
			if(dData[0] < dData[3]){
				if(nCandleOption == 10){
					if(dData[0] > dPrev)
						m_arrColorTable[i] = 0;
					else
						m_arrColorTable[i] = 1;
				}else{
					if(dData[3] > dPrev)
						m_arrColorTable[i] = 0;
					else
						m_arrColorTable[i] = 1;
				}
			}else if(dData[0] > dData[3]){
				if(nCandleOption == 10){
					if(dData[0] < dPrev)
						m_arrColorTable[i] = 3;
					else
						m_arrColorTable[i] = 2;
				}else{
					if(dData[3] < dPrev)
						m_arrColorTable[i] = 3;
					else
						m_arrColorTable[i] = 2;
				}
			}else{
				// For a flat bar, color options 1 and 2 force index 0 or 3. Otherwise the
				// reference price is compared with the previous close, and an exact tie keeps the
				// side of the previous bar (indices 2 and 3 map to 3, others to 0).
				if(nColorOption == 1){
					m_arrColorTable[i] = 0;
				}else if(nColorOption == 2){
					m_arrColorTable[i] = 3;
				}else{
					if(nCandleOption == 10){
						if(dData[0]>dPrev){
							m_arrColorTable[i] = 0;
						}else if(dData[0] < dPrev){
							m_arrColorTable[i] = 3;
						}else{
							if(m_arrColorTable[i-1] > 1)
								m_arrColorTable[i] = 3;
							else{
								m_arrColorTable[i] = 0;
							}
						}
					}else{
						if(dData[3]>dPrev){
							m_arrColorTable[i] = 0;
						}else if(dData[3] < dPrev){
							m_arrColorTable[i] = 3;
						}else{
							if(m_arrColorTable[i-1] > 1)
								m_arrColorTable[i] = 3;
							else{
								m_arrColorTable[i] = 0;
							}
						}
					}
				}
			}
			
			// The previous close always advances, whichever reference the candle option compares.
			dPrev = dData[3];
		}
	}
	@Override
	public void drawChart(Canvas canvas){
		
		// In this mode the color table is never built, so the candle path below must not run.
		if(m_pChartData.getRealtimePeriod() == 366){
			
			drawOneTickLine(canvas);
			return;
		}
		m_pPath.reset();
		double[][] rawData = m_pData.getMultiRawData();
		
		if(rawData == null){
			return;
		}
		
		if (rawData.length == 0)
			return;
		
		ChartRect rect = m_pRect;
		int offset = getStartPosition(m_pData);
		
		int max = rawData.length;
	
		if (offset < Math.min(m_iBaseEIndex, max)) {
			
			ChartCandle candle;
			Paint.Style pStyle = Paint.Style.FILL;

			@SuppressWarnings("unchecked")
			ArrayList<Boolean> fillArr = (ArrayList<Boolean>) m_pNode.getAttribute("indicator_color_fill_option");
			// Missing or short fill flags are padded with true up to the number of colors, so
			// every color index has a flag and defaults to a filled body.
			if(fillArr == null){

				fillArr = new ArrayList<Boolean>();
				for(int i =0;i < m_arrIndicatorColor.size();i++){
					fillArr.add(true);
				}
			}
			
			int nMissing = m_arrIndicatorColor.size() - fillArr.size();
			if(nMissing > 0){
				
				for(int i = 0; i < nMissing; i++){
					fillArr.add(true);
				}
			}
			
			
			// Draws only bars from the start position up to the smaller of m_iBaseEIndex and the
			// row count. Each candle's own path is appended to m_pPath so the whole series is kept
			// as one shape.
			for (int i = 0; i < Math.min(m_iBaseEIndex, max) - offset; i++) {

				double[] curData = rawData[offset + i];
				Path path = new Path();
				
				candle = new ChartCandle();
				candle.x = getMidPosX(offset + i);
				candle.open = getConvertPosition(curData[0]);
				candle.high = getConvertPosition(curData[1]);
				candle.low = getConvertPosition(curData[2]);
				candle.close = getConvertPosition(curData[3]);
				
				candle.width = (int) getMidPosXWidth(offset + i);
				
				// The table is indexed by the absolute row, offset + i, not by the loop counter.
				int nColor = m_arrColorTable[i+offset];
				
				
				if(fillArr.get(nColor))
					pStyle = Paint.Style.FILL;
				else
					pStyle = Paint.Style.STROKE;
				m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get(nColor)));
				DrawingUtil.drawCandle(canvas, rect, candle, path, m_paint,pStyle);
				m_pPath.addPath(path);

			}
		}
	}
	private void drawOneTickLine(Canvas canvas){
		
		m_pPath.reset();
		// The visibility attribute is unboxed directly, so the node must carry it.
		m_bVisible = (Boolean) m_pNode.getAttribute("indicator_visible");

		if(m_bVisible == false)
			return;
		
		double[][] rawData = m_pData.getMultiRawData();
		
		if(rawData == null){
			return;
		}
		
		if (rawData.length == 0)
			return;
		
		ChartRect rect = m_pRect;

		int offset = getStartPosition(m_pData);
		
		int max = rawData.length;
		
		if (offset < Math.min(m_iBaseEIndex, max)) {
			
			AxChartNode pNode = ChartSettingChannel.getInstance().getNewChartNodewithViewKindwithId(-1, 30, "MAIN_LINE");
			setDashOption(pNode);
			int nDataCount = (Math.min(m_iBaseEIndex, max) - offset);
			ChartPoint[] arrChartPoint = new ChartPoint[nDataCount];
			for(int i =0;i< nDataCount ; i++){
				arrChartPoint[i] = new ChartPoint(-10.0E19,-10.0E19); 
			}
			// Every point's x and y is overwritten here with the bar's mid position and its
			// column-0 value.
			for(int i =0;i< nDataCount ; i++){
				ChartPoint pPoint = arrChartPoint[i];
				pPoint.x = getMidPosX(offset + i);
				arrChartPoint[i].y = getConvertPosition(rawData[offset + i][0]);	
			}
			
			Path path = new Path();
			// The shared paint's style, color and width are saved and restored around the draw, so
			// later indicators using the same paint are unaffected.
			Paint.Style oldStyle = m_paint.getStyle();
			m_paint.setStyle(Paint.Style.STROKE);
			int nOldColor = m_paint.getColor();
			float fOldWidth = m_paint.getStrokeWidth();
			m_paint.setStrokeWidth(((Number)pNode.getAttribute("indicator_line_width")).floatValue());
			ArrayList<String> arrColor = AxChartColorManager.sharedChartColorManager().getColorArray((ArrayList)pNode.getAttribute("indicator_color"), (ArrayList)pNode.getAttribute("indicator_custom_color"));
			m_paint.setColor(ChartGFunction.colorFromString(arrColor.get(0)));
			
			DrawingUtil.drawPath(canvas, rect, arrChartPoint, path, m_paint);
			
			m_paint.setStrokeWidth(fOldWidth);
			m_paint.setColor(nOldColor);
			m_paint.setStyle(oldStyle);
			
			// m_pPath takes a copy of the drawn line before the local path is reset.
			m_pPath.set(path);
			path.reset();
			
			restoreDashOption();
		}
	}
	@Override
	public String getLabel() {
		
		String strLabel = (String)m_pNode.getAttribute("indicator_label");
		// A missing, empty or literal "null" label falls back to the chart's code name.
		if(strLabel == null || strLabel.equals("null") || strLabel.length() == 0)
			return m_pChartData.getCodeName();
		else
			return strLabel;
	}


	/**
	 * Called from the constructor, so the titles exist before the first calculate().
	 */
	protected void setIndicatorIndex() {
		
		m_bAbstractTick = false;
		addDataFormat();
		setColorTable();
	};
	public int getIndicatorID() {
		
		return 10;
	}
}

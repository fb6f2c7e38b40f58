/*
 * Builds a Renko chart from column 3 of the price rows and draws each brick as a rectangle.
 * calculate sets the brick size to 2% of the high–low range. It then walks the rows and adds a
 * brick for each full brick size the price moves above the current top or below the current
 * bottom. Each brick is a three-value UnitData: two edges and a color index, 0 for rising and 1
 * for falling, stamped with the row that produced it. drawChart picks color and fill from that
 * index, and getLabel shows the stored brick size.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorRenko extends IndicatorStick
{
	/** 박스크기 */
	private double m_dUnitPrice;

	/** 박스자동조정 */
	private boolean m_bCheck = true;

	public IndicatorRenko(AxChartNode mainNode, Paint paint, int leftPadding, int dateHeight)
	{
		super(mainNode, paint, leftPadding, dateHeight);

		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()- (getIndicatorID()%10)),"DataText"});
		strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()- (getIndicatorID()%10)),"LabelText"});

		m_isPrice = true;

		setIndicatorIndex();
	}

	@Override
	public int getIndicatorID()
	{
		return 120;
	}

	@Override
	protected void addDataFormat()
	{
        ArrayList<AxChartDataTitleFormat> list = new ArrayList<>();

        AxChartDataTitleFormat highTitleFormat = new AxChartDataTitleFormat();
        highTitleFormat.label = strDataTitle.get(0);
        list.add(highTitleFormat);

        AxChartDataTitleFormat lowTitleFormat = new AxChartDataTitleFormat();
        lowTitleFormat.label = strDataTitle.get(1);
        list.add(lowTitleFormat);

        m_pData.setTitle(list);
	}

	@Override
	/**
	 * 지표 필수 설정
	 * */
	protected void setIndicatorIndex()
	{
		m_bAbstractTick = false;

		addDataFormat();
	}

	@Override
	public void drawChart(Canvas canvas)
	{
		super.drawChart(canvas);

		if(!m_bVisible){ return; }

		double[][] arrData = m_pData.getMultiRawData();

		if(arrData == null){ return; }

		if(arrData.length == 0) {
			return;
		}

		ChartRect rc = m_pRect;

		// Only bricks from the start position up to the lesser of m_iBaseEIndex and the brick
		// count are drawn; an empty span draws nothing.
		int nBaseLine = getStartPosition(m_pData);

		// prepare dataset source
		int iDataSize = arrData.length;

		// avoid when startIdx >= endIdx
		if(nBaseLine >= Math.min(m_iBaseEIndex, iDataSize)) {
			return;
		}

		// Row width is read once from the first drawn brick; with a single value per row, each
		// rectangle would run from that value to 0.
		int iDataSetSize = arrData[nBaseLine].length;

		// save current state
		int oldColor = m_paint.getColor();
		Paint.Style oldStyle = m_paint.getStyle();
		// set drawing state
		m_paint.setStyle(Paint.Style.FILL);

		boolean drawStickRectDefaultFill = true;

		// There is one fill flag per color. Missing flags default to filled, and a missing
		// attribute fills every color.
		ArrayList<Boolean> fillOption = (ArrayList<Boolean>) m_pNode.getAttribute("indicator_color_fill_option");

		if(fillOption == null){
			fillOption = new ArrayList<>();
			for(int i = 0; i< m_arrIndicatorColor.size(); i++){
				fillOption.add(drawStickRectDefaultFill);
			}
		}

		int fillSize = m_arrIndicatorColor.size() - fillOption.size();
		if(fillSize > 0){
			for(int i = 0; i < fillSize; i++){
				fillOption.add(drawStickRectDefaultFill);
			}
		}

		for(int step=0; step<Math.min(m_iBaseEIndex, iDataSize)-nBaseLine; step++)
		{
			Path path = new Path();
			int index = step + nBaseLine;

			// for avoiding continuous calculate
			double dLastValue[] = arrData[index];

			int midPos = (int)getMidPosX(index);
			// cal indicator
			double y0 = getConvertPosition(dLastValue[0]);
			double y1 = getConvertPosition(0.0);
			if(iDataSetSize != 1 ){
				y1 = getConvertPosition(dLastValue[1]);
			}

			// The third value is the color index, so it selects both the color and the fill flag.
			boolean isFill = fillOption.get((int)dLastValue[2]);
			m_paint.setColor(ChartGFunction.colorFromString(m_arrIndicatorColor.get((int)dLastValue[2])));

			if(isFill){
				m_paint.setStyle(Paint.Style.FILL);
			}
			else{
				m_paint.setStyle(Paint.Style.STROKE);
			}


			int width = (int)getMidPosXWidth(index);
			// The rectangle is centered on the row's mid x and runs from the first edge to the
			// second, so its height can be negative.
			ChartRect rect = new ChartRect(midPos - (width/2.0), y0, width, y1 - y0);

			DrawingUtil.drawRect(canvas, rect, path, m_paint);

			// add each path to global path
			m_pPath.addPath(path);
		}
		// restore state
		m_paint.setStyle(oldStyle);
		m_paint.setColor(oldColor);
	}

	@Override
	public void calculate()
	{
		int i, j;

		// Clearing first means every early return leaves no bricks.
		m_pData.setUnitData(null);

		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
		if(unitData == null){return;}

		ArrayList<UnitData> listUnit = new ArrayList<UnitData>();

		int iUnitSize = unitData.length;
		if(iUnitSize<=0){return;}

		final int BASE = 3;
		double[] dData = m_pChartData.getChartDataFormat().getRawData(BASE);

		int iStartPos = getStartPosition(dData);
		if(iStartPos > iUnitSize-2){return;}

		//최대값, 최소값 계산
		calculateMaxMinChartData();

		//박스크기 자동조정
		if(m_bCheck){m_dUnitPrice = getUnitPrice();}

		// A zero range gives a zero brick size, and then no bricks are built.
		if(m_dUnitPrice == 0){return;}

		UnitData node;
		double dCurPrice = 0;
		double dHighPrice = 0;
		double dLowPrice = 0;

		//현재 박스의 상단, 하단
		double dCurBox = 0;
		// dCurBox and dCurBoxLow are the top and bottom of the last brick. Both start at the first
		// price, so the first brick may go either way.
		double dCurBoxLow = 0;

		String endTime = "";
		String endDate = "";

		for(i=iStartPos; i<iUnitSize; i++)
		{
			node = m_pChartData.getChartDataFormat().getUnitData()[i];
			dCurPrice = node.m_arrData[3];
			// The walk stops at the first empty row, and later rows are not used.
			if(dCurPrice == -1E20) break;

			if(i==iStartPos){dCurBox = dCurBoxLow = node.m_arrData[3];}
			else
			{
				// These are the distances above the top and below the bottom; a row inside the
				// brick adds nothing and leaves the edges unchanged.
				dHighPrice = dCurPrice - dCurBox;
				dLowPrice = dCurBoxLow - dCurPrice;

				boolean bUp;
				if(dHighPrice > 0){ bUp = true; }
				else if(dLowPrice > 0){ dHighPrice = dLowPrice; bUp = false; }
				else continue;

				int count = (int)((dHighPrice)/m_dUnitPrice);

				//상승일 때 박스크기로 나누어 떨어지면 한칸 줄임
				if(bUp && (int)m_dUnitPrice != 0 && dHighPrice % m_dUnitPrice == 0){count-=1;}

				// A rise that is an exact multiple draws one brick fewer, but only when the brick
				// size is at least 1. With top 100, brick 4 and price 112: 12/4 = 3, less 1, gives
				// 2 bricks, 100–104 and 104–108. A fall of an exact multiple keeps the full count.
				if(count!=0)
				{
					for(j=0; j<count; j++)
					{
						// All bricks from one row share that row's date and time.
						endTime = unitData[i].m_strTime;
						endDate = unitData[i].m_strDate;
						if(bUp)
						{
							listUnit.add(addBarData(endDate, endTime, dCurBox + m_dUnitPrice, dCurBox, 0));
							// After a rising brick the bottom sits one brick below the top, so a
							// reversal needs the price a full brick below that bottom.
							dCurBoxLow = dCurBox;
							dCurBox += m_dUnitPrice;
						}
						else
						{
							// Falling bricks are stored bottom first with color index 1, and the
							// top moves down to the old bottom.
							listUnit.add(addBarData(endDate, endTime, dCurBoxLow - m_dUnitPrice, dCurBoxLow, 1));
							dCurBox = dCurBoxLow;
							dCurBoxLow -= m_dUnitPrice;
						}
					}
				}
			}
		}

		m_pData.setUnitData(listUnit.toArray(new UnitData[0]));

		// The index range is reset to the brick count.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, listUnit.size(), listUnit.size());
	}

	@Override
	public String getLabel()
	{
		String strPrice = String.format(getFormat(), m_dUnitPrice);
		return String.format("%s : %s", strLabelText.get(0), strPrice);
	}

	private UnitData addBarData(String strDate, String strTime, double fHigh, double fLow, int color)
	{
		UnitData unitData = new UnitData();
		unitData.m_arrData = new double[] {fHigh, fLow, color};
		unitData.m_strDate = strDate;
		unitData.m_strTime = strTime;

		return unitData;
	}

	/** 가격 범위에 따라 박스크기 설정 */
	private double getUnitPrice()
	{
		// For a high of 120 and a low of 70, the brick size is 50 × 0.02 = 1.
		return (m_dMax-m_dMin)*0.02;
	}

	/** 차트 최대값, 최소값 계산 */
	private void calculateMaxMinChartData()
	{
		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();

		// The range starts from ±1E20, so each call measures only the current rows. The high comes
		// from column 1 and the low from column 2, while empty rows are judged by column 3.
		m_dMax = -1E20;
		m_dMin = 1E20;
		for(int i = 0; i < unitData.length; i++){

			// Empty rows (-1E20) are left out, as calculate skips them.
			if(unitData[i].m_arrData[3] == -1E20) continue;
			m_dMax = Math.max(m_dMax, unitData[i].m_arrData[1]);
			m_dMin = Math.min(m_dMin, unitData[i].m_arrData[2]);
		}
	}
}

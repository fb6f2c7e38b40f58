/*
 * Builds a point-and-figure chart from column 3 of the price rows and draws it. calculate walks
 * that column from the start position and tracks the extreme price of the current trend. Each
 * reversal of at least the box size times the reversal count closes the current column. A column
 * is a two-value UnitData holding its start edge and its current edge, stamped with the date and
 * time of the row that began it. The box size, the reversal count and m_dMax/m_dMin are fields:
 * calculate sets them, and calculateMaxMin, drawChart and getLabel read them.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorBase;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorPnF extends IndicatorBase
{
	//상승추세
	private final int INC = 1;
	//빈추세
	private final int EMPTY = 0;
	//하락추세
	private final int DEC = -1;

	/** 박스크기 */
	private double m_dUnitPrice;
	/** 전환단위 */
	private int m_nChangeUnitPoint = 3;

	/** 박스자동조정 */
	private boolean m_bCheck = true;

	public IndicatorPnF(AxChartNode mainNode, Paint paint, int leftPadding, int dateHeight)
	{
		super(mainNode, paint, leftPadding, dateHeight);

		// The text key is the indicator ID rounded down to a multiple of ten, so 100 here. These
		// lists are loaded before setIndicatorIndex runs because addDataFormat reads the first two
		// entries of strDataTitle.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()- (getIndicatorID()%10)),"DataText"});
		strLabelText = (ArrayList<String>) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()- (getIndicatorID()%10)),"LabelText"});

		m_isPrice = true;

		setIndicatorIndex();
	}

	@Override
	public int getIndicatorID()
	{
		return 100;
	}

	@Override
	public void addDataFormat()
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
	public void calculate()
	{
		int i;

		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();
		ArrayList<UnitData> listUnit = new ArrayList<UnitData>();
		if(unitData == null) {
			return;
		}
		int iUnitSize = unitData.length;
		if(iUnitSize<=0) {
			m_pData.setUnitData(null);
			return;
		}

		final int BASE = 3;
		// Column 3 is the only price the columns follow; calculateMaxMinChartData and the box-size
		// choice read the same column.
		double[] dData = m_pChartData.getChartDataFormat().getRawData(BASE);

		// Rows before the start position are ignored; if fewer than two rows remain after it, no
		// column can form and the data is cleared.
		int iStartPos = getStartPosition(dData);

		if(iStartPos > iUnitSize-2){
			m_pData.setUnitData(null);
			return;
		}

		//최대값, 최소값 계산
		calculateMaxMinChartData();
		// This range comes from calculateMaxMinChartData, which widens the values m_dMax and
		// m_dMin already hold rather than resetting them.
		if(m_dMax-m_dMin<10) {
			m_pData.setUnitData(null);
			return;
		}

		//박스크기 자동조정
		if(m_bCheck){
			// The box size is kept across calls unless it is unset or the range holds ten boxes or
			// fewer. In that case it is picked from the last row's price and then floored to 1.
			if(m_dUnitPrice <= 0 || m_dUnitPrice >= ((m_dMax-m_dMin)/10.0)){
				//가격에 따라 박스크기를 설정
				m_dUnitPrice = getUnitPrice(unitData[iUnitSize-1].m_arrData[3]);
			}


			//예외처리
			if(m_dUnitPrice < 1){
				m_dUnitPrice = 1;
			}
		}

		//최대값, 최소값 재계산
		int iTMP = (int)(m_dUnitPrice*m_nChangeUnitPoint);
		// iTMP is the reversal distance, truncated to an int: a box of 5 and a reversal count of 3
		// give 15. The axis minimum is lowered by that distance.
		m_dMin -= iTMP;

		//예외처리
		if(m_dUnitPrice<=0 || (m_dMax - m_dMin<=iTMP)) {
			m_pData.setUnitData(null);
			return;
		}

		int iState, iCurTrendDir = EMPTY;

		// Stack of column edges: one entry for the start price and two per reversal, so twice the
		// row count always fits. The last entry is the start edge of the open column.
		double[] dPLOS = new double[iUnitSize*2];

		//현재 추세 방향의 극값(비교 기준 가격)
		double dPrevPrice = dData[iStartPos];
		double dCurPrice;
		// dCurBox is the edge the open column has reached; it moves only in whole boxes measured
		// from the column's start edge.
		double dCurBox = dPrevPrice;

		int iCurPLCount = 0;

		dPLOS[iCurPLCount++] = dPrevPrice;

		int nModIdx = 0;
		String endTime = "";
		String endDate = "";

		for(i = iStartPos+1; i<iUnitSize; i++)
		{
			dCurPrice = dData[i];

			iState = getState(dPrevPrice, dCurPrice);

			if(iState == DEC)//하락 중일 경우
			{
				if(iCurTrendDir == INC){
					//전환단위 이상 하락하면 새 열 시작
					if(dPrevPrice - dCurPrice >= iTMP){
						// A fall of at least iTMP from the highest price closes the rising column,
						// from its start edge up to dCurBox, dated by the row that began it.
						listUnit.add(addBarData(endDate, endTime, dPLOS[iCurPLCount-1], dCurBox));

						endTime = m_pChartData.getChartDataFormat().getUnitData()[i].m_strTime;
						endDate = m_pChartData.getChartDataFormat().getUnitData()[i].m_strDate;

						// The new falling column starts one box below the finished column's top
						// edge.
						dPLOS[iCurPLCount++] = dCurBox;
						dPLOS[iCurPLCount++] = dCurBox - m_dUnitPrice;
						// The edge drops by whole boxes below that top, always at least one. From
						// 100 to a price of 88 with a box of 5: 12/5 truncates to 2, plus 1 gives
						// 3 boxes, so the edge is 85.
						dCurBox = dCurBox - m_dUnitPrice * ((int)((dCurBox - dCurPrice)/m_dUnitPrice) + 1);
						iCurTrendDir = DEC;
					}
					else{ dCurPrice = dPrevPrice; }
				}
				else if(dCurPrice >= dPrevPrice){
					dCurPrice = dPrevPrice;
				}
				else{
					// Leaving EMPTY dates the first column with this row.
					if(iCurTrendDir == EMPTY)
					{
						endTime = m_pChartData.getChartDataFormat().getUnitData()[i].m_strTime;
						endDate = m_pChartData.getChartDataFormat().getUnitData()[i].m_strDate;
					}

					//내려온 박스 수만큼
					nModIdx = iCurPLCount-1;
					// A further fall, or the first one, recomputes the edge from the column's
					// start edge in dPLOS rather than from the old edge, with the same whole-box
					// step.
					dCurBox = dPLOS[nModIdx] - m_dUnitPrice * ((int)((dPLOS[nModIdx] - dCurPrice)/m_dUnitPrice) + 1);

					iCurTrendDir = DEC;
				}
			}
			else if(iState == INC)//상승중일 경우
			{
				if(iCurTrendDir == DEC){
					//전환단위 이상 상승하면 새 열 시작
					if(dCurPrice - dPrevPrice >= iTMP){
						// Mirror of the falling case: a rise of at least iTMP from the lowest
						// price closes the falling column.
						listUnit.add(addBarData(endDate, endTime, dPLOS[iCurPLCount-1], dCurBox));

						endTime = unitData[i].m_strTime;
						endDate = unitData[i].m_strDate;

						dPLOS[iCurPLCount++] = dCurBox;
						// The new rising column starts one box above the finished column's bottom
						// edge.
						dPLOS[iCurPLCount++] = dCurBox + m_dUnitPrice;
						// The edge rises by the boxes needed, rounded up. For example, from 85 to
						// a close of 97 with a unit of 5: 12/5 = 2, and the remainder 2 adds 1,
						// giving 100. Any remainder, even one under 1, rounds up.
						dCurBox = dCurBox + (((int)((dCurPrice - dCurBox)/m_dUnitPrice))+(((dCurPrice - dCurBox)%m_dUnitPrice)>0 ? 1:0))*m_dUnitPrice;
						iCurTrendDir = INC;
					}
					else{ dCurPrice = dPrevPrice;}
				}
				else if(dCurPrice <= dPrevPrice){
					dCurPrice = dPrevPrice;
				}
				else{
					if(iCurTrendDir == EMPTY)
					{
						endTime = m_pChartData.getChartDataFormat().getUnitData()[i].m_strTime;
						endDate = m_pChartData.getChartDataFormat().getUnitData()[i].m_strDate;
					}

					//올라간 박스 수만큼
					nModIdx = iCurPLCount-1;
					// A further rise recomputes the edge upward from the column's start edge,
					// rounding any remainder up to a whole box.
					dCurBox = dPLOS[nModIdx] + (((int)((dCurPrice - dPLOS[nModIdx])/m_dUnitPrice))+(((dCurPrice - dPLOS[nModIdx])%m_dUnitPrice)>0 ? 1:0))*m_dUnitPrice;

					iCurTrendDir = INC;
				}
			}
			else//상태변화 없음
			{
				dCurPrice = dPrevPrice;
			}

			// dPrevPrice holds the trend extreme, not the previous row. Rows that move against the
			// trend by less than iTMP, or do not move, set dCurPrice back to it, so the extreme
			// carries forward.
			dPrevPrice = dCurPrice;
		}
		// The open column is added last. If the price never moved, it spans the start price to
		// itself with empty date and time.
		iCurPLCount = iCurPLCount - 1;
		listUnit.add(addBarData(endDate, endTime, dPLOS[iCurPLCount], dCurBox));

		m_pData.setUnitData(listUnit.toArray(new UnitData[0]));

		// The view's index range is reset to cover the columns, whose count differs from the row
		// count.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, listUnit.size(), listUnit.size());
	}

	/** 차트 최대값, 최소값 계산 */
	private void calculateMaxMinChartData() {
		UnitData[] unitData = m_pChartData.getChartDataFormat().getUnitData();

		for(int i = 0; i < unitData.length; i++){

			// Empty rows (-1E20) are left out, as calculate skips them.
			if(unitData[i].m_arrData[3] == -1E20) continue;
			m_dMax = Math.max(m_dMax, unitData[i].m_arrData[3]);
			m_dMin = Math.min(m_dMin, unitData[i].m_arrData[3]);
		}
	}

	/** 지표 최대, 최소값 계산*/
	@Override
	public void calculateMaxMin()
	{
		super.calculateMaxMin();

		double[][] arrData = m_pData.getMultiRawData();

		if(arrData == null){
			return;
		}

		// A column's two values can be in either order, so both are compared to widen the range.
		for(int i = 0; i < arrData.length; i++){

			double high = Math.max(arrData[i][0], arrData[i][1]);
			double low = Math.min(arrData[i][0], arrData[i][1]);

			m_dMax = Math.max(m_dMax, high);
			m_dMin = Math.min(m_dMin, low);
		}
	}
	@Override
	public void drawChart(Canvas canvas)
	{
		super.drawChart(canvas);

		if(!m_bVisible){ return; }

		double[][] arrData = m_pData.getMultiRawData();

		if(arrData == null){ return; }

		int iDataSize = arrData.length;
		if(iDataSize == 0) {
			return;
		}

		int color = ChartGFunction.colorFromString(m_arrIndicatorColor.get(0));
		int color2 = ChartGFunction.colorFromString(m_arrIndicatorColor.get(1));

		int[] indicatorColor = {color, color2};

		Paint.Style oldStyle = m_paint.getStyle();
		int oldColor = m_paint.getColor();
		float fLineWidth = m_paint.getStrokeWidth();

		m_paint.setStyle(Paint.Style.FILL);

		double startX;
		double startY, endY;
		double centerX;
		double lineWidth;
		double barWidth;
		int iCurColor;
		int line_count;

		for(int index = 0; index < iDataSize; index++)
		{
			lineWidth = getMidPosXWidth(index);
			startX = m_pRect.left + m_pRect.width * index / iDataSize + lineWidth / 2;

			startY = arrData[index][0];
			endY = arrData[index][1];

			// 하락 열은 O, 상승 열은 X
			iCurColor = startY > endY ? indicatorColor[1] : indicatorColor[0];

			// The box count truncates the column height by the box size. A column from 100 to 85
			// with a box of 5 draws 3 boxes, 85–90, 90–95 and 95–100, stacked up from the lower
			// value.
			line_count = (int)(Math.abs(startY - endY)/m_dUnitPrice);

			m_paint.setColor(iCurColor);
			for(int i=0; i<line_count; i++){

				double dMin = Math.min(startY,endY);
				double boxBottom = getConvertPosition(dMin + i * m_dUnitPrice);
				double boxTop = getConvertPosition(dMin + (i+1) * m_dUnitPrice);

				// Columns are spaced evenly across the rectangle by index, and each box starts at
				// the left edge of its slot.
				centerX = startX - lineWidth/2;
				barWidth = lineWidth;
				ChartRect rc = new ChartRect(centerX, boxTop, barWidth, boxBottom - boxTop);

				Path path = new Path();
				// Boxes in the first color are drawn as stroked X marks of width 2, the rest as
				// filled ovals. The color decides the shape, so the style is set again for each
				// box.
				if(iCurColor == indicatorColor[0]) {
					m_paint.setStyle(Paint.Style.STROKE);
					m_paint.setStrokeWidth(2f);
					DrawingUtil.drawX(canvas, rc, path, m_paint);
				}
				else {
					m_paint.setStyle(Paint.Style.FILL);
					DrawingUtil.drawOval(canvas, m_pRect, rc, path, m_paint);
				}
				m_pPath.addPath(path);
			}
		}

		// Style, color and stroke width of the shared paint are put back as they were before
		// drawing.
		m_paint.setStyle(oldStyle);
		m_paint.setColor(oldColor);
		m_paint.setStrokeWidth(fLineWidth);
	}
	@Override
	public String getLabel()
	{
		// The label shows the reversal count and the box size formatted with getFormat.
		String strPrice = String.format(getFormat(), m_dUnitPrice);

		return String.format(" %s : %d, %s : %s", strLabelText.get(0), m_nChangeUnitPoint, strLabelText.get(1), strPrice);
	}

	/** 가격에 따라 박스크기 설정 */
	private double getUnitPrice(double dPrice)
	{
		//가격에 따라 박스 크기 나누기
		if(dPrice < 50){
			dPrice = 1;
		}
		else if(dPrice < 100){
			dPrice = 2;
		}
		else if(dPrice < 250){
			dPrice = 5;
		}
		else if(dPrice < 500){
			dPrice = 10;
		}
		else if(dPrice < 1000){
			dPrice = 20;
		}
		else if(dPrice < 2500){
			dPrice = 50;
		}
		else if(dPrice < 5000){
			dPrice = 100;
		}
		else if(dPrice < 10000){
			dPrice = 200;
		}
		else if(dPrice < 25000){
			dPrice = 500;
		}
		else if(dPrice < 50000){
			dPrice = 1000;
		}
		else if(dPrice < 100000){
			dPrice = 2000;
		}
		else if(dPrice < 250000){
			dPrice = 5000;
		}
		else if(dPrice < 500000){
			dPrice = 10000;
		}
		else if(dPrice < 1000000){
			dPrice = 20000;
		}
		else if(dPrice < 2500000){
			dPrice = 50000;
		}
		else if(dPrice < 5000000){
			dPrice = 100000;
		}
		else if(dPrice < 10000000){
			dPrice = 200000;
		}
		else if(dPrice < 25000000){
			dPrice = 500000;
		}
		else if(dPrice < 50000000){
			dPrice = 1000000;
		}
		else if(dPrice < 100000000){
			dPrice = 2000000;
		}
		else if(dPrice < 250000000){
			dPrice = 5000000;
		}
		else{
			dPrice = 10000000;
		}

		// The tier is scaled by how many boxes of that size fit the range. For a last price of
		// 3000 the tier is 100; a range of 400 holds 4 boxes, so the size becomes 10.
		int cnt = (int)((m_dMax-m_dMin)/dPrice);

		//박스크기를 나누어지는 간격으로 세팅
		if(cnt == 0){
			// When the range is smaller than the tier, the size is range/50 truncated, which can
			// be 0; calculate raises anything under 1 to 1.
			dPrice = ((int)((m_dMax-m_dMin)/50));
		}
		else if(cnt < 5){
			dPrice = dPrice/10;
		}
		else if(cnt < 10){
			dPrice = dPrice/5;
		}
		else if(cnt < 20){
			dPrice = dPrice/2;
		}
		else if(cnt > 100){
			// Large counts scale the tier up: 250 boxes gives (2.5 + 0.5) × 2 = 6, so a tier of
			// 100 becomes 600. Counts from 20 to 100 keep the tier.
			dPrice = dPrice*((int)(((cnt/100.0)+0.5)*2));
		}

		return dPrice;
	}

	/**
	 * The first value is the column's start edge and the second its current edge, so a rising
	 * column has the smaller value first.
	 */
	private UnitData addBarData(String m_strDate, String m_strTime, double fHigh, double fLow)
	{
		UnitData unitData = new UnitData();
		unitData.m_arrData = new double[] {fHigh, fLow};
		unitData.m_strDate = m_strDate;
		unitData.m_strTime = m_strTime;

		return unitData;
	}
	@Override
	/**
	 * 지표 필수 설정
	 * */
	protected void setIndicatorIndex()
	{
		// The reversal count comes from the first indicator parameter and replaces the default of
		// 3.
		m_nChangeUnitPoint = m_arrIndicatorIndex.get(0).intValue();
		m_bAbstractTick = false;

		addDataFormat();
	}

	/**
	 * Returns INC, DEC or EMPTY (0) for a higher, lower or equal price.
	 */
	private int getState(double dPrevPrice, double dCurPrice)
	{
		int iState = 0;

		if(dCurPrice > dPrevPrice)
		{
			iState = INC;
		}
		else if(dCurPrice < dPrevPrice)
		{
			iState = DEC;
		}

		return iState;
	}
}

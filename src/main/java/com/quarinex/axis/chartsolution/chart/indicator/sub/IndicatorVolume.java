/*
 * Builds a volume bar sub-chart. calculate copies one raw price-data column into the indicator
 * data and then sorts each bar into a colour slot. drawChart draws one filled or outlined
 * rectangle per visible bar, from the zero line to its value. The integer attribute
 * indicator_option carries two settings: its ones digit picks the raw-data column and the title,
 * and its tens digit picks the colouring rule. The colour table is rebuilt at construction and
 * after calculate, and drawChart reads it by bar index, so calculate must run before drawing.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;

public class IndicatorVolume extends IndicatorStick {

	protected int[] m_arrColorTable;

	public IndicatorVolume(final AxChartNode indicatorNode, final Paint paint,
			final int type, final int index) {
		super(indicatorNode, paint, type, index);

		// Titles are looked up under the ID rounded down to a multiple of ten, which for 6000 is
		// 6000 itself.
		strDataTitle = (ArrayList<String>) AxChartText.getInstance()
				.getChildNode(
						strInfoBoard,
						new String[] { String.valueOf(getIndicatorID()
								- getIndicatorID() % 10), "DataText" });

		// 지표 Data 가 가격데이터에서 추출되는 경우
		m_isPrice = true;

		setIndicatorIndex();
	}

	/***********************************************************
	 * @brief : xml에 저장된 지표별 fromat 형식대로 반환한다.
	 **********************************************************/
	@Override
	protected void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> arrData = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat buffer = new AxChartDataTitleFormat();

		// sub IndicatorG option(range) : 1 ~
		int nRange = (m_pNode.getAttribute("indicator_option") != null) ? ((Number) m_pNode
				.getAttribute("indicator_option")).intValue() : 4;

		// For example, 34 gives 4 here, which selects the first title; any other ones digit
		// selects the second.
		nRange %= 10; // 각 자리수만 취함.

		if (nRange == 4)
			buffer.label = strDataTitle.get(0);
		else
			buffer.label = strDataTitle.get(1);
		arrData.add(buffer);
		m_pData.setTitle(arrData);
	}

	@Override
	public IndicatorPropertyData getIndicatorPropertyData() {
		// A missing option is stored as 34 before delegating. Later reads then see tens digit 30
		// (the I/D colouring) and ones digit 4, instead of each method's own default.
		if (m_pNode.getAttribute("indicator_option") == null)
			m_pNode.putAttributewithData("indicator_option", 34);
		return super.getIndicatorPropertyData();
	}

	@Override
	public void calculate() {
		// super.calculate(); 호출 안함.
		m_isJisuType = false;
		UnitData[] arrUnitData = m_pChartData.getChartDataFormat()
				.getUnitData();
		m_pData.setUnitData(null);
		if (arrUnitData == null) {
			return;
		}
		if (arrUnitData.length == 0) {
			return;
		}

		// sub IndicatorG option(range) : 1 ~
		int nRange = (m_pNode.getAttribute("indicator_option") != null) ? ((Number) m_pNode
				.getAttribute("indicator_option")).intValue() : 4;

		nRange %= 10; // 각 자리수만 취함.

		double[] arrData = m_pChartData.getChartDataFormat().getRawData(nRange);
		if (arrData == null) {
			return;
		}

		// 계산된 arrData를 담는다.
		m_pData.setRawData(arrData);
		// The colour table is built from the new raw data, so it is rebuilt only after setRawData.
		setColorTable();
	}

	/**
	 * Fills m_arrColorTable with one slot per unit: 0 for up, 1 for down, 2 for the single colour.
	 * drawChart uses the slot to index both the colour list and the fill options.
	 */
	private void setColorTable() {
		m_arrColorTable = null;
		if (m_pData.getMultiRawData() == null)
			return;

		// Only the tens digit matters here, so 34 gives 30. When the attribute is absent, the
		// default is 30.
		int nRange = (m_pNode.getAttribute("indicator_option") != null) ? ((Number) m_pNode
				.getAttribute("indicator_option")).intValue() : 30;
		// 기본 30 = Volume's color by I/D

		nRange -= nRange % 10; // 각 자리수만 취함.

		m_arrColorTable = null;
		m_arrColorTable = new int[m_pChartData.getChartDataFormat()
				.getUnitData().length];

		if (nRange == 0) {
			// Volume's single color
			for (int i = 0; i < m_pChartData.getChartDataFormat().getUnitData().length; ++i)
				m_arrColorTable[i] = 2;
		} else if (nRange == 40) {
			// Volume's color by Candle Color
			int nABS = 0;
			// A bar whose close equals its open keeps the previous bar's slot. A first bar of that
			// kind gets 0.
			for (int i = 0; i < m_pChartData.getChartDataFormat().getUnitData().length; ++i) {
				double dStart = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[0]; // open
				double dEnd = m_pChartData.getChartDataFormat().getUnitData()[i].m_arrData[3]; // close
				if (dEnd > dStart)
					nABS = 0;
				else if (dEnd < dStart)
					nABS = 1;
				m_arrColorTable[i] = nABS;
			}
		} else {
			// Volume's color by I/D
			double drightvalue = 0;
			// Tens digits other than 0, 20, 30 and 40 compare column 3. A tens digit of 20 uses
			// column 1, and 30 uses column 4.
			int nIndex = 3;
			if (nRange == 20)
				nIndex = 1;
			else if (nRange == 30)
				nIndex = 4;
			drightvalue = m_pChartData.getChartDataFormat().getUnitData()[0].m_arrData[nIndex]; // i/d(화살표)
			m_arrColorTable[0] = 0;
			// Each bar is compared with the one before it. Values 100, 120, 90 give slots 0, 0, 1,
			// and an unchanged value counts as up.
			for (int i = 1; i < m_arrColorTable.length; ++i) {
				double dleftvalue = m_pChartData.getChartDataFormat()
						.getUnitData()[i].m_arrData[nIndex]; // i/d(화살표)

				if (dleftvalue >= drightvalue)
					m_arrColorTable[i] = 0;
				else
					m_arrColorTable[i] = 1;
				drightvalue = dleftvalue;
			}
		}

	}

	@Override
	public void drawChart(Canvas canvas) {
		m_pPath.reset();
		// 지표 유무를 판단하는 변수
		m_bVisible = (boolean) m_pNode.getAttribute("indicator_visible");

		// 지표가 Invisible 이면 그리기를 중단한다.
		if (!m_bVisible) {
			return;
		}
		m_pPath.reset();

		if (m_pData.getMultiRawData() == null)
			return;

		double[] pRawData = m_pData.getRawDataAtIndex(0);
		int nTotalData = pRawData.length;

		if (nTotalData == 0)
			return;

		// 지표 차트를 그리기 위한 영역
		ChartRect rcIndicator = m_pRect;

		int nPos = getStartPosition(m_pData);
		if (nPos >= Math.min(m_iBaseEIndex, nTotalData))
			return;

		// The shared paint's colour and style are saved here and restored after the loop.
		int beforeColor = m_paint.getColor();
		Paint.Style beforeStyle = m_paint.getStyle();
		m_paint.setStyle(Paint.Style.FILL);

		// set fill and line settings
		ArrayList<Boolean> arrFillOption = (ArrayList<Boolean>) m_pNode
				.getAttribute("indicator_color_fill_option");
		if (arrFillOption == null)
			arrFillOption = new ArrayList<Boolean>();
		// Missing fill flags are padded with true so that every colour slot can be looked up. A
		// slot without its own flag draws filled.
		if (arrFillOption.size() == 0) {
			for (int i = 0; i < m_arrIndicatorColor.size(); ++i)
				arrFillOption.add(true);
		}
		// add if lack number of arrFillOption
		int lackCount = m_arrIndicatorColor.size() - arrFillOption.size();
		if (lackCount > 0) {
			for (int i = 0; i < lackCount; ++i)
				arrFillOption.add(true);
		}

		// Draws bars from the first visible position up to, but not including, the smaller of the
		// data length and m_iBaseEIndex.
		for (int i = 0; i < Math.min(m_iBaseEIndex, nTotalData) - nPos; i++) {
			Path path = new Path();
			int x = nPos + i;

			// Convert some value in a range to the corresponding
			// position(Y-value) in the indicator graph on a device.
			int nXPos = (int) (getMidPosX(x));
			double dData = getConvertPosition(pRawData[x]);
			// Each bar is anchored at the converted Y of zero, so its height is the gap between
			// that and the value's Y.
			double dDataVO = getConvertPosition(0);

			int nColorIndex = m_arrColorTable[x];
			boolean isFill = arrFillOption.get(nColorIndex); // false = no fill, true
			// = fill

			// 지표를 그리기위한 색상을 결정한다
			// set color

			m_paint.setColor(ChartGFunction
					.colorFromString(m_arrIndicatorColor.get(nColorIndex)));

			if (isFill)
				m_paint.setStyle(Paint.Style.FILL);
			else
				m_paint.setStyle(Paint.Style.STROKE);

			// A bar is drawn only where an X position and a width exist, and each bar's path is
			// also appended to m_pPath.
			if (m_pXPos != null && x < m_pXPos.length) {
				int nWidth = (int) getMidPosXWidth(x);

				ChartRect rc = new ChartRect(nXPos - nWidth / 2.0, dData,
						nWidth, dDataVO - dData);
				DrawingUtil.drawRect(canvas, rc, path, m_paint);
				m_pPath.addPath(path);

			}

		}

		m_paint.setStyle(beforeStyle);
		m_paint.setColor(beforeColor);
	}

	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();

		// M Margin 때문에 발생하는 x 축과 지표 Data 사이의 Margin을 없애기 위해
		// Volume 에서는 M Margin 을 0 으로 한다
		m_dMinMarginRatio = 0.0;
	}

	@Override
	protected void setIndicatorIndex() {
		// The title is built first, then the colour table. The table stays null whenever no raw
		// data has been set yet.
		addDataFormat();
		setColorTable();
	}

	@Override
	public int getIndicatorID() {
		return 6000;
	}

}

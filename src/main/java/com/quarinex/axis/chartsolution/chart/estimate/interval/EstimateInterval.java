/*
 * Draws a bracket between two bars and labels it with the bar count, the two bars' time or date
 * labels, and the value change between them. The two stored points give the bar indices, and the
 * second point's price sets the height of the bracket's crossbar; the legs run from the data
 * series' value at each index to that crossbar. drawGraph replaces the shared m_pPath with the
 * bracket and, in edit mode, rebuilds m_editPath1 with a handle at each end of the crossbar, which
 * isEditTouch then tests.
 */
package com.quarinex.axis.chartsolution.chart.estimate.interval;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

public class EstimateInterval extends EstimateBase
{
	private Path m_editPath1;

	/**
	 * Read once at construction; used to look up the unit word placed after the bar count.
	 */
	private HashMap<String, Object> strInfoHash;  //info board text

	public EstimateInterval(AxChartNode chartNode, Paint paint)
	{
		super(chartNode, paint);

		m_editPath1 = new Path();
		m_nEditIndex = 1;

		//info board text
		strInfoHash = AxChartText.getInstance().getInfoBoardHash();
	}

	@Override
	public void drawGraph(Canvas canvas)
	{
		// Returns early when there are no bars or the drawing lacks exactly two points, since both
		// indices are read below.
		if (m_pChartData.getChartDataFormat().getUnitData().length == 0)
			return ;

		if (m_pEstimateData.m_arrData.size() != 2)
			return ;

		super.drawGraph(canvas);

		m_editPath1.reset();

		canvas.save();
		canvas.clipRect(m_pRect.convertRect());

		EstimateDataFormat first = m_pEstimateData.m_arrData.get(0);
		EstimateDataFormat end = m_pEstimateData.m_arrData.get(1);

		m_pIndicatorData.getRawDataAtIndex(1);

		final double[] m_pData;

		// Picks the series the bracket legs attach to: series 0 when each row holds a single
		// value, series 1 otherwise.
		if (m_pIndicatorData.getMultiRawData()[0].length == 1)
		{
			m_pData = m_pIndicatorData.getRawDataAtIndex(0);
		}
		else if (m_pIndicatorData.getMultiRawData()[0].length < 4)
		{
			m_pData = m_pIndicatorData.getRawDataAtIndex(1);
		}
		else
		{
			m_pData = m_pIndicatorData.getRawDataAtIndex(1);
		}

		// Corners in drawing order: data value at the first index, up or down to the crossbar at
		// end.price, across to the end index, then back to the data value there.
		ChartPoint[] pts = new ChartPoint[4];
		pts[0] = new ChartPoint();
		pts[0].x = getMidPosX(first.index);
		pts[0].y = getConvertPosition(m_pData[first.index]);

		pts[1] = new ChartPoint();
		pts[1].x = getMidPosX(first.index);
		pts[1].y = getConvertPosition(end.price);

		pts[2] = new ChartPoint();
		pts[2].x = getMidPosX(end.index);
		pts[2].y = getConvertPosition(end.price);

		pts[3] = new ChartPoint();
		pts[3].x = getMidPosX(end.index);
		pts[3].y = getConvertPosition(m_pData[end.index]);

		ChartLine line = m_pEstimateData.line;
		line.setPaint(m_paint);
		Path path = new Path();
		DrawingUtil.drawPath(canvas, m_pRect, pts, path, m_paint);

		// Replaces, rather than appends to, the shared path with this bracket's outline.
		m_pPath.set(path);

		path.reset();

		line.restore(m_paint);

		// Draw Text
		AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap)m_pNode.getAttributeFromParent("view_manager_bottom_tick_font")).setPaint(m_paint);
		m_paint.setColor(TEXT_COLOR);

		// Ascent is negative, so subtracting it gives the full line height: ascent -11.3 and
		// descent 2.7 round up to -11 and 3, giving 14.
		final int asc = (int)Math.ceil(m_paint.ascent());
		final int textHeight = (int)Math.ceil(m_paint.descent()) - asc;
			
		int iFirstIndex = first.index;
		int iEndIndex	= end.index;
		
		// Prices for the change text come from series 3 by default, series 0 for one-value rows
		// and series 1 for rows shorter than four.
		double[] close = m_pIndicatorData.getRawDataAtIndex(3);
		
		if (m_pIndicatorData.getMultiRawData()[0].length == 1)
		{
			close = m_pIndicatorData.getRawDataAtIndex(0);
		}
		else if (m_pIndicatorData.getMultiRawData()[0].length < 4)
			close = m_pIndicatorData.getRawDataAtIndex(1);
		
		double nPrice1 = close[iFirstIndex];
		double nPrice2 = close[iEndIndex];

		// Draw Index Distance
		String strIndexText;

		String sttComponent = (String) AxChartText.getInstance().getChildNode(strInfoHash, new String[] {"ESTIMATE_INTERVAL", "DataText"});

		// Outside periods 361 to 365 the labels come from time strings, preferring the indicator's
		// own times and falling back to unit data when it has none.
		if(m_pChartData.getRealtimePeriod() < 361 || m_pChartData.getRealtimePeriod() >= 366)
		{
			String[] strTime = m_pIndicatorData.getTime();
			String strLeftText = new String();
			String strRightText = new String();
			String strLeftTime = new String();
			String strRightTime = new String();
			if(strTime == null)
			{
				UnitData[] stData = m_pChartData.getChartDataFormat().getUnitData();
				strLeftTime = stData[iFirstIndex].m_strTime;
				strRightTime = stData[iEndIndex].m_strTime;
			}
			else
			{
				strLeftTime = strTime[iFirstIndex];
				strRightTime = strTime[iEndIndex];
			}

			// Splits each time into its first two characters, the next two and the rest, joined by
			// slashes, so "123456" becomes "12/34/56".
			String strHour = strLeftTime.substring(0,2);
			String strMinute = strLeftTime.substring(2,4);
			String strDay = strLeftTime.substring(4);

			strLeftText = strHour + "/" + strMinute + "/" + strDay;
			strHour =  strRightTime.substring(0,2);
			strMinute =  strRightTime.substring(2,4);
			strDay = strRightTime.substring(4);
			strRightText = strHour + "/" + strMinute + "/" + strDay;

			// The count is the absolute bar distance and the arrow shows direction: first at 3 and
			// end at 10 give 7, the unit word and "(left->right)"; swapping them keeps 7 but uses
			// "<-".
			if (first.index < end.index)
				strIndexText = String.format("%d%s(%s->%s)", Math.abs(end.index - first.index), sttComponent, strLeftText, strRightText);
			else
				strIndexText = String.format("%d%s(%s<-%s)", Math.abs(end.index - first.index), sttComponent, strLeftText, strRightText);
		}
		else
		{
			String[] strDate = m_pIndicatorData.getDate();
			String strLeftText = new String();
			String strRightText = new String();
			String strLeftDate = new String();
			String strRightDate = new String();
			if(strDate == null)
			{
				UnitData[] stData = m_pChartData.getChartDataFormat().getUnitData();
				strLeftDate = stData[iFirstIndex].m_strDate;
				strRightDate = stData[iEndIndex].m_strDate;
			}
			else
			{
				strLeftDate = strDate[iFirstIndex];
				strRightDate = strDate[iEndIndex];
			}

			// Drops the first two characters of each date and slashes the rest in pairs, so
			// "12345678" becomes "34/56/78".
			String strYear = strLeftDate.substring(2,4);
			String strMonth = strLeftDate.substring(4,6);
			String strDay = strLeftDate.substring(6);
			strLeftText = strYear + "/" + strMonth + "/" + strDay;
			strYear = strRightDate.substring(2,4);
			strMonth = strRightDate.substring(4,6);
			strDay = strRightDate.substring(6);
			strRightText = strYear + "/" + strMonth + "/" + strDay;
			if (first.index < end.index) {
				strIndexText = String.format("%d%s(%s->%s)",
						Math.abs(end.index - first.index), sttComponent, strLeftText, strRightText);
			}
			else {
				strIndexText = String.format("%d%s(%s<-%s)",
						Math.abs(end.index - first.index), sttComponent, strLeftText, strRightText);
			}
		}

		// Both labels start at the left bar of the two; this one sits two text heights above the
		// crossbar and the change text one height above it.
		DrawingUtil.drawText(canvas, strIndexText, (float)getMidPosX(Math.min(iFirstIndex, iEndIndex)), (float)(getConvertPosition(end.price) - textHeight - textHeight), m_paint, Paint.Align.LEFT);

		// Draw Index Value
		String strChangeText = String.format("%,.0f(%,.2f%%)", (nPrice2 - nPrice1), (nPrice2 - nPrice1) / nPrice1 * 100.0d);

		// Colour follows the sign of the change: UPPER for a rise, LOWER for a fall, STEADY for
		// none.
		if (nPrice2 - nPrice1 > 0)
			m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("UPPER",""));
		else if (nPrice2 - nPrice1 < 0)
			m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("LOWER",""));
		else
			m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("STEADY",""));

		DrawingUtil.drawText(canvas, strChangeText, (float)getMidPosX(Math.min(iFirstIndex, iEndIndex)),
				(float)(getConvertPosition(end.price) - textHeight), m_paint, Paint.Align.LEFT);


		if (m_bEditMode)
		{
			Paint.Style style = m_paint.getStyle();

			m_paint.setStyle(Paint.Style.FILL);

			// Both handles share one path, so a touch on either counts as the same hit.
			DrawingUtil.drawCircle(canvas, m_pRect, pts[1], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
			DrawingUtil.drawCircle(canvas, m_pRect, pts[2], EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);

			m_paint.setStyle(style);
		}

		canvas.restore();
	}

	@Override
	public boolean isEditTouch(Region region)
	{
		Region rgn = new Region();

		rgn.setPath(m_editPath1, new Region(m_pRect.convertRect()));

		// Unlike the equal-interval version, a hit leaves m_nEditIndex as it was.
		if (!region.quickReject(rgn) && region.op(rgn, Region.Op.INTERSECT))
		{
			return true;
		}

		return false;
	}


	@Override
	public int getEstimateID()
	{
		return 50;
	}
}

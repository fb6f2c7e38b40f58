/*
 * Draws evenly spaced vertical lines across the chart area, spaced by the bar distance between the
 * estimate's two stored points, each labelled at the bottom with its bar's date or time. drawGraph
 * rebuilds the hit shapes on every call: the line strips go into the shared m_pPath and, in edit
 * mode, the two handle circles go into m_editPath1 and m_editPath2. isEditTouch reads those handle
 * paths, so it reflects the most recent draw and sets which point m_nEditIndex refers to.
 */
package com.quarinex.axis.chartsolution.chart.estimate.interval;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import com.quarinex.axis.chartsolution.chart.estimate.EstimateBase;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateDataFormat;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.HashMap;

public class EstimateEqualInterval extends EstimateBase
{
	/**
	 * 이퀄 인터벌의 경우 첫번째 두번째 에디트 모두 정의 되어야 한다.
	 */
	private Path	m_editPath1;
	private Path	m_editPath2;
	
	public EstimateEqualInterval(AxChartNode chartNode, Paint paint)
	{
		super(chartNode, paint);
		
		m_editPath1 = new Path();
		m_editPath2 = new Path();
		// Defaults the edited point to index 1 of m_arrData; isEditTouch overwrites it with 0 or 1
		// when a handle is hit.
		m_nEditIndex = 1;
	}
	
	@Override
	public void drawGraph(Canvas canvas)
	{
		if (m_pChartData.getChartDataFormat().getUnitData() == null)
			return ;
		
		// Needs exactly two points because the line spacing comes from the distance between them.
		if (m_pEstimateData.m_arrData.size() != 2)
			return ;
		
		super.drawGraph(canvas);
		
		m_editPath1.reset();
		m_editPath2.reset();
		
		canvas.save();
		canvas.clipRect(m_pRect.convertRect());
		
		EstimateDataFormat first = m_pEstimateData.m_arrData.get(0);
		EstimateDataFormat end = m_pEstimateData.m_arrData.get(1);
		
		// Draw Equal Interval Line
		final int nHalfGap = Math.abs(first.index - end.index);
		
		// Two points on the same bar give a zero step; returning here avoids the modulo by zero
		// below and a loop that would never advance, after first undoing the canvas save.
		if (nHalfGap == 0)
		{
			canvas.restore();
			return;
		}
		
		// Starts at the lowest index in the pattern: points at 7 and 12 give a step of 5 and a
		// start of 2, so lines fall at 2, 7, 12, 17 and onward while below m_iBaseEIndex.
		int iPassIndex = Math.min(first.index, end.index) % nHalfGap;
		
		ChartPoint[] pts = null;
		
		ChartLine line = m_pEstimateData.line;
		
		for (int i = iPassIndex; i < m_iBaseEIndex; i += nHalfGap)
		{
			// Reapplied on every pass because the text drawing at the end of the previous pass
			// changed the paint's font and colour.
			line.setPaint(m_paint);
			pts = new ChartPoint[2];
			pts[0] = new ChartPoint();
			pts[0].x = getMidPosX(i);
			pts[0].y = m_pRect.top;
			pts[1] = new ChartPoint();
			pts[1].x = getMidPosX(i);
			pts[1].y = m_pRect.bottom;
			
			Path path = new Path();
			DrawingUtil.drawPath(canvas, m_pRect, pts, path, m_paint);
			
			// Widens the vertical line into a closed strip 10 pixels wide before it is added to
			// m_pPath.
			path.lineTo((float) pts[1].x + 10, (float) pts[1].y);
			path.lineTo((float) pts[0].x + 10, (float) pts[0].y);
			
			path.close();
			
			m_pPath.addPath(path);
			
			// Draw Date Text
			AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap)m_pNode.getAttributeFromParent("view_manager_bottom_tick_font")).setPaint(m_paint);
			
			m_paint.setColor(TEXT_COLOR);
			
			String strDateTime = "";
			float  fRealTimeWidth= 0.0f;
			// Periods 361 to 365 label with the date's characters 4-5 and 6 onward as "month/day",
			// the rest with the time's first four characters as "hour:minute"; either text is
			// centred on the line by shifting left half its measured width, with its baseline on
			// the area's bottom.
			if(m_pChartData.getRealtimePeriod() >= 361 && m_pChartData.getRealtimePeriod() < 366)
			{
				strDateTime =   m_pChartData.getChartDataFormat().getUnitData()[i].m_strDate;
				String strMonth = strDateTime.substring(4, 6);
				String strDay = strDateTime.substring(6);
				String strTmp = strMonth + "/" + strDay ;
				fRealTimeWidth = m_paint.measureText(strTmp);
				DrawingUtil.drawText(canvas, strTmp, (float)getMidPosX(i) - fRealTimeWidth /2 , (float)m_pRect.bottom , m_paint, Paint.Align.LEFT);
			}
			else
			{
				strDateTime =   m_pChartData.getChartDataFormat().getUnitData()[i].m_strTime;
				String strHour = strDateTime.substring(0, 2);
				String strMiniute = strDateTime.substring(2, 4);
				String strTmp = "";
				strTmp =  strHour + ":" + strMiniute;
				fRealTimeWidth = m_paint.measureText(strTmp);
				DrawingUtil.drawText(canvas, strTmp, (float)getMidPosX(i) - fRealTimeWidth/2 , (float)m_pRect.bottom , m_paint, Paint.Align.LEFT);
			}
		}
		
		// Handles sit at the vertical centre of the area on the two stored bars, each in its own
		// path so a touch can tell them apart.
		if (m_bEditMode)
		{
			Paint.Style style = m_paint.getStyle();
			
			m_paint.setStyle(Paint.Style.FILL);
			
			ChartPoint pts1 = new ChartPoint();
			pts1.x = getMidPosX(first.index);
			pts1.y = (m_pRect.top + m_pRect.bottom) / 2.0d;
			
			DrawingUtil.drawCircle(canvas, m_pRect, pts1, EDIT_CIRCLE_RADIUS, m_editPath1, m_paint);
			
			pts1.x = getMidPosX(end.index);
			pts1.y = (m_pRect.top + m_pRect.bottom) / 2.0d;
			
			DrawingUtil.drawCircle(canvas, m_pRect, pts1, EDIT_CIRCLE_RADIUS, m_editPath2, m_paint);
			
			m_paint.setStyle(style);
		}
		
		line.restore(m_paint);
		
		canvas.restore();
	}
	
	@Override
	public boolean isEditTouch(Region region)
	{
		Region rgn = new Region();
		
		rgn.setPath(m_editPath1, new Region(m_pRect.convertRect()));
		
		// The first handle is tested first, so where both handles cover the touch, index 0 is
		// chosen.
		if (!region.quickReject(rgn) && region.op(rgn, Region.Op.INTERSECT))
		{
			m_nEditIndex = 0;
			return true;
		}
		
		rgn.setPath(m_editPath2, new Region(m_pRect.convertRect()));
		
		if (!region.quickReject(rgn) && region.op(rgn, Region.Op.INTERSECT))
		{
			m_nEditIndex = 1;
			return true;
		}
		
		return false;
	}

	@Override
	public int getEstimateID()
	{
		return 51;
	}
}

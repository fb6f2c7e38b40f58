/*
 * Owns the assistance objects for one chart area. setChartNode builds them from the child nodes of
 * a chart node. Each range, rect, index, view-count and data setting is forwarded to every object,
 * and the objects are drawn in list order. Max/min and the two rects are also cached, so objects
 * created later by setChartNode start with the current values. Property changes by id update both
 * the matching objects and the matching child nodes.
 */
package com.quarinex.axis.chartsolution.chart.assistance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

public class AssistanceList {
	private int m_iBaseSIndex = 0;
	private int m_iBaseEIndex = 0;
	private int m_iViewingCount = 0;

	private double m_dMax;
	private double m_dMin;

	private Paint m_paint;
	private Context m_pContext;
	private ArrayList<AssistanceBase> m_arrAssistance;
	private ChartRect m_pRect;
	private ChartRect m_pRectTotal;
	private AxChartNode m_pNode;
	private AxChartDataList m_pChartDataList;

	public AssistanceList(Context context, Paint paint) {
		// Opposite extremes act as placeholders until setMaxMin supplies the real range.
		m_dMax = -100000000000000000000.0;
	    m_dMin = 100000000000000000000.0;
		m_paint = paint;
		m_pContext = context;
		m_arrAssistance = new ArrayList<AssistanceBase>();
		m_pRect = new ChartRect();
		m_pRectTotal = new ChartRect();
	}

	public int size() {
		return m_arrAssistance.size();
	}

	public AssistanceBase get(int i) {
		return m_arrAssistance.get(i);
	}

	/**
	 * The values are cached as well as forwarded, so assistances built by a later setChartNode get
	 * the same range.
	 */
	public void setMaxMin(double max, double min) {
		m_dMax = max;
		m_dMin = min;
		for (int i = 0; i < m_arrAssistance.size(); ++i) {
			m_arrAssistance.get(i).setMax(max);
			m_arrAssistance.get(i).setMin(min);
		}

	}

	public void setRectRegion(ChartRect pRect) {
		m_pRect = pRect;
		for (int i = 0; i < m_arrAssistance.size(); ++i)
			m_arrAssistance.get(i).setRectRegion(pRect);
	}
	
	public void setRectTotal(ChartRect pRectTotal) {
		m_pRectTotal = pRectTotal;
		for (int i = 0; i < m_arrAssistance.size(); ++i)
			m_arrAssistance.get(i).setRectTotal(pRectTotal);
	}


	public ChartRect getRectRegion() {
		return m_pRect;
	}

	/**
	 * Unlike max/min and the rects, base indices and viewing count are not applied to objects
	 * created later by setChartNode.
	 */
	public void setBaseSIndex(int baseIndex) {
		m_iBaseSIndex = baseIndex;
		for (int i = 0; i < m_arrAssistance.size(); ++i) {
			m_arrAssistance.get(i).setBaseSIndex(m_iBaseSIndex);
		}
	}

	public int getBaseSIndex() {
		return m_iBaseSIndex;
	}

	public void setBaseEIndex(int baseIndex) {
		m_iBaseEIndex = baseIndex;
		for (int i = 0; i < m_arrAssistance.size(); ++i) {
			m_arrAssistance.get(i).setBaseEIndex(m_iBaseEIndex);
		}
	}

	public int getBaseEIndex() {
		return m_iBaseEIndex;
	}

	public void setViewingCount(int viewingCount) {
		m_iViewingCount = viewingCount;
		for (int i = 0; i < m_arrAssistance.size(); ++i) {
			m_arrAssistance.get(i).setViewingCount(m_iViewingCount);
		}
	}

	public void updateNode(AxChartNode pNode) {

	}

	public void setChartNode(AxChartNode pNode) {
		// Clearing first makes the list reflect only the new node; a null node leaves the list
		// empty.
		m_arrAssistance.clear();
		m_pNode = pNode;
		if(m_pNode == null)
			return;
		
		for (int i = 0; i < m_pNode.getChildCount(); ++i) {
			AxChartNode pNodeChild = pNode.getChildNode(i);

			// Children without assistance_id are skipped.
			if (pNodeChild.getAttribute("assistance_id") != null) 
			{
				
				int iAssistanceId = ((Number) pNodeChild.getAttribute("assistance_id")).intValue();
				AssistanceBase pAssistance = getAssistanceBase(iAssistanceId, pNodeChild);
				if (pAssistance != null)
				{
					pAssistance.setMax(m_dMax);
					pAssistance.setMin(m_dMin);
					pAssistance.setRectRegion(m_pRect);
					pAssistance.setRectTotal(m_pRectTotal);
					m_arrAssistance.add(pAssistance);
				}
				
			}
		}
	}
	
	private AssistanceBase getAssistanceBase(int nId, AxChartNode pNode)
	{
		// Id 100 builds the upper/lower bar, and any id below 100, negatives included, builds a
		// price line. Ids above 100 return null and are left out of the list.
		if(nId == 100) 
			return new AssistanceUpperLowerBar(pNode, m_paint);
		else if(nId < 100)	
			return new AssistanceStandardPriceLine(pNode, m_paint);
		else
			return null;
			
	}

	public void drawGraph(Canvas pCanvas) {
		for (int i = 0; i < m_arrAssistance.size(); ++i) {
			m_arrAssistance.get(i).drawGraph(pCanvas);
		}
	}

	public void receiveChartData(AxChartDataList pData) 
	{

		m_pChartDataList = pData;
		// Each assistance looks up its replacement by its own base flag and index in the new list,
		// so it keeps following the same series.
		for(AssistanceBase pAsBase : m_arrAssistance)
		{
			AxChartData pCurrentData = pAsBase.getChartData();
			int index = pCurrentData.getDataIndex();
			boolean baseData = pCurrentData.isBaseData();
			AxChartData pChartData = pData.getChartData(baseData, index);
			
			pAsBase.receiveChartData(pChartData);
		}
	}
	
	public void setIndicatorData(AxIndicatorData pData) 
	{
		for(int i=0 ; i<m_arrAssistance.size(); ++i)
		{
			m_arrAssistance.get(i).setIndicatorData(pData);
		}
		
	}
	
	public void setIndividualAssistancePropertywithData(String id, AssistancePropertyData pAssistancePropertyData)
	{
		// The string id is mapped to a numeric key, and every object with that key is updated, not
		// only the first.
		int assistance_id = KindAssistance.getInstance().getKey(id);
		for(int i = 0; i< m_arrAssistance.size(); ++i)
		{
			if(m_arrAssistance.get(i).getAssistanceID() == assistance_id)
			{
				m_arrAssistance.get(i).setAssistancePropertyData(pAssistancePropertyData);
			}
		}
		
		if(m_pNode == null)
			Log.d("chart", "asssitancelist childnode null");

		// Store the new properties on the child nodes with the matching assistance id.
		if(m_pNode != null)
		{
			for(int i = 0; i< m_pNode.getChildCount(); ++ i)
			{
				AxChartNode pNodeChild = m_pNode.getChildNode(i);
				
				if(assistance_id == ((Number)pNodeChild.getAttribute("assistance_id")).intValue())
				{
					pNodeChild.putAttributewithData("assistance_custom_color", pAssistancePropertyData.color);
					pNodeChild.putAttributewithData("assistance_color", pAssistancePropertyData.colorDefault);
					pNodeChild.putAttributewithData("assistance_line_width", pAssistancePropertyData.lineWidth);
					pNodeChild.putAttributewithData("assistance_line_dash_option", pAssistancePropertyData.dashOption);
					pNodeChild.putAttributewithData("assistance_font_size", pAssistancePropertyData.fontSize);
					pNodeChild.putAttributewithData("assistance_label", pAssistancePropertyData.m_strLabel);

				}
			}
		}
	}

}

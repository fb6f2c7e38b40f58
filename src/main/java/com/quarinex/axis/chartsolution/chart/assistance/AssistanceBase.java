/*
 * Base for chart assistance drawing objects. It keeps assistance properties (label, colors, line
 * width, font size and dash pattern) both as node attributes and in an AssistancePropertyData
 * object, and keeps the two in step. The constructor copies node attributes into the data object.
 * setAssistancePropertyData writes the data object back to the node and rebuilds the color list
 * from it. setDashOption and restoreDashOption bracket drawing dashed lines on the shared Paint.
 */
package com.quarinex.axis.chartsolution.chart.assistance;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.indicator.ChartDrawingObject;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class AssistanceBase extends ChartDrawingObject {
	protected HashMap<String, Object> m_hash;
	protected AssistancePropertyData m_pAssistancePropertyData;
	/**
	 * Resolved color strings built from the node's color attributes; subclasses read entry 0 when
	 * drawing.
	 */
	ArrayList<String> m_arrAssistanceColor;
	
	public AssistanceBase(AxChartNode pNode, Paint paint)
	{
		super(pNode, paint);
		m_arrAssistanceColor = new ArrayList<String>();
		m_pAssistancePropertyData = new AssistancePropertyData();
		
		// Passing true fills the property data from the node's attributes. This relies on the
		// superclass constructor having set m_pNode.
		setAssistanceProperty(true);
	}
	
	public void receiveChartData(AxChartData pData) 
	{
        // A null argument keeps the current chart data untouched.
        if (pData == null) 
        {
            return;
        }

        // The index and base flag are read from the data being replaced, so the object keeps
        // pointing at the same series slot. This requires m_pChartData to be non-null already.
        int index = m_pChartData.getDataIndex();
        boolean baseData = m_pChartData.isBaseData();
        AxChartData.OnAxChartDataEventListener lt = pData.getOnAxChartDataEventListener();
        
        m_pChartData = null;
        m_pChartData = pData;
        
        m_pChartData.setOnAxChartDataEventListener(lt);
        m_pChartData.setDataIndex(index);
        m_pChartData.setBaseData(baseData);
    }
	
	abstract public void drawGraph(Canvas pCanvas);
	abstract public void destroyAssistance();
	abstract public int getAssistanceID();
	
	public AssistancePropertyData getAssistancePropertyData()
	{
		return m_pAssistancePropertyData;
	}
	
	public void setAssistancePropertyData(AssistancePropertyData pAssistancePropertyData)
	{
		// The node is updated before the data object is swapped. That order matters because
		// setAssistanceProperty(false) rebuilds the colors from these node attributes.
		m_pNode.putAttributewithData("assistance_custom_color", pAssistancePropertyData.color);
		m_pNode.putAttributewithData("assistance_color", pAssistancePropertyData.colorDefault);
		m_pNode.putAttributewithData("assistance_line_width", pAssistancePropertyData.lineWidth);
		m_pNode.putAttributewithData("assistance_font_size", pAssistancePropertyData.fontSize);
		m_pNode.putAttributewithData("assistance_line_dash_option", pAssistancePropertyData.dashOption);
		m_pNode.putAttributewithData("assistance_label", pAssistancePropertyData.m_strLabel);
		
		m_pAssistancePropertyData = null;
		m_pAssistancePropertyData = pAssistancePropertyData;
		
		setAssistanceProperty(false);
	}
	
	public void setAssistanceProperty(boolean bNew)
	{
		if(bNew)
		{
			m_pAssistancePropertyData.m_strLabel = (String)m_pNode.getAttribute("assistance_label");
			m_pAssistancePropertyData.color = (ArrayList<String>)m_pNode.getAttribute("assistance_custom_color");
			m_pAssistancePropertyData.colorDefault = (ArrayList<String>)m_pNode.getAttribute("assistance_color");
			
			// Missing width or font size falls back to 0. Any Number is accepted, so an Integer 2
			// becomes 2.0.
			if(m_pNode.getAttribute("assistance_line_width") != null)
				m_pAssistancePropertyData.lineWidth = ((Number)m_pNode.getAttribute("assistance_line_width")).doubleValue();
			else
				m_pAssistancePropertyData.lineWidth = 0;
			
			if(m_pNode.getAttribute("assistance_font_size") != null)
				m_pAssistancePropertyData.fontSize = ((Number)m_pNode.getAttribute("assistance_font_size")).doubleValue();
			else
				m_pAssistancePropertyData.fontSize = 0;

			
			m_pAssistancePropertyData.dashOption = (ArrayList<Double>)m_pNode.getAttribute("assistance_line_dash_option");
		}
		
		m_arrAssistanceColor = null;
		// Runs on both paths, so colors are always recomputed from the default and custom color
		// attributes.
		m_arrAssistanceColor = AxChartColorManager.sharedChartColorManager().getColorArray((ArrayList<String>)m_pNode.getAttribute("assistance_color"),  (ArrayList<String>)m_pNode.getAttribute("assistance_custom_color"));		
	}
	
	public void setDashOption()
	{
		// Without a dash attribute, the path effect is cleared and the line draws solid.
		if(m_pNode.getAttribute("assistance_line_dash_option") == null)
			m_paint.setPathEffect(null);
		else
		{
			ArrayList<Number> dashOption = (ArrayList<Number>)m_pNode.getAttribute("assistance_line_dash_option");
			
			float[] subline = null;
			float[] defaultsubline = {0.f, 0.f, 0.f, 0.f};
			// The dash pattern always has four entries; missing ones stay zero.
			float[] othersubline = new float[4];
			
			// An empty list yields an all-zero pattern.
			if(dashOption.size() == 0)
				subline = defaultsubline;
			else
			{
				// Each entry is scaled by screen density. For example, [4, 2] at density 2 gives
				// {8, 4, 0, 0}.
				for(int i = 0; i < dashOption.size(); i++)
					othersubline[i] = dashOption.get(i).floatValue()*AxChartChannel.density;
				subline = othersubline;
			}
			
			// Phase 0 starts the dash pattern at the beginning of the path.
			PathEffect effect = new DashPathEffect(subline, 0.f);
			
			m_paint.setPathEffect(effect);			
		}
		
	}
	
	public void restoreDashOption()
	{
		// Clears the effect so that later drawing with the shared Paint, such as text, is not
		// dashed.
		m_paint.setPathEffect(null);
	}
}

/*
 * Abstract base for chart indicators: it reads its settings from an AxChartNode attribute map,
 * keeps its computed series in an AxIndicatorData, and leaves addDataFormat, setIndicatorIndex,
 * calculate and getIndicatorID to subclasses. New chart data enters through receiveChartData,
 * which recalculates when the indicator is visible. calculateMaxMin resets the value range, and
 * drawTick, getConvertPosition and drawCurrentPriceTickBar then turn that range into axis labels,
 * grid lines and a marker for the latest value. Property edits go through
 * setIndicatorPropertyData, which writes back into the node and recalculates only when the option
 * or visibility changes. Both drawing routines save the paint fields they change on the shared
 * m_paint and set them back before returning.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPath;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;
import com.quarinex.axis.chartsolution.util.DrawingUtil;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IndicatorBase extends ChartDrawingObject {

	/**
	 * Callbacks to the owner of the indicator; within this class only onIndicatorRemove is
	 * invoked, from removeIndicator once the chart data has been removed.
	 */
	public interface OnIndicatorEditListner{

		public void onIndicatorEdit();

		public void onIndicatorRemove(IndicatorBase pIndicator);
		
		public void onSetBaseSIndexwithEIndexwithCount(int nIndex, int nIndex2, int nE);
		
	}
	
	protected OnIndicatorEditListner mListener;
	
	/**
	 * Title and text lists kept for subclasses; nothing in this class reads or writes them.
	 */
	protected ArrayList<String> strDataTitle;

	protected AxIndicatorData m_pData;

	protected ArrayList<String> strInfoText;
	protected ArrayList<String> strLabelText;
	
	/**
	 * Cached from the "indicator_visible" attribute by drawGraph and receiveChartData, and
	 * reported by isVisible.
	 */
	protected boolean m_bVisible;
	
	/**
	 * Chooses two-decimal formatting in getFormat and forces a 0.05 tick step in drawTick; price
	 * indicators refresh it from the chart data property in receiveChartData.
	 */
	protected boolean m_isJisuType = true;
	
	protected boolean m_isPrice = false;
	
	protected ChartPath m_pPath;
	
	/**
	 * Parameter list taken from the node's "indicator_index" attribute, and replaced through
	 * setIndicatorIndex(ArrayList), which also writes it back to the node.
	 */
	protected ArrayList<Number> m_arrIndicatorIndex;
	
	protected ArrayList<String> m_arrIndicatorColor;
	
	/**
	 * Values for the nTickPositiion argument: LEFT draws labels right-aligned just left of the
	 * plot rect, RIGHT draws them left-aligned just right of it.
	 */
	public static final int DRAW_TICK_NONE = -1;
	public static final int DRAW_TICK_LEFT = 1;
	public static final int DRAW_TICK_RIGHT = 0;
	
	/**
	 * Multiplier on the text height that sets the smallest vertical gap between tick labels in
	 * drawTick.
	 */
	protected double m_dTickTextRatio = 1.5;
	
	/**
	 * When true, getPriceTickText shortens large values with a K or M suffix.
	 */
	protected boolean m_bAbstractTick = true;
	
	protected HashMap<String, Object> strInfoBoard = AxChartText.getInstance().getInfoBoardHash();

	
	/**
	 * Sets the data index before creating the empty AxIndicatorData. When the node carries an
	 * "indicator_array" and nCount is non-negative, the indicator switches to a new node built
	 * from the current one and merged with the nCount-th child attribute map, so nCount must be
	 * below that list's size. It then reads the index list and colors again, because the child may
	 * override both.
	 */
	public IndicatorBase(AxChartNode pNode, Paint paint, int nDataIndex, int nCount) {
		super(pNode,paint);
		
		m_arrIndicatorIndex = (ArrayList<Number>)m_pNode.getAttribute("indicator_index");
		setIndicatorColor();
		
		m_pPath = new ChartPath();
		
		this.m_pChartData.setDataIndex(nDataIndex);
		
		m_pData = new AxIndicatorData();
		
		// To Create Indicator Array Child
		if(m_pNode.getAttribute("indicator_array") != null && nCount >= 0) {
			// Unchecked cast: the attribute is expected to be a list of attribute maps, one per
			// child indicator.
			ArrayList<HashMap<String,Object>> arrAttribute = (ArrayList<HashMap<String,Object>>)m_pNode.getAttribute("indicator_array");
			m_pNode = new AxChartNode(m_pNode);
			// Because To Use Indicator Array Child Color
			m_pNode.putAttributewithData("indicator_custom_color",null);
			m_pNode.putAttributes(arrAttribute.get(nCount));
			// Clearing "indicator_array" on the merged node means later reads of this node no
			// longer see a child list.
			m_pNode.putAttributewithData("indicator_array",null);
			
			m_arrIndicatorIndex = (ArrayList<Number>)m_pNode.getAttribute("indicator_index");
			setIndicatorColor();
		}
		
	}
	
	/**
	 * Resolves the display colors from the default "indicator_color" list and the user's
	 * "indicator_custom_color" list through the shared color manager.
	 */
	public void setIndicatorColor() {
		m_arrIndicatorColor = AxChartColorManager.sharedChartColorManager().getColorArray((ArrayList<String>)m_pNode.getAttribute("indicator_color"),(ArrayList<String>)m_pNode.getAttribute("indicator_custom_color"));
	}
	
	protected abstract void addDataFormat();
	
	protected abstract void setIndicatorIndex();
	
	public abstract void calculate();
	
	public abstract int getIndicatorID();
	
	/**
	 * Requires a listener to have been set with setOnIndicatorEditListener, since mListener is
	 * dereferenced without a null check.
	 */
	public void removeIndicator() {
		m_pChartData.removeChartData();
		this.mListener.onIndicatorRemove(this);	
	}
	
	/**
	 * Stores its own list built from arrIndex and saves it on the node. The subclass hook runs
	 * before calculate so that the recalculation uses the new parameters.
	 */
	public void setIndicatorIndex(ArrayList<Number> arrIndex) {
		
		m_arrIndicatorIndex = new ArrayList<Number>(arrIndex);
		m_pNode.putAttributewithData("indicator_index", m_arrIndicatorIndex);
		
		setIndicatorIndex();
		calculate();
	}
	
	public ArrayList<Number> getIndicatorIndex() {
		return m_arrIndicatorIndex;
	}
	
	/**
	 * Writes every edited property into the node. It recalculates only when the option or
	 * visibility differs from the stored value, so for example a color or width change alone still
	 * runs the subclass setIndicatorIndex hook but skips calculate.
	 */
	public void setIndicatorPropertyData(IndicatorPropertyData pData) {
		boolean bCalculate = false;
		
		// The old option and visibility are read before the node is overwritten; a missing option
		// counts as 0 and a missing visibility as true.
		int nIndicatorOption = 0;
		boolean bVisible = true;
		if(m_pNode.getAttribute("indicator_option") != null)
			nIndicatorOption = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
		if(m_pNode.getAttribute("indicator_visible") != null)
			bVisible = (Boolean)m_pNode.getAttribute("indicator_visible");
		
		m_pNode.putAttributewithData("indicator_label", pData.label);
		m_pNode.putAttributewithData("indicator_visible", pData.visible);
	
		m_pNode.putAttributewithData("indicator_line_width", pData.width);
		m_pNode.putAttributewithData("indicator_option", pData.option);
		
		m_pNode.putAttributewithData("indicator_line_dash_option", pData.dashOption);
		// Colors are resolved from the defaults carried in pData, not from the node's
		// "indicator_color" attribute.
		m_arrIndicatorColor = AxChartColorManager.sharedChartColorManager().getColorArray(pData.colorDefault,pData.color);
		m_pNode.putAttributewithData("indicator_custom_color", pData.color);

		m_pNode.putAttributewithData("indicator_color_fill_option", pData.fillOption);

		
		setIndicatorIndex();

		if(nIndicatorOption != pData.option || bVisible != pData.visible)
			bCalculate = true;
		
		if(bCalculate)
			calculate();
	}
	
	/**
	 * A missing "indicator_option" becomes 0, but "indicator_line_width" and "indicator_visible"
	 * are unboxed directly and so must be present on the node.
	 */
	public IndicatorPropertyData getIndicatorPropertyData() {
		IndicatorPropertyData pIndicatorPropertyData = new IndicatorPropertyData();
		pIndicatorPropertyData.color = (ArrayList<String>)m_pNode.getAttribute("indicator_custom_color");
		pIndicatorPropertyData.label = (String)m_pNode.getAttribute("indicator_label");
		if(m_pNode.getAttribute("indicator_option") == null) {
			pIndicatorPropertyData.option = 0;
		} else {
			pIndicatorPropertyData.option = ((Number)m_pNode.getAttribute("indicator_option")).intValue();
		}
		pIndicatorPropertyData.width = ((Number)m_pNode.getAttribute("indicator_line_width")).floatValue();
		pIndicatorPropertyData.visible = (Boolean)m_pNode.getAttribute("indicator_visible");
		
		pIndicatorPropertyData.dashOption = (ArrayList<Float>)m_pNode.getAttribute("indicator_line_dash_option");
		pIndicatorPropertyData.colorDefault = (ArrayList<String>)m_pNode.getAttribute("indicator_color");
		pIndicatorPropertyData.fillOption = (ArrayList<Boolean>)m_pNode.getAttribute("indicator_color_fill_option");
		
		return pIndicatorPropertyData;
		
	}
	
	/**
	 * Clears the shared path and reads visibility before handing off to drawChart;
	 * "indicator_visible" must be set, because the Boolean is unboxed without a null check.
	 */
	public void drawGraph(Canvas canvas) {
		m_pPath.reset();
		
		
		m_bVisible = (Boolean)m_pNode.getAttribute("indicator_visible");
			
		drawChart(canvas);
	}
	
	/**
	 * Drawing hook; this base version draws nothing.
	 */
	public void drawChart(Canvas canvas) {
		
		
	}
	
	/**
	 * Draws value labels and optional horizontal grid lines over the current m_dMin to m_dMax
	 * range. It picks a round step from the size of the range, enforces a minimum step from the
	 * size of m_dMin, widens the step when the labels would not fit, and then walks upward from a
	 * rounded start value.
	 */
	public void drawTick(Canvas canvas, int nTickPositiion, boolean bGridLine) {
		
		// -1E20 is the empty-range marker; calculateMaxMin leaves m_dMax at that value until a
		// real value widens the range.
		if(m_dMax == -1E20 || m_dMin == -1E20) {
			return ;
		}
		
		ChartRect pRect = m_pRect;
				
		if(m_dMax == m_dMin) {
			if(m_dMax == -1E20)
				return ;
			
	        // 이전 속성 백업
			Paint.Align backupAlign = m_paint.getTextAlign();
	        int backupColor = m_paint.getColor();
	        Paint.Style backupStyle = m_paint.getStyle();
	        float backupTextSize = m_paint.getTextSize();
	        float backupStrokeWidth = m_paint.getStrokeWidth();
			
			String strText;
			if( nTickPositiion == DRAW_TICK_LEFT )
		        m_paint.setTextAlign(Paint.Align.RIGHT);
			else
		        m_paint.setTextAlign(Paint.Align.LEFT);
			
			strText = getPriceTickText(m_dMin);

			// 값이 하나뿐이면 영역 가운데에 눈금 하나만 그린다
			double dPos = pRect.bottom - pRect.height / 2;
			// Grid line and font styles come from attributes three parent levels up the node tree.
			ChartLine pGridLine = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_grid_line"));
			pGridLine.setPaint(m_paint);
			if(bGridLine)
				canvas.drawLine((float)pRect.left, (float)dPos, (float)pRect.right, (float)dPos, m_paint);
			pGridLine.restore(m_paint);
			
			AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font")).setPaint(m_paint);

			if( nTickPositiion == DRAW_TICK_LEFT )
				canvas.drawText(strText, (float)pRect.left-3, (float)dPos + 5, m_paint);
			else
				canvas.drawText(strText, (float)pRect.right+3, (float)dPos + 5, m_paint);

		    // 속성 복원
	        m_paint.setTextAlign(backupAlign);
	        m_paint.setColor(backupColor);
	        m_paint.setStyle(backupStyle);
	        m_paint.setTextSize(backupTextSize);
	        m_paint.setStrokeWidth(backupStrokeWidth);
			return ;
		}

        // 이전 속성 백업
        Paint.Align backupAlign = m_paint.getTextAlign();
        int backupColor = m_paint.getColor();
        Paint.Style backupStyle = m_paint.getStyle();
        float backupTextSize = m_paint.getTextSize();
        float backupStrokeWidth = m_paint.getStrokeWidth();
        
        // Step ladder by range size: for example a range of 120 falls in the under-200 band and
        // gets a step of 10, and a range of 0.4 gets 0.12.
        double dDiff = m_dMax - m_dMin;
        
        double dTickHeight = 0.05;
        
        if(dDiff < 0.15) 
        	dTickHeight = 0.02;
        else if(dDiff < 0.3) 
        	dTickHeight = 0.05;
        else if(dDiff < 0.75) 
        	dTickHeight = 0.12;
        else if(dDiff < 1.5)
        	dTickHeight = 0.25;
        else if(dDiff < 3)
        	dTickHeight = 0.5;
        else if(dDiff < 5)
        	dTickHeight = 1;
        else if(dDiff < 50)
        	dTickHeight = 5;
        else if(dDiff < 200)
        	dTickHeight = 10;
        else if(dDiff < 500)
        	dTickHeight = 50;
        else if(dDiff < 2000)
        	dTickHeight = 100;
        else if(dDiff < 5000)
        	dTickHeight = 500;
        else if(dDiff < 20000)
        	dTickHeight = 1000;
        else if(dDiff < 50000)
        	dTickHeight = 5000;
        else if(dDiff < 200000)
        	dTickHeight = 10000;
        else if(dDiff < 500000)
        	dTickHeight = 50000;
        else if(dDiff < 2000000)
        	dTickHeight = 100000;
        else if(dDiff < 5000000)
        	dTickHeight = 500000;
        else if(dDiff < 20000000)
        	dTickHeight = 1000000;
        else if(dDiff < 50000000)
        	dTickHeight = 5000000;
        else if(dDiff < 200000000)
        	dTickHeight = 10000000;
        else if(dDiff < 500000000)
        	dTickHeight = 50000000;
        else if(dDiff < 2000000000)
        	dTickHeight = 100000000;
        else
        	dTickHeight = 500000000;

        // Floor on the step by the size of the minimum: with m_dMin 3000 and a range of 0.1, the
        // step of 0.02 is raised to 5.
        if(m_dMin < 5)
        	dTickHeight = Math.max(0.005, dTickHeight);
        else if(m_dMin < 10)
        	dTickHeight = Math.max(0.01, dTickHeight);
        else if(m_dMin < 100)
        	dTickHeight = Math.max(0.1, dTickHeight);
        else if(m_dMin < 1000)
        	dTickHeight = Math.max(1, dTickHeight);
        else if(m_dMin < 5000)
        	dTickHeight = Math.max(5, dTickHeight);
        else if(m_dMin < 10000)
        	dTickHeight = Math.max(10, dTickHeight);
        else if(m_dMin < 50000)
        	dTickHeight = Math.max(50, dTickHeight);
        else if(m_dMin < 100000)
        	dTickHeight = Math.max(100, dTickHeight);
        else if(m_dMin < 500000)
        	dTickHeight = Math.max(500, dTickHeight);
        else
        	dTickHeight = Math.max(1000, dTickHeight);

        
        // Index-type data always uses a 0.05 step, which replaces both results above before any
        // widening.
        if(m_isJisuType)
        	dTickHeight = 0.05;

        // For example a range of 120 with step 10 gives 12 ticks; a range no larger than one step
        // gives 1.
        int nTickNum = (int)Math.ceil((Math.abs(m_dMax - m_dMin)) / dTickHeight);
        if(Math.abs(m_dMax - m_dMin) <= dTickHeight)
        	nTickNum = 1;

        ChartFont pFont = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font"));
        
        if(pFont != null) {
        	pFont.setPaint(m_paint);
        }

    	// ascent() is negative, so nTextH1 = descent minus ascent is the full line height in
    	// pixels.
    	int nTextH = (int)Math.ceil(m_paint.ascent());
    	int nTextH1 = (int)Math.ceil(m_paint.descent()) - nTextH;
    	
    	// 글자 높이 * m_dTickTextRatio 간격마다 눈금선 한 개를 둔다
    	int nMaxTickNum = (int)Math.round((m_pRect.bottom - m_pRect.top) / (nTextH1 * m_dTickTextRatio));
    	
    	
    	// Too many ticks for the height: the step is multiplied until the count fits.
    	if(nTickNum > nMaxTickNum) {
    		double dMultipleFactor;
    		if(m_isPrice) {
    			int tickunits[];
    			double dOverflowFactor;
    			// 눈금 간격의 자릿수에 따라 배수 단위를 고른다
    			if((int)Math.floor(Math.log10(dTickHeight / 5.0)) == (int)Math.floor(Math.log10(dTickHeight))) {
    				tickunits = new int[] { 2, 10, 20, 100, 200, 1000, 2000, 10000, 20000, 100000, 200000, 1000000, 2000000, 10000000, 20000000, 100000000, 200000000 };
    				dOverflowFactor = 1000000000.0;
    			} else {
    				tickunits = new int[] { 5, 10, 50, 100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000, 50000000, 100000000, 500000000 };
    				dOverflowFactor = 5000000000.0;
    			}
		        int stopper = 0;
		        for (stopper = 0; stopper < 17; stopper++)
		        {
		        	// Integer division gives roughly nTickNum/u minus nMaxTickNum; the first
		        	// multiplier that leaves at most one extra tick wins. With 40 ticks and room
		        	// for 10, u=2 gives 10, but u=5 gives -2, so the step becomes ×5.
		        	int rest = Math.round((nTickNum - tickunits[stopper] * nMaxTickNum) / tickunits[stopper]);
		        	if (rest <= 1)
		        	{
		        		dTickHeight *= tickunits[stopper];
		        		break;
		        	}
		        }
		        
		        // No multiplier in the table fits, so the step takes the largest factor in one
		        // jump.
		        if (stopper >= 17) {
		        	dTickHeight *= dOverflowFactor;
		        }
		        
    		} else {
    			// Integer ratio of wanted ticks to room, truncated to its leading digit: 37/10
    			// gives 3, and 250/10 gives 25, which becomes 20; when there is no room at all the
    			// factor is 1.
    			dMultipleFactor = nMaxTickNum != 0 ? nTickNum / nMaxTickNum : 1;
    			int nLogNow = (int)Math.log10(dMultipleFactor);
        		dTickHeight *= (int)((int)(dMultipleFactor / Math.pow(10, nLogNow)) * Math.pow(10, nLogNow));
    		}
    		
   		
    	}     
        
        // 첫 눈금 값
        double dStartHeight = (double)(int)((m_dMin + dTickHeight / 2.0) / dTickHeight) * dTickHeight;

        // The start is rounded to the nearest step multiple and then floored to an integer; for
        // example m_dMin 103 with step 10 gives 100. With a step of 0.05 and m_dMin 1.23 the start
        // becomes 1, and the loop below then steps past values at or under the minimum.
        dStartHeight = (int)Math.floor(dStartHeight);
        
        String strText;
        double dTempHeight;
        
        dTempHeight = dStartHeight;
        
        ChartLine pGridLine = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap<String, Object>)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_grid_line"));

		if( nTickPositiion == DRAW_TICK_LEFT )
	        m_paint.setTextAlign(Paint.Align.RIGHT);
		else
	        m_paint.setTextAlign(Paint.Align.LEFT);

    	boolean isLastIlmokCount = true;
    	int nDrawedTickCount = 0;
    	// Only ticks strictly between m_dMin and m_dMax are drawn; each pass advances one step,
    	// and the loop ends at the first value at or above m_dMax.
    	while(true) {
    		
			if(dTempHeight <= m_dMin)
			{
				dTempHeight += dTickHeight;
				if( isLastIlmokCount )
					isLastIlmokCount = false;
				
				continue;
			}	 
				                    
			if(dTempHeight >= m_dMax)
			{
				break;
			}	
			
			strText = getPriceTickText(dTempHeight);

			double dPos = getConvertPosition(dTempHeight);
				                    
	        // Skips a label whose text would extend below the bottom or above the top of the rect;
	        // the ascent added to the position is negative and so gives the top of the text.
	        if( Math.ceil(m_paint.descent()) + dPos > pRect.bottom )
	        {
				dTempHeight += dTickHeight;
				if( isLastIlmokCount )
					isLastIlmokCount = false;

	        	continue;
	        }
	      
	        if( Math.ceil(m_paint.ascent()) + dPos < pRect.top )
	        {
				dTempHeight += dTickHeight;
				if( isLastIlmokCount )
					isLastIlmokCount = false;
	        	continue;
	        }
	        nDrawedTickCount++;
			
			// Labels need the parsed font, but grid lines are drawn with or without it.
			if(pFont != null) {
				pFont.setPaint(m_paint);

				if( nTickPositiion == DRAW_TICK_LEFT )
					canvas.drawText(strText, (float)pRect.left-3, (float)dPos + 5, m_paint);
				else if(nTickPositiion == DRAW_TICK_RIGHT)
					canvas.drawText(strText, (float)pRect.right+3, (float)dPos + 5, m_paint);

			}
				
			pGridLine.setPaint(m_paint);
			if(bGridLine)
				canvas.drawLine((float)pRect.left, (int)dPos, (float)pRect.right, (int)dPos, m_paint);
			pGridLine.restore(m_paint);
			
			dTempHeight += dTickHeight;
			if( isLastIlmokCount )
				isLastIlmokCount = false;

			continue;
    	}	

    	// 그려진 눈금이 없으면 보조 눈금 두 개를 그린다
    	if(nDrawedTickCount == 0 ) {
    		
    		// Fallback positions at 2/3 and 1/3 of the range; for example min 100 and max 130 give
    		// labels at 120 and 110.
    		strText = getPriceTickText(m_dMin + (m_dMax - m_dMin)*2/3);
    		double dPos = getConvertPosition(m_dMin + (m_dMax - m_dMin)*2/3);
    		
    		pFont.setPaint(m_paint);
			if( nTickPositiion == DRAW_TICK_LEFT )
				canvas.drawText(strText, (float)pRect.left-3, (float)dPos + 5, m_paint);
			else
				canvas.drawText(strText, (float)pRect.right+3, (float)dPos + 5, m_paint);

			pGridLine.setPaint(m_paint);
			if(bGridLine)
				canvas.drawLine((float)pRect.left, (int)dPos, (float)pRect.right, (int)dPos, m_paint);

			pGridLine.restore(m_paint);
			
    		strText = getPriceTickText(m_dMin + (m_dMax - m_dMin)/3);
    		dPos = getConvertPosition(m_dMin + (m_dMax - m_dMin)/3);
    		
    		pFont.setPaint(m_paint);
			if( nTickPositiion == DRAW_TICK_LEFT )
				canvas.drawText(strText, (float)pRect.left-3, (float)dPos + 5, m_paint);
			else
				canvas.drawText(strText, (float)pRect.right+3, (float)dPos + 5, m_paint);

			pGridLine.setPaint(m_paint);
			if(bGridLine)
				canvas.drawLine((float)pRect.left, (int)dPos, (float)pRect.right, (int)dPos, m_paint);

			pGridLine.restore(m_paint);
    	}


        // 속성 복원
        m_paint.setTextAlign(backupAlign);
        m_paint.setColor(backupColor);
        m_paint.setStyle(backupStyle);
        m_paint.setTextSize(backupTextSize);
        m_paint.setStrokeWidth(backupStrokeWidth);
	
	}
	
	/**
	 * Draws a filled arrow-shaped box at the latest visible value, with its price and, for price
	 * indicators, its change rate. Nothing is drawn unless the grandparent node's
	 * "chart_region_current_price" is true, m_iBaseEIndex is positive and the unit data covers
	 * that index. Indicator IDs 100 to 899 and 1000 to 3999 also draw nothing.
	 */
	public void drawCurrentPriceTickBar(Canvas canvas, int nTickPositiion) {
		
		if(m_pNode.getParentNode().getParentNode().getAttribute("chart_region_current_price") == null) {
			return ;
		}
		
		if( ((Boolean)m_pNode.getParentNode().getParentNode().getAttribute("chart_region_current_price")).booleanValue() == false ) 
			return;
		
    	if( m_iBaseEIndex <= 0)
    		return ;
    	
    	AxChartData pData = this.m_pChartData;
    	if(pData.getChartDataFormat().getUnitData() == null) {
    		return ;
    	}
    	
    	if(pData.getChartDataFormat().getUnitData().length < m_iBaseEIndex ) {
    		return ;
    	}

    	int nCurrentPriceColor = AxChartColorManager.sharedChartColorManager().getIntColor("STEADY","");
    	
    	double dPrice;
    	double dPrevPrice;
    	double dCurrentLowestPosX;
    	double dCurrentDeltaRate;
    	String currentPriceText;
    	String currentDeltaRateText;
    	
    	// Price branch: uses field 3 of the last visible unit, compared with the previous unit's
    	// field 3, or with its own field 0 when it is the first unit.
    	if(getIndicatorID() < 100) {
    		UnitData pUnit = pData.getChartDataFormat().getUnitData()[m_iBaseEIndex-1];
    		
    		dPrice = pUnit.m_arrData[3];
    	
			if(m_iBaseEIndex == 1) {
				dPrevPrice = pUnit.m_arrData[0];
			} else {
				dPrevPrice = pData.getChartDataFormat().getUnitData()[m_iBaseEIndex - 2].m_arrData[3];
			}
			
			double dStanard = pData.getChartSiseData().m_dStanard;
			
			// A non-zero standard price takes precedence as the reference: price 105 against
			// standard 100 gives 5.00% and the UPPER color.
			if(dStanard != 0.0) {
				dCurrentDeltaRate = (dPrice - dStanard)  / dStanard * 100.0;
			} else {
				dCurrentDeltaRate = (dPrice - dPrevPrice) / dPrevPrice * 100.0;
			}

			currentPriceText = String.format(getFormat(), dPrice);
			currentDeltaRateText = String.format("%.02f%%", dCurrentDeltaRate);
	    	
			if(dCurrentDeltaRate > 0.0)
				nCurrentPriceColor = AxChartColorManager.sharedChartColorManager().getIntColor("UPPER","");
			else if(dCurrentDeltaRate < 0.0)
				nCurrentPriceColor = AxChartColorManager.sharedChartColorManager().getIntColor("LOWER","");
			
        	dCurrentLowestPosX = getConvertPosition(dPrice);
    	} else if(getIndicatorID() >= 900 && getIndicatorID() < 1000){
    		// 특수 지표 Range
    		if(m_pData.getMultiRawData() == null)
    			return ;
    		
    		if(m_pData.getMultiRawData().length < m_iBaseEIndex)
    			return ;
    		
    		double[] arrUnit = m_pData.getMultiRawData()[m_iBaseEIndex-1];
    
    		dPrice = arrUnit[0];
    	
	    	currentPriceText = String.format("%,.0f", arrUnit.length>1 ? arrUnit[1] : dPrice) ;
	    	currentDeltaRateText = "";
        	nCurrentPriceColor = getLabelColor();
        		
			dCurrentLowestPosX = getConvertPosition(dPrice);

    	} else if(getIndicatorID() >= 4000) {
    		// 특수 지표 Range
    		if(m_pData.getMultiRawData() == null)
    			return ;
    		
    		if(m_pData.getMultiRawData().length < m_iBaseEIndex)
    			return ;
    		
    		// ID 6300 uses its first resolved indicator color; 9020 and 9030 color by the sign of
    		// unit field 8 or 9 respectively.
    		if(getIndicatorID() == 6300)
    			nCurrentPriceColor = ChartGFunction.colorFromString(AxChartColorManager.sharedChartColorManager().getColorArray((ArrayList<String>)m_pNode.getAttribute("indicator_color"),(ArrayList<String>)m_pNode.getAttribute("indicator_custom_color")).get(0));
    		
    		if(getIndicatorID() == 9020 || getIndicatorID() == 9030) {
    			double dDiff;
    			if(getIndicatorID() == 9020) {
    				dDiff = pData.getChartDataFormat().getUnitData()[m_iBaseEIndex-1].m_arrData[8];
    			} else {
    				dDiff = pData.getChartDataFormat().getUnitData()[m_iBaseEIndex-1].m_arrData[9];
    			}
    			
    			if(dDiff > 0)
    				nCurrentPriceColor = AxChartColorManager.sharedChartColorManager().getIntColor("UPPER","");
    			else if(dDiff < 0)
    				nCurrentPriceColor = AxChartColorManager.sharedChartColorManager().getIntColor("LOWER","");
    			else
    				nCurrentPriceColor = AxChartColorManager.sharedChartColorManager().getIntColor("STEADY","");
    		}
    		
    		dPrice = m_pData.getMultiRawData()[m_iBaseEIndex-1][0];
    		
    		currentPriceText = String.format(getFormat(), dPrice);    		
    		currentDeltaRateText = "";
    		
    		dCurrentLowestPosX = getConvertPosition(dPrice);

    	} else
    		return ;
    	
    	int nColor = m_paint.getColor();
    	Paint.Style style = m_paint.getStyle();
    	float dTextLen = m_paint.getTextSize();
    	
        m_paint.setStyle(Paint.Style.FILL);
        m_paint.setColor(nCurrentPriceColor);
        
        ChartFont pFont = AxChartJsonParser.getInstance().convertHashtoChartFont((HashMap<String, Object>)m_pNode.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font"));
        m_paint.setTextSize((float)pFont.fontSize);

    	int nTextH = (int)Math.ceil(m_paint.ascent());
    	int nTextDescent = (int)Math.ceil(m_paint.descent());
    	int nTextH1 = nTextDescent - nTextH;

    	// The box holds one text line, or two when a rate string is shown.
    	double dTextHeight = nTextH1;
    	if(currentDeltaRateText.length() != 0) {
    		dTextHeight = nTextH1 * 2;
    	}
    	    	
        // Builds a five-point shape whose point touches the plot edge at the value's position,
        // with a flat side at the outer edge of the total rect.
        if( nTickPositiion == DRAW_TICK_LEFT )
        {
        	Path newPath;
        	newPath = new Path();
        	newPath.moveTo((float)m_pRect.left, (float)dCurrentLowestPosX);
        	newPath.lineTo((float)(m_pRect.left - dTextHeight / 5.0), (float)(dCurrentLowestPosX - dTextHeight / 2.0));
        	newPath.lineTo((float)(m_pRectTotal.left), (float)(dCurrentLowestPosX - dTextHeight / 2.0));
        	newPath.lineTo((float)(m_pRectTotal.left), (float)(dCurrentLowestPosX + dTextHeight / 2.0));
        	newPath.lineTo((float)(m_pRect.left - dTextHeight / 5.0), (float)(dCurrentLowestPosX + dTextHeight / 2.0));
        	newPath.close();
        	canvas.drawPath(newPath, m_paint);
        	
			m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("indicator_right_tick_text_color",""));

			// nTextH is the negative ascent, so adding length times nTextH moves the start left by
			// about one ascent per character; subtracting it puts the first baseline one ascent
			// below the box top, and the second baseline sits one descent above the box bottom.
			DrawingUtil.drawText(canvas, currentPriceText, (float)(m_pRect.left + dTextHeight / 5.0 + currentPriceText.length()*nTextH), (float)(dCurrentLowestPosX - dTextHeight / 2.0 - nTextH), m_paint, Paint.Align.LEFT);
			DrawingUtil.drawText(canvas, currentDeltaRateText, (float)(m_pRect.left + dTextHeight / 5.0 + nTextH*currentPriceText.length()), (float)(dCurrentLowestPosX + dTextHeight / 2.0 - nTextDescent), m_paint, Paint.Align.LEFT);
        }
        else
        {
        	Path newPath;
        	newPath = new Path();
        	newPath.moveTo((float)m_pRect.right, (float)dCurrentLowestPosX);
        	newPath.lineTo((float)(m_pRect.right + dTextHeight / 5.0), (float)(dCurrentLowestPosX - dTextHeight / 2.0));
        	newPath.lineTo((float)(m_pRectTotal.right + dTextHeight / 5.0), (float)(dCurrentLowestPosX - dTextHeight / 2.0));
        	newPath.lineTo((float)(m_pRectTotal.right + dTextHeight / 5.0), (float)(dCurrentLowestPosX + dTextHeight / 2.0));
        	newPath.lineTo((float)(m_pRect.right + dTextHeight / 5.0), (float)(dCurrentLowestPosX + dTextHeight / 2.0));
        	newPath.close();
        	canvas.drawPath(newPath, m_paint);
        	
			m_paint.setColor(AxChartColorManager.sharedChartColorManager().getIntColor("indicator_right_tick_text_color",""));

			DrawingUtil.drawText(canvas, currentPriceText, (float)(m_pRect.right + dTextHeight / 5.0), (float)(dCurrentLowestPosX - dTextHeight / 2.0 - nTextH), m_paint, Paint.Align.LEFT);
			DrawingUtil.drawText(canvas, currentDeltaRateText, (float)(m_pRect.right + dTextHeight / 5.0), (float)(dCurrentLowestPosX + dTextHeight / 2.0 - nTextDescent), m_paint, Paint.Align.LEFT);

        }	

        m_paint.setTextSize(dTextLen);
        m_paint.setColor(nColor);
        m_paint.setStyle(style);

		
	}
	
	/**
	 * With abbreviation on, 250000 shows as "250K" and 1.5e9 as "1,500M"; magnitudes under 100000
	 * use getFormat.
	 */
	protected String getPriceTickText(double dValue) {
		String strRet = "";
		if(m_bAbstractTick) {
			if( Math.abs(dValue) >= 100000 && Math.abs(dValue) < 1000000000)
				strRet = String.format("%,.0fK", dValue/1000.0);
			else if( Math.abs(dValue) >= 1000000000)
				strRet =  String.format("%,.0fM", dValue/1000000.0);
			else
				strRet =  String.format(getFormat(), dValue);
		}else{
			strRet =  String.format(getFormat(), dValue);
		}		
		return strRet;
	}

	/**
	 * Returns the first index in the base window, capped by the data length, whose first column is
	 * not the -1E20 empty marker, or the end bound when all are empty. The raw data must not be
	 * null.
	 */
	public int getStartPosition(AxIndicatorData pData) {
		int nSIndex = m_iBaseSIndex;
		int nEIndex = m_iBaseEIndex;
		
		double[][] pRawData = pData.getMultiRawData();
		
		nEIndex = Math.min(nEIndex, pRawData.length);
		
		int i;
		for(i = nSIndex; i < nEIndex; i++) {
			if(pRawData[i][0] != -1E20)
				return i;
		}
		
		return i;
		
	}
	
	/**
	 * Clamps the scan window to valid indices and starts max at -1E20 and min at 1E20, so any real
	 * value compared against them replaces them; if none does, drawTick draws nothing.
	 */
	public void calculateMaxMin() {
		m_nMaxMinSIndex = Math.max(0,m_iBaseSIndex);
		if(m_pData.getMultiRawData() == null) {
			m_nMaxMinEIndex = 0;
		} else {
			m_nMaxMinEIndex = Math.min(m_iBaseEIndex,m_pData.getDataCount());
		}
		
		m_dMax = -1E20;
		m_dMin = 1E20;
	}
	
    public void receiveChartData(AxChartData pData) {
    	if( pData == null )
    		return;
    	
    	this.m_pChartData.getDataIndex();    	
    	// The base-data flag of the old data object is carried over to the incoming one.
    	boolean isBaseData = this.m_pChartData.isBaseData();
    	AxChartData.OnAxChartDataEventListener ChartDataListener = pData.getOnAxChartDataEventListener();
    	m_pChartData = null;
    	m_pChartData = pData;
    	m_pChartData.setOnAxChartDataEventListener(ChartDataListener);    	
    	m_pChartData.setBaseData(isBaseData);    	
    		
    	// Only price indicators take the index-type flag from the new data, which changes their
    	// number format and tick step.
    	if( m_isPrice )
    		m_isJisuType = this.m_pChartData.getChartDataProperty().m_isJisuType;
		
		if(m_pNode.getAttribute("indicator_visible") != null)
			m_bVisible = (Boolean)m_pNode.getAttribute("indicator_visible");
		
		// Hidden indicators are not recalculated when new data arrives.
		if(m_bVisible)
			calculate();
		
	}
    
    public ChartPath getPath() {
    	return m_pPath;
    }
	
	public void setOnIndicatorEditListener(OnIndicatorEditListner listener) {
		this.mListener = listener;
	}
	
	/**
	 * Returns null when there is no data, or the index is past the end or before the base start
	 * index.
	 */
	public double[] getData(int nIndex) {
		
		if(m_pData.getMultiRawData() == null)
			return null;
		
		if(nIndex >= m_pData.getMultiRawData().length || nIndex < m_iBaseSIndex )
			return null;
		
		return m_pData.getMultiRawData()[nIndex];
	}
	
	public double[][] getArrData() {
		return m_pData.getMultiRawData();
	}
	
	/**
	 * Falls back to the first title when the label is missing, empty or the literal text "null";
	 * returns null if there are no titles.
	 */
	public String getLabel() {
		String attribute = (String)m_pNode.getAttribute("indicator_label");
		if(attribute == null || attribute.equals("null") || attribute.length() == 0) {
			if(getTitle().length == 0)
				return null;
			attribute = getTitle()[0];
		}
			
		return attribute;
	}
	
	public String[] getInformationBoardTitle() {
		return getTitle();
	}
	
	/**
	 * An explicit "indicator_label_color" name is resolved through the color manager; otherwise
	 * the first resolved indicator color is used.
	 */
	public int getLabelColor() {
		if( m_pNode.getAttribute("indicator_label_color") == null || ((String)m_pNode.getAttribute("indicator_label_color")).length() == 0 )
			return ChartGFunction.colorFromString(AxChartColorManager.sharedChartColorManager().getColorArray((ArrayList<String>)m_pNode.getAttribute("indicator_color"),(ArrayList<String>)m_pNode.getAttribute("indicator_custom_color")).get(0));
		else  
			return AxChartColorManager.sharedChartColorManager().getIntColor((String)m_pNode.getAttribute("indicator_label_color"),"");	
	}
	
	/**
	 * Null title labels become empty strings, so callers get one non-null entry per title.
	 */
	public String[] getTitle() {
		ArrayList<AxChartDataTitleFormat> pTitle = m_pData.getTitle();
		int nTitleCount = pTitle.size();
		String[] arrTitle = new String[nTitleCount];
		for(int i = 0; i < nTitleCount; i++) {
			if(pTitle.get(i).label != null) {
				arrTitle[i] = pTitle.get(i).label;
			} else {
				arrTitle[i] = "";
			}
			
		}
		
		return arrTitle;
	}
	
	/**
	 * For example 1234.5 gives "1,234.50" for index-type data and "1,235" otherwise.
	 */
	public String getFormat() {
		return m_isJisuType ? "%,.2f" : "%,.0f";
	}
	
	/**
	 * Without raw data the end index is forced to 0, which makes drawCurrentPriceTickBar return
	 * early.
	 */
	@Override
	public void setBaseEIndex(int nIndex) {
	    m_iBaseEIndex = nIndex;
	    
	    double[][] pRawData = m_pData.getMultiRawData();
		if(pRawData == null) {
			m_iBaseEIndex = 0;
			return ;
		}
			
	}

	public AxIndicatorData getIndicatorData() {
		return m_pData;
	}
	
	public boolean isVisible() {
		return m_bVisible;
	}
	
	/**
	 * Turns the node's dash interval list into a DashPathEffect with zero phase; a missing or
	 * empty list clears the effect so lines draw solid.
	 */
	protected void setDashOption() {
		
		if(m_pNode.getAttribute("indicator_line_dash_option") == null)
			m_paint.setPathEffect(null);
		else {
			ArrayList<Number> arrOption = (ArrayList<Number>)m_pNode.getAttribute("indicator_line_dash_option");
			
			if(arrOption.size() != 0) {
				float[] dInterval = new float[arrOption.size()];
    			for(int i = 0; i < dInterval.length; i++ ) {
    				dInterval[i] =  arrOption.get(i).floatValue();
    			}
    			
    			m_paint.setPathEffect(new DashPathEffect(dInterval, (float) 0));

			} else {
				m_paint.setPathEffect(null);
			}

		}	
		
	}

	/**
	 * Same as the overload above, but reads the dash list from the given node instead of this
	 * indicator's own node.
	 */
	protected void setDashOption(AxChartNode pNode) {
		
		if(pNode.getAttribute("indicator_line_dash_option") == null)
			m_paint.setPathEffect(null);
		else {
			ArrayList<Number> arrOption = (ArrayList<Number>)pNode.getAttribute("indicator_line_dash_option");
			
			if(arrOption.size() != 0) {
				float[] dInterval = new float[arrOption.size()];
    			for(int i = 0; i < dInterval.length; i++ ) {
    				dInterval[i] =  arrOption.get(i).floatValue();
    			}
    			
    			m_paint.setPathEffect(new DashPathEffect(dInterval, (float) 0));

			} else {
				m_paint.setPathEffect(null);
			}

		}	
	}
	
	/**
	 * Clears any dash effect so later drawing with m_paint is solid.
	 */
	protected void restoreDashOption() {
		m_paint.setPathEffect(null);
	}

	/**
	 * Builds one x-rect per data point, plus extra slots when m_nIlmokGap is negative, since a
	 * positive gap is treated as 0: 100 points with a gap of -26 give 126 rects. Volume mode sizes
	 * bars by column 4; otherwise bars share a uniform grid.
	 */
	@Override
	public void calculateMidPosXRect() {
		double[][] pData = m_pData.getMultiRawData();
		
		if(pData == null)
			return ;
		
		
		int nDataCount = pData.length;
		if( nDataCount == 0 )
			return;
		
		int nIlmokGap = m_nIlmokGap;
		if(m_nIlmokGap  > 0)
			nIlmokGap = 0;
	
		int count = Math.max(nDataCount, pData.length) - nIlmokGap;
		
		if( (m_pXPos != null) && (m_pXPos.length > 0) ) 
			m_pXPos = null;
		
		m_pXPos = new ChartRect[count];
		for(int i = 0; i < count; i++)
			m_pXPos[i] = new ChartRect();
				
		if(m_bCandleVolume) {
			// 거래량 비율로 각 봉의 폭을 정한다
			int nIndexLast = Math.min(this.m_iBaseEIndex, nDataCount);
			int start = this.m_iBaseSIndex;
		
			
			// Leading points whose first column is the empty marker get empty rects and are left
			// out of the volume total.
			while(start < nIndexLast && pData[start][0] == -1E20) {
				m_pXPos[start] = new ChartRect();
				start++;
			}
			
			double dTotal = 0.0;
			double dBaseWait = 0.0;
			for( int i = start; i < this.m_iBaseEIndex; i++ ) {
				if(i < pData.length && pData[i][4] != -1E20)
					dTotal += pData[i][4];			
			}				
			
			// The average volume over the visible window gives the width of points outside it;
			// slots past the data, from a negative gap, add that average to the total.
			dBaseWait = dTotal / (this.m_iBaseEIndex - start);	//평균 거래량			
			for( int i = this.m_iBaseEIndex; i < nIndexLast - nIlmokGap; i++ )
				dTotal += dBaseWait;
			
			
			double dRealVolume;
			double dFirstPos = 0;
					
			// Points before the first real value are laid out leftward from 0, so their x
			// positions are negative.
			for( int i = start - 1; i >= 0; i-- ) {
				dRealVolume = dBaseWait / dTotal * m_pRect.width;				
				
				dFirstPos -= dRealVolume;					
				
				m_pXPos[i] = new ChartRect(dFirstPos, 0, dRealVolume, 0);
			}
			
			dFirstPos = 0;
			for( int i = start; i < this.m_iBaseEIndex; i++ ) {
				
				if( pData.length > i) {
					
					dRealVolume = pData[i][4] / dTotal * m_pRect.width;
					
					dFirstPos += dRealVolume;
					
					double sLineX = dFirstPos - dRealVolume;
					double sLineWidth = dRealVolume;
					
					// Bars 10 px or wider lose 2 px and bars over 1 px lose 1 px, leaving a gap
					// between neighbours.
					if(sLineWidth >= 10.0) { 
						sLineWidth -= 2;
					} else if(sLineWidth > 1.0) {
						sLineWidth -= 1;
					}
					
					double sLineVolume = pData[i][4];
										
					m_pXPos[i] = new ChartRect(sLineX, 0, sLineWidth, 0);
				
				}			
			}
			
			for( int i = this.m_iBaseEIndex ; i < count  ; i++ ) {
				dRealVolume = dBaseWait / dTotal * m_pRect.width;				
				
				m_pXPos[i] = new ChartRect(dFirstPos - dRealVolume, 0, dRealVolume, 0);
				
				dFirstPos += dRealVolume;
					
			}
			
		} else {

			int nWidth = Calculator.getGridWidth(m_pRect,m_iViewingCount);
			for(int i = 0; i < count; i++) {
				// Right-anchored grid: with right 500, width 400, 40 visible and end index 100,
				// point 99 starts at 490 and point 60 at 100.
				double dLeftPos = m_pRect.right - m_pRect.width * (m_iBaseEIndex - nIlmokGap - i) / m_iViewingCount;
				m_pXPos[i] = new ChartRect(dLeftPos,0,nWidth,0);
			}
		}
	}

}

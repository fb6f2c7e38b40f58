/*
 * Keeps the indicators that share one chart pane and passes each pane-level operation on to all of
 * them. setChartNode reads the pane node's children and builds one or more IndicatorBase objects
 * per child from its indicator_id, registering this list as each one's edit listener. Later calls
 * push chart data, computation, geometry and visible index ranges to every indicator, then draw
 * graphs, price ticks and the legend. calculateMaxMin merges every indicator's range into one
 * scale and writes it back, so drawing uses whatever range it last produced. Removal and
 * index-range callbacks from indicators are forwarded to an OnIndicatorListRemoveListener, and the
 * setIndividual methods edit both the live indicators and the node attributes they were built
 * from.
 */
package com.quarinex.axis.chartsolution.chart.indicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorBongBar;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorBongCandle;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorBongLine;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorCandleVolume;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorCompareLine;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorFlow;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorKagi;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorPnF;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorRenko;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorReverseClock;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorSamsun;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorShadeClose;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorStair;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorSwing;
import com.quarinex.axis.chartsolution.chart.indicator.main.IndicatorVariance;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorBollingerBand;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorBollingerBandLimit;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorDemark;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorEnvelope;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorEnvelopeLimit;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorMA;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorNet;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorPIVOT;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorParabolic;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorPriceChannel;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorSellingBar;
import com.quarinex.axis.chartsolution.chart.indicator.overray.IndicatorZigZag;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokBase;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokChange;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokEscort;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokIntersection;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokPrecede1;
import com.quarinex.axis.chartsolution.chart.indicator.overray.ilmok.IndicatorIlmokPrecede2;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorABRatio;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorADLine;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorADX;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorCCI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorChaikinsOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorDMI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorDisparity;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLDependentMA;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLForeign;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLOrganization;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorLPersonal;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMACD;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMACDOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMFI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMassIndex;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorMomentum;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorNVI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorOBV;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorPriceOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorPriceROC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorPsychology;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorRSI;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorReverse;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSFast;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSForeign;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSONAMomentum;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSONAR;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSOrganization;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSPersonal;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSSlow;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorSTDev;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorStochasticOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorStraightPurchaseLine;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorStraightPurchaseStick;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorTRIX;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVR;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVolume;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVolumeMA;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorVolumeOSC;
import com.quarinex.axis.chartsolution.chart.indicator.sub.IndicatorWilliamsR;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the indicator edit callbacks and the Ilmok leading-span-1 callback, so indicators
 * built here can report removal, index-range changes and gap changes back to the pane.
 */
public class IndicatorList implements IndicatorBase.OnIndicatorEditListner, IndicatorIlmokPrecede1.OnIlmokPrecede1ValueChangeListener
{
	/**
	 * Pane node given to setChartNode or updateNode; drawTick and drawLegend read view settings
	 * from its grandparent, and the setIndividual methods walk its children.
	 */
	private AxChartNode m_pNode;
	/**
	 * Start of the visible data range; kept here and copied into every indicator by setBaseSIndex.
	 */
	private int m_iBaseSIndex = 0;
	/**
	 * End of the visible data range, copied into every indicator by setBaseEIndex.
	 */
	private int m_iBaseEIndex = 0;
	
	/**
	 * Number of bars in view, pushed to every indicator by setViewingCount.
	 */
	private int m_iViewingCount = 0;
	/**
	 * One Paint shared by this list and every indicator it builds; drawLegend changes its colour,
	 * style and text size while drawing and then puts back style, stroke width, typeface and
	 * colour.
	 */
	private Paint m_paint;
	/**
	 * drawLegend casts this to Activity to read display density, so it must be an Activity
	 * context.
	 */
	private Context m_pContext;
	/**
	 * Combined value range of all indicators; -1e+20 and 1e+20 act as "no value yet" markers in
	 * calculateMaxMin.
	 */
	private double m_dMax, m_dMin;
	/**
	 * Ilmok displacement gap; setChartNode resets it to 0, and setIlmokGap or the leading-span-1
	 * callback change it.
	 */
	private int m_nGap = 0;
	/**
	 * List order is also calculation order, drawing order (apart from ID 1010) and the order
	 * drawTick and calculateMidPosXRect use to pick the indicator that sets ticks and bar
	 * positions.
	 */
	private ArrayList<IndicatorBase> m_arrIndicator = new ArrayList<IndicatorBase>();
	/**
	 * Empty rectangle until setRectRegion replaces it; drawLegend lays labels out inside it.
	 */
	private ChartRect m_pRect = new ChartRect();
	
	public IndicatorList(Paint paint, Context context) 
	{
		m_paint = paint;
		m_pContext = context;
	}
	
	/**
	 * Every indicator built in setChartNode goes through here, so each one has this list as its
	 * edit listener and can reach onIndicatorRemove and onSetBaseSIndexwithEIndexwithCount.
	 */
	private void add(IndicatorBase indicator)
	{
		indicator.setOnIndicatorEditListener(this);
		
		m_arrIndicator.add(indicator);
	}
	
	public int size()
	{
		return m_arrIndicator.size();
	}
	
	public IndicatorBase get(int index)
	{
		return m_arrIndicator.get(index);
	}
	
	/**
	 * Removes by position without telling the remove listener, unlike onIndicatorRemove.
	 */
	public void removewithIndex(int index)
	{
		m_arrIndicator.remove(index);
	}
	
	/**
	 * 차트에서 지표를 제외시 해당 배열에서도 제외시킨다.
	 * 
	 * @param indicator
	 */
	public void removewithData(IndicatorBase indicator)
	{
		m_arrIndicator.remove(indicator);
	}
	
	/**
	 * Returns -1 when the indicator is not in the list.
	 */
	public int getIndex(IndicatorBase indicator)
	{
		return m_arrIndicator.indexOf(indicator);
	}
	
	/**
	 * Each indicator picks its own series from the list by its base flag and data index, so
	 * indicators built on a non-base series receive that series instead of the main one.
	 */
	public void receiveChartData(AxChartDataList pChartDataList)
	{
		for(IndicatorBase indicator : m_arrIndicator)
		{
			AxChartData pChartData = indicator.getChartData();
			boolean bBase = pChartData.isBaseData();
			int nDataIndex = pChartData.getDataIndex();
			
			indicator.receiveChartData(pChartDataList.getChartData(bBase, nDataIndex));
		}
	}
	
	public void calculate()
	{
		for(IndicatorBase indicator : m_arrIndicator)
			indicator.calculate();
	}
	
	/**
	 * Each indicator computes its own range first; the widest combined range is then widened by
	 * margins and written back so every indicator draws against the same scale.
	 */
	public void calculateMaxMin()
	{
		m_dMax = -1e+20;
		m_dMin = 1e+20;
		double dMaxRatio = 1, dMinRatio = 1;
		// Clears the static candle-volume flag held by ChartDrawingObject before the indicators
		// recompute.
		ChartDrawingObject.setCandleVolume(false);
		for(int i = 0; i < m_arrIndicator.size(); i++)
		{
			m_arrIndicator.get(i).calculateMaxMin();
			m_dMax = Math.max(m_dMax, m_arrIndicator.get(i).getMax());
			m_dMin = Math.min(m_dMin, m_arrIndicator.get(i).getMin());
			
			// Margin ratios are collected only once the running range holds a real value, and the
			// smallest ratio wins because both start at 1; with no real range the ratio stays 1.
			if(m_dMax != -1e+20 && m_dMin != 1e+20)
			{
				dMaxRatio = Math.min(dMaxRatio, m_arrIndicator.get(i).getMaxMarginRatio());
				dMinRatio = Math.min(dMinRatio, m_arrIndicator.get(i).getMinMarginRatio());
			}
		}
		
		// With no real range from any indicator the marker values are written back unchanged.
		if(m_dMin != 1e+20 && m_dMax != -1e+20)
		{
			// The minimum is moved first, so the maximum margin uses the already-widened span: max
			// 110, min 90, both ratios 0.1 gives min 90 - 20 * 0.1 = 88, then max 110 + 22 * 0.1 =
			// 112.2.
			m_dMin -= (m_dMax - m_dMin ) * dMinRatio;
			m_dMax += (m_dMax - m_dMin ) * dMaxRatio;
		}
		
		// Writes the shared range into each indicator, replacing the range it computed for itself.
		for(IndicatorBase indicator : m_arrIndicator)
		{
			indicator.setMax(m_dMax);
			indicator.setMin(m_dMin);
		}
	}
	
	/**
	 * Only the first indicator computes the per-bar X rectangles, and getMidPosXRect returns that
	 * same indicator's result, so this must run before it and the first indicator fixes bar
	 * positions for the pane.
	 */
	public void calculateMidPosXRect()
	{
		if(m_arrIndicator.size() == 0)
			return;
		
		m_arrIndicator.get(0).calculateMidPosXRect();
	}
	
	/**
	 * Returns null when the pane has no indicators.
	 */
	public ChartRect[] getMidPosXRect()
	{
		if(m_arrIndicator.size() == 0)
			return null;
		
		return m_arrIndicator.get(0).getMidPosXRect();
	}
	
	public double getMax()
	{
		return m_dMax;
	}
	
	public double getMin()
	{
		return m_dMin;
	}
	
	/**
	 * Sets a fixed upper bound on the pane and on every indicator, overriding what calculateMaxMin
	 * produced.
	 */
	public void setMax(double dMax)
	{
		m_dMax = dMax;
		
		for(IndicatorBase indicator : m_arrIndicator)
			indicator.setMax(m_dMax);
	}

	/**
	 * Sets a fixed lower bound on the pane and on every indicator, overriding what calculateMaxMin
	 * produced.
	 */
	public void setMin(double dMin)
	{
		m_dMin = dMin;
		
		for(IndicatorBase indicator : m_arrIndicator)
			indicator.setMin(m_dMin);
	}
	
	public void drawGraph(Canvas c)
	{
		// ID 1010 지표를 가장 먼저 그려 가장 이면에 놓는다.
		for(IndicatorBase indicator : m_arrIndicator) 		{ if(indicator.getIndicatorID() == 1010) { indicator.drawGraph(c); break; } }
		// Every ID 1010 indicator is skipped here, so with more than one of them only the first
		// one found above is drawn.
		for(IndicatorBase indicator : m_arrIndicator) 		{ if(indicator.getIndicatorID() == 1010) continue; indicator.drawGraph(c); }
		
	}
	
	public void drawTick(Canvas c)
	{
		if(m_arrIndicator.size() == 0)
			return;
		
		// Groups the first indicator's ID by hundreds: ID 915 gives 915 / 100 * 100 = 900, which
		// marks a compare-line pane.
		int nIndicatorID = m_arrIndicator.get(0).getIndicatorID() / 100 * 100;
				
		// In a compare pane every indicator draws its own right-hand scale and then its
		// current-price bar.
		if(nIndicatorID == 900) {
			for(int i = 0; i < m_arrIndicator.size(); i++)
				m_arrIndicator.get(i).drawTick(c, IndicatorBase.DRAW_TICK_RIGHT, true);
			
			for(int i = 0; i < m_arrIndicator.size(); i++)
				m_arrIndicator.get(i).drawCurrentPriceTickBar(c, IndicatorBase.DRAW_TICK_RIGHT);		
		}
		else {
			if(m_arrIndicator.size() == 0)
				return;
			
			// Both flags are read from the grandparent node and unboxed, so that node must hold
			// both attributes as Booleans.
			boolean isLeftPriceTick = (Boolean) m_pNode.getParentNode().getParentNode().getAttribute("view_manager_left_price_tick_width");
			boolean isRightPriceTick = (Boolean) m_pNode.getParentNode().getParentNode().getAttribute("view_manager_right_price_tick_width");
			
			// Finds the first indicator whose ID lies outside 1000 to 3999, skipping overlays such
			// as the selling bar (1010), moving averages (2000) or Bollinger bands (3100). The
			// pane must hold at least one such indicator, or get(i) below reads past the end.
			int i = 0;
			int nSize = m_arrIndicator.size();
			for(i = 0; i < nSize; i++) {
				int nID = m_arrIndicator.get(i).getIndicatorID();
				if (!(nID >= 1000 && nID < 4000))
					break;				
			}
			
			// The right-hand scale is drawn whenever its flag is set; the left-hand scale only
			// when the left flag is set and the right one is not.
			if (isRightPriceTick) {
				m_arrIndicator.get(i).drawTick(c, IndicatorBase.DRAW_TICK_RIGHT, true);
				m_arrIndicator.get(i).drawCurrentPriceTickBar(c, IndicatorBase.DRAW_TICK_RIGHT);
			}
			
			// 왼쪽 눈금만 사용하는 경우에만 왼쪽에 그린다.
			if (isRightPriceTick || !isLeftPriceTick) {
				return;
			}
			
			m_arrIndicator.get(i).drawTick(c, IndicatorBase.DRAW_TICK_LEFT, true);
			m_arrIndicator.get(i).drawCurrentPriceTickBar(c, IndicatorBase.DRAW_TICK_LEFT);
		}
	}
	
	/**
	 * Lists a label for each visible, labelled indicator: a vertical list in a compare pane,
	 * otherwise rows that wrap at the pane's right edge.
	 */
	public void drawLegend(Canvas canvas)
	{
		if(m_arrIndicator.size() == 0)	return;
		
		// Returns without drawing when the first indicator's data format has no unit data, which
		// the index check below needs.
		if(m_arrIndicator.get(0).getChartData().getChartDataFormat().getUnitData() == null)	return;
		
		// Saves the shared Paint's state, which is written back at the end.
		int nColor = m_paint.getColor();
		Typeface tf = m_paint.getTypeface();
		float fStrokeWidth = m_paint.getStrokeWidth();
		Paint.Style sytle = m_paint.getStyle();
			
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)m_pContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The legend font size attribute is in density-independent units: 12 at density 2.0 gives
		// a 24 px text size.
		int nFontSize = (int) (((Number)m_pNode.getParentNode().getParentNode().getAttribute("view_manager_legend_font_size")).floatValue() * dm.density);
	
		m_paint.setTextSize(nFontSize);
		// Line height from font metrics: ascent -18 and descent 5 give |-18 - 5| = 23 px.
		int height = Math.abs((int) Math.ceil(m_paint.ascent()) - (int) Math.ceil(m_paint.descent()));
	
		// Labels start 5 px inside the pane's left edge and half a line below its top.
		int tempX = (int)(m_pRect.left + 5);
		int tempY = (int)(m_pRect.top + height / 2);
	
		// Each label is followed by a 10 px gap, and the same size is used for the dot rectangle
		// that tracks label positions.
		final int MAX_DOT_LENGTH = 10;
		Rect dot = new Rect(tempX, tempY, tempX + MAX_DOT_LENGTH, tempY + MAX_DOT_LENGTH);
		
		float nTop = dot.top;
		
		// A compare-line pane (IDs 900 to 999) lists labels vertically; any other pane starts its
		// rows 15 units below the top.
		boolean bPopUp = (m_arrIndicator.get(0).getIndicatorID() / 100 * 100) == 900 ? true : false;
		if(!bPopUp)
			nTop = (int)(m_pRect.top + AxChartUnitManager.changeUnit(15, false));
	
		int nTempLeft = tempX;
		
		for(int i = 0; i < m_arrIndicator.size(); i++)
		{
			IndicatorBase pIndicator = m_arrIndicator.get(i);
			int nLabelColor = pIndicator.getLabelColor();
			
			// Indicators with label colour 0, an empty label or hidden visibility get no legend
			// entry.
			if(nLabelColor == 0)
				continue;
				
			if(pIndicator.getLabel() == null || pIndicator.getLabel().length() == 0)
				continue;
			
			if(!pIndicator.isVisible())
				continue;
				
			m_paint.setStyle(Paint.Style.FILL);
			m_paint.setColor(nLabelColor);					 
			
			String strLabel = pIndicator.getLabel();
	
			// The last digit of the ID selects one indicator parameter; the pre-decrement turns it
			// into a list index and runs only when the list is present and the digit is non-zero.
			// ID 2003 checks that the list has more than 2 entries and reads entry 2.
			int nOneData = pIndicator.getIndicatorID() % 10;
			ArrayList<Number> arrParam = pIndicator.getIndicatorIndex();
			
			if(arrParam != null && nOneData != 0 && arrParam.size() > --nOneData)
			{
				int nDataOffsetCount = m_arrIndicator.get(0).getChartData().getChartDataFormat().getUnitData().length;
				int nIndicatorBaseIndex = arrParam.get(nOneData).intValue();
				
				// A label whose parameter is larger than the unit data length is skipped: with 5
				// unit entries, parameter 7 hides the label.
				if (nDataOffsetCount < nIndicatorBaseIndex) {
					continue;		
				}
			}
			
			if(bPopUp)
			{
				dot.offsetTo((int)(m_pRect.left + 10), (int)nTop);
				canvas.drawText("■" + strLabel, dot.left, dot.bottom, m_paint);
				nTop += height * 1.3;				
				
			}
			else
			{
				// Measured width decides wrapping; StaticLayout wraps the text itself within the
				// pane width minus 5 px if one label is wider than that.
				int nTextLength = (int)Math.ceil(m_paint.measureText(strLabel));
				canvas.save();
				TextPaint textPaint = new TextPaint();
				textPaint.set(m_paint);
				
				StaticLayout layout = new StaticLayout(strLabel, 0, strLabel.length(), textPaint, (int)m_pRect.width - 5, Layout.Alignment.ALIGN_NORMAL, (float) 1.0, (float) 1.0, false);
				
				// A label that would reach the right edge moves to a new row unless it already
				// starts a row: right edge 300, current left 250 and width 60 give 250 + 10 + 60 =
				// 320, so it wraps.
				if((nTempLeft + MAX_DOT_LENGTH + nTextLength) >= m_pRect.right)
				{
					if(nTempLeft != tempX)
					{
						nTop +=  height * 1.3;
						dot.offsetTo((int)(m_pRect.left + AxChartUnitManager.changeUnit(15, true)), (int)nTop);
						nTempLeft = tempX;
					}
				}
				else
				{
					dot.offsetTo(nTempLeft, (int)nTop);
				}
				
				// Canvas is translated so the layout draws at the current row position, and
				// restored right after so later drawing is not shifted.
				canvas.translate(nTempLeft, nTop);
				layout.draw(canvas);
				
				canvas.restore();
	
				// When the layout wrapped a long label onto several lines, the row moves down by
				// the extra lines so the next label does not overlap it.
				if(layout.getLineCount() > 1)
					nTop += height * 1.3 * (layout.getLineCount() - 1);					
				
				// Next label starts after this label's width plus the 10 px gap.
				nTempLeft += MAX_DOT_LENGTH + nTextLength;
			}
		}
		
		// Puts back the saved Paint settings; the text size set above is left as it is.
		m_paint.setStyle(sytle);
		m_paint.setStrokeWidth(fStrokeWidth);
		m_paint.setTypeface(tf);
		m_paint.setColor(nColor);	
	}
	
	/**
	 * Builds indicators from the pane node's children. Children whose init flag is false or that
	 * lack indicator_id are skipped, and new indicators are appended without clearing the list.
	 * IDs that make one indicator assign it and add it at the bottom, while IDs that make several
	 * lines add them directly.
	 */
	public void setChartNode(AxChartNode pTotalNode)
	{
		pTotalNode.setInit(false);
		m_pNode = pTotalNode;
		// Resets the Ilmok gap before the Ilmok indicators are rebuilt.
		m_nGap = 0;
		
		// Child count is read once, so nodes appended to the pane node in the final else branch
		// are not visited in this pass.
		int nTotalChildCount = pTotalNode.getChildCount();
		for(int i = 0; i < nTotalChildCount; i++)
		{
			AxChartNode pNode = pTotalNode.getChildNode(i);
			boolean bInit = pNode.isInit();
			if(!bInit)
				continue;
			
			// A missing indicator_array is treated as an empty list; its size sets how many lines
			// the multi-line indicators below create.
			ArrayList<HashMap<String, Object>> arrIndicator = (ArrayList<HashMap<String, Object>>)pNode.getAttribute("indicator_array");
			if(arrIndicator == null)
				arrIndicator = new ArrayList<HashMap<String, Object>>();
			
			if(pNode.getAttribute("indicator_id") == null)
				continue;
			
			int nIndicatorID = ((Number) pNode.getAttribute("indicator_id")).intValue();
			IndicatorBase indicator = null;
			if(nIndicatorID == 10)
				indicator = new IndicatorBongCandle(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 30)
				indicator = new IndicatorBongBar(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 20)
				indicator = new IndicatorBongLine(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 100)
				indicator = new IndicatorPnF(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 110)
				indicator = new IndicatorSamsun(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 120)
				indicator = new IndicatorRenko(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 130)
				indicator = new IndicatorSwing(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 140)
				indicator = new IndicatorKagi(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 40)
				indicator = new IndicatorShadeClose(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 50)
				indicator = new IndicatorFlow(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 70)
				indicator = new IndicatorStair(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 60)
				indicator = new IndicatorCandleVolume(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 700)
				indicator = new IndicatorVariance(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 710)
				indicator = new IndicatorReverseClock(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 2000)
			{
				// One moving-average line per entry in indicator_array, with k as its line index;
				// an empty array adds none.
				for(int k = 0; k < arrIndicator.size(); k++)
					add(new IndicatorMA(pNode, m_paint, 0, k));
			}
			else if(nIndicatorID == 1010)
				indicator = new IndicatorSellingBar(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 2300)
			{
				// The Ilmok set shares one option value; the change line is given references to
				// the other five so it can read them, and leading span 1 receives this list as its
				// value-change listener.
				int nOption = pNode.getAttribute("indicator_option") != null ? ((Number) pNode.getAttribute("indicator_option")).intValue() : 0;
				
				IndicatorIlmokBase ilmokBase = new IndicatorIlmokBase(pNode, m_paint, 0, 0);
				IndicatorIlmokEscort ilmokEscort = new IndicatorIlmokEscort(pNode, m_paint, 0, 2);
				IndicatorIlmokPrecede2 ilmokPrecede2 = new IndicatorIlmokPrecede2(pNode, m_paint, 0, 4, nOption);
				IndicatorIlmokIntersection ilmokIntersection = new IndicatorIlmokIntersection(pNode, m_paint, 0, 5, nOption);
				IndicatorIlmokPrecede1 ilmokPrecede1 = new IndicatorIlmokPrecede1(pNode, m_paint, 0, 3, this, nOption);
				IndicatorIlmokChange ilmokChange = new IndicatorIlmokChange(pNode, m_paint, 0, 1, ilmokBase, ilmokPrecede1, ilmokPrecede2, ilmokEscort, ilmokIntersection);
				
				// The change line is added first, so it comes before the lines it references in
				// calculation and drawing order.
				add(ilmokChange);
				add(ilmokBase);
				add(ilmokEscort);
				add(ilmokPrecede1);
				add(ilmokPrecede2);
				add(ilmokIntersection);
			}
			else if(nIndicatorID == 3300)
			{
				// Two channel lines from the same node, told apart by line index and the boolean
				// flag.
				IndicatorPriceChannel indicatorPriceChannel1 = new IndicatorPriceChannel(pNode, m_paint, 0, 0, true);
				IndicatorPriceChannel indicatorPriceChannel2 = new IndicatorPriceChannel(pNode, m_paint, 0, 1, false);

				add(indicatorPriceChannel1);
				add(indicatorPriceChannel2);
			}
			else if(nIndicatorID == 2400)
			{
				IndicatorDemark indicatorDemark1 = new IndicatorDemark(pNode, m_paint, 0, 0, true);
				IndicatorDemark indicatorDemark2 = new IndicatorDemark(pNode, m_paint, 0, 1, false);
				
				add(indicatorDemark1);
				add(indicatorDemark2);
			}
			else if(nIndicatorID == 2100)
				indicator = new IndicatorParabolic(pNode, m_paint, 0, 0);	
			else if(nIndicatorID == 2200)
				indicator = new IndicatorNet(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 2500)
				add(new IndicatorZigZag(pNode, m_paint, 0, 0));
			else if(nIndicatorID == 4000)
			{
				// MACD plus, when indicator_array has at least two entries, a moving average of
				// MACD on the last entry's line index (size 2 gives index 1). The same pattern
				// recurs for the sub indicators below.
				IndicatorMACD indicatorMACD = new IndicatorMACD(pNode, m_paint, 0, 0);
				add(indicatorMACD);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorMACD));
			}
			else if(nIndicatorID == 4010)
				indicator = new IndicatorMACDOSC(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 4020)
			{
				IndicatorRSI indicatorRSI = new IndicatorRSI(pNode, m_paint, 0, 0);
				add(indicatorRSI);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorRSI));
			}	
			else if(nIndicatorID == 4050)
			{
				// Two DMI lines and an ADX built from both, so ADX follows them in list order.
				IndicatorDMI indicatorPlusDMI = new IndicatorDMI(pNode, m_paint, 0, 0, true);
				IndicatorDMI indicatorMinusDMI = new IndicatorDMI(pNode, m_paint, 0, 1, true);
				IndicatorADX indicatorADX = new IndicatorADX(pNode, m_paint, 0, 2, indicatorPlusDMI, indicatorMinusDMI);
				
				add(indicatorPlusDMI);
				add(indicatorMinusDMI);
				add(indicatorADX);
			}
			else if(nIndicatorID == 4060)
			{
				// Same two DMI lines with the flag false and no ADX.
				IndicatorDMI indicatorPlusDMI = new IndicatorDMI(pNode, m_paint, 0, 0, false);
				IndicatorDMI indicatorMinusDMI = new IndicatorDMI(pNode, m_paint, 0, 1, false);
				
				add(indicatorPlusDMI);
				add(indicatorMinusDMI);
			}
			else if(nIndicatorID == 4030)
			{
				IndicatorCCI indicatorCCI = new IndicatorCCI(pNode, m_paint, 0, 0);
				add(indicatorCCI);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorCCI));
			}
			else if(nIndicatorID == 4040)
			{			
				IndicatorTRIX indicatorTRIX = new IndicatorTRIX(pNode, m_paint, 0, 0);
				add(indicatorTRIX);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorTRIX));
			}
			
			else if(nIndicatorID == 4080)
				indicator = new IndicatorSTDev(pNode, m_paint, 0, 0);	
			else if(nIndicatorID == 4090)
			{
				IndicatorADLine indicatorADLine = new IndicatorADLine(pNode, m_paint, 0, 0);
				add(indicatorADLine);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorADLine));
			}	
			else if(nIndicatorID == 4070)
				indicator = new IndicatorReverse(pNode, m_paint, 0, 0);
			else if(nIndicatorID == 6000)
			{ 
				// Volume bars use line index -1; each indicator_array entry adds a volume moving
				// average with its own index. arrIndicator was defaulted above, so it is never
				// null here.
				add(new IndicatorVolume(pNode, m_paint, 0, -1));
				
				if(arrIndicator != null)
					for(int k = 0; k < arrIndicator.size(); k++)
						add(new IndicatorVolumeMA(pNode, m_paint, 0, k));
			}	
			else if(nIndicatorID == 6010)
			{ 
				// Volume moving averages only, one per array entry.
				for(int k = 0; k < arrIndicator.size(); k++)
					add(new IndicatorVolumeMA(pNode, m_paint, 0, k));
			}
			else if(nIndicatorID == 6200)
			{
				IndicatorOBV indicatorOBV = new IndicatorOBV(pNode, m_paint, 0, 0);
				add(indicatorOBV);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorOBV));
			}	
			else if(nIndicatorID == 6240)
			{
				IndicatorMassIndex indicatorMassIndex = new IndicatorMassIndex(pNode, m_paint, 0, 0);
				add(indicatorMassIndex);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorMassIndex));
			}	
			else if(nIndicatorID == 6210)
			{
				IndicatorMFI indicatorMFI = new IndicatorMFI(pNode, m_paint, 0, 0);
				add(indicatorMFI);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorMFI));
			}	
			else if(nIndicatorID == 6230)
			{
				IndicatorVolumeOSC indicatorVolumeOSC = new IndicatorVolumeOSC(pNode, m_paint, 0, 0);
				add(indicatorVolumeOSC);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorVolumeOSC));
			}	
			else if(nIndicatorID == 6220)
			{
				IndicatorVR indicatorVR = new IndicatorVR(pNode, m_paint, 0, 0);
				add(indicatorVR);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorVR));
			}	
			else if(nIndicatorID == 5000)
				for(int k = 0; k < arrIndicator.size(); k++)
					add(new IndicatorDisparity(pNode, m_paint, 0, k));
			
			else if(nIndicatorID == 5100)
			{
				IndicatorSFast indicatorSFast = new IndicatorSFast(pNode, m_paint, 0, 0);
				add(indicatorSFast);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorSFast));
			}
	
			else if(nIndicatorID == 5110)
			{
				IndicatorSSlow indicatorSSlow = new IndicatorSSlow(pNode, m_paint, 0, 0);
				add(indicatorSSlow);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorSSlow));
			}
	
			else if(nIndicatorID == 5120)
			{
				// Two ratio lines from the same node, on line indexes 0 and 1.
				IndicatorABRatio indicatorABRatio1 = new IndicatorABRatio(pNode, m_paint, 0, 0);
				IndicatorABRatio indicatorABRatio2 = new IndicatorABRatio(pNode, m_paint, 0, 1);
				
				add(indicatorABRatio1);
				add(indicatorABRatio2);
			}
			else if(nIndicatorID == 5140)
			{
				IndicatorChaikinsOSC indicatorChaikinsOSC = new IndicatorChaikinsOSC(pNode, m_paint, 0, 0);
				add(indicatorChaikinsOSC);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorChaikinsOSC));
			}
			else if(nIndicatorID == 5150)
			{
				IndicatorMomentum indicatorMomentum = new IndicatorMomentum(pNode, m_paint, 0, 0);
				add(indicatorMomentum);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorMomentum));
			}
			else if(nIndicatorID == 5170)
			{
				IndicatorSONAMomentum indicatorSONAMomentum = new IndicatorSONAMomentum(pNode, m_paint, 0, 0);
				add(indicatorSONAMomentum);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorSONAMomentum));
			}
			else if(nIndicatorID == 5160)
			{
				IndicatorSONAR indicatorSONAR = new IndicatorSONAR(pNode, m_paint, 0, 0);
				add(indicatorSONAR);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorSONAR));
			}
			else if(nIndicatorID == 5130)
			{
				IndicatorWilliamsR indicatorWilliamsR = new IndicatorWilliamsR(pNode, m_paint, 0, 0);
				add(indicatorWilliamsR);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorWilliamsR));
			}
			else if(nIndicatorID == 7000)
			{
				IndicatorPsychology indicatorPsychology = new IndicatorPsychology(pNode, m_paint, 0, 0);
				add(indicatorPsychology);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorPsychology));
			}
			else if(nIndicatorID == 7010)
			{
				IndicatorNVI indicatorNVI = new IndicatorNVI(pNode, m_paint, 0, 0);
				add(indicatorNVI);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorNVI));
			}
			else if(nIndicatorID == 4100)
			{
				IndicatorPriceOSC indicatorPriceOSC = new IndicatorPriceOSC(pNode, m_paint, 0, 0);
				add(indicatorPriceOSC);
				if(arrIndicator.size() >= 2)
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorPriceOSC));
			}
	
			else if(nIndicatorID == 5180) {
				IndicatorPriceROC indicatorPriceROC = new IndicatorPriceROC(pNode, m_paint, 0, 0);
				add(indicatorPriceROC);
				if(arrIndicator.size() >= 2) {
					add(new IndicatorLDependentMA(pNode, m_paint, 0, arrIndicator.size()-1, indicatorPriceROC));
				}
			}
			else if(nIndicatorID == 5190)
				add(new IndicatorStochasticOSC(pNode, m_paint, 0, 0));
			else if(nIndicatorID == 9010)
			{
				// Counts indicators already built with IDs above 9000 and passes the count to the
				// constructor, so these investor indicators get 0, 1, 2 in build order.
				int nCount = 0;
				for(int k = 0; k < m_arrIndicator.size(); k++)
					if(m_arrIndicator.get(k).getIndicatorID() > 9000)
						nCount++;
				
				// Option 0 builds the S variant and option 1 the L variant; any other value leaves
				// indicator null, and add then calls a method on null, so the option must be 0 or
				// 1.
				int nOption = pNode.getAttribute("indicator_option") != null ? ((Number) pNode.getAttribute("indicator_option")).intValue() : 0;
				if(nOption == 0)
					indicator = new IndicatorSPersonal(pNode, m_paint, nCount, 0);
				else if(nOption == 1)
					indicator = new IndicatorLPersonal(pNode, m_paint, nCount, 0);
				add(indicator);
				// Skips the shared add at the bottom, which would add the same indicator a second
				// time.
				continue;
			}
			else if(nIndicatorID == 9020)
			{
				// Same counting as the 9010 branch, so this indicator's position follows any
				// investor indicators built before it.
				int nCount = 0;
				for(int k = 0; k < m_arrIndicator.size(); k++)
					if(m_arrIndicator.get(k).getIndicatorID() > 9000)
						nCount++;
				
				// Option 0 or 1 picks the S or L variant; the option must be one of those two for
				// add to receive an indicator.
				int nOption = pNode.getAttribute("indicator_option") != null ? ((Number) pNode.getAttribute("indicator_option")).intValue() : 0;
				if(nOption == 0)
					indicator = new IndicatorSForeign(pNode, m_paint, nCount, 0);
				else if(nOption == 1)
					indicator = new IndicatorLForeign(pNode, m_paint, nCount, 0);
				add(indicator);
				continue;
			}
			else if(nIndicatorID == 9030)
			{
				// Same counting and option rule as the 9010 and 9020 branches.
				int nCount = 0;
				for(int k = 0; k < m_arrIndicator.size(); k++)
					if(m_arrIndicator.get(k).getIndicatorID() > 9000)
						nCount++;
				
				int nOption = pNode.getAttribute("indicator_option") != null ? ((Number) pNode.getAttribute("indicator_option")).intValue() : 0;
				if(nOption == 0)
					indicator = new IndicatorSOrganization(pNode, m_paint, nCount, 0);
				else if(nOption == 1)
					indicator = new IndicatorLOrganization(pNode, m_paint, nCount, 0);
				add(indicator);
				continue;
			}
			else if(nIndicatorID == 6300)
			{	
				// Option 0 builds the line form and option 1 the stick form; the continue below
				// skips the shared add.
				int nOption = pNode.getAttribute("indicator_option") != null ? ((Number) pNode.getAttribute("indicator_option")).intValue() : 0;
				
				if(nOption == 0){
					indicator = new IndicatorStraightPurchaseLine(pNode, m_paint, 0, 0);
				}
				else if(nOption == 1){
					indicator = new IndicatorStraightPurchaseStick(pNode, m_paint, 0, 0);
				}
				add(indicator);
				continue;
			} else if(nIndicatorID == 3100)
			{
				// Band plus upper and lower limit lines that each hold a reference to the band.
				IndicatorBollingerBand indicatorBollingerBand = new IndicatorBollingerBand(pNode, m_paint, 0, 0);				
				IndicatorBollingerBandLimit indicatorBollingerBandUpLimit = new IndicatorBollingerBandLimit(pNode, m_paint, 0, 1, indicatorBollingerBand, true);			
				IndicatorBollingerBandLimit indicatorBollingerBandDownLimit = new IndicatorBollingerBandLimit(pNode, m_paint, 0, 2, indicatorBollingerBand, false);

				add(indicatorBollingerBand);
				add(indicatorBollingerBandUpLimit);
				add(indicatorBollingerBandDownLimit);
			}else if(nIndicatorID == 3000)
			{
				// Envelope plus upper and lower limit lines that each hold a reference to the
				// envelope.
				IndicatorEnvelope indicatorEnvelope = new IndicatorEnvelope(pNode, m_paint, 0, 0);
				IndicatorEnvelopeLimit indicatorEnvelopeUpLimit = new IndicatorEnvelopeLimit(pNode, m_paint, 0, 1, indicatorEnvelope, true);
				IndicatorEnvelopeLimit indicatorEnvelopeDownLimit = new IndicatorEnvelopeLimit(pNode, m_paint, 0, 2, indicatorEnvelope, false);
				
				add(indicatorEnvelope);
				add(indicatorEnvelopeUpLimit);
				add(indicatorEnvelopeDownLimit);
			} else if(nIndicatorID == 3200)
			{	
				// Five pivot lines from one node, each selected by a constant from IndicatorPIVOT.
				IndicatorPIVOT indicatorP = new IndicatorPIVOT(pNode, m_paint, 0, IndicatorPIVOT.PIVOT);
				IndicatorPIVOT indicatorR1 = new IndicatorPIVOT(pNode, m_paint, 0, IndicatorPIVOT.RESIST1);
				IndicatorPIVOT indicatorS1 = new IndicatorPIVOT(pNode, m_paint, 0, IndicatorPIVOT.SUPPORT1);
				IndicatorPIVOT indicatorR2 = new IndicatorPIVOT(pNode, m_paint, 0, IndicatorPIVOT.RESIST2);
				IndicatorPIVOT indicatorS2 = new IndicatorPIVOT(pNode, m_paint, 0, IndicatorPIVOT.SUPPORT2);
				
				add(indicatorP);
				add(indicatorR1);
				add(indicatorS1);
				add(indicatorR2);
				add(indicatorS2);
			}else if(nIndicatorID / 100 * 100 == 900)
			{
				// Compare lines need an indicator_data_index attribute; they get that series index
				// and the pane node's current child count.
				int dataIndex = ((Number) pNode.getAttribute("indicator_data_index")).intValue();
				indicator = new IndicatorCompareLine(pNode, m_paint, dataIndex, 0, m_pNode.getChildCount());
			}
			else
				m_pNode.addChildNode(pNode);
			
			// 단일 지표를 생성한 경우에만 추가한다.
			if(indicator != null)
				add(indicator);
		}
	}

	/**
	 * Replaces the pane node and clears its change flag before refreshing indicators from their
	 * own child nodes.
	 */
	public void updateNode(AxChartNode pNode)
	{
		pNode.setChange(false);
		m_pNode = pNode;
		// Pairs each indicator with the child node it was built from; one child can build several
		// indicators (the lines of a moving average or the Ilmok set).
		for(int i = 0; i < m_arrIndicator.size(); i++)
		{
			AxChartNode pChildNode = m_arrIndicator.get(i).getChartNode();
			// Only indicators whose source node reports a change are refreshed, and indicators
			// that share one node each receive that node.
			if(ChartGFunction.isAxChartNodeChange(pChildNode))
				m_arrIndicator.get(i).updateNode(pChildNode);
		}
	}
	
	/**
	 * All indicators share this same rectangle object, and drawLegend lays out labels inside it.
	 */
	public void setRectRegion(ChartRect rect)
	{
		m_pRect = rect;
		for(int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setRectRegion(rect);			
	}
	
	/**
	 * The total rectangle is passed on to every indicator but not kept here.
	 */
	public void setRectTotal(ChartRect rect)
	{	
		for(int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setRectTotal(rect);			
	}

	public ChartRect getRectRegion()
	{
		return m_pRect;
	}
	
	/**
	 * Caches the start index and copies it into every indicator so they all read the same visible
	 * range.
	 */
	public void setBaseSIndex(int nBaseSIndex)
	{
		m_iBaseSIndex = nBaseSIndex;
		for(int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setBaseSIndex(m_iBaseSIndex);
	}
	
	public int getBaseSIndex()
	{
		return m_iBaseSIndex;
	}
	
	/**
	 * Caches the end index and copies it into every indicator.
	 */
	public void setBaseEIndex(int nBaseEIndex)
	{
		m_iBaseEIndex = nBaseEIndex;
		for(int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setBaseEIndex(m_iBaseEIndex);
	}
	
	public int getBaseEIndex()
	{
		return m_iBaseEIndex;
	}

	/**
	 * Caches the bar count in view and copies it into every indicator.
	 */
	public void setViewingCount(int nCount)
	{
		m_iViewingCount = nCount;

		for(int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setViewingCount(m_iViewingCount);
	}
	
	public int getViewingCount()
	{
		return m_iViewingCount;
	}
	
	/**
	 * Caches the gap and copies it into every indicator.
	 */
	public void setIlmokGap(int nGap)
	{
		m_nGap = nGap;
		for(int i = 0; i < m_arrIndicator.size(); i++)
			m_arrIndicator.get(i).setIlmokGap(m_nGap);
	}
	
	public int getIlmokGap()
	{
		return m_nGap;
	}
	
	/**
	 * onRemoveAll fires when the pane has no visible indicator left; the other method passes on an
	 * index range reported by an indicator.
	 */
	public interface OnIndicatorListRemoveListener
	{
		public void onRemoveAll();
		public void onSetBaseSIndexwithEIndexwithCount(int nBaseSIndex, int nBaseEIndex, int nTotalCount);
	}
	
	/**
	 * Must be set before any indicator removes itself or reports an index range, because both
	 * callbacks call it without a null check.
	 */
	OnIndicatorListRemoveListener mListener;
	public void setOnIndicatorListRemoveListener(OnIndicatorListRemoveListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Called by an indicator through its edit listener. The pane counts as empty when the list is
	 * empty or when every remaining indicator is hidden.
	 */
	public void onIndicatorRemove(IndicatorBase indicator)
	{		
		m_arrIndicator.remove(indicator);
		
		if(m_arrIndicator.size() == 0)
			mListener.onRemoveAll();
		else
		{
			int nVisibleIndicatorSize = 0;
			
			for(int i = 0; i < m_arrIndicator.size(); i++)
				if(m_arrIndicator.get(i).m_bVisible)
					++nVisibleIndicatorSize;
			
			if(nVisibleIndicatorSize == 0)
				mListener.onRemoveAll();
		}
	}
	
	public void onIndicatorEdit()
	{
	}	
	
	/**
	 * Passes an indicator's reported start index, end index and total count straight to the pane
	 * listener.
	 */
	public void onSetBaseSIndexwithEIndexwithCount(int nBaseSIndex, int nBaseEIndex, int nTotalCount)
	{
		mListener.onSetBaseSIndexwithEIndexwithCount(nBaseSIndex, nBaseEIndex, nTotalCount);
	}
	
	/**
	 * 일목 선행1 값 변경 시 편차를 저장한다.
	 */
	public void onIlmokPrecede1ValueChanged(int nGap) 
	{
		// Only the cached gap changes here; setIlmokGap also copies the value into every
		// indicator.
		m_nGap = nGap;
	}

	/**
	 * 지정한 KindID 지표의 지표데이터 인덱스를 설정한다.
	 * 
	 * @param strKindID : 조절하고자 하는 지표 KindID
	 * @param arrParam : 지표데이터 인덱스의 새로운 값
	 */
	public void setIndividualIndicatorIndexwithData(String strKindID, ArrayList<Number> arrParam) {
		// Indicators match by ID rounded down to tens, and 6010 is treated as 6000, so volume
		// moving-average lines follow the volume kind. ID 6013 becomes 6010 and then 6000.
		int nKindID = KindIndicator.getInstance().getKey(strKindID);
		for(int i = 0; i < m_arrIndicator.size(); ++i) {
			int nIndicatorKind = m_arrIndicator.get(i).getIndicatorID() / 10 * 10;
			if (nIndicatorKind == 6010) { nIndicatorKind = 6000; }
			if (nIndicatorKind == nKindID) {
				m_arrIndicator.get(i).setIndicatorIndex(arrParam);
			}
		}		
		
		// Node children match by rounded ID without the 6010 remap, and every child must have
		// indicator_id because it is unboxed. The same list object is stored in the matching nodes
		// and indicators.
		for(int i = 0; i < m_pNode.getChildCount(); ++i) {
			AxChartNode pChartNode = m_pNode.getChildNode(i);
			int nTmpKindID = ((Number) pChartNode.getAttribute("indicator_id")).intValue();
			if (nKindID == nTmpKindID / 10 * 10) {
				pChartNode.putAttributewithData("indicator_index", arrParam);
			}
		}
	}
	
	/**
	 * 지정한 KindID 지표의 프로퍼티를 설정한다.
	 * 
	 * @param strKindID : 조절하고자 하는 지표 KindID
	 * @param newIndicator : 해당 지표에 설정되어있는 지표 프로퍼티(ex. ma의 경우 이동평균, 지수이동평균등..) 및 라벨등의 정보
	 */
	public void setIndividualIndicatorPropertywithData(String strKindID, IndicatorPropertyData newIndicator) {
		// Indicators here match only on the exact ID, with no rounding to tens.
		int nKindID = KindIndicator.getInstance().getKey(strKindID);
		
		for(int i = 0; i < m_arrIndicator.size(); ++i) {
			if (m_arrIndicator.get(i).getIndicatorID() == nKindID) {
				m_arrIndicator.get(i).setIndicatorPropertyData(newIndicator);
			}
		}		
		
		// Node에서 ArrayList로 관리되는 지표들을 검색하여 프로퍼티를 적용한다.
		for(int i = 0; i < m_pNode.getChildCount(); ++i) {
			AxChartNode pChildNode = m_pNode.getChildNode(i);		
			ArrayList<HashMap<String, Object>> arrIndicator = (ArrayList<HashMap<String, Object>>)pChildNode.getAttribute("indicator_array");
			// A child with no or an empty indicator_array keeps its settings as node attributes,
			// which are replaced when its own ID matches.
			if (arrIndicator == null || arrIndicator.size() == 0) {
				int nTmpKindID = ((Number) pChildNode.getAttribute("indicator_id")).intValue();	
				if (nKindID == nTmpKindID) {
					pChildNode.putAttributewithData("indicator_label", newIndicator.label);
					pChildNode.putAttributewithData("indicator_visible", newIndicator.visible);
					pChildNode.putAttributewithData("indicator_line_width", newIndicator.width);
					pChildNode.putAttributewithData("indicator_option", newIndicator.option);
					pChildNode.putAttributewithData("indicator_custom_color", newIndicator.color);
					pChildNode.putAttributewithData("indicator_line_dash_option", newIndicator.dashOption);
				} 
			} else {
				// For array-based children each map entry is matched by its own indicator_id, so
				// only the matching line changes: in a three-line moving-average node, a kind
				// equal to the second entry's ID updates only that entry.
				for(int j = 0; j < arrIndicator.size(); ++j) {
					HashMap<String, Object> map = arrIndicator.get(j);					
					int nTmpKindID = ((Number) map.get("indicator_id")).intValue();
					if (nKindID == nTmpKindID) {
						map.put("indicator_label", newIndicator.label);
						map.put("indicator_visible", newIndicator.visible);
						map.put("indicator_line_width", newIndicator.width);
						map.put("indicator_option", newIndicator.option);
						map.put("indicator_custom_color", newIndicator.color);
						map.put("indicator_line_dash_option", newIndicator.dashOption);
					}
				}
			}
		}
	}	
}

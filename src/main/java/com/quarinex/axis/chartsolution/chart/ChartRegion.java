/*
 * Manages one horizontal band of a chart: it holds an indicator list, an estimate list and an
 * assistance list, and overlays a resize strip plus close and swap buttons (each with an enlarged
 * transparent twin) on a shared FrameLayout. setChartNode or updateNode must run first, because it
 * sizes the buttons and hands child nodes 0, 1 and 2 to the three lists.
 * resizeChartRegionwithRectDrawing then fixes the rectangles; drawRegion draws nothing until it
 * has. Touch events on the buttons are passed to an OnChartRegionEditListener, tagged with this
 * region's index.
 */
package com.quarinex.axis.chartsolution.chart;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.quarinex.axis.chartsolution.chart.assistance.AssistanceList;
import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataList;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.chart.estimate.EstimateList;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorList;
import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartRegion implements IndicatorList.OnIndicatorListRemoveListener{
	
	/**
	 * Plot area of the region. Its left edge and width come from the caller's drawing rect; its
	 * top and height come from the chart node.
	 */
	private ChartRect m_pRectDrawing;
	/**
	 * Full band including side margins. It shares its top and height with m_pRectDrawing; the gap
	 * between the two widths is where the close and swap buttons sit.
	 */
	private ChartRect m_pRectTotal;
	private Paint m_paint;
	
	private IndicatorList m_arrIndicator;
	private EstimateList m_arrEstimate;
	private AssistanceList m_arrAssistance;
	
	/**
	 * Position of this region among its siblings. It is reported in every per-region callback;
	 * index 0 also recomputes the mid-position rect after max/min changes.
	 */
	private int m_nIndex;
	/**
	 * Number of regions in the chart. drawRegion compares it with m_nIndex so that the last region
	 * gets no bottom separator line.
	 */
	private int m_nTotalCount;
	
	private AxChartNode m_pNode;
	
	
	private OnChartRegionEditListener mListener = null;
	
	
	private FrameLayout m_pView;
	private Context m_pContext;
	private Button m_btnResizeButton;
	private Button m_btnClose;
	private Button m_btnCloseLarge;
	private Button m_btnSwap;
	private Button m_btnSwapLarge;
	OnTouchListener m_Closelistener;
	OnTouchListener m_SwapListener;
	
	/**
	 * Thickness in pixels of the transparent resize strip. It starts at 20, and drawRemoveButton
	 * replaces it with the node's chart_region_resize_height for non-main regions.
	 */
	private int RESIZE_BUTTON_HEIGHT = 20;
	private int m_iBaseSIndex;
	private int m_iBaseEIndex;
	private int m_iViewingCount;
	
	public ChartRegion(Context context, FrameLayout view, Paint paint, boolean isInterval)
	{
		m_paint = paint;
		m_arrIndicator = new IndicatorList(paint, context);
		m_arrIndicator.setOnIndicatorListRemoveListener(ChartRegion.this);
		m_arrEstimate = new EstimateList(context, paint);
		m_arrAssistance = new AssistanceList(context, paint);
		
		
		m_pView = view;
		m_pContext = context;
		
		m_btnResizeButton = new Button(m_pContext);
		m_btnResizeButton.setBackgroundColor(Color.TRANSPARENT);
		// Fixed 800px-wide transparent strip. It is added before the other buttons, so those are
		// drawn above it in the FrameLayout.
		m_btnResizeButton.setLayoutParams(new LayoutParams(800, RESIZE_BUTTON_HEIGHT, Gravity.TOP));
		m_pView.addView(m_btnResizeButton);
		
		m_btnResizeButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				
				if(mListener != null)
					mListener.onRegionResize(m_nIndex, v, event);
				
				// Returning false leaves the event unconsumed, so the listener sees the gesture
				// without blocking the button's own handling.
				return false;
			}
		});
		
		m_btnCloseLarge = new Button(m_pContext);
		m_btnCloseLarge.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				// The enlarged close button has no action of its own and reuses the small button's
				// click, so both paths call onRegionRemove once.
				m_btnClose.performClick();
			}
		});
		
		m_btnClose = new Button(m_pContext);
		
		
		
		m_btnClose.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				if(mListener != null)
					mListener.onRegionRemove(m_nIndex);
			}
		});
		
		m_Closelistener= new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				String path;
			
				// Every action other than ACTION_UP (down, move, cancel) shows the pressed image;
				// only the release restores the normal image.
				if(event.getAction() != MotionEvent.ACTION_UP)
				{
					path = "chart_engine_image/btn_chart_close_dn.png";
				}
				else
				{
					path = "chart_engine_image/btn_chart_close.png";
				}
				
				try {
					
					AssetManager am = m_pContext.getAssets();
					InputStream is = am.open(path);
					Drawable d = Drawable.createFromStream(is, null);
					is.close();
					m_btnClose.setBackgroundDrawable(d);
					
				} catch ( IOException e ) {
					e.printStackTrace();
				}				
				// Not consuming the touch lets the framework still deliver the click that triggers
				// region removal.
				return false;
			}
		};
		
		m_btnCloseLarge.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Forwards with m_btnClose as the view, so the pressed-image swap is applied to
				// the visible small button even when the large invisible one is touched.
				return m_Closelistener.onTouch(m_btnClose, event);
			}
		});
		m_btnClose.setOnTouchListener(m_Closelistener);
		
		
		m_btnSwapLarge = new Button(m_pContext);
		m_btnSwap = new Button(m_pContext);
		
		m_SwapListener= new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(mListener != null)
					mListener.onRegionSwap(m_nIndex,m_btnSwap, event);
				// Swap touches are consumed, so neither swap button ever produces a click; the
				// whole gesture goes to onRegionSwap, always reporting m_btnSwap as the view.
				return true;
			}
		};
		
		m_btnSwapLarge.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return m_SwapListener.onTouch(m_btnSwap, event);
			}
		});
		m_btnSwap.setOnTouchListener(m_SwapListener);
		// Order of adding matters in a FrameLayout: each small button is added after its large
		// twin, so it is drawn on top of it.
		m_pView.addView(m_btnSwapLarge);
		m_pView.addView(m_btnSwap);
		m_pView.addView(m_btnCloseLarge);
		m_pView.addView(m_btnClose);
		
		
		
		
	}
	
	/**
	 * Detaches all five overlay buttons from the shared view; the region's lists are left as they
	 * are.
	 */
	public  void destroyChartRegion(){
		m_pView.removeView(m_btnClose);
		m_pView.removeView(m_btnResizeButton);
		m_pView.removeView(m_btnSwap);
		m_pView.removeView(m_btnCloseLarge);
		m_pView.removeView(m_btnSwapLarge);
	}
	
	/**
	 * The indicator list computes the value range, and the estimate and assistance lists receive
	 * the same bounds so that all three plot on one vertical scale.
	 */
	public void calculateMaxMin()
	{
		m_arrIndicator.calculateMaxMin();
		m_arrEstimate.setMaxMin(m_arrIndicator.getMax(), m_arrIndicator.getMin());
		m_arrAssistance.setMaxMin(m_arrIndicator.getMax(), m_arrIndicator.getMin());
		
		if(m_nIndex == 0){
			m_arrIndicator.calculateMidPosXRect();
		}
	}
	
	/**
	 * Overrides the range from outside. Only the indicator list receives these bounds here.
	 */
	public void setMaxMin(double max,double min)
	{
		m_arrIndicator.setMax(max);
		m_arrIndicator.setMin(min);
		if(m_nIndex == 0){
			m_arrIndicator.calculateMidPosXRect();
		}
	}
	
	public void drawRegion(Canvas canvas)
	{		
		if(m_pRectTotal == null)
			return;
		
		// The paint is shared with the lists, so its colour and stroke width are saved and
		// restored around the separator drawing.
		int mColor = m_paint.getColor();
		float mWidth = m_paint.getStrokeWidth();
			
		// Every region except the last draws a line along its bottom edge. For example, with 3
		// regions, indexes 0 and 1 draw it and index 2 does not.
		if(m_nTotalCount-1 != m_nIndex )
		{
			// Line style comes from the node's chart_region_line attribute, converted and applied
			// to the shared paint before drawing.
			ChartLine mLine = AxChartJsonParser.getInstance().convertHashtoChartLine((HashMap)m_pNode.getAttribute("chart_region_line"));
			
			mLine.setPaint(m_paint);
			
			canvas.drawLine((float)m_pRectTotal.left, (float)m_pRectTotal.bottom, (float)m_pRectTotal.right,
					(float)m_pRectTotal.bottom, m_paint);
			
			mLine.restore(m_paint);
			m_paint.setColor(mColor);
			m_paint.setStrokeWidth(mWidth);
		}
		
		// Draw order sets layering: ticks first, then indicator graphs, estimates and assistance,
		// with the legend last so it lies above everything.
		m_arrIndicator.drawTick(canvas);
		m_arrIndicator.drawGraph(canvas);
		m_arrEstimate.drawGraph(canvas);
		m_arrAssistance.drawGraph(canvas);
		m_arrIndicator.drawLegend(canvas);
		
		
	}
	public void calculate(){
		m_arrIndicator.calculate();
	}
	public void receiveChartData(AxChartDataList dataList)
	{
		
		m_arrIndicator.receiveChartData(dataList);
		m_arrEstimate.receiveChartData(dataList);
		m_arrAssistance.receiveChartData(dataList);
		
		// With no indicators the estimate and assistance lists keep whatever indicator data they
		// held before.
		if(m_arrIndicator.size() == 0) return;
		
		// The first indicator's data is the reference series that estimate lines and assistance
		// figures are computed against.
		AxIndicatorData data = m_arrIndicator.get(0).getIndicatorData();
		m_arrEstimate.setIndicatorData(data);
		m_arrAssistance.setIndicatorData(data);
	}

	protected void setIndividualIndicatorIndexwithData(String key, ArrayList<Number> index){
		m_arrIndicator.setIndividualIndicatorIndexwithData(key, index);
	}
	
	/**
	 * Drops the last digit of each indicator ID before comparing. For example, ID 127 becomes 120
	 * and matches a key of 120; the first match wins, and null means no match.
	 */
	protected ArrayList<Number> getIndividualIndicatorIndex(String strKey){
		int key  = KindIndicator.getInstance().getKey(strKey);
		
		for(int i = 0; i < m_arrIndicator.size(); i++){
			if( (m_arrIndicator.get(i).getIndicatorID()/10)*10 == key){
				return m_arrIndicator.get(i).getIndicatorIndex();
			}
		}
		
		return null;
	}
	
	
	protected void setIndividualIndicatorPropertywithData(String key, IndicatorPropertyData property){
		m_arrIndicator.setIndividualIndicatorPropertywithData(key, property);
	}
	
	/**
	 * Unlike the index lookup, this needs an exact ID match; it returns the first match or null.
	 */
	protected IndicatorPropertyData getIndividualIndicatorProperty(String strKey){
		int key  = KindIndicator.getInstance().getKey(strKey);
		
		for(int i = 0; i < m_arrIndicator.size(); i++){
			if( m_arrIndicator.get(i).getIndicatorID() == key){
				return m_arrIndicator.get(i).getIndicatorPropertyData();
			}
		}
		
		return null;
	}
	
	protected AssistancePropertyData getIndividualAssistanceProperty(String strKey){
		int key  = KindAssistance.getInstance().getKey(strKey);
		
		for(int i = 0; i <m_arrAssistance.size(); i++){
			if( m_arrAssistance.get(i).getAssistanceID() == key){
				return m_arrAssistance.get(i).getAssistancePropertyData();
			}
		}
		
		return null;
	}
	
	protected void setIndividualAssistancePropertywithData(String key, AssistancePropertyData property){
		m_arrAssistance.setIndividualAssistancePropertywithData(key, property);
	}
	
	/**
	 * Maps each indicator's display name to a count. A repeated name gets its stored value put
	 * back unchanged, so every value in the map is 1.
	 */
	protected HashMap<String,Integer > getCurrentChartList(){
		
		HashMap<String,Integer> hashMap = new HashMap<String,Integer>();
		KindIndicator kindIndi = KindIndicator.getInstance();
		
		for(int i = 0 ; i  < m_arrIndicator.size() ; i ++){
			int key = m_arrIndicator.get(i).getIndicatorID();
			String str = KindIndicator.getInstance().getItem(key);
			if(hashMap.get(str) == null){
				hashMap.put(kindIndi.getItem(key), 1);
			}else{
				int tempKey = hashMap.get(str);
				hashMap.put(kindIndi.getItem(key), tempKey);
			}
		}
		
		return hashMap;
	}
	
	/**
	 * Calls removeIndicator on every indicator whose ID equals the key exactly, not just on the
	 * first one found.
	 */
	protected void removeIndicatorwithKey(String key){
		
		int mKey  = KindIndicator.getInstance().getKey(key);
		
		for(int i = 0; i < m_arrIndicator.size(); i++){
			if(m_arrIndicator.get(i).getIndicatorID() == mKey){
				m_arrIndicator.get(i).removeIndicator();
			} 
		}
	}
	
	/**
	 * Valid only after resizeChartRegionwithRectDrawing has built the rectangles.
	 */
	public Rect getRectTotal()
	{
		return m_pRectTotal.convertRect();
	}

	public Rect getRectRegion()
	{
		return m_pRectDrawing.convertRect();
	}

	
	public int getBaseSIndex(){
		return m_iBaseSIndex;
	}
	
	public int getBaseEIndex(){
		return m_iBaseEIndex;
	}
	
	public int getViewingCount(){
		return m_iViewingCount;
	}
	/**
	 * The base start index, end index and viewing count are passed to the indicator and estimate
	 * lists only.
	 */
	public void setBaseSIndex(int s){
		m_iBaseSIndex = s;
		m_arrIndicator.setBaseSIndex(m_iBaseSIndex);
		m_arrEstimate.setBaseSIndex(m_iBaseSIndex);
	}
	
	public void setBaseEIndex(int e){
		m_iBaseEIndex = e;
		m_arrIndicator.setBaseEIndex(m_iBaseEIndex);
		m_arrEstimate.setBaseEIndex(m_iBaseEIndex);
	}
	
	public void setViewingCount(int vc){
		m_iViewingCount = vc;
		m_arrIndicator.setViewingCount(m_iViewingCount);
		m_arrEstimate.setViewingCount(m_iViewingCount);
	}
	
	public void setRegionIndex(int i)
	{
		m_nIndex = i;
	}
	
	/**
	 * Child node 0 holds indicators, 1 estimates and 2 assistance figures; setRemoveButton runs
	 * first so the buttons have sizes before any resize.
	 */
	public void setChartNode(AxChartNode pNode)
	{
		m_pNode = pNode;
		setRemoveButton();
		m_arrIndicator.setChartNode(m_pNode.getChildNode(0));
		m_arrEstimate.setChartNode(m_pNode.getChildNode(1));
		m_arrAssistance.setChartNode(m_pNode.getChildNode(2));
	}
	
	/**
	 * Same wiring as setChartNode, but the lists update their existing contents from the new child
	 * nodes instead of being set up afresh.
	 */
	public void updateNode(AxChartNode pNode)
	{
		m_pNode = pNode;
		setRemoveButton();
		m_arrIndicator.updateNode(m_pNode.getChildNode(0));
		m_arrEstimate.updateNode(m_pNode.getChildNode(1));
		m_arrAssistance.updateNode(m_pNode.getChildNode(2));
	}
	
	public void setEstimateModewithEstimateKind(int kind, int mode)
	{
		m_arrEstimate.setEstimateModewithEstimateKind(kind, mode);
		
	}
	/**
	 * onEstimateAdd fires only when the estimate list reports success. The listener is not
	 * null-checked here, so it must already be set.
	 */
	public void addPointwithIndexwithAddwithMultipleMode(ChartPoint point, int pointIndex, boolean isDrag, boolean isMultiple){
		if(m_arrEstimate.addPointwithIndexwithAddwithMultipleMode(point, pointIndex, isDrag, isMultiple))
		{
			mListener.onEstimateAdd(m_nIndex);
		}
	}
	
	public void removeEstimateLine(int dX)
	{
		m_arrEstimate.removeEstimateLine(dX);
	}
	
	public void getEstimateSaveChartNode(){
		m_arrEstimate.getEstimateSaveChartNode();
	}
	
	
	
	public void resizeChartRegionwithRectDrawing(ChartRect totalRect, ChartRect drawingRect)
	{
		// Vertical placement comes from the node, not from the passed rects, so both rects here
		// get identical top and height.
		double top = ((Number)m_pNode.getAttribute("chart_region_top")).doubleValue();
		double height = ((Number)m_pNode.getAttribute("chart_region_height")).doubleValue();
		
		m_pRectDrawing = new ChartRect(drawingRect.left, top, drawingRect.width, height);
		m_pRectTotal = new ChartRect(totalRect.left, top, totalRect.width, height);
		
		m_arrIndicator.setRectRegion(m_pRectDrawing);
		m_arrIndicator.setRectTotal(m_pRectTotal);
		m_arrEstimate.setRectRegion(m_pRectDrawing);
		m_arrEstimate.setRectTotal(m_pRectTotal);
		m_arrAssistance.setRectRegion(m_pRectDrawing);
		m_arrAssistance.setRectTotal(m_pRectTotal);
		
		
		
		// The strip's top margin follows the region top. Its immediate layout centres it on the
		// bottom edge and spans the plot width. For example, with bottom 300 and a height of 20 it
		// covers 290 to 310.
		LayoutParams lp = (LayoutParams)m_btnResizeButton.getLayoutParams();
		lp.setMargins(0, (int)top, 0, 0);
		m_btnResizeButton.setLayoutParams(lp);
		m_btnResizeButton.layout((int)m_pRectDrawing.left, (int)m_pRectTotal.bottom-RESIZE_BUTTON_HEIGHT/2, (int)m_pRectDrawing.right, (int)m_pRectTotal.bottom+RESIZE_BUTTON_HEIGHT/2);

		// Enlarged touch areas are at least a share of the side margin and region height
		int primaryButtonWidth = (int)((m_pRectTotal.width - m_pRectDrawing.width)*0.35);
		// Example: total width 800 and drawing width 700 give 35px, and a drawing height of 200
		// gives 60px. Sizes already larger than these are kept.
		int primaryButtonHeight = (int)(m_pRectDrawing.height*0.3);
		
		// These params are changed in place rather than reassigned, and drawRemoveButton reads the
		// updated sizes from them next.
		LayoutParams lpLarge = (LayoutParams)m_btnSwapLarge.getLayoutParams();
		if(lpLarge.width <= primaryButtonWidth)
			lpLarge.width = primaryButtonWidth;
		if(lpLarge.height <= primaryButtonHeight)
			lpLarge.height = primaryButtonHeight;
		LayoutParams lpLargeC = (LayoutParams)m_btnCloseLarge.getLayoutParams();
		if(lpLargeC.width <= primaryButtonWidth)
			lpLargeC.width = primaryButtonWidth;
		if(lpLargeC.height <= primaryButtonHeight)
			lpLargeC.height = primaryButtonHeight;
		
		drawRemoveButton();
	}
	
	
	
	private void drawRemoveButton()
	{
		
		// Sizes come from the layout params set in setRemoveButton and setSwapButton, and from the
		// enlargement in the resize.
		int heightSwap = m_btnSwap.getLayoutParams().height;
		int widthSwap = m_btnSwap.getLayoutParams().width;
		
		int heightSwapLarge = m_btnSwapLarge.getLayoutParams().height;
		int widthSwapLarge = m_btnSwapLarge.getLayoutParams().width;
		
		
		LayoutParams lpSwap = new LayoutParams(widthSwap, heightSwap, Gravity.TOP);
		// Swap buttons are anchored at the plot area's right edge and the band's top, in the
		// right-hand margin.
		lpSwap.setMargins((int)m_pRectDrawing.right, (int)m_pRectTotal.top, 0, 0);
		
		LayoutParams lpSwapLarge = new LayoutParams(widthSwapLarge, heightSwapLarge, Gravity.TOP);
		lpSwapLarge.setMargins((int)m_pRectDrawing.right, (int)m_pRectTotal.top, 0, 0);
		
		if(isTimeSeriesChart()){
			
			// layout() places the view at once; the matching params keep that position on the next
			// layout pass of the FrameLayout.
			m_btnSwap.measure(widthSwap, heightSwap);
			m_btnSwap.layout((int)m_pRectDrawing.right, (int)m_pRectTotal.top, (int)m_pRectDrawing.right+widthSwap,(int)m_pRectTotal.top+heightSwap);
			m_btnSwap.setLayoutParams(lpSwap);
			
			m_btnSwapLarge.measure(widthSwapLarge, heightSwapLarge);
			m_btnSwapLarge.layout((int)m_pRectDrawing.right, (int)m_pRectTotal.top, (int)m_pRectDrawing.right+widthSwapLarge,(int)m_pRectTotal.top+heightSwapLarge);
			m_btnSwapLarge.setLayoutParams(lpSwapLarge);
			
		}else{
			
			m_btnSwap.setVisibility(View.GONE);
			m_btnSwapLarge.setVisibility(View.GONE);
		}
		
		// Compare charts hide the swap buttons even when isTimeSeriesChart is true, because ID
		// bands of 900 and above count as time series.
		if(isCompareChart()){
			m_btnSwap.setVisibility(View.GONE);
			m_btnSwapLarge.setVisibility(View.GONE);
		}
		
		// In the main region the close buttons are hidden and the method returns, so the resize
		// height below is not reloaded there.
		if(isMainIndex())
		{
			m_btnClose.setVisibility(View.GONE);
			m_btnCloseLarge.setVisibility(View.GONE);
			return;
		}
		else
		{
			
			int heightClose = m_btnClose.getLayoutParams().height;
			int widthClose = m_btnClose.getLayoutParams().width;
			
			int heightCloseLarge = m_btnCloseLarge.getLayoutParams().height;
			int widthCloseLarge = m_btnCloseLarge.getLayoutParams().width;
			
			LayoutParams lpClose = new LayoutParams(widthClose, heightClose, Gravity.TOP);
			// The left margin of right minus width puts the close button flush with the band's
			// right edge.
			lpClose.setMargins((int)m_pRectTotal.right-widthClose, (int)m_pRectTotal.top, 0, 0);

			LayoutParams lpCloseLarge = new LayoutParams(widthCloseLarge, heightCloseLarge, Gravity.TOP);
			lpCloseLarge.setMargins((int)m_pRectTotal.right-widthCloseLarge, (int)m_pRectTotal.top, 0, 0);
			
			
			m_btnClose.measure(widthClose, heightClose);
			m_btnClose.layout((int)m_pRectTotal.right-widthClose, (int)m_pRectTotal.top, (int)m_pRectTotal.width,(int)m_pRectTotal.top+heightClose);
			m_btnClose.setLayoutParams(lpClose);
			
			m_btnCloseLarge.measure(widthCloseLarge, heightCloseLarge);
			m_btnCloseLarge.layout((int)m_pRectTotal.right-widthCloseLarge, (int)m_pRectTotal.top, (int)m_pRectTotal.width,(int)m_pRectTotal.top+heightCloseLarge);
			m_btnCloseLarge.setLayoutParams(lpCloseLarge);
			
		}
		
		
		// The new height is used by the next resizeChartRegionwithRectDrawing when it centres the
		// strip; the current top margin is carried over to the new params.
		RESIZE_BUTTON_HEIGHT = ((Number)m_pNode.getAttribute("chart_region_resize_height")).intValue();
		LayoutParams lpResize = new LayoutParams(800,RESIZE_BUTTON_HEIGHT,Gravity.TOP);
		lpResize.setMargins(0, ((LayoutParams)m_btnResizeButton.getLayoutParams()).topMargin, 0, 0);
		m_btnResizeButton.setLayoutParams(lpResize);
	}
	
	private void setRemoveButton()
	{
		// If the image fails to load, the width and height stay 0 and both close buttons get zero
		// size.
		String path = "chart_engine_image/btn_chart_close.png";
		int mWidth = 0;
		int mHeight = 0;
		try {
			
			AssetManager am = m_pContext.getAssets();
			InputStream is = am.open(path);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			m_btnClose.setBackgroundDrawable(d);
			mHeight = d.getIntrinsicHeight();
			mWidth = d.getIntrinsicWidth();
			
			
		} catch ( IOException e ) {
			e.printStackTrace();
		}				

		
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		((WindowManager) m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics); 


		float densityDpi = (float)outMetrics.densityDpi;
		// densityDpi / 160 converts the image's size to pixels at the current density. For
		// example, 320 dpi gives 2.0.
		float scaleFactor = densityDpi / 160;
		
		// Scale relative to an 800x1205 reference screen
		Display display = ((WindowManager) m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		float factorX = display.getWidth() / (float)800;
		float factorY = display.getHeight() / (float)1205;
		
		// Example: a 30x30 image at a scale of 2.0 on a 1600x2410 screen (factors 2 and 2) gives
		// 120x120, and the large twin gets 240x240. The cast to int happens before the doubling.
		LayoutParams lp = new LayoutParams((int)(mWidth*scaleFactor*factorX), (int)(mHeight*scaleFactor*factorY), Gravity.TOP);
		LayoutParams lpLarge = new LayoutParams((int)(mWidth*scaleFactor*factorX)*2, (int)(mHeight*scaleFactor*factorY)*2, Gravity.TOP);
		
		m_btnCloseLarge.setBackgroundColor(Color.TRANSPARENT);
		m_btnCloseLarge.setLayoutParams(lpLarge);
		m_btnClose.setLayoutParams(lp);
		setSwapButton();
		
		
	}
	
	/**
	 * Same sizing as setRemoveButton, applied to the sort image and the swap buttons. It runs on
	 * every setChartNode or updateNode.
	 */
	private void setSwapButton(){
		String path = "chart_engine_image/btn_chart_sort.png";
		int mWidth = 0;
		int mHeight = 0;
		
		
		try {
			
			AssetManager am = m_pContext.getAssets();
			InputStream is = am.open(path);
			Drawable d = Drawable.createFromStream(is, null);
			is.close();
			m_btnSwap.setBackgroundDrawable(d);
			mHeight = d.getIntrinsicHeight();
			mWidth = d.getIntrinsicWidth();
			
			
		} catch ( IOException e ) {
			e.printStackTrace();
		}	
		
		
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		((WindowManager) m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics); 


		float densityDpi = (float)outMetrics.densityDpi;
		float scaleFactor = densityDpi / 160;
		
		Display display = ((WindowManager) m_pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		float factorX = display.getWidth() / (float)800;
		float factorY = display.getHeight() / (float)1205;
		
		LayoutParams lp = new LayoutParams((int)(mWidth*scaleFactor*factorX), (int)(mHeight*scaleFactor*factorY), Gravity.TOP);
		LayoutParams lpLarge = new LayoutParams((int)(mWidth*scaleFactor*factorX)*2, (int)(mHeight*scaleFactor*factorY)*2, Gravity.TOP);
		
		
		m_btnSwapLarge.setBackgroundColor(Color.TRANSPARENT);
		
		m_btnSwapLarge.setLayoutParams(lpLarge);
		m_btnSwap.setLayoutParams(lp);
	}
	
	
	
	/**
	 * Looks through the indicator child nodes, skipping any without indicator_id. A single ID
	 * below 1000 marks this as the main region, which cannot be closed.
	 */
	private boolean isMainIndex()
	{
		for(int i=0;i<m_pNode.getChildNode(0).getChildCount();i++)
		{
			if(m_pNode.getChildNode(0).getChildNode(i).getAttribute("indicator_id") == null) 
				continue;
			
			int nIndicatorKey = ((Number)m_pNode.getChildNode(0).getChildNode(i).getAttribute("indicator_id")).intValue();
			if(nIndicatorKey < 1000) 
				return true;
		}
		return false;
	}
	
	
	public int getIlmokGap()
	{
		return m_arrIndicator.getIlmokGap();
	}
	
	public void setIlmokGap(int nGap)
	{
		m_arrIndicator.setIlmokGap(nGap);
	}	
	
	public void setTotalRegionCount(int count)
	{
		m_nTotalCount = count;
	}
	
	protected IndicatorList getIndicatorList(){
		return m_arrIndicator;
	}
	
	protected EstimateList getEstimateList(){
		return m_arrEstimate;
	}
	
	protected AssistanceList getAssistanceList(){
		return m_arrAssistance;
	}
	
	protected boolean containsKey(String key){
		int mKey  = KindIndicator.getInstance().getKey(key);
		int target = (mKey/10)*10;
		
		
		for(int i = 0 ; i < m_arrIndicator.size(); i++){
			
			if( ( (m_arrIndicator.get(i).getIndicatorID()/10)*10) == target ) {
				return true;
			}
		}
		return false;
	}
	
	protected boolean isTimeSeriesChart(){
		
		
		// The ID comes from getAttributeFromChild. IDs below 100 or from 900 up count as time
		// series, so 50 and 950 are true and 500 is false.
		int nKey = ((Number)m_pNode.getAttributeFromChild("indicator_id")).intValue();
		
		if(nKey < 100 ){
			return true;
		}else if(nKey >= 900){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	protected boolean isHorizonTimeChart(){
		
		// The bands are wider here: below 700 or from 900 up. For example, 650 is true and 750 is
		// false.
		int nKey = ((Number)m_pNode.getAttributeFromChild("indicator_id")).intValue();
		
		if(nKey < 700 ){
			return true;
		}else if(nKey >= 900){
			return true;
		}else{
			return false;
		}
		
	}
	
	protected boolean isCompareChart(){
		
		int nKey = ((Number)m_pNode.getAttributeFromChild("indicator_id")).intValue();
		// Rounding down to hundreds makes every ID from 900 to 999 a compare chart. For example,
		// 950 becomes 900 and is true, while 1000 stays 1000 and is false.
		nKey = (nKey/100)*100;
		
		if(nKey == 900){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * Delegates to the first indicator, so the region must hold at least one.
	 */
	protected int convertLocationToPosition(float location){
		
			return m_arrIndicator.get(0).convertLocationToPosition(location);
	}
	
	
	public void setOnChartRegionEditListener(OnChartRegionEditListener l){
		mListener = l;
	}

	/**
	 * Every callback except onSetBaseSIndexwithEIndexwithCount carries this region's index, so one
	 * listener can serve all regions.
	 */
	public interface OnChartRegionEditListener{
		void onRegionRemove(int regionIndex);
		void onRegionResize(int regionIndex, View v, MotionEvent event);
		void onRegionSwap(int regionIndex, View v, MotionEvent event);
		void onSetBaseSIndexwithEIndexwithCount(int sIndex, int eIndex, int count);
		void onEstimateAdd(int regionIndex);
	}

	/**
	 * Callback from the indicator list, registered in the constructor. It is reported as removal
	 * of this whole region and needs a listener to be set.
	 */
	public void onRemoveAll() {
		mListener.onRegionRemove(m_nIndex);
	}

	/**
	 * Passes the indicator list's start, end and count through unchanged to the region listener,
	 * which must be set.
	 */
	public void onSetBaseSIndexwithEIndexwithCount(int s, int e, int c) {
		mListener.onSetBaseSIndexwithEIndexwithCount(s, e, c);
	}
	

}

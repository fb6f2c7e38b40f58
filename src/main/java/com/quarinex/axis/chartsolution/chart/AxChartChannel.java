/*
 * Hosts a chart view and an optional tool box inside a FrameLayout and places them from configured
 * rects each time it is measured. It passes most calls on to ChartView or to one of its view
 * managers picked by view type. It relays ChartView events to an OnAxisChartChannelListener and
 * shows the settings panel as a separate window. It keeps the period and favorite indicator lists
 * as comma-joined app preferences. The constructor sets up the shared unit, color and JSON parser
 * state, and the context must be an Activity. Call setAxChartTrParserListsner before
 * setViewwithRect, and call setViewwithRect before any method that uses m_pChartView without a
 * null check.
 */
package com.quarinex.axis.chartsolution.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.setting.ChartSettingChannel;
import com.quarinex.axis.chartsolution.setting.SavedFileInfo;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDrawableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailView;
import com.quarinex.axis.chartsolution.settingview.toolbox.ToolBox;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.Calculator;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class AxChartChannel extends FrameLayout implements ChartView.OnChartViewEventListener, AxChartSetting.OnChartSettingViewListener, ToolBox.OnToolBoxToggleListener
{	
	/**
	 * Static, so all instances share it; each constructor overwrites it with the default display's
	 * density.
	 */
	public static float 					density;
	/**
	 * Receives the relayed ChartView events; onChartSettingViewClose calls it without a null
	 * check, so it must be set before a settings panel is closed.
	 */
	OnAxisChartChannelListener 				mListener;
	
	private Context							m_pContext;
	private ToolBox 						m_pToolBox;
	private ChartView						m_pChartView;
	/**
	 * Reset by onMeasure and onToolBoxToggle; while it is true, onLayout skips the FrameLayout
	 * layout pass, so children keep the rects set by setSubView.
	 */
	private boolean							m_bInit = false;
	/**
	 * Passed to AxChartSetting when a settings panel is constructed, so a change only reaches
	 * panels created afterwards.
	 */
	private boolean							m_bAbroadJisu = false;
	/**
	 * Non-null only while a settings panel is attached to the window manager; isSettingViewShow
	 * and both panel callbacks test it.
	 */
	private AxChartSetting					m_pSettingView = null;
	/**
	 * Parallel to m_arrViewID: entry i is the configured rect of the view whose id is at index i,
	 * later converted against the measured size by Calculator.convertRect.
	 */
	private ChartRect[]						m_pViewRect;
	// view ids: 0 = chart view, 1 = tool box
	private int[]							m_arrViewID;
	/**
	 * Handed to ChartView only when setViewwithRect creates it, so setting it afterwards does not
	 * reach an existing chart view.
	 */
	private AxChartTrParserListener			m_pTRParserListener;
	
    /**
     * The context is cast to Activity here and in the settings window code, so a non-Activity
     * context throws ClassCastException.
     */
    public AxChartChannel(Context pContext)
    {
        super(pContext); 
        m_pContext = pContext;
        
        AxDrawableTable.getInstance().setContext(m_pContext);
        
        // Any orientation other than portrait or landscape keeps these first device sizes and
        // leaves the content size at 0 by 0.
        int nWidth = 0, nHeight = 0;
        int nContentWidth = 0, nContentHeight = 0;
    	nWidth = ChartGFunction.getDeviceSize(m_pContext, true, true, true);
    	nHeight = ChartGFunction.getDeviceSize(m_pContext, true, true, false);

    	if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    	{
    		nWidth = ChartGFunction.getDeviceSize(m_pContext, true, true, true);
      	  	nHeight = ChartGFunction.getDeviceSize(m_pContext, true, true, false); 
      	  	
      	  	// The content size is fixed, and the landscape branch swaps the two numbers (943 by
      	  	// 540).
      	  	nContentWidth = 540;
      	  	nContentHeight = 943;
    	}
    	else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    	{
    		nWidth = ChartGFunction.getDeviceSize(m_pContext, false, true, true);
      	  	nHeight = ChartGFunction.getDeviceSize(m_pContext, false, true, false);   
      	  	
    		nContentWidth = 943;
    		nContentHeight = 540; 
    	}
    	
    	DisplayMetrics pMetrics = new DisplayMetrics();
        ((Activity) m_pContext).getWindowManager().getDefaultDisplay().getMetrics(pMetrics);

        density = pMetrics.density;
        
    	// The unit manager is initialized before the root and content rects are given to it.
    	AxChartUnitManager.initChartUnitManager(m_pContext);
        AxChartUnitManager.setRootRect(nWidth, nHeight);
        AxChartUnitManager.setContentRect(nContentWidth, nContentHeight);
        
        AxChartJsonParser.getInstance();
        // The parser singleton is given this context, so the most recently constructed channel's
        // context is the one it holds.
        AxChartJsonParser.getInstance().setContext(m_pContext);
        
        // The color manager is created only if none exists yet, so later channels reuse the first
        // one, including its theme state.
        if(AxChartColorManager.sharedChartColorManager() == null)
        	AxChartColorManager.initChartColorManager(m_pContext);
        
		// Registers this instance as the setting channel's chart, replacing any earlier channel.
		ChartSettingChannel.getInstance().m_pChart = this;
    }

    /**
     * The FrameLayout layout runs only on the first pass after m_bInit was cleared; repeated
     * layout requests without a new measure or tool box toggle do nothing.
     */
    @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	if(!m_bInit)
    	{
    		super.onLayout(changed, left, top, right, bottom);
            m_bInit = true;
    	}
	}

	/**
	 * Takes the size from the spec for AT_MOST and EXACTLY. For UNSPECIFIED it uses the raw spec,
	 * which equals its size part because that mode's bits are zero.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthSize = 0;
        int heightSize = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode) {
        case MeasureSpec.AT_MOST:
        	heightSize = MeasureSpec.getSize(heightMeasureSpec);
        	break;
        case MeasureSpec.UNSPECIFIED:
        	heightSize = heightMeasureSpec;
        	break;
        case MeasureSpec.EXACTLY:
        	heightSize = MeasureSpec.getSize(heightMeasureSpec);
        	break;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
        case MeasureSpec.AT_MOST:
        	widthSize = MeasureSpec.getSize(widthMeasureSpec);
        	break;
        case MeasureSpec.UNSPECIFIED:
        	widthSize = widthMeasureSpec;
        	break;
        case MeasureSpec.EXACTLY:
        	widthSize = MeasureSpec.getSize(widthMeasureSpec);
        	break;
        }
    	// Clearing the flag lets the next onLayout run once, and setSubView assigns child rects
    	// before the FrameLayout measures its children.
    	m_bInit = false;
    	setSubView(widthSize, heightSize);
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Replaces whatever super.onMeasure computed, so the channel always claims the full size
    	// taken from the specs.
    	super.setMeasuredDimension(widthSize, heightSize);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}
	
	
	/**
	 * Id 0 creates the ChartView and id 1 creates the ToolBox; any other id creates nothing but
	 * still uses its slot in the rect array. Both arrays must have the same length.
	 */
	public void setViewwithRect(int[] arrViewID, ChartRect[] pViewRect)
	{
		m_arrViewID = arrViewID;
		m_pViewRect = pViewRect;
		for(int i = 0; i < m_arrViewID.length; i++)
		{
			if(m_arrViewID[i] == 0)
			{
				m_pChartView = new ChartView(m_pContext);
				m_pChartView.setAxChartTrParserListsner(m_pTRParserListener);
				m_pChartView.setOnChartViewEventListener(this);
				this.addView(m_pChartView);
			}
			else if(m_arrViewID[i] == 1)
			{
				m_pToolBox = new ToolBox(m_pContext, this);
				m_pToolBox.setOnToolBoxToggleListener(this);
				this.addView(m_pToolBox);
			}
		}
	}

	public String getAutoSaveFileName(AxChartDataProperty pChartDataProperty)
	{
		return m_pChartView.getAutoSaveFileName(pChartDataProperty);
	}
	
	
	/**
	 * Returns an empty string when no chart view exists; otherwise objData must be a byte array or
	 * the cast throws.
	 */
	public String receiveTRDatawithMajorKeywithDatawithCode(int nMajorKey, int nViewType, Object objData, String strChartCode, boolean bNeedInit)
	{

		if(m_pChartView != null)
			return m_pChartView.getViewManager(nViewType).receiveTRDatawithDatawithCode(nMajorKey, (byte[])objData, strChartCode,bNeedInit);
		else  return "";
	}

	public void receiveBeforeTRDatawithMajorKeywithDatawithCode(int nMajorKey, int nViewType, byte[] btData, String strCode)
	{
		m_pChartView.getViewManager(nViewType).receiveBeforeTRDatawithDatawithCode(nMajorKey, btData,strCode);

	}

	
	public void receiveRTSObjectDatawithCode(Object objData, String strChartCode)
	{
		if(m_pChartView != null)
			m_pChartView.receiveRTSObjectDatawithCode(objData, strChartCode);
		
	}
	
	
	/**
	 * The mode is set through ChartView, while removal in removeEstimateLinewithMode goes to the
	 * view manager for nViewID.
	 */
	public void setEstimateModewithEstimateKind(int nViewID, int nEstimateKind)
	{
		m_pChartView.setEstimateModewithEstimateKind(nViewID, nEstimateKind);
	}
	
	public void removeEstimateLinewithMode(int nViewID,int nMode)
	{
		m_pChartView.getViewManager(nViewID).removeEstimateLine(nMode);
	}
	
	public void setDefaultIndicatorPropertywithKeywithData(String strRegionID, IndicatorPropertyData pPropertyData)
	{
		m_pChartView.setDefaultIndicatorPropertywithKeywithData(strRegionID, pPropertyData);
	}
	
	public IndicatorPropertyData getDefaultIndicatorPropertywithKey(String strRegionID)
	{	
		return m_pChartView.getDefaultIndicatorPropertywithKey(strRegionID);
	}

	public void setDefaultIndicatorIndexwithKeywithData(String strRegionID, ArrayList<Number> arrIndex)
	{
		m_pChartView.setDefaultIndicatorIndexwithKeywithData(strRegionID, arrIndex);
	}
	
	public ArrayList<Number> getDefaultIndicatorIndexwithKey(String strRegionID)
	{
		return m_pChartView.getDefaultIndicatorIndexwithKey(strRegionID);
	}

	/**
	 * Index and property accessors below pass the region type and key to the view manager selected
	 * by nViewType.
	 */
	public void setIndividualIndicatorIndexwithRegionTypewithKeywithData(int nViewType, String strRegionType, String strKey, ArrayList<Number> arrIndex)
	{
		m_pChartView.getViewManager(nViewType).setIndividualIndicatorIndexwithRegionTypewithKeywithData(strRegionType, strKey, arrIndex);
	}
	
	public ArrayList<Number> getIndividualIndicatorIndexwithRegionTypewithKey(int nViewType, String strRegionType, String strKey)
	{
		return m_pChartView.getViewManager(nViewType).getIndividualIndicatorIndexwithKey(strRegionType, strKey);
	}
	
	public IndicatorPropertyData getIndividualIndicatorPropertywithRegionTypewithKey(int nViewType, String strRegionType, String strKey)
	{
		return m_pChartView.getViewManager(nViewType).getIndividualIndicatorPropertywithRegionTypewithKey(strRegionType, strKey);
	}

	public void setIndividualIndicatorPropertywithRegionTypewithKeywithData(int nViewType, String strRegionType, String strKey, IndicatorPropertyData pData)
	{
		 m_pChartView.getViewManager(nViewType).setIndividualIndicatorPropertywithRegionTypewithKeywithData(strRegionType, strKey, pData);
	}
	
	public HashMap<String, Integer> getCurrentChartList(int nViewType)
	{
		return m_pChartView.getViewManager(nViewType).getCurrentChartList();
	}
	
	public void setChartPropertywithRegionKeywithKeywithData(int nViewType, String strRegionID, String strChartPropertyKey, Object data)
	{
		m_pChartView.setChartPropertywithRegionKeywithKeywithData(nViewType, strRegionID, strChartPropertyKey, data);
	}
	public Object getChartPropertywithRegionKeywithKey(int nViewType, String strRegionID, String strChartPropertyKey)
	{
		return m_pChartView.getChartPropertywithRegionKeywithKey(nViewType, strRegionID, strChartPropertyKey);
	}
	
	public boolean addSubIndicatorwithKey(int nViewType, String strKey)
	{
		return m_pChartView.addSubIndicatorwithKey(nViewType, strKey);
	}
	
	public boolean removeSubIndicatorwithKey(int nViewType, String strKey)
	{
		return m_pChartView.getViewManager(nViewType).removeSubIndicator(strKey);
	}
	
	/**
	 * With nViewType -1 the key is added to every view manager. The result is the last manager's
	 * return value, or false when there are none.
	 */
	public boolean addAssistancewithKey(int nViewType, String strKey)
	{
		// -1 applies to every view manager
		if(nViewType == -1)
		{
			boolean bToggle = false;
			for(int i=0; i<m_pChartView.getViewManagerCount(); i++)
			{
				bToggle = m_pChartView.getViewManager(i).addAssistance(strKey);
			}
			return bToggle;
		}
		else
			return m_pChartView.getViewManager(nViewType).addAssistance(strKey);
	}
	
	/**
	 * Same -1 handling as addAssistancewithKey: only the last view manager's result is returned.
	 */
	public boolean removeAssistancewithKey(int nViewType, String strKey)
	{
		// -1 applies to every view manager
		if(nViewType == -1)
		{
			boolean bToggle = false;
			for(int i=0; i<m_pChartView.getViewManagerCount(); i++)
			{
				bToggle = m_pChartView.getViewManager(i).removeAssistance(strKey);
			}
			return bToggle;
		}
		else
			return m_pChartView.getViewManager(nViewType).removeAssistance(strKey);
	}
	
	public AssistancePropertyData getDefaultAssistancePropertywithKey(String strKey)
	{
		return m_pChartView.getDefaultAssistancePropertywithKey(strKey);
	}
	
	public void setDefaultAssistancePropertywithKeywithData(String strKey, AssistancePropertyData pData)
	{
		m_pChartView.setDefaultAssistancePropertywithKeywithData(strKey, pData);
	}
	
	public AssistancePropertyData getIndividualAssistancePropertywithRegionTypewithKey(int nViewType, String strRegionType, String strKey)
	{
		return m_pChartView.getViewManager(nViewType).getIndividualAssistancePropertywithKey(strRegionType, strKey);
	}
	
	public void setIndividualAssistancePropertywithRegionTypewithKeywithData(int nViewType, String strRegionType, String strKey, AssistancePropertyData pData)
	{
		m_pChartView.getViewManager(nViewType).setIndividualAssistancePropertywithKeywithData(strRegionType, strKey, pData);
	}
	
	/**
	 * Load, type and id setters below are ignored before setViewwithRect has created the chart
	 * view, while their getters are not guarded.
	 */
	public void loadChart(String strPath, boolean bForcedLoad)
	{
		if(m_pChartView != null)
			m_pChartView.loadChart(strPath, bForcedLoad);
	}
	
	public void setChartType(int type)
	{
		if(m_pChartView != null)
			m_pChartView.setChartType(type);
	}
	
	public int getChartType() {return m_pChartView.getChartType();}
	
	public void setChartID(int nID)
	{
		if(m_pChartView != null)
			m_pChartView.setChartID(nID);
	}
	
	public int getChartID() {return m_pChartView.getChartID();}
	
	public void setMultiChartNode(String strNode)
	{
		m_pChartView.setMultiChartNode(strNode);
	}
	
	public void synchronizeMultiChartwithType(int nSyncType, int nSyncRegion)
	{
		m_pChartView.synchronizeMultiChartwithType(nSyncType, nSyncRegion);
	}
	
	public AxChartNode getChartNodewithFileName(String pFile)
	{
		return m_pChartView.getChartNodewithFileName(pFile);
	}
	
	public void loadChartwithIndex(int nIndex)
	{
		if(m_pChartView != null)
			m_pChartView.loadChartwithIndex(nIndex);
	}
	
	/**
	 * Saved-file calls are passed to ChartView unchanged, with indexes referring to its saved file
	 * list.
	 */
	public boolean saveChartwithFileNamewithDescription(String pFileName,String pDescription)
	{
		return m_pChartView.saveChartwithFileNamewithDescription(pFileName,pDescription);
	}
	public boolean modifySavedFileNamewithFileDescription(int nIndex,String pFileName,String pFileDescription)
	{
		return m_pChartView.modifySavedFileNamewithFileDescription(nIndex,pFileName,pFileDescription);
	}
	
	public int getSavedFileInfoCount()
	{
		return m_pChartView.getSavedFileInfoCount();
	}
	
	public ArrayList<SavedFileInfo> getSavedFileInfoList()
	{
		return m_pChartView.getSavedFileInfoList();
	}
	public void removeSavedFileInfo(int nIndex)
	{
		m_pChartView.removeSavedFileInfo(nIndex);
	}
	
	public void removeSavedFileInfoAll()
	{
		m_pChartView.removeSavedFileInfoAll();
	}
	
	public void setChartDataPropertywithData(int nViewType, AxChartDataProperty pData)
	{
		m_pChartView.getViewManager(nViewType).setChartDataProperty(pData);
	}
	
	public AxChartDataProperty getChartDataPropertywithCode(int nViewType, String pCode)
	{
		return m_pChartView.getViewManager(nViewType).getChartDataProperty(pCode);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when nIndex is outside the view manager's data property
	 * list.
	 */
	public AxChartDataProperty getChartDataPropertywithIndex(int nViewType, int nIndex)
	{
		return m_pChartView.getViewManager(nViewType).getChartDataPropertyList().get(nIndex);
	}
	
	public ArrayList<AxChartDataProperty> getChartDataPropertyList(int nViewType)
	{
		return m_pChartView.getViewManager(nViewType).getChartDataPropertyList();
	}
	
	public void clearChartData(int nViewType)
	{
		m_pChartView.getViewManager(nViewType).getChartDataList().clearChartData();
	}
	
	/**
	 * bRealBong is passed to the one-argument overload of clearChartData, unlike clearChartData
	 * above.
	 */
	public void clearChartDatawithbBase(int nViewType, boolean bRealBong)
	{
		m_pChartView.getViewManager(nViewType).getChartDataList().clearChartData(bRealBong);
	}
	
	public void requestChartData()
	{
		m_pChartView.requestChartData();
	}

	/**
	 * Builds a new settings panel on each call and adds it to the Activity's window manager as an
	 * application panel, full width and wrapped height, anchored at the top.
	 */
	public void showChartSettingView()
	{
		 m_pSettingView = new AxChartSetting(m_pContext, this,m_bAbroadJisu);
		 m_pSettingView.setOnChartSettingViewListener(this);
		 m_pSettingView.setChartChannel(this);
		 
		 // The top of the content view becomes the window's y offset, so the panel starts where
		 // the Activity's content starts.
		 int nTopNotify = ((Activity) m_pContext).getWindow().findViewById(android.R.id.content).getTop();
		 
		 WindowManager.LayoutParams params =
		 new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				 WindowManager.LayoutParams.WRAP_CONTENT,
				 0,
				 nTopNotify,
				 WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				 0,
		 		 PixelFormat.TRANSLUCENT);

		 params.gravity =  Gravity.TOP;
		 // The window pans for the soft keyboard and asks for the keyboard to be shown.
		 params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|
									WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

		 ((Activity) m_pContext).getWindow().getWindowManager().addView(m_pSettingView, params);
		 
		 // Keeps the layout params on the panel so onChartSettingViewRefresh can reapply them
		 // later.
		 m_pSettingView.setWindowParam(params);
		 m_pSettingView.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Removes the panel window and runs one data request if the panel's static flag asked for it.
	 * The flag is cleared after the request, and only then is the listener notified.
	 */
	@Override
	public void onChartSettingViewClose()
	{
		if(m_pSettingView == null)
			return;

		((Activity) m_pContext).getWindow().getWindowManager().removeView(m_pSettingView);
		if(AxChartSetting.m_bChartNeedsRequest)
		{
			requestChartData();
			AxChartSetting.m_bChartNeedsRequest = false;
		}
		m_pSettingView = null;
		
		mListener.onChartSettingChange();
	}

	/**
	 * Reapplies the stored window params to the attached panel; does nothing when no panel is
	 * shown.
	 */
	@Override
	public void onChartSettingViewRefresh() {
		if(m_pSettingView == null)
			return;
		WindowManager.LayoutParams params = m_pSettingView.getWindowParam();
		((Activity) m_pContext).getWindow().getWindowManager().updateViewLayout(m_pSettingView, params);
	}
	
	
	/**
	 * Returns early when there is no tool box, so a layout holding only a chart view never gets
	 * its rect from here.
	 */
	private void setSubView(int width, int height)
	{
		if(m_pToolBox == null)
			return;
		
		ChartRect[] arrRect = new ChartRect[m_arrViewID.length];
		
		if(m_pToolBox.isToggleOn())
		{
			// With the tool box unfolded, the configured rects are used unchanged.
			arrRect = m_pViewRect;
		}
		else
		{
			int nToolPosition = 0;
			
			ChartRect pToolBoxRect = null;
			int nToolIdx = 0;
			// Only the first entry with id 1 is taken as the tool box.
			for(int i = 0; i < m_arrViewID.length; i++)
			{
				if(m_arrViewID[i] == 1)
				{
					nToolPosition = getToolBoxPosition(m_pViewRect[i]);
					pToolBoxRect = m_pViewRect[i];
					nToolIdx = i;
					break;
				}
			}
			
			// the folded tool box takes no space; the other views shift into its area
			for(int i = 0; i < m_arrViewID.length; i++)
			{
				if(i == nToolIdx)
				{
					arrRect[i] = new ChartRect(m_pViewRect[i].left, m_pViewRect[i].top, 0.0, 0.0);
				}
				else if(nToolPosition % 2 == 1)
				{
					// Example: tool box at left 0 with width 60 and chart at left 60 gives chart
					// left 0 with the same width; Math.max keeps left from going below 0.
					arrRect[i] = new ChartRect(Math.max(0.0,m_pViewRect[i].left - pToolBoxRect.width), m_pViewRect[i].top, m_pViewRect[i].width, m_pViewRect[i].height);
				}
				else
				{
					// Tool box on a horizontal edge: the views move up by its height instead, also
					// clamped at 0.
					arrRect[i] = new ChartRect(m_pViewRect[i].left, Math.max(0.0,m_pViewRect[i].top - pToolBoxRect.height), m_pViewRect[i].width, m_pViewRect[i].height);
				}
			}
		}

		// Converted rects keep the index order of m_arrViewID, so index i still selects the
		// matching child.
		ChartRect[] convertRect = Calculator.convertRect(width, height, arrRect);
		
		for(int i = 0; i < m_arrViewID.length; i++)
		{
			if(m_arrViewID[i] == 0)
			{
				ChartGFunction.setRect(m_pChartView, convertRect[i]);
			}
			else if(m_arrViewID[i] == 1)
			{
				ChartGFunction.setRect(m_pToolBox, convertRect[i]);
			}
		}
		
		// The tool box is positioned from the unshifted configured rects, so it keeps its edge
		// even when folded to zero size.
		setToolBoxPosition(width, height);
	}
	
	/**
	 * Copies each configured rect with the ChartRect copy constructor, converts the copies against
	 * the given size, then tells the tool box its edge code and converted rect.
	 */
	private void setToolBoxPosition(int width, int height)
	{
		ChartRect[] arrRect = new ChartRect[m_pViewRect.length];
		
		for(int i = 0; i < arrRect.length; i++)
			arrRect[i] = new ChartRect(m_pViewRect[i]);
		
		ChartRect[] pConvertRects = Calculator.convertRect(width, height, arrRect);
		ChartRect pPositionRect = new ChartRect();
		
		for(int i = 0; i < m_pViewRect.length; i++)
		{
			if(m_arrViewID[i] == 1)
			{
				pPositionRect = pConvertRects[i];
				int nPosition = getToolBoxPosition(pConvertRects[i]);
				m_pToolBox.setToolBoxPositionwithRect(nPosition, pPositionRect);
			}
		}
	}

	// odd values: tool box on a vertical edge, even values: on a horizontal edge
	private int getToolBoxPosition(ChartRect pRect)
	{
		// Wider than tall means a horizontal strip: top 0 gives 2, otherwise 4. Example: a rect at
		// top 0 with width 1080 and height 120 gives 2; a tall rect at left 0 gives 1, and
		// elsewhere 3.
		if(pRect.width > pRect.height)
		{
    		if(pRect.top == 0)
    			return 2;
    		else
    			return 4;
    	}
    	else
    	{
			if(pRect.left == 0)
				return 1;
			else
				return 3;
		}
	}
	
	/**
	 * Updates the tool box's edge and rect for the current size and clears m_bInit. The other
	 * children's rects are recomputed by setSubView on the next measure pass.
	 */
	@Override
	public void onToolBoxToggle(boolean bOn)
	{
		m_bInit = false;
		setToolBoxPosition(getWidth(), getHeight());
	}
	
	/**
	 * The theme state lives in the shared color manager, so it affects every chart using it; only
	 * this chart view is invalidated.
	 */
	public void setChartSettingThemeState(int state)
	{
		AxChartColorManager.sharedChartColorManager().setThemeState(state);
		m_pChartView.invalidate();
	}
	
	public int getChartSettingThemeState()
	{
		return AxChartColorManager.sharedChartColorManager().getThemeState();
	}
	
	/**
	 * Periods of 366 or more are stored under the tick key, smaller ones under the minute key. The
	 * list is joined with commas and no trailing comma, for example ["1","3","5"] becomes "1,3,5",
	 * and an empty list stores "".
	 */
	public void     setChartSettingChartPeriodwithType(ArrayList<String> pArray, int nCurPeriod)
	{
		if(nCurPeriod >= 366)
		{
			StringBuffer stbuf = new StringBuffer();
			stbuf.append("");
			for(int i=0; i<pArray.size(); i++)
			{
				stbuf.append(pArray.get(i));
   			    if(i != pArray.size()-1)
   			    	stbuf.append(",");
			}
			
			String strSaved = stbuf.toString();
			ChartGFunction.setAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_TICK_PERIOD", strSaved);
		}
		else
		{
			StringBuffer stbuf = new StringBuffer();
			stbuf.append("");
			for(int i=0; i<pArray.size(); i++)
			{
				stbuf.append(pArray.get(i));
   			    if(i != pArray.size()-1)
   			    	stbuf.append(",");
			}
			
			String strSaved = stbuf.toString();
			ChartGFunction.setAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_MINUTE_PERIOD", strSaved);
		}
	}
	
	/**
	 * An empty stored string yields defaults: 1, 3, 5, 10, 15 and 30 for the tick key, with 60
	 * added for the minute key. Otherwise the stored string is split on commas.
	 */
	public ArrayList<String> getChartSettingChartPeriod(int nCurPeriod)
	{
		if(nCurPeriod >= 366)
		{
			ArrayList<String> strPeriodArray = new ArrayList<String>();
			String strSaved = ChartGFunction.getAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_TICK_PERIOD");
			
			if(strSaved.equals(""))
			{
				strPeriodArray.add("1");
				strPeriodArray.add("3");
				strPeriodArray.add("5");
				strPeriodArray.add("10");
				strPeriodArray.add("15");
				strPeriodArray.add("30");
			}
			else
			{
				ChartGFunction.ParsingCharString(strSaved, strPeriodArray, ",");
			}
			
			return strPeriodArray;
		}
		else
		{
			ArrayList<String> strPeriodArray = new ArrayList<String>();
			String strSaved = ChartGFunction.getAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_MINUTE_PERIOD");
			
			if(strSaved.equals(""))
			{
				strPeriodArray.add("1");
				strPeriodArray.add("3");
				strPeriodArray.add("5");
				strPeriodArray.add("10");
				strPeriodArray.add("15");
				strPeriodArray.add("30");
				strPeriodArray.add("60");
			}
			else
			{
				ChartGFunction.ParsingCharString(strSaved, strPeriodArray, ",");
			}
			
			return strPeriodArray;
		}
	}
	
	/**
	 * Each favorite key maps to 1, so duplicate keys in the stored list collapse to one entry.
	 */
	public HashMap<String,Integer> getFavoriteIndicatorKeyHash()
	{
		HashMap<String,Integer> strDic = new HashMap<String, Integer>();
		
		ArrayList<String> strKeyArray = getFavoriteIndicatorKeyList();
		for(int i=0; i<strKeyArray.size(); i++)
			strDic.put(strKeyArray.get(i), 1);
		
		return strDic;
	}
	
	/**
	 * An empty preference gives an empty list.
	 */
	public ArrayList<String> getFavoriteIndicatorKeyList()
	{
		ArrayList<String> strKeyArray = new ArrayList<String>();
		String strSaved = ChartGFunction.getAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_FAVORITE_INDICATOR");
		if(!strSaved.equals(""))
			ChartGFunction.ParsingCharString(strSaved, strKeyArray, ",");
		
		return strKeyArray;
	}
	
	/**
	 * Each entry is a pair of key and display name. The name comes from the overlay lookup for
	 * kind 1, from the sub indicator lookup for kind 2, and is empty for any other kind.
	 */
	public ArrayList<ArrayList<String>> getFavoriteIndicatorKeyAndNameList()
	{
		ArrayList<String> strKeyArray = new ArrayList<String>();
		String strSaved = ChartGFunction.getAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_FAVORITE_INDICATOR");
		if(!strSaved.equals(""))
			ChartGFunction.ParsingCharString(strSaved, strKeyArray, ",");
		
		
		ArrayList<ArrayList<String>> strKeyAndNameArrayList = new ArrayList<ArrayList<String>>();
		for(int i=0; i<strKeyArray.size(); i++)
		{
			ArrayList<String> pStringArray = new ArrayList<String>();
			
			String strKey = strKeyArray.get(i);
			pStringArray.add(strKey);
			String strIndicatorName = "";
			// kind 1: overlay indicator, kind 2: sub indicator
			if(KindIndicator.getInstance().getIndicatorKind(strKey) == 1)
			{
				strIndicatorName = AxChartSetting.overlayNameFromKey(strKey);
			}
			else if(KindIndicator.getInstance().getIndicatorKind(strKey) == 2)
			{
				strIndicatorName = AxChartSetting.subIndexNameFromKey(strKey);
			}
			
			pStringArray.add(strIndicatorName);
			strKeyAndNameArrayList.add(pStringArray);
		}
		
		return strKeyAndNameArrayList;
	}
	
	/**
	 * Appends to the end of the stored list without checking for duplicates, then writes the whole
	 * list back.
	 */
	public void addFavoriteIndicatorKey(String strKey)
	{
		StringBuffer stbuf = new StringBuffer();
		stbuf.append("");
		
		ArrayList<String> strKeyArray = getFavoriteIndicatorKeyList();
		strKeyArray.add(strKey);
		
		for(int i=0; i<strKeyArray.size(); i++)
		{
			stbuf.append(strKeyArray.get(i));
			
			if(i != strKeyArray.size()-1)
				stbuf.append(",");
		}
		
		String strSaved = stbuf.toString();
		ChartGFunction.setAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_FAVORITE_INDICATOR", strSaved);
	}
	
	/**
	 * nIndex refers to the stored order; an index out of range throws before anything is written.
	 */
	public void removeFavoriteIndicatorKeywithIndex(int nIndex)
	{
		StringBuffer stbuf = new StringBuffer();
		stbuf.append("");
		
		ArrayList<String> strKeyArray = getFavoriteIndicatorKeyList();
		strKeyArray.remove(nIndex);
		
		for(int i=0; i<strKeyArray.size(); i++)
		{
			stbuf.append(strKeyArray.get(i));
			
			if(i != strKeyArray.size()-1)
				stbuf.append(",");
		}
		
		String strSaved = stbuf.toString();
		ChartGFunction.setAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_FAVORITE_INDICATOR", strSaved);
	}
	
	/**
	 * Drops every occurrence of the key. A comma is added only after something has been written,
	 * so "a,b,a" without "a" becomes "b".
	 */
	public void removeFavoriteIndicatoryKey(String strKey)
	{
		StringBuffer stbuf = new StringBuffer();
		stbuf.append("");
		
		ArrayList<String> strKeyArray = getFavoriteIndicatorKeyList();
		
		for(int i=0; i<strKeyArray.size(); i++)
		{
			if(strKey.equals(strKeyArray.get(i)))
				continue;
			
			if(stbuf.length() > 0)
				stbuf.append(",");
			stbuf.append(strKeyArray.get(i));
		}
		
		String strSaved = stbuf.toString();
		ChartGFunction.setAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_FAVORITE_INDICATOR", strSaved);
	}
	
	public void removeAllFavoriteIndicatorKeyList()
	{
		ChartGFunction.setAppPreferences(getContext(), ChartInfoDefine.SITE_NAME, "CHARTSETTING_FAVORITE_INDICATOR", "");
	}
	
	/**
	 * Implemented by the host to receive settings changes and the chart events this channel
	 * relays.
	 */
	public interface OnAxisChartChannelListener
	{
		void onChartSettingChange();
		void onSendTRwithChartDataProperty(int nCount, ArrayList<AxChartDataProperty> pDataProperyArray);
		void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int nIndicatorType, String strIndicatorRegionID, String strIndicatorID, IndicatorPropertyData pIndicatorData);
		void onViewManagerTouchwithChartDataProperty(int nViewType, ArrayList<AxChartDataProperty> pDataProperyArray);
		
		void onRequestChartData(ArrayList<ArrayList<AxChartDataProperty>> pChartDataList);
	}
	
	public void setAxChartTrParserListsner(AxChartTrParserListener pListener)
	{
		m_pTRParserListener = pListener;
	}
	
	/**
	 * Estimate callbacks go back through this channel's own public methods, which reach ChartView
	 * or the view manager for nViewID.
	 */
	@Override
	public void onSetEstimatewithID(int nViewID, int nEstimateKind) {
		setEstimateModewithEstimateKind(nViewID,nEstimateKind);
	}

	@Override
	public void onRemoveEstimateLinewithMode(int nViewID, int nMode) {
		removeEstimateLinewithMode(nViewID,nMode);
	}

	public void setOnAxisChartChannelListener(OnAxisChartChannelListener pListener)
	{
		mListener = pListener;
	}
	
	/**
	 * This relay and the three below drop the event when no listener has been set.
	 */
	@Override
	public void onSendTRwithChartDataProperty(int nCount, ArrayList<AxChartDataProperty> pDataProperyArray)
	{
		if(mListener != null)
			mListener.onSendTRwithChartDataProperty(nCount, pDataProperyArray);
	}
	
	@Override
	public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int nIndicatorType, String strIndicatorRegionID, String strIndicatorID, IndicatorPropertyData pIndicatorData) {
		if(mListener != null)
			mListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(nIndicatorType, strIndicatorRegionID, strIndicatorID, pIndicatorData);		
	}
	
	@Override
	public void onViewManagerTouchwithChartDataProperty(int nViewType, ArrayList<AxChartDataProperty> pDataProperyArray)
	{
		if(mListener != null)
			mListener.onViewManagerTouchwithChartDataProperty(nViewType, pDataProperyArray);
	}
	
	@Override
	public void onRequestChartData(ArrayList<ArrayList<AxChartDataProperty>> pChartDataList) {
		if(mListener != null)
			mListener.onRequestChartData(pChartDataList);
	}
	
	public void resizeByButton(boolean bAdd)
    {
    	m_pChartView.resizeByButton(bAdd);
    }
	
    /**
     * Saves the tab index as a decimal string before creating the panel, then adds a detail view
     * for the given indicator to the instance returned by sharedChartSetting.
     */
    public void showChartSettingViewbyPageInfo(int nIndex,String pIndecatorIndex)
    {
    	ChartGFunction.setAppPreferences(m_pContext,ChartInfoDefine.SITE_NAME, "CHARTSETTING_TAB_INDEX", String.format("%d", nIndex));
		showChartSettingView();
			
		SubIndicatorDetailView detailView = new SubIndicatorDetailView(getContext());
		detailView.setIndicatorView(pIndecatorIndex);
		AxChartSetting.sharedChartSetting().addSubView(detailView);
	}
    
 	public boolean getChartSettingLongClickOption(){ return m_pChartView.getChartSettingLongClickOption();}

	public void setChartSettingLongClickOption(boolean bEnable) {m_pChartView.setChartSettingLongClickOption(bEnable);}
	
	
	public void setChartViewingCount(int nCount){m_pChartView.getViewManager(-2).setViewingCount(nCount);}
	/**
	 * This setter and the three below act only on view manager 0.
	 */
	public void setChartLabel(String lable){m_pChartView.getViewManager(0).setChartLabel(lable);}
	public void clearChart(){m_pChartView.getViewManager(0).clearChartRegion();}
	public void setCompareLineColor(int nIdx,String pColor){m_pChartView.getViewManager(0).setCompareLineColor(nIdx, pColor);}
	public void setCompareLineOption(int nOption){m_pChartView.getViewManager(0).setCompareLineOption(nOption);}
	public boolean isSettingViewShow(){return m_pSettingView != null;}
	/**
	 * Applies the flag to every view manager that ChartView reports.
	 */
	public void setEmptyBong(boolean bEmpty)
	{
		for(int i=0;i<m_pChartView.getViewManagerCount();i++)
		{
			m_pChartView.getViewManager(i).setEmptyBong(bEmpty);
		}
				
	}

	public String getMainIndicator() {
		return m_pChartView.getViewManager(0).getMainIndicator();
	}


	/**
	 * Read only by showChartSettingView, so an open panel keeps the value it was created with.
	 */
	public void setAbroadJisu(boolean bJisu)
	{
		m_bAbroadJisu = bJisu;
	}
}

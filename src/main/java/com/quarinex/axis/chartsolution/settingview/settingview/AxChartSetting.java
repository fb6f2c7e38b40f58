/*
 * Builds a full-screen chart settings panel: a title bar with a close button, a row of four tab
 * buttons, and a content frame that shows one tab page at a time. The constructor sizes the root
 * from the device and orientation, builds the title and the tabs, then selects the tab number
 * saved in app preferences. A tab click disables every tab button, creates that tab's page once,
 * hides the other pages, saves the tab number and asks the registered listener to refresh;
 * createComplete enables the buttons again. The close button, the back key and onCloseView all
 * lead to the same listener close callback. The last instance built is kept in a static field for
 * global access.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxChartSettingTabButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDrawableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.ChartSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.GeneralSettingView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SavedChartView;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.SubIndicatorView;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.HashMap;

/**
 * Implements CreateCompleteListener so that createComplete can enable the tab buttons again after
 * the shared tab click handler has disabled them.
 */
public class AxChartSetting extends FrameLayout implements AxExpandableTable.CreateCompleteListener{
	
	/**
	 * These are static and mutable, so every instance shares them. They start at the design-unit
	 * content size (943 high, 540 wide), and each constructor overwrites them with device sizes in
	 * portrait or landscape; the landscape tab layout then divides the width into quarters.
	 */
	public static int ROOTVIEW_HEIGHT = ChartSettingSize.CONTENT_HEIGHT;
	public static int ROOTVIEW_WIDTH = ChartSettingSize.CONTENT_WIDTH;
	/**
	 * Margins for the root frame. Both stay 0 here, so the root sits at the top-left corner of
	 * this view.
	 */
	private int ROOTVIEW_LEFT = 0;
	private int ROOTVIEW_TOP = 0;
	
	/**
	 * Window layout parameters kept for whoever places this view in a window; this class only
	 * stores and returns them.
	 */
	private WindowManager.LayoutParams m_pParam = null;
	
	public FrameLayout m_rootView;
	public LinearLayout m_root;
	public FrameLayout backArea;
	public FrameLayout closeArea;
	/**
	 * Holds the most recently built instance; each constructor call replaces it.
	 */
	private static AxChartSetting m_pSetting;
	
	/**
	 * Passed only to SubIndicatorView, when that page is first built.
	 */
	private boolean m_bAbroadChart = false;
	/**
	 * Tab number to open at startup. It defaults to the general tab and is replaced by the saved
	 * preference when one exists.
	 */
	int m_nTabIndex = TAG_GENERALSETUP;
		
	private Context m_pContext;
	private ImageView m_ivBackground;
	private TextView m_tvTitle;
	private Button m_btClose;
	
	/**
	 * Content frame that holds the tab pages as children once they are created; setTabView keeps
	 * only one of them visible.
	 */
	public FrameLayout m_tabView;
	
	private AxChartSettingTabButton m_btGeneralSetup;
	private AxChartSettingTabButton m_btChartSetup;
	private AxChartSettingTabButton m_btSubIndicator;
	private AxChartSettingTabButton m_btSaveChart;
	
	private Button m_btBack;	
	
	/**
	 * Receives the refresh and close callbacks. It may stay null, and every call site checks for
	 * that.
	 */
	OnChartSettingViewListener mListener;
	
	/**
	 * Each page stays null until its tab is first clicked; after that it is reused.
	 */
	private GeneralSettingView generalSettingView;
	private ChartSettingView chartSettingView;
	private SubIndicatorView subIndicatorView;
	private SavedChartView savedChartView;

	public static boolean m_bChartNeedsRequest =false;
	
	/**
	 * One handler shared by all four tab buttons, which tells them apart by the view kind set on
	 * each button.
	 */
	private OnClickListener m_ListenerChartSettingTabButton;

	/**
	 * Layout sizes in design units on a 540-unit-wide grid, scaled by
	 * AxChartUnitManager.changeUnit or passed to ChartGFunction.setFLayoutAuto. For example, four
	 * tabs of 135 fill the 540 row exactly.
	 */
	public class ChartSettingSize{
		public static final int ROW_WIDTH = 540;
		public static final int ROW_HEIGHT = 50;
		
		public static final int TITLE_TOTAL_WIDTH = 540;
		public static final int TITLE_TOTAL_HEIGHT = 62;
		
		public static final int TITLE_BTN_CLOSE_LEFT = 474;
		public static final int TITLE_BTN_CLOSE_WIDTH = 66;
		public static final int TITLE_BTN_CLOSE_HEIGHT = 65;
		
		public static final int CONTENT_WIDTH = 540;		
		public static final int CONTENT_HEIGHT = 943;
		public static final int TABVIEW_TOTAL_WIDTH = 540;
		public static final int TABVIEW_TOTAL_HEIGHT = 826;
		/**
		 * The tab buttons start at 62 and are 65 tall, so they end at 127; a content frame placed
		 * at 117 overlaps their bottom 10 units.
		 */
		public static final int TABVIEW_TOTAL_TOP = 117;
		
		public static final int TAB_BTN_WIDTH = 135;
		public static final int TAB_BTN_HEIGHT = 65;
		public static final int TAB_BTN_TOP = 62;
		
		public static final int GENERAL_SETTING_HEIGHT = 240;
		public static final int GENERAL_CONTENT_HEIGHT = 140;
		public static final int GENERAL_MINUTETICK_HEIGHT = 580;
		public static final int GENERAL_LONGCLICK_HEIGHT = 160;
		public static final int GENERAL_RADIO_TOTAL_HEIGHT = 50;
		public static final int GENERAL_RADIO_TOTAL_WIDTH = 170;
		public static final int GENERAL_RADIO_TOTAL_LEFT = 0;
		public static final int GENERAL_RADIO_TOTAL_TOP = 5;
		
		public static final int GENERAL_RADIO_BTN_HEIGHT = 40;
		
		public static final int GENERAL_STANDARD_PRICE_HEIGHT = 400;
		
		/*subindicator*/
		public static final int INDICATOR_DETAIL_MA_HEIGHT = 1800;
		public static final int INDICATOR_DETAIL_COMMON_HEIGHT = 1350;
		public static final int INDICATOR_DETAIL_SELLINGBAR_HEIGHT = 1450;
		public static final int INDICATOR_DETAIL_TRADEVOLUME_HEIGHT = 1450;
		/*subindicator*/
		
		public static final int SAVEDCHART_SUB_ROW_HEIGHT = 90;
		
		public static final int CHARTSETTING_LINE_HEIGHT = 100;
		public static final int CHARTSETTING_BAR_HEIGHT = 420;
		public static final int CHARTSETTING_CANDLE_HEIGHT = 420;
		public static final int CHARTSETTING_SAMLINE_HEIGHT = 140;
		public static final int CHARTSETTING_STAIR_HEIGHT = 420;
		
		public static final int CHARTSETTING_RENKO_HEIGHT = 140;		
		public static final int CHARTSETTING_SWING_HEIGHT = 70;
		public static final int CHARTSETTING_FLOW_HEIGHT = 140;
		public static final int CHARTSETTING_REVERSE_CLOCK_HEIGHT = 350;
		public static final int CHARTSETTING_PNF_HEIGHT = 260;

		public static final int CHARTSETTING_VARIANCE_HEIGHT = 420;
		public static final int CHARTSETTING_CLOSE_HEIGHT = 210;
		
		public static final int CHARTSETTING_CANDLE_VOLUME_HEIGHT = 420;
		public static final int CHARTSETTING_KAGI_HEIGHT = 210;
		
	}
	
	public static final int FONTSIZE_TITLE = 33;
	public static final int FONTSIZE_TAB = 26;
	
	/**
	 * Tab numbers 1 to 4 serve three purposes: the view kind on each tab button, the value saved
	 * under CHARTSETTING_TAB_INDEX, and the value the constructor compares when it restores a tab.
	 * The click handler ignores any kind below 1.
	 */
	public static int TAG_GENERALSETUP = 1;
	public static int TAG_CHARTSETUP = 2;
	public static int TAG_SUBINDICATOR = 3;
	public static int TAG_SAVEDCHART = 4;
	
	/**
	 * Returns the instance stored by the latest constructor, or null if none has been built yet.
	 */
	public static AxChartSetting sharedChartSetting(){
		
		return m_pSetting;
	}
	
	public AxChartChannel m_pChartChannel = null;
	public void setChartChannel(AxChartChannel pChannel)
	{
		m_pChartChannel = pChannel;
	}
	
	/**
	 * channel is cast to AxChartChannel without a check, so any other view type throws
	 * ClassCastException. bForex is kept for the sub-indicator page.
	 */
	public AxChartSetting(Context context, View channel, boolean bForex) {
		super(context);
		
		// Focus lets this view take part in key dispatch, which onKeyPreIme needs in order to see
		// the back key.
		requestFocus();
		setFocusableInTouchMode(true);
		m_pChartChannel = (AxChartChannel)channel;
		
		m_bAbroadChart = bForex;
		m_pContext = context;
		
		// Stored before the layout is built, so sharedChartSetting already returns this instance
		// while the tab below is being selected.
		m_pSetting = this;
		
		// Only portrait and landscape overwrite the static sizes; any other orientation keeps the
		// values left by the defaults or by an earlier instance.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ROOTVIEW_WIDTH = ChartGFunction.getDeviceSize(m_pContext, true, true, true);
			ROOTVIEW_HEIGHT = ChartGFunction.getDeviceSize(m_pContext, true, true, false);
		}
		else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ROOTVIEW_WIDTH = ChartGFunction.getDeviceSize(m_pContext, false, true, true);
			ROOTVIEW_HEIGHT = ChartGFunction.getDeviceSize(m_pContext, false, true, false);
		}
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ROOTVIEW_WIDTH, ROOTVIEW_HEIGHT);
		param.setMargins(ROOTVIEW_LEFT, ROOTVIEW_TOP, 0, 0);
		
		m_rootView = new FrameLayout(m_pContext);
		m_rootView.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_chosen_color", ""));
		// This call replaces the colour set on the line above, so the root frame ends up
		// transparent.
		m_rootView.setBackgroundColor(Color.TRANSPARENT);
		m_rootView.setLayoutParams(param);
		this.addView(m_rootView);
		
		// createTabView must run before the tab restore below, because forceClick uses the tab
		// buttons it creates.
		createTitle();
		createTabView();
		
		// restore the last selected tab
		String tabIndex = ChartGFunction.getAppPreferences(m_pContext, ChartInfoDefine.SITE_NAME, "CHARTSETTING_TAB_INDEX");
		
		// Any non-empty saved value is parsed as an integer, so a non-numeric value throws
		// NumberFormatException here.
		if(tabIndex.length() > 0 || !tabIndex.equals("")){
			m_nTabIndex = Integer.parseInt(tabIndex);
		}	
		
		// Selects the button that matches the saved number. A value outside 1 to 4 matches no
		// branch, so no tab button is selected here.
		if(m_nTabIndex == TAG_GENERALSETUP){
			m_btGeneralSetup.forceClick();
		}else if (m_nTabIndex == TAG_CHARTSETUP){
			m_btChartSetup.forceClick();
		}else if (m_nTabIndex == TAG_SUBINDICATOR){
			m_btSubIndicator.forceClick();
		}else if (m_nTabIndex == TAG_SAVEDCHART){
			m_btSaveChart.forceClick();
		}
	}
	/**
	 * Adds the title background, the centred title text and the close button to the root frame, in
	 * that order, so the button is drawn on top of the other two.
	 */
	public void createTitle(){
		
		m_ivBackground = new ImageView(m_pContext);
		m_ivBackground.setVisibility(View.VISIBLE);
		m_ivBackground.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_title"));
		m_rootView.addView(m_ivBackground);
		
		m_tvTitle= new TextView(m_pContext);
		m_tvTitle.setVisibility(VISIBLE);
		m_tvTitle.setText(AxChartText.getInstance().getMainTitle());
		
		m_tvTitle.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_TITLE));
		m_tvTitle.setGravity(Gravity.CENTER);
		m_tvTitle.setTypeface(AxChartUnitManager.tfBold);
		m_tvTitle.setTextColor(ChartGFunction.colorFromString("0xffffffff"));
		m_rootView.addView(m_tvTitle);
		
		m_btClose = new Button(m_pContext);
		m_btClose.setVisibility(VISIBLE);		
		
		m_btClose.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("btn_title_close"));
		// The close button only notifies the listener and does not remove this view itself.
		m_btClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (mListener != null) {
					mListener.onChartSettingViewClose();
				}
			}
			
		});
		m_rootView.addView(m_btClose);
		
		// The portrait title uses the 540-unit row width; the close button starts at 474 and is 66
		// wide, so it ends exactly at 540.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			
			ChartGFunction.setFLayoutAuto(m_ivBackground, 0, 0, ChartSettingSize.TITLE_TOTAL_WIDTH, ChartSettingSize.TITLE_TOTAL_HEIGHT);
			ChartGFunction.setFLayoutAuto(m_tvTitle, 0, 0, ChartSettingSize.TITLE_TOTAL_WIDTH, ChartSettingSize.TITLE_TOTAL_HEIGHT);			
			ChartGFunction.setFLayoutAuto(m_btClose, ChartSettingSize.TITLE_BTN_CLOSE_LEFT, 0, ChartSettingSize.TITLE_BTN_CLOSE_WIDTH, ChartSettingSize.TITLE_BTN_CLOSE_HEIGHT);
			
		}else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// In landscape the title spans CONTENT_HEIGHT (943) instead of 540. The close button's
			// left edge is 943 − 66 + 1 = 878, so it ends at 944, one unit past the bar.
			ChartGFunction.setFLayoutAuto(m_ivBackground, 0, 0, ChartSettingSize.CONTENT_HEIGHT, ChartSettingSize.TITLE_TOTAL_HEIGHT);
			ChartGFunction.setFLayoutAuto(m_tvTitle, 0, 0, ChartSettingSize.CONTENT_HEIGHT, ChartSettingSize.TITLE_TOTAL_HEIGHT);			
			ChartGFunction.setFLayoutAuto(m_btClose, ChartSettingSize.CONTENT_HEIGHT - ChartSettingSize.TITLE_BTN_CLOSE_WIDTH + 1, 0, ChartSettingSize.TITLE_BTN_CLOSE_WIDTH, ChartSettingSize.TITLE_BTN_CLOSE_HEIGHT);
			
		}	

	}
	/**
	 * Builds the content frame and the four tab buttons, then positions them. Portrait uses fixed
	 * design-unit slots, while landscape splits ROOTVIEW_WIDTH into quarters.
	 */
	public void createTabView(){
		
		FrameLayout.LayoutParams param = null;
		
		m_tabView = new FrameLayout(m_pContext);
		m_tabView.setVisibility(VISIBLE);
		m_tabView.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_chosen_color", ""));
		m_rootView.addView(m_tabView);
		
		//onClick Listener
		m_ListenerChartSettingTabButton = new OnClickListener(){
			@Override
				public void onClick(View v) {
				
				
				// All four buttons are disabled here, and only createComplete enables them again;
				// the early return below also leaves them disabled.
				m_btGeneralSetup.setEnabled(false);
				m_btChartSetup.setEnabled(false);
				m_btSubIndicator.setEnabled(false);
				m_btSaveChart.setEnabled(false);
				
				FrameLayout.LayoutParams param = null;
				
				
				// These params are used only for a page created on this click; a page that already
				// exists keeps the size it got when first built. If the orientation is neither
				// portrait nor landscape, param stays null.
				if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					int nWidth = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_WIDTH, true); 
					int nHeight = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_HEIGHT, false);
					
					param = new FrameLayout.LayoutParams(nWidth, nHeight, Gravity.TOP);
				}else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					int nWidth = ROOTVIEW_WIDTH;
					// The landscape page height is the 540 row width minus the close-button height
					// and the tab-row top, 540 − 65 − 62 = 413 design units. Each term is scaled
					// separately with changeUnit(…, false).
					int nHeight = (int) (AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_WIDTH, false) 
																			- AxChartUnitManager.changeUnit(ChartSettingSize.TITLE_BTN_CLOSE_HEIGHT, false)
																			- AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false));
		        
		        	param = new FrameLayout.LayoutParams(nWidth, nHeight, Gravity.TOP);
				}

				// The click arrives on a view inside the tab button, so the button is reached
				// through that view's parent. A parent of any other type throws
				// ClassCastException.
				AxChartSettingTabButton TabButton = (AxChartSettingTabButton)v.getParent();
				int nKind = TabButton.getViewKind();
				
				if(nKind < 1)
				{
					return;
				}
				
				// Clears the chosen state of all four buttons so that only the clicked one is
				// marked.
				setChartSettingTabButtonUnPressed();
				
				TabButton.setChosen(true);
				
				// tab content views are created lazily on first selection
				if(nKind == TAG_GENERALSETUP)
				{
					if(generalSettingView==null){
						generalSettingView = new GeneralSettingView(m_pContext, AxChartSetting.this);
						generalSettingView.setLayoutParams(param);
						m_tabView.addView(generalSettingView);
						
					}
									
				}else if(nKind == TAG_CHARTSETUP)
				{

					if(chartSettingView==null){
						chartSettingView = new ChartSettingView(m_pContext, AxChartSetting.this);
						chartSettingView.setLayoutParams(param);
						m_tabView.addView(chartSettingView);
					}
										
				}else if(nKind == TAG_SUBINDICATOR)
				{
					if(subIndicatorView==null){
						// Only the sub-indicator page receives the abroad flag from the
						// constructor.
						subIndicatorView = new SubIndicatorView(m_pContext, AxChartSetting.this, m_bAbroadChart);
						subIndicatorView.setLayoutParams(param);
						m_tabView.addView(subIndicatorView);
					}
									
				}
				else if(nKind == TAG_SAVEDCHART)
				{
					if(savedChartView==null){
						savedChartView = new SavedChartView(m_pContext, AxChartSetting.this);
						savedChartView.setLayoutParams(param);
						m_tabView.addView(savedChartView);
					}
									
				}
				// setTabView needs the page for nKind to exist, which the branches above
				// guarantee.
				setTabView(nKind);
					
			}
				
		};
		
		// GENERAL SETTING
		m_btGeneralSetup = new AxChartSettingTabButton(m_pContext);
		m_btGeneralSetup.setVisibility(VISIBLE);
		m_btGeneralSetup.setImgName("tab_bg_top");		
		

		// Each tab title is read from its own text table under the key MainTitle and turned into
		// text with String.valueOf.
		String strTitle = String.valueOf(AxChartText.getInstance().getGeneralSettingHashwithKey("MainTitle"));
		m_btGeneralSetup.setTitleText(strTitle);
		m_btGeneralSetup.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_TAB));
		m_btGeneralSetup.setTitleGravity(Gravity.CENTER);
		m_btGeneralSetup.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_not_chosen_color", ""));
		
		m_btGeneralSetup.setViewKind(TAG_GENERALSETUP);
		
		m_btGeneralSetup.setClickListener(m_ListenerChartSettingTabButton);
		
		m_rootView.addView(m_btGeneralSetup);
		
		// Chart SETTING
		m_btChartSetup = new AxChartSettingTabButton(m_pContext);
		m_btChartSetup.setVisibility(VISIBLE);
		m_btChartSetup.setImgName("tab_bg_top");	
		
		strTitle = String.valueOf(AxChartText.getInstance().getChartSettingHashwithKey("MainTitle"));
		m_btChartSetup.setTitleText(strTitle);
		m_btChartSetup.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_TAB));
		m_btChartSetup.setTitleGravity(Gravity.CENTER);
		m_btChartSetup.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_not_chosen_color", ""));
		
		m_btChartSetup.setViewKind(TAG_CHARTSETUP);
		
		m_btChartSetup.setClickListener(m_ListenerChartSettingTabButton);
		
		m_rootView.addView(m_btChartSetup);
		
		// SubIndicator SETTING
		m_btSubIndicator = new AxChartSettingTabButton(m_pContext);
		m_btSubIndicator.setVisibility(VISIBLE);
		
		m_btSubIndicator.setImgName("tab_bg_top");	
		
		strTitle = String.valueOf(AxChartText.getInstance().getSubIndiSettingHashwithKey("MainTitle"));
		m_btSubIndicator.setTitleText(strTitle);
		m_btSubIndicator.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_TAB));
		m_btSubIndicator.setTitleGravity(Gravity.CENTER);
		m_btSubIndicator.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_not_chosen_color", ""));
		
		m_btSubIndicator.setViewKind(TAG_SUBINDICATOR);
		
		m_btSubIndicator.setClickListener(m_ListenerChartSettingTabButton);		
		m_rootView.addView(m_btSubIndicator);
				
		// Saved Chart List
		m_btSaveChart = new AxChartSettingTabButton(m_pContext);
		m_btSaveChart.setVisibility(VISIBLE);
		
		m_btSaveChart.setImgName("tab_bg_top");	
		
		strTitle = String.valueOf(AxChartText.getInstance().getSaveListHashwithKey("MainTitle"));
		m_btSaveChart.setTitleText(strTitle);				
		m_btSaveChart.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_TAB));
		m_btSaveChart.setTitleGravity(Gravity.CENTER);
		m_btSaveChart.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_control_tab_not_chosen_color", ""));				
		
		m_btSaveChart.setViewKind(TAG_SAVEDCHART);
		
		m_btSaveChart.setClickListener(m_ListenerChartSettingTabButton);		
		m_rootView.addView(m_btSaveChart);		
		
		// Portrait places a 540 × 826-unit content frame at TABVIEW_TOTAL_TOP. Landscape uses the
		// full root width and a height of 540 units scaled with changeUnit(…, true), with a top of
		// about 65 + 62 − 12 = 115 units, each term scaled on its own.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{			
			int nWidth = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_WIDTH, true); 
			int nHeight = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_HEIGHT, false);
			
			int nLeft = 0;
			int nTop = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_TOP, false);
        
        	param = new FrameLayout.LayoutParams(nWidth, nHeight, Gravity.TOP);    	
			param.setMargins(nLeft, nTop, 0, 0);
			
		}else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			int nWidth = ROOTVIEW_WIDTH; 
			int nHeight = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_WIDTH, true);
		        
		    param = new FrameLayout.LayoutParams(nWidth, nHeight, Gravity.TOP);
		 	param.setMargins(0,  (int) AxChartUnitManager.changeUnit(ChartSettingSize.TITLE_BTN_CLOSE_HEIGHT, true)
		 						+ (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false) 
		 						- (int) AxChartUnitManager.changeUnit(12, true), 0, 0);
					
		}
		
		m_tabView.setLayoutParams(param);
		
		
		// Each tab button takes a quarter of the row. Portrait uses 135-unit slots at left 0, 135,
		// 270 and 405. Landscape uses ROOTVIEW_WIDTH / 4 with integer division, so a 1081-pixel
		// root gives 270-pixel buttons at 0, 270, 540 and 810 and leaves the last pixel uncovered.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);			
		}else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			param = new FrameLayout.LayoutParams(ROOTVIEW_WIDTH / 4, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, true), Gravity.TOP);
		}
		// All four buttons share the TAB_BTN_TOP margin of 62 units, which places them just below
		// the 62-unit title bar.
		param.setMargins(0, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
		m_btGeneralSetup.setLayoutParams(param);
		
		
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);			
			param.setMargins((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
		}else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{		
			param = new FrameLayout.LayoutParams(ROOTVIEW_WIDTH / 4, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, true), Gravity.TOP);
			param.setMargins(ROOTVIEW_WIDTH / 4, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
		}
		
		m_btChartSetup.setLayoutParams(param);
		
		
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);			
			param.setMargins((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH * 2, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
		}else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			param = new FrameLayout.LayoutParams(ROOTVIEW_WIDTH / 4, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, true), Gravity.TOP);			
			param.setMargins(ROOTVIEW_WIDTH / 2, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
		}
		
		m_btSubIndicator.setLayoutParams(param);
		
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);
			param.setMargins((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH * 3, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
		}else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			param = new FrameLayout.LayoutParams(ROOTVIEW_WIDTH / 4, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, true), Gravity.TOP);
			param.setMargins(ROOTVIEW_WIDTH * 3 / 4, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
		}
		
		m_btSaveChart.setLayoutParams(param);
		
	}	
	/**
	 * Clears the chosen state of every tab button; the click handler calls this before it marks
	 * the clicked button.
	 */
	public void setChartSettingTabButtonUnPressed()
	{
		m_btGeneralSetup.setChosen(false);
		m_btChartSetup.setChosen(false);
		m_btSubIndicator.setChosen(false);
		m_btSaveChart.setChosen(false);
	}
	
	/**
	 * Hides every child of the content frame, shows the page for nTag, saves nTag as a decimal
	 * string, then asks the listener to refresh. The page for nTag must already exist, or its
	 * branch throws NullPointerException. An nTag outside 1 to 4 leaves every page hidden but is
	 * still saved.
	 */
	public void setTabView(int nTag)
	{
		for(int i = 0; i < m_tabView.getChildCount(); i++)
		{
			m_tabView.getChildAt(i).setVisibility(View.GONE);
		}
		
		if(nTag == TAG_GENERALSETUP)
		{
			generalSettingView.setVisibility(View.VISIBLE);
			
		}else if(nTag == TAG_CHARTSETUP)
		{
			chartSettingView.setVisibility(View.VISIBLE);
			
		}else if(nTag == TAG_SUBINDICATOR)
		{
			subIndicatorView.setVisibility(View.VISIBLE);
			
		}
		else if(nTag == TAG_SAVEDCHART)
		{
			savedChartView.setVisibility(View.VISIBLE);
			
		}
		
		// The constructor reads this value back to restore the same tab the next time the panel is
		// built.
		ChartGFunction.setAppPreferences(m_pContext, ChartInfoDefine.SITE_NAME, "CHARTSETTING_TAB_INDEX", String.format("%d", nTag));
		onRefreshView();
	}
	
	
	/**
	 * Applies the portrait title geometry again, whatever the current orientation.
	 */
	public void drawTitle(){
		
		ChartGFunction.setFLayoutAuto(m_ivBackground, 0, 0, ChartSettingSize.TITLE_TOTAL_WIDTH, ChartSettingSize.TITLE_TOTAL_HEIGHT);
		ChartGFunction.setFLayoutAuto(m_tvTitle, 0, 0, ChartSettingSize.TITLE_TOTAL_WIDTH, ChartSettingSize.TITLE_TOTAL_HEIGHT);
		ChartGFunction.setFLayoutAuto(m_btClose, ChartSettingSize.TITLE_BTN_CLOSE_LEFT, 0, ChartSettingSize.TITLE_BTN_CLOSE_WIDTH, ChartSettingSize.TITLE_BTN_CLOSE_HEIGHT);
		
	}
	
	/**
	 * Applies the portrait layout from createTabView again to the content frame and the four tab
	 * buttons, whatever the current orientation. The pages already inside the frame are left as
	 * they are.
	 */
	public void drawTabView(){
		
		FrameLayout.LayoutParams param = null;
		
			int nWidth = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_WIDTH, true); 
			int nHeight = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_HEIGHT, false);
			
			int nLeft = 0;
			int nTop = (int) AxChartUnitManager.changeUnit(ChartSettingSize.TABVIEW_TOTAL_TOP, false);
		    
		 	param = new FrameLayout.LayoutParams(nWidth, nHeight, Gravity.TOP);
		 	param.setMargins(nLeft, nTop, 0, 0);
			m_tabView.setLayoutParams(param);
			
			
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);
			param.setMargins(0, (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
			m_btGeneralSetup.setLayoutParams(param);
			
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);			
			param.setMargins((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
			
			m_btChartSetup.setLayoutParams(param);
			
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);			
			param.setMargins((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH * 2, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
			
			m_btSubIndicator.setLayoutParams(param);
		
			param = new FrameLayout.LayoutParams((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_HEIGHT, false), Gravity.TOP);
			param.setMargins((int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_WIDTH * 3, true), (int) AxChartUnitManager.changeUnit(ChartSettingSize.TAB_BTN_TOP, false), 0, 0);
			
			m_btSaveChart.setLayoutParams(param);
		
	}	
	
	public void setOnChartSettingViewListener(OnChartSettingViewListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * setTabView calls this after every tab switch; it does nothing when no listener is set.
	 */
	public void onRefreshView()
	{
		if (mListener != null) {
			mListener.onChartSettingViewRefresh();
		}
	}
	
	/**
	 * Sends the same close notification as the close button and the back key.
	 */
	public void onCloseView()
	{
		if (mListener != null) {
			mListener.onChartSettingViewClose();
		}
	}
	
	/**
	 * Reads the map stored under "IndicatorOverray" in the sub-indicator text table, then returns
	 * the "TitleText" node under strKey, converted to text.
	 */
	public static String overlayNameFromKey(String strKey)
	{
		HashMap delMainInfo = (HashMap)AxChartText.getInstance().getSubIndiSettingHash().get("IndicatorOverray");
		
		String str = "";
		str = String.valueOf(AxChartText.getInstance().getChildNode(delMainInfo, new String[]{strKey, "TitleText"}));
		
		return str;
	}
	
	/**
	 * Same lookup as overlayNameFromKey, but in the "IndicatorSub" map.
	 */
	public static String subIndexNameFromKey(String strKey)
	{
		HashMap delMainInfo = (HashMap)AxChartText.getInstance().getSubIndiSettingHash().get("IndicatorSub");
		
		String str = "";
		str = String.valueOf(AxChartText.getInstance().getChildNode(delMainInfo, new String[]{strKey, "TitleText"}));
		
		return str;
	}
	
	/**
	 * FrameLayout draws later children on top, so a view added here covers the title and the tabs
	 * wherever they overlap.
	 */
	public void addSubView(View view){
		
		m_rootView.addView(view);
	}
	
	public void removeSubView(View view){
		
		m_rootView.removeView(view);
		
	}
	
	/**
	 * Only forwards the theme to the shared colour manager; this call does not re-read the colours
	 * already applied to the views here.
	 */
	public void setThemeState(int nThemeState){
		
		AxChartColorManager.sharedChartColorManager().setThemeState(nThemeState);							
	}
	
	public int getThemeState(){
		
		return AxChartColorManager.sharedChartColorManager().getThemeState();
	}
	
	/**
	 * Refresh fires after every tab change. Close fires from the close button, the back key and
	 * onCloseView, and the implementer decides how the panel is removed.
	 */
	public interface OnChartSettingViewListener 
	{
		abstract void onChartSettingViewRefresh();
		abstract void onChartSettingViewClose();
	}
	
	// the back key closes the setting view
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The key action is not checked, so one back press reaches the listener on key down and
		// again on key up. The event is still passed to super rather than consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mListener != null) {
				mListener.onChartSettingViewClose();
			}
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	public void setWindowParam(WindowManager.LayoutParams pParam){
		
		m_pParam = pParam;
		
	}
	
	public WindowManager.LayoutParams getWindowParam()
	{
		return m_pParam;
	}
	
//--------------------------------------------------------------
// onCreateComplete
//--------------------------------------------------------------	
	@Override
	public void createComplete() {

		// Enables the four tab buttons again after the tab click handler disabled them; until this
		// runs, no tab button is enabled after a click.
		m_btGeneralSetup.setEnabled(true);
		m_btChartSetup.setEnabled(true);
		m_btSubIndicator.setEnabled(true);
		m_btSaveChart.setEnabled(true);
        
	}
	
}

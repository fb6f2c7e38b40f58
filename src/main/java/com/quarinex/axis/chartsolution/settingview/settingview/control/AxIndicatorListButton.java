/*
 * Shows one indicator as a row with a check box, a title, a favorite toggle and a detail arrow,
 * each placed in fixed design units that depend on screen orientation. A tap on the row or on the
 * check box adds or removes the indicator on the current chart through the shared chart setting's
 * channel, then passes the key to the list listener. The favorite toggle keeps its flag and the
 * channel's favorite list in step. The arrow opens a detail view that reports title changes back
 * to this row. Every action uses the key last given to setIndicatorKey.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail.SubIndicatorDetailView;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class AxIndicatorListButton extends FrameLayout implements SubIndicatorDetailView.OnSubIndicatorListBtnTitleChangeListener {

	/**
	 * Each AxChartButton shows its chosen state; setFavorite keeps m_btFavorite's chosen state
	 * equal to m_bFavorite.
	 */
	AxChartButton m_btFavorite, m_btDetail;	// Favorite button, Arrow button
	AxCheckBox m_cbCheck;	// Check Button
	ImageView m_ivBackgroundFavorite;	// favorite button background  
	TextView m_tvTitle;			// button title
	ImageView ivBottomLine;
	
	/**
	 * Local copy of the favorite state, read by the favorite click handler to decide which way to
	 * toggle.
	 */
	boolean m_bFavorite = false;
	/**
	 * Key sent to every channel call and to the list listener.
	 */
	String m_strIndicatorKey = "";
	
	private Context m_pContext;
	
	/**
	 * Told the key after each row tap, but only when the chart channel exists.
	 */
	public onIndicatorListButtonClickListener mListener;
	
	public AxIndicatorListButton(Context context) {
		super(context);
		m_pContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		createView();
	}
	
	public interface onIndicatorListButtonClickListener{
		public void onIndicatorListItemClick(String indicatorKey);
	}

	/**
	 * Children are added in drawing order, so later ones draw on top: the favorite button sits
	 * over its grey background, and the detail arrow is added last.
	 */
	public void createView()
	{
		this.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting01"));
		
		m_ivBackgroundFavorite = new ImageView(getContext());
		m_ivBackgroundFavorite.setVisibility(VISIBLE);
		m_ivBackgroundFavorite.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_grey_02"));
		this.addView(m_ivBackgroundFavorite);

		
		m_tvTitle = new TextView(getContext());
		m_tvTitle.setTypeface(AxChartUnitManager.tfNormal);
		m_tvTitle.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
		this.addView(m_tvTitle);
		
		m_cbCheck = new AxCheckBox(getContext());
		// Sends a tap on the box to the row's own click handler, so both take the same path.
		m_cbCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
		this.addView(m_cbCheck);
		
		// button click : check indicator
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no channel, a tap changes nothing and the listener is not called.
				if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
					return;
				// The check box is only read here, not toggled: chosen means remove the indicator,
				// not chosen means add it.
				if(m_cbCheck.getChosen())
				{
					AxChartSetting.sharedChartSetting().m_pChartChannel.removeSubIndicatorwithKey(ChartDefine.CHART_CURRENT_SELECT, m_strIndicatorKey);
					// Removing the volume indicator also removes its moving-average companion key
					// from the current chart.
					if(m_strIndicatorKey.equals("SUB_VOLUME"))
					{
						AxChartSetting.sharedChartSetting().m_pChartChannel.removeSubIndicatorwithKey(ChartDefine.CHART_CURRENT_SELECT, "SUB_VOLUME_MA");
					}
				}else {
					AxChartSetting.sharedChartSetting().m_pChartChannel.addSubIndicatorwithKey(ChartDefine.CHART_CURRENT_SELECT, m_strIndicatorKey);
				}
				
				mListener.onIndicatorListItemClick(m_strIndicatorKey);
			}
		});
		
		m_btFavorite = new AxChartButton(getContext());
		m_btFavorite.setVisibility(VISIBLE);
		m_btFavorite.setImgName("btn_favorite");
		m_btFavorite.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The local flag and button are flipped before the channel is updated, so the row
				// shows the new state right away.
				if(getFavorite())
				{
					setFavorite(false);
					AxChartSetting.sharedChartSetting().m_pChartChannel.removeFavoriteIndicatoryKey(m_strIndicatorKey);
					
				}else {
					setFavorite(true);
					AxChartSetting.sharedChartSetting().m_pChartChannel.addFavoriteIndicatorKey(m_strIndicatorKey);
				}
			}
		});
		
		m_btDetail = new AxChartButton(getContext());
		m_btDetail.setVisibility(VISIBLE);
		m_btDetail.setImgName("btn_right");
		m_btDetail.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each arrow tap builds a new detail view and registers this row, so onTitleChange
				// can rename it.
				SubIndicatorDetailView siv = new SubIndicatorDetailView(getContext());
				siv.setIndicatorView(m_strIndicatorKey);
				siv.setOnSubIndicatorListBtnTitleChangeListener(AxIndicatorListButton.this);
				AxChartSetting.sharedChartSetting().addSubView(siv);
			}
		});
		this.addView(m_btFavorite);
		ivBottomLine = new ImageView(this.getContext());
		// A full-width line one unit high, anchored to the bottom edge as a row separator.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, (int)AxChartUnitManager.changeUnit(1f, false), Gravity.BOTTOM | Gravity.LEFT);
		param.setMargins(0, 0, 0, 0);
		ivBottomLine.setLayoutParams(param);
		ivBottomLine.setBackgroundColor(ChartGFunction.colorFromString("0xffe2e4e7"));
		this.addView(ivBottomLine);
		this.addView(m_btDetail);
		// The favorite background and button share one rectangle. In portrait that is x = 490 - 50
		// = 440, width 50, just left of the arrow at 490. If the orientation is neither portrait
		// nor landscape, no child gets a layout.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChartGFunction.setFLayoutAuto(m_ivBackgroundFavorite, 490-50, 0, 50, 50);
			ChartGFunction.setFLayoutAuto(m_tvTitle, 60, 0, 340, 50);
			ChartGFunction.setFLayoutAuto(m_cbCheck, 5, 5, 40, 40);
			ChartGFunction.setFLayoutAuto(m_btFavorite, 490-50, 0, 50, 50);
			ChartGFunction.setFLayoutAuto(m_btDetail, 490,0, 50,50);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape adds offsets scaled by density. With a ratio of 2, x = 843 + 16 = 859 and
			// width = 50 - 8 = 42.
			ChartGFunction.setFLayoutAuto(m_ivBackgroundFavorite,  843 + (int)(AxChartUnitManager.getDensityRation(m_pContext)*8), 0, 50-(int)(AxChartUnitManager.getDensityRation(m_pContext)*4), 50);
			ChartGFunction.setFLayoutAuto(m_tvTitle, 60, 0, 743, 50);
			ChartGFunction.setFLayoutAuto(m_cbCheck, 5, 5, 40-(int)(AxChartUnitManager.getDensityRation(m_pContext)*4), 40);
			ChartGFunction.setFLayoutAuto(m_btFavorite, 843 + (int)(AxChartUnitManager.getDensityRation(m_pContext)*8), 0, 50-(int)(AxChartUnitManager.getDensityRation(m_pContext)*4), 50);
			ChartGFunction.setFLayoutAuto(m_btDetail, 893+ (int)(AxChartUnitManager.getDensityRation(m_pContext)*4),0, 50 -(int)(AxChartUnitManager.getDensityRation(m_pContext)*4),50);
			
		}
			
	}
	
	public void setChosen(boolean state)
	{
		m_cbCheck.setChosen(state);
	}
	
	/**
	 * Sets the flag and the button's chosen state together, so getFavorite and the drawn image
	 * agree.
	 */
	public void setFavorite(boolean state)
	{
		m_bFavorite = state;
		if(m_bFavorite)
		{
			m_btFavorite.setChosen(true);
		}else {
			m_btFavorite.setChosen(false);
		}
	}
	
	public boolean getFavorite()
	{
		return m_bFavorite;
	}
	
	public void setIndicatorKey(String state)
	{
		m_strIndicatorKey = state;
	}
	
	public void setTitleText(String text) 
	{
		m_tvTitle.setText(text);
	}
	
	/**
	 * The int goes to TextView.setTextSize(float), which treats it as scaled pixels.
	 */
	public void setTitleTextSize(int mode) 
	{
		m_tvTitle.setTextSize(mode);
	}
	
	public void setTitleGravity(int grav){
		m_tvTitle.setGravity(grav);
	}
	
	public void setTitleTypeface(Typeface tf) {
		m_tvTitle.setTypeface(tf);
	}
	
	public void setTitleTextColor(int color){
		m_tvTitle.setTextColor(color);
	}

	@Override
	public void onTitleChange(String title) {
		m_tvTitle.setText(title);
	}

	public void setOnIndicatorListButtonClickListener(onIndicatorListButtonClickListener listen)
	{
		this.mListener = listen;
	}
}

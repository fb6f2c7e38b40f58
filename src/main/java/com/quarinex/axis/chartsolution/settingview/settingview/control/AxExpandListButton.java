/*
 * Builds a collapsible section: a fixed-height title row with an arrow mark, above a content area
 * that starts at zero height. Tapping the row toggles the chosen flag, swaps the arrow, and sets
 * the content height to 0 or to the height given with setSubView. On expanding, it first tells the
 * open-view listener which index is opening. Callers supply the content with setSubView and must
 * set the listener before the first expand.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class AxExpandListButton extends LinearLayout
{
	private Context m_pContext;
	
	FrameLayout m_foTitle;
	ImageView m_ivBackground;
	TextView m_tvTitle;
	ImageView expandMarkImageView;
	String shrinkedMark,expandedMark;
	LinearLayout m_loContent;
	ImageView ivBottomLine;		
	
	boolean m_bChosen = false;
	int m_nIndex = 0;
	int m_nContentHeight = 0;
	
	Button m_btnSelf;
	/**
	 * Called on every expand with m_nIndex, so it must be non-null by then.
	 */
	AxRadioResettableExpandListButton.onOpenSelectViewListener mOpenViewListener;
	
	public AxExpandListButton(Context context)
	{
		super(context);
		m_pContext = context;
		this.setOrientation(VERTICAL);
		
		// The title is built before the content, so the vertical layout places the title row on
		// top.
		createView();
	}
	
	
	public void createView()
	{
		createTitle();
		createContent();
	}
	
	public void createTitle()
	{		
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		m_foTitle = new FrameLayout(getContext());
		m_foTitle.setLayoutParams(fParams);
		
		m_ivBackground = new ImageView(getContext());
		m_ivBackground.setVisibility(View.VISIBLE);
		m_ivBackground.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting01"));
		m_foTitle.addView(m_ivBackground);
		
		expandedMark = "btn_up_en";
		shrinkedMark = "btn_down";
		
		expandMarkImageView = new ImageView(getContext());
		expandMarkImageView.setVisibility(View.VISIBLE);
		// The row starts collapsed, so the shrunk mark is shown first.
		expandMarkImageView.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(shrinkedMark));
		m_foTitle.addView(expandMarkImageView);
		
		m_tvTitle = new TextView(getContext());
		m_foTitle.addView(m_tvTitle);
		
		m_btnSelf = new Button(getContext());
		m_btnSelf.setVisibility(View.VISIBLE);
		m_btnSelf.setBackgroundColor(Color.TRANSPARENT);
		m_btnSelf.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(getChosen())
				{
					setChosen(false);
					
					// Height 0 hides the content while keeping it attached.
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
					m_loContent.setLayoutParams(lParams);
				}
				else
				{
					setChosen(true);
					
					// Runs before the content is resized and passes this section's index, so the
					// listener knows which section opened.
					mOpenViewListener.openSubView(m_nIndex);
					
					// The stored design height goes through AxChartUnitManager; for example, a sub
					// view set with height 300 opens to the converted value of 300.
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)AxChartUnitManager.changeUnit(m_nContentHeight, false));
					m_loContent.setLayoutParams(lParams);
				}
			}
		});
		
		ivBottomLine = new ImageView(getContext());
		fParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,  (int)AxChartUnitManager.changeUnit(1.0f, false), Gravity.BOTTOM |Gravity.LEFT);
		fParams.setMargins(0, 0, 0, 0);
		ivBottomLine.setLayoutParams(fParams);
		ivBottomLine.setBackgroundColor(ChartGFunction.colorFromString("0xffe2e4e7"));
		m_foTitle.addView(ivBottomLine);
		// Added last, the transparent button lies over the background, mark, text and line, and
		// receives every tap on the row.
		m_foTitle.addView(m_btnSelf);
		
		// Portrait splits 540 units into a 490-wide background and a 50-wide mark at x 490.
		// Landscape splits 943 into 893 and 50. Other orientations leave these views unpositioned.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChartGFunction.setFLayoutAuto(m_ivBackground, 0, 0, 490, 50);
			ChartGFunction.setFLayoutAuto(expandMarkImageView, 490, 0, 50, 50);
			ChartGFunction.setFLayoutAuto(m_tvTitle, 10, 0, 490, 50);
			ChartGFunction.setFLayoutAuto(m_btnSelf, 0, 0, 540, 50);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ChartGFunction.setFLayoutAuto(m_ivBackground, 0, 0, 893, 50);
			ChartGFunction.setFLayoutAuto(expandMarkImageView, 893, 0, 50, 50);
			ChartGFunction.setFLayoutAuto(m_tvTitle, 10, 0, 893, 50);
			ChartGFunction.setFLayoutAuto(m_btnSelf, 0, 0, 943, 50);
		}
		addView(m_foTitle);
	}
	
	public void createContent()
	{
		m_loContent = new LinearLayout(getContext());
		// Zero height keeps the section collapsed until the first tap.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		m_loContent.setOrientation(LinearLayout.VERTICAL);
		m_loContent.setLayoutParams(lParams);
		m_loContent.setBackgroundColor(Color.WHITE);
		addView(m_loContent);
	}
	
	public void setSubView(FrameLayout foView,int nFrameHeight)
	{
		// Replaces any earlier sub view. The new height applies on the next expand, not to content
		// that is already open.
		m_loContent.removeAllViews();
		m_loContent.addView(foView);
		m_nContentHeight = nFrameHeight;
	}
	
	public void setChosen(boolean bChosen)
	{
		m_bChosen = bChosen;
		
		// Only the mark image changes here; the tap handler sets the content height, so calling
		// this directly does not open or close the section.
		if(m_bChosen)
		{
			expandMarkImageView.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(expandedMark));
		}
		else
		{
			expandMarkImageView.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(shrinkedMark));
		}
	}
	
	public boolean getChosen()
	{
		return m_bChosen;
	}
	
	public void setTitleText(String sTitle)
	{
		m_tvTitle.setText(sTitle);
	}
	
	public void setTitleTextSize(int nTitleSize)
	{
		m_tvTitle.setTextSize(nTitleSize);
	}
	
	public void setTitleGravity(int nGravity)
	{
		m_tvTitle.setGravity(nGravity);
	}
	
	public void setTitleTypeface(Typeface typeface)
	{
		m_tvTitle.setTypeface(typeface);
	}
	
	public void setTitleTextColor(int nColor)
	{
		m_tvTitle.setTextColor(nColor);
	}
	
	public void setClickListener(View.OnClickListener listener)
	{
		// Replaces the toggle handler, so after this call taps no longer expand or collapse the
		// content.
		m_btnSelf.setOnClickListener(listener);
	}
	
	public TextView getTitle()
	{
		return m_tvTitle;
	}
	
	public void setIndex(int nIndex)
	{
		m_nIndex = nIndex;
	}
	
	public int getIndex()
	{
		return m_nIndex;
	}
	
	public void setOnOpenSelectViewListener(AxRadioResettableExpandListButton.onOpenSelectViewListener listener)
	{
		mOpenViewListener = listener;
	}
	
	public LinearLayout getContentView() {
		return m_loContent; 
	}
}

/*
 * Builds one collapsible list row: a title strip stacked above a content area that starts at
 * height 0. The strip holds a selectable area, a side label, a delete button and an
 * expand/collapse button. The row's index, set with setIndex, is what the select and delete
 * presses report to OnListItemSelectListener. setSubView puts a panel into the content area and
 * records its height. The expand button then toggles the content between that height and 0,
 * swapping its icon between the expanded and shrunk images. The constructor makes the row vertical
 * and adds the title strip before the content, so the strip stays on top.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

/*
	<[x], [텍스트], [펼침/접힘버튼]> tap [AxSelectableExpandListButton]
	 ------------------------------
	|      select    delete  expand|
	------------------------------
 */

public class AxSelectableExpandListButton extends LinearLayout
{
	//////////////////////////////////// On List Item Select Listener
	public interface OnListItemSelectListener {
		void onListItemSelect(int nIndex);
		void onListItemDelete(int nIndex);
	}
	FrameLayout m_foTitle;
		ImageView  m_ivBackgroundSelf, m_ivBackgroundDelete;
		TextView   m_tvTitle;
		TextView   m_tvSide;
		Button     m_btSelf;
		AxChartButton m_btDelete;
		AxChartButton m_btExpand;
	
	LinearLayout m_loContent;

	OnListItemSelectListener mListener;
	
	/**
	 * Image names for the expand button; createTitle assigns them before the button is created,
	 * because the button's first image is shrinkedMark.
	 */
	String shrinkedMark;
	String expandedMark;
	
	/**
	 * m_nIndex is what select and delete presses report; m_nContentHeight is the unconverted
	 * height used when the content is expanded, and it stays 0 until setSubView is called.
	 */
	int m_nIndex=0, m_nContentHeight=0;

	////////////////////////////// 기본 생성자
	public AxSelectableExpandListButton(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		createView();
	}
	public void createView() {
		createTitle();
		createContent();
	}
	public void createTitle() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,  Gravity.LEFT|Gravity.TOP );
		m_foTitle = new FrameLayout(getContext());
		m_foTitle.setLayoutParams(params);
		
		m_ivBackgroundSelf = new ImageView(getContext());
		m_ivBackgroundSelf.setVisibility(View.VISIBLE);
		m_ivBackgroundSelf.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting01"));
		m_foTitle.addView(m_ivBackgroundSelf);
		
		expandedMark = "btn_up_en";
		shrinkedMark = "btn_down";
		
		m_ivBackgroundDelete = new ImageView(getContext());
		m_ivBackgroundDelete.setVisibility(View.VISIBLE);
		m_ivBackgroundDelete.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_grey_02"));
		m_foTitle.addView(m_ivBackgroundDelete);
		
		m_tvTitle = new TextView(getContext());
		m_foTitle.addView(m_tvTitle);
		
		m_tvSide = new TextView(getContext());
		m_foTitle.addView(m_tvSide);
		
		m_btSelf = new Button(getContext());

		m_btSelf.setVisibility(View.VISIBLE);
		m_btSelf.setBackgroundColor(Color.TRANSPARENT);
		// The transparent button is added after both text views, so across x 0 to 440 it sits
		// above the title and side label and receives their touches. setClickListener replaces
		// this handler, after which onListItemSelect is no longer called.
		m_btSelf.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onListItemSelect(m_nIndex);
			}
		});
		m_foTitle.addView(m_btSelf);
		
		m_btDelete = new AxChartButton(getContext());
		m_btDelete.setVisibility(View.VISIBLE);
		m_btDelete.setImgName("btn_x");
		m_btDelete.setClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener != null)
					mListener.onListItemDelete(m_nIndex);
			}
		});
		m_foTitle.addView(m_btDelete);
		
		m_btExpand = new AxChartButton(getContext());
		m_btExpand.setVisibility(View.VISIBLE);
		m_btExpand.setImgName(shrinkedMark);
		m_btExpand.setClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 클릭된 뷰의 부모가 [펼침/접힘] 버튼
				AxChartButton btnExpand = (AxChartButton)v.getParent();
				
				// The clicked view's parent is cast to AxChartButton, and that button's chosen
				// flag is treated as the expanded state, with its icon and the content height
				// switched together.
				if(btnExpand.getChosen() == true){
					
					btnExpand.setChosen(false);
					
					btnExpand.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(shrinkedMark));

					// Collapsing gives the content zero height rather than removing it, so the
					// panel added by setSubView stays attached.
					LayoutParams params= new LayoutParams(LayoutParams.MATCH_PARENT, 0);
					m_loContent.setLayoutParams(params);
				}
				else{
					
					btnExpand.setChosen(true);
					
					btnExpand.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(expandedMark));
					
					// Expanding uses the height stored at the moment of the press, converted
					// through AxChartUnitManager.changeUnit. A setSubView call made while expanded
					// does not resize the content until the row is collapsed and expanded again.
					LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, (int)AxChartUnitManager.changeUnit(m_nContentHeight, false));
					m_loContent.setLayoutParams(params);
				}
			}
		});
		m_foTitle.addView(m_btExpand);
		
		// Fixed layout in units: the selectable area and its background span 0 to 440, delete 440
		// to 490, and expand 490 to 540. The side label spans 280 to 430, so it lies inside the
		// selectable area.
		ChartGFunction.setFLayoutAuto( m_ivBackgroundSelf, 0, 0, 440, 50 );
		ChartGFunction.setFLayoutAuto( m_ivBackgroundDelete, 440, 0, 50, 50 );
		ChartGFunction.setFLayoutAuto( m_tvTitle, 10, 0, 490, 50 );
		ChartGFunction.setFLayoutAuto( m_tvSide, 280, 0, 150, 50 );
		ChartGFunction.setFLayoutAuto( m_btSelf, 0, 0, 440, 50 );
		ChartGFunction.setFLayoutAuto( m_btDelete, 440, 0, 50, 50 );
		ChartGFunction.setFLayoutAuto( m_btExpand, 490, 0, 50, 50 );
		
		addView(m_foTitle);
	}

	public void createContent() {
		m_loContent = new LinearLayout(getContext());
		// Height 0 keeps the content collapsed until the expand button is pressed.
		LayoutParams params= new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		m_loContent.setOrientation(LinearLayout.VERTICAL);
		m_loContent.setLayoutParams(params);
		m_loContent.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color", ""));
		
		addView(m_loContent);
	}
	/**
	 * Each call adds another panel but overwrites the stored height, so with several panels the
	 * expanded height is that of the last call, not their sum.
	 */
	public void setSubView(FrameLayout foView,  int nContentHeight){
		
		m_loContent.addView(foView); 
		m_nContentHeight = nContentHeight;
		
	}
	public void setIndex(int nIndex){
		m_nIndex = nIndex;
	}
	public int getIndex(){
		return m_nIndex;
	}
	
	public void setTitleText(String mValue){
		m_tvTitle.setText(mValue);
	}

	public void setTitleTextSize(int mValue){
		m_tvTitle.setTextSize(mValue);
	}
	
	public void setTitleGravity(int mValue){
		m_tvTitle.setGravity(mValue);
	}
	
	public void setTitleTypeface(Typeface mValue){
		m_tvTitle.setTypeface(mValue);
	}
	
	public void setTitleTextColor(int mValue){
		m_tvTitle.setTextColor(mValue);
	}

	public void setSideText(String mValue){
		m_tvSide.setText(mValue);
	}
	
	public void setSideTextSize(int mValue){
		m_tvSide.setTextSize(mValue);
	}
	
	public void setSideGravity(int mValue){
		m_tvSide.setGravity(mValue);
	}
	
	public void setSideTypeface(Typeface mValue){
		m_tvSide.setTypeface(mValue);
	}
	
	public void setSideTextColor(int mValue){
		m_tvSide.setTextColor(mValue);
	}
	
	public void setClickListener( OnClickListener mValue ) {
		m_btSelf.setOnClickListener( mValue );
	}
	
	public void setOnListItemSelectListener(OnListItemSelectListener mListener){
		this.mListener = mListener;
	}
}

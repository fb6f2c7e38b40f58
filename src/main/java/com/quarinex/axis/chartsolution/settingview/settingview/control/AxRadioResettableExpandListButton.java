/*
 * Builds a vertical row: a title strip with a background, radio image, title, transparent tap
 * area, reset button, expand button and bottom line, above a content area that starts at zero
 * height. A tap on the title area reports the row index through onSetChartType. Reset reports
 * onReset only while the row is open. The expand button switches the content between zero height
 * and the height passed to setSubView, and asks the open listener for content first when opening.
 * Every callback identifies the row by the index from setIndex.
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

/**
 * 라디오버튼(선택된 차트타입), 확대창열기(지표창), 다시입력 버튼을 포함하고 있다.
 */
public class AxRadioResettableExpandListButton extends LinearLayout {

	ImageView ivBottomLine; 
	FrameLayout m_foTitle;  
	Button m_btSelf;  		// 타이틀 전체를 포함하고 있는 버튼 
	ImageView m_ivBackgroundSelf;  // self 배경
	AxRadioButton m_radioButton;  // self 라디오버튼
	TextView m_tvTitle;  			// 타이틀(차트타입, 지표명)
	AxChartButton m_btReset;  		// 다시입력 버튼
	AxChartButton m_btExpand;  		// 확대창 버튼
	LinearLayout m_loContent;  		// 차트타입버튼, 지표버튼이 담긴 컨텐트뷰
	ImageView m_ivBackgroundReset;  // 다시입력 배경
	
	/**
	 * Called with the row index each time the row opens.
	 */
	onOpenSelectViewListener mOpenViewListener;

	/**
	 * Passed to every callback so listeners can tell rows apart.
	 */
	int m_nIndex = 0;  // 버튼 인덱스
	/**
	 * Content height in design units, converted with changeUnit when the row opens. It is 0 until
	 * setSubView is called, so opening before then leaves the content collapsed.
	 */
	int m_nContentHeight = 0;
	
	private Context m_context;
	
	OnSetChartTypeListener mListener;
	
	String expandedMark;	// 펼쳐졌을때 버튼 이미지
	String shrinkedMark; 	// 줄어들었을때 버튼 이미지
	
	
	public AxRadioResettableExpandListButton(Context context) {
		super(context);
		m_context = context;
		
		setOrientation(VERTICAL);
		createView();

	}
	
	public interface OnSetChartTypeListener{
		public void onSetChartType(int index);
		public void onReset(int index);
	}
	
	public interface onOpenSelectViewListener{
		public void openSubView(int index);
	}


	public void createView()
	{
		// The title is added first, so it sits above the content in this vertical layout.
		createTitle();
		createContent();
	
	}
	
	/**
	 *버튼을 구성하는 타이틀 생성
	 */
	public void createTitle()
	{
		// 레이아웃 관련
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
		m_foTitle = new FrameLayout(getContext());
		m_foTitle.setLayoutParams(layoutParams);
		
		// self background
		m_ivBackgroundSelf = new ImageView(getContext());
		m_ivBackgroundSelf.setVisibility(VISIBLE);
		m_ivBackgroundSelf.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting01"));
		m_foTitle.addView(m_ivBackgroundSelf);
		
		// reset background
		m_ivBackgroundReset = new ImageView(getContext());
		m_ivBackgroundReset.setVisibility(VISIBLE);
		m_ivBackgroundReset.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_grey_02"));
		m_foTitle.addView(m_ivBackgroundReset);
		
		// expand Button 
		expandedMark = "btn_up_en";
		shrinkedMark = "btn_down";
		
		m_tvTitle = new TextView(getContext());
		m_foTitle.addView(m_tvTitle);
		
		// radio Button 
		m_radioButton = new AxRadioButton(getContext());
		// The transparent title button is added after this and covers it, so taps on the radio
		// area reach the chart-type handler.
		m_foTitle.addView(m_radioButton);
		
		// button[Title gab] 
		m_btSelf = new Button(getContext());
		m_btSelf.setVisibility(VISIBLE);
		m_btSelf.setBackgroundColor(Color.TRANSPARENT);
		m_btSelf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onSetChartType(m_nIndex);
				}
				
			}
		});
		m_foTitle.addView(m_btSelf);
		
		m_btReset = new AxChartButton(getContext());  // reset button[다시입력]
		m_btReset.setVisibility(VISIBLE);
		m_btReset.setImgName("btn_reset");
		m_btReset.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset acts only while the expand button is chosen, that is, while the row is
				// open.
				if (m_btExpand.getChosen()) {
					mListener.onReset(m_nIndex);
				}
			}
		});
		m_foTitle.addView(m_btReset);
		
		// expand button 
		m_btExpand = new AxChartButton(getContext());
		m_btExpand.setVisibility(VISIBLE);
		m_btExpand.setImgName(shrinkedMark);
		m_btExpand.setClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click comes from a view inside the AxChartButton, so its parent is the
				// expand button whose chosen state records whether the row is open.
				AxChartButton expbtn = (AxChartButton)v.getParent();
				LayoutParams param = null;
				if(expbtn.getChosen())
				{
					expbtn.setChosen(false);
					expbtn.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(shrinkedMark));
					// Closing collapses the content to zero height, but the sub view stays
					// attached.
					param = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
					m_loContent.setLayoutParams(param);
				}
				else
				{
					expbtn.setChosen(true);
					expbtn.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(expandedMark));
					
					// The open listener runs before the resize, so a setSubView call it makes
					// takes effect in the same tap.
					mOpenViewListener.openSubView(m_nIndex);
					param = new LayoutParams(LayoutParams.MATCH_PARENT, (int)AxChartUnitManager.changeUnit(m_nContentHeight, false));
					m_loContent.setLayoutParams(param);
				}
			}
		});
		m_foTitle.addView(m_btExpand);
		
		ivBottomLine = new ImageView(this.getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)AxChartUnitManager.changeUnit(1f, false), Gravity.BOTTOM | Gravity.LEFT);
		param.setMargins(0, 0, 0, 0);
		ivBottomLine.setLayoutParams(param);
		ivBottomLine.setBackgroundColor(ChartGFunction.colorFromString("0xffe2e4e7"));
		m_foTitle.addView(ivBottomLine);
		// In portrait the tap area spans 0 to 490 and overlaps the reset button at 440 to 490.
		// Reset is added later, so it sits on top and takes those taps. Landscape uses the same
		// order, with density-scaled offsets.
		if(m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// background 세팅
			ChartGFunction.setFLayoutAuto(m_ivBackgroundSelf, 0, 0, 540, 50);
			// radio 버튼의 라디오 이미지 
			ChartGFunction.setFLayoutAuto(m_radioButton, 0, 0, 50, 50);
			// 타이틀
			ChartGFunction.setFLayoutAuto(m_tvTitle, 60, 0, 490, 50);
			// 타이틀 위에 투명 버튼(차트 타입 버튼)
			ChartGFunction.setFLayoutAuto(m_btSelf, 0, 0, 490, 50);
			// 펼치기 버튼
			ChartGFunction.setFLayoutAuto(m_btExpand, 490, 0, 50, 50);
			// 다시입력 버튼 배경
			ChartGFunction.setFLayoutAuto(m_ivBackgroundReset,440, 0, 50, 50);
			// 다시입력 버튼
			ChartGFunction.setFLayoutAuto(m_btReset, 440, 0, 50, 50);
		}
		else if(m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// background 세팅
			ChartGFunction.setFLayoutAuto(m_ivBackgroundSelf, 0, 0,943 , 50);
			// radio 버튼의 라디오 이미지 
			ChartGFunction.setFLayoutAuto(m_radioButton, 0, 0, 50, 50);
			// 타이틀
			ChartGFunction.setFLayoutAuto(m_tvTitle, 60, 0, 893, 50);
			// 타이틀 위에 투명 버튼(차트 타입 버튼)
			ChartGFunction.setFLayoutAuto(m_btSelf, 0, 0, 843, 50);
			// 펼치기 버튼
			ChartGFunction.setFLayoutAuto(m_btExpand,893 + (int)(AxChartUnitManager.getDensityRation(m_context)*4) , 0, 50-(int)(AxChartUnitManager.getDensityRation(m_context)*4),50);
			// 다시입력 버튼 배경
			ChartGFunction.setFLayoutAuto(m_ivBackgroundReset,843 + (int)(AxChartUnitManager.getDensityRation(m_context)*8), 0, 50-(int)(AxChartUnitManager.getDensityRation(m_context)*4), 50);
			// 다시입력 버튼
			ChartGFunction.setFLayoutAuto(m_btReset,843 + (int)(AxChartUnitManager.getDensityRation(m_context)*8), 0, 50 -(int)(AxChartUnitManager.getDensityRation(m_context)*4),50);
		}
		// The title strip goes in as the first child, above the content added by createContent.
		addView(m_foTitle);
	}
	
	public void createContent()
	{
		m_loContent = new LinearLayout(getContext());
		// Zero height keeps the content hidden until the expand button opens it.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,0);
		m_loContent.setOrientation(VERTICAL);
		m_loContent.setLayoutParams(layoutParams);
		addView(m_loContent);
	}
	
	/**
	 * Replaces any earlier content view. The height is only stored and applied on the next open,
	 * so an open row keeps its old size until it is toggled.
	 */
	public void setSubView(FrameLayout view, int height)
	{
		m_loContent.removeAllViews();
		m_loContent.addView(view);
		m_nContentHeight = height;
	}
	
	public void setIndex(int nIndex)
	{
		m_nIndex = nIndex;
	}
	public int getIndex() 
	{
		return m_nIndex;
	}
	
	public void setTitleText(String text) 
	{
		m_tvTitle.setText(text);
	}
	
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
	
	/**
	 * The group is stored on the inner radio button only; this row does no selection itself.
	 */
	public void setRadioButtonGroup(AxRadioButtonGroup group)
	{
		m_radioButton.setButtonGroup(group);
	}
	
	public AxRadioButton getRadioButton()
	{
		return m_radioButton;
	}
	
	// 콜백 리스너 설정
	public void setOnSetChartTypeListener(OnSetChartTypeListener listener){
		mListener = listener;
	}
	
	public TextView getTitle(){
		return m_tvTitle;
	}
	
	public void setOnOpenSelectViewListener(onOpenSelectViewListener listener)
	{
		mOpenViewListener = listener;
	}
	public LinearLayout getContentView() {
		return m_loContent;
	}
}

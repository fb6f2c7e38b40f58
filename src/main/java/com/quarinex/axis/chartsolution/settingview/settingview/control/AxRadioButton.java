/*
 * Draws a radio button as an image and a title, with a transparent Button on top to catch taps. A
 * tap does not change the chosen state. It only passes this button to the registered listener,
 * which can then call setChosen, for example through an AxRadioButtonGroup. setChosen swaps the
 * image between the normal and selected drawable names. The group reference is only stored for
 * callers.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class AxRadioButton extends FrameLayout {


	/**
	 * Changes only through setChosen; a tap never sets it directly.
	 */
	boolean m_bChosen = false;	// button selected
	
	TextView m_tvTitle;			// button title
	/**
	 * Transparent tap target laid over the image and part of the title.
	 */
	Button m_btSelf;
	ImageView radioImageView;
	String radioImageNormal;
	String radioImageSelected;
	/**
	 * Only stored and returned by getButtonGroup; nothing in this class calls into it.
	 */
	AxRadioButtonGroup buttonGroup;

	private Context m_pContext;
	
	
	public AxRadioButton(Context context) {
		super(context);
		m_pContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		createView();
	}

	public void createView(){
		radioImageNormal = "radio";
		radioImageSelected = "radio_dn";
		radioImageView = new ImageView(this.getContext());
		radioImageView.setVisibility(VISIBLE);
		radioImageView.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(radioImageNormal));
		this.addView(radioImageView);
		
		m_tvTitle = new TextView(this.getContext());
		this.addView(m_tvTitle);
		
		// Added last so it draws on top in the FrameLayout and receives the taps.
		m_btSelf = new Button(getContext());
		m_btSelf.setVisibility(VISIBLE);
		m_btSelf.setBackgroundColor(Color.TRANSPARENT);
		m_btSelf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener, a tap does nothing.
				if(mListener != null)
				{
					mListener.onClickRadioBtn(AxRadioButton.this);
				}	
			}
		});
		this.addView(m_btSelf);
		
		// The tap button is 170 wide from x = 0. That covers the image (5 to 45) but only part of
		// the title, which runs from 50 to 220.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			
			// The Radio button 
			ChartGFunction.setFLayoutAuto(radioImageView, 5, 5, 40, 40); 
			// The Title
			ChartGFunction.setFLayoutAuto(m_tvTitle, 50, 0, 170, 50); 
			
			ChartGFunction.setFLayoutAuto(m_btSelf, 0, 0, 170, 50);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// The Radio button 
			ChartGFunction.setFLayoutAuto(radioImageView, 5, 5, 40-(int)(AxChartUnitManager.getDensityRation(m_pContext)*5), 40);
			// The Title
			ChartGFunction.setFLayoutAuto(m_tvTitle, 50, 0, 170, 50);
			
			ChartGFunction.setFLayoutAuto(m_btSelf, 0, 0, 170, 50);
		}
	}
	
	
	/*******************************************************************
	 * Name : void setButtonGroup(AxRadioButtonGroup)
	 * Func: Radio Button Group 을 세팅한다. 
	 *******************************************************************/
	public void setButtonGroup(AxRadioButtonGroup group)
	{
		buttonGroup = group;
	}
	
	/*******************************************************************
	 * Name : AxRadioButtonGroup getButtonGroup()
	 * Func:해당 RadioButton이 소속된 ButtonGroup을 반환한다
	 * @return
	 *******************************************************************/
	public AxRadioButtonGroup getButtonGroup()
	{
		return buttonGroup;
	}
		
	/*******************************************************************
	 * Name : void setChosen(boolean)
	 * Func: radio button 이 선택 되었는지 설정 한다.
	 *******************************************************************/
	public void setChosen(boolean state)
	{	
		// Reloads the drawable on every call, even when the state does not change.
		m_bChosen = state;
		if(m_bChosen)
			radioImageView.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(radioImageSelected));
		else 
			radioImageView.setBackgroundDrawable(AxDrawableTable.getInstance().getImage(radioImageNormal));
	}
	

	/*******************************************************************
	 * Name : boolean getChosen()
	 * Func: 해당 radio 버튼이 선택 되었는지 여부를 가져온다..
	 *******************************************************************/
	public boolean getChosen()
	{
		return m_bChosen;
	}
	
	/*******************************************************************
	 * Name : void setTitleText(String )
	 * Func: setTitle 을 세팅한다.
	 *******************************************************************/
	public void setTitleText(String text) 
	{
		m_tvTitle.setText(text);
	}
	
	/*******************************************************************
	 * Name : String getTitleText()
	 * Func: 타이틀 문자열을 반환한다.
	 *******************************************************************/
	public String getTitleText()
	{
		// Casts the CharSequence from getText to String.
		return (String)m_tvTitle.getText();
	}
	
	/*******************************************************************
	 * Name : void setTitleTextSize(int)
	 * Func: 해당 타이틀의 사이즈 변경 
	 *******************************************************************/
	public void setTitleTextSize(int mode) 
	{
		m_tvTitle.setTextSize(mode);
	}
	
	/*******************************************************************
	 * Name : void setTitleGravity(int )
	 * Func: 해당 타이틀의 GRAVITY 변경 
	 *******************************************************************/
	public void setTitleGravity(int grav){
		m_tvTitle.setGravity(grav);
	}

	/*******************************************************************
	 * Name : void setTitleTypeface(Typeface) 
	 * Func: 해당 타이틀의 타입 변경 
	 *******************************************************************/
	public void setTitleTypeface(Typeface tf){
		m_tvTitle.setTypeface(tf);
	}
	
	/*******************************************************************
	 * Name : void setTitleTextColor(int) 
	 * Func: 해당 타이틀의 색상 변경  
	 *******************************************************************/
	public void setTitleTextColor(int color){
		m_tvTitle.setTextColor(color);		
	}
	
	
	/**
	 * Stays null until set, and tap handling checks for null.
	 */
	OnClickRadioBtnListener mListener = null;
	
	public interface OnClickRadioBtnListener{
		public void onClickRadioBtn(AxRadioButton radioBtn);
	}

	public void  setOnClickRadioBtnListener(OnClickRadioBtnListener listener)
	{
		mListener = listener;
	}
}

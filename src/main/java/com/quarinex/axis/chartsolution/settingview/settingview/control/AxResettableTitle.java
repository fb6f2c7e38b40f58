/*
 * Draws a one-row settings header with a background image, a title text, and a reset button on its
 * own grey background at the right end. Pressing the reset button calls the registered
 * OnResetListener with the code stored by setGubn. This lets one listener tell which kind of reset
 * a header stands for. The row is laid out once, in createView, from the device orientation at
 * construction time: a 490-unit title area plus a 50-unit button in portrait, and 893 plus 50 in
 * landscape.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.ChartGFunction;

/*
	<타이틀, [리셋] 버튼> ..
*/
public class AxResettableTitle extends FrameLayout
{
	/**
	 * Codes handed to OnResetListener.onReset; this class only stores whichever int setGubn
	 * received and passes it back, so the values carry no meaning here beyond being distinct.
	 */
	public static int RESET_VARIABLES = 0;		// 변수 리셋
	public static int RESET_PROPERTIES = 1;	// 속성 리셋
	public static int RESET_MAPROPERTY = 10;	// MA 속성 리셋
	public static int RESET_SELLINGBAROPTION =20;	// 매도 매수바 옵션 리셋

	////// OnResetListener
	public interface OnResetListener {
		public void onReset(int nGubn);
	}
	/**
	 * Defaults to RESET_VARIABLES, so a header whose setGubn is never called reports 0 on reset.
	 */
	int m_nGubn =  RESET_VARIABLES;
	ImageView  m_ivBackground, m_ivBackgroundReset;
	TextView   m_tvTitle;	
	AxChartButton m_btReset;

	
	private Context m_pContext;
	OnResetListener mListener;	// [리셋] 버튼 눌렸을 때 이벤트 핸들러
	
	// 기본 생성자
	public AxResettableTitle(Context context) {
		super(context);
		m_pContext = context;
		createView();
	}
	
	// 화면 그리기
	public void createView() {
		m_ivBackground = new ImageView(getContext());				// 배경 뷰의 생성
		m_ivBackground.setVisibility(View.VISIBLE);
		m_ivBackground.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting01"));
		addView(m_ivBackground);
		
		m_ivBackgroundReset = new ImageView(getContext());			// [리셋] 버튼 배경 뷰의 생성
		m_ivBackgroundReset.setVisibility(View.VISIBLE);
		m_ivBackgroundReset.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_grey_02"));
		addView(m_ivBackgroundReset);
		
		m_tvTitle = new TextView(getContext());						// 타이틀
		addView(m_tvTitle);
		
		m_btReset = new AxChartButton(getContext());				// [리셋] 버튼 
		m_btReset.setVisibility(View.VISIBLE);
		m_btReset.setImgName("btn_reset");
		m_btReset.setClickListener( new View.OnClickListener() {	// [리셋] 버튼 누르면 mListener의 onReset() 호출
			@Override
			public void onClick(View v) {
				// The listener is optional, and with none registered a press does nothing; getGubn
				// is read at click time, so setGubn may be called after the listener is attached.
				if(mListener != null){
					mListener.onReset(getGubn());
				}
			}
		});
		addView(m_btReset);
		
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{	// 세로
			ChartGFunction.setFLayoutAuto( m_ivBackground, 0, 0, 490, 50 );
			ChartGFunction.setFLayoutAuto( m_ivBackgroundReset, 490, 0, 50, 50 );
			ChartGFunction.setFLayoutAuto( m_tvTitle, 10, 0, 490, 50 );
			ChartGFunction.setFLayoutAuto( m_btReset, 490, 0, 50, 50 );
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{	// 가로
			ChartGFunction.setFLayoutAuto( m_ivBackground, 0, 0, 893, 50 );
			ChartGFunction.setFLayoutAuto( m_ivBackgroundReset, 893, 0, 50, 50 );
			ChartGFunction.setFLayoutAuto( m_tvTitle, 10, 0, 893, 50 );
			ChartGFunction.setFLayoutAuto( m_btReset, 893, 0, 50, 50 );
		}
	}

	public void setGubn(int nGubn){	// RESET_VARIABLES | RESET_PROPERTIES | RESET_MAPROPERTY | RESET_SELLINGBAROPTION
		m_nGubn = nGubn;
	}
	
	public int getGubn(){
		return m_nGubn;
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

	public void setOnResetListener(OnResetListener mValue){	// [리셋] 버튼 눌렸을 때 이벤트 핸들러
		mListener = mValue;
	}
}

package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One shared popup with a 5 by 9 grid of colour buttons inside a nine-piece frame, laid over a
 * transparent full-screen close button.
 */
public class AxColorPaletteView extends FrameLayout
{
	/**
	 * 색상을 결정한 경우, 결정된 색상을 제공하기 위한 Listener.
	 * 색상 설정 컨트롤에서 실제로 결정된 결과 값을 사용하기 위한 Interface. 
	 */
	interface ColorPaletteListener
	{
		public int getIndexFromColorButton();
		public void requestClosePaleteView();
		public View.OnClickListener setClickListener();
	}
	
	// Color Palette Listener
	private ColorPaletteListener mListener;
	
	// Color Palette View Instance
	private static WeakReference<AxColorPaletteView>	m_pPalette;
	
	/**
	 * Rows are indexed by i (0..4) and columns by j (0..8); the constructor's loops rely on
	 * exactly this 5x9 shape.
	 */
	private String color[][] = {
		{"0xffc3fdba","0xfffdf4b5","0xffffcbca","0xfffebeea",
			"0xffcbdbff","0xffc1f8ff","0xffdac3ff",
			"0xffffbe88","0xffe8e8e8"},  
		{"0xff88fb75","0xffffec69","0xffff9190","0xffff87d9",
			"0xff8caeff","0xff6dddea","0xffac77fe",
			"0xffd68544","0xffb4b4b4"},
		{"0xff2ede11","0xffffd200","0xffff5d5b","0xffff3bc1",
			"0xff5f8efb","0xff0fc6db","0xff8e56e3",
			"0xffb7621d","0xff7f7f7f"},
		{"0xff0f9802","0xffff9910","0xffdd2a26","0xffff00a2",
			"0xff386eea","0xff07a2b4","0xff703bc1",
			"0xff964a0c","0xff565656"},
		{"0xff0a6601","0xffff5a00","0xffd30400","0xffbf006c",
			"0xff0040d6","0xff027685","0xff541aad",
			"0xff693305","0xff131313"}
	};

	private ArrayList<Button>	m_arrColorButton	= new ArrayList<Button>();						// 색상 버튼
	/**
	 * Built during field initialisation, which runs after super(context), so getContext() already
	 * returns the context.
	 */
	private Button				m_btClose		= new Button(getContext());						// 창 닫기 버튼

	private FrameLayout			m_foContent;												// 창 컨테이너

	
	ImageView					m_ivBgLU;
	ImageView					m_ivBgMU;
	ImageView					m_ivBgRU;
	
	ImageView					m_ivBgLM;
	Button						m_btBgMM;
	ImageView					m_ivBgRM;
	
	ImageView					m_ivBgLD;
	ImageView					m_ivBgMD;
	ImageView					m_ivBgRD;
	
	/** 팔레트 뷰 인스턴스 반환 메소드
     * 
     *  @param	context	: Java Context Layer 에 대한 Wrapper
     * @return	AxColorPaletteView 인스턴스
     */
	public static AxColorPaletteView getInstance(Context context)
    {
    	// Reused while the same context asks and its buttons keep it alive; a new context gets a new palette.
    	AxColorPaletteView pPalette = m_pPalette == null ? null : m_pPalette.get();
    	if (pPalette == null || pPalette.getContext() != context)
    	{
    		pPalette = new AxColorPaletteView(context);
    		m_pPalette = new WeakReference<AxColorPaletteView>(pPalette);
    	}
    	return pPalette;
    }
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	// Constructor ( 생성자 )
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/** 기본 생성자 함수
     * 
     * @param	context	: Java Context Layer 에 대한 Wrapper
     * @return	없음
     */
	public AxColorPaletteView(Context context) 
	{
		super(context);

		m_btClose.setVisibility(View.VISIBLE);
		m_btClose.setBackgroundColor(Color.TRANSPARENT);

		// A tap anywhere outside the window reaches this button and asks the listener to close, so
		// a listener must be set before the first tap.
		m_btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				mListener.requestClosePaleteView();
			}
		});

		addView(m_btClose);

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Covers the whole screen, 540 wide in portrait or 943 in landscape, 1800 tall in
			// both.
			ChartGFunction.setFLayoutAuto(m_btClose		, 0, 0,540,1800);		// 상하 전체 영역(닫기 버튼 영역) 확장
		}
		else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ChartGFunction.setFLayoutAuto(m_btClose		, 0, 0,943,1800);		// 상하 전체 영역(닫기 버튼 영역) 확장
		}

		// Added after the close button so it lies on top and gets taps inside the window.
		m_foContent = new FrameLayout(getContext());
		addView(m_foContent);

		// The window is 420x240 at (29, 250); setYPosition later changes only the y.
		ChartGFunction.setFLayoutAuto(m_foContent	, 29, 250,420,240);		// 창 자체의 영역
		
		// Frame pieces are 10-pixel corners and edges around a 400x220 centre; the bottom row
		// starts at y 229.
		m_ivBgLU = new ImageView(getContext());
		m_ivBgLU.setVisibility(View.VISIBLE);
		m_ivBgLU.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color1"));
		m_foContent.addView(m_ivBgLU);
		ChartGFunction.setFLayoutAuto(m_ivBgLU	, 0, 0,10,10);

		m_ivBgMU = new ImageView(getContext());
		m_ivBgMU.setVisibility(View.VISIBLE);
		m_ivBgMU.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color2"));
		m_foContent.addView(m_ivBgMU);
		ChartGFunction.setFLayoutAuto(m_ivBgMU	, 10, 0,400,10);

		m_ivBgRU = new ImageView(getContext());
		m_ivBgRU.setVisibility(View.VISIBLE);
		m_ivBgRU.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color3"));
		m_foContent.addView(m_ivBgRU);
		ChartGFunction.setFLayoutAuto(m_ivBgRU	, 410, 0,10,10);

		m_ivBgLM = new ImageView(getContext());
		m_ivBgLM.setVisibility(View.VISIBLE);
		m_ivBgLM.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color4"));
		m_foContent.addView(m_ivBgLM);
		ChartGFunction.setFLayoutAuto(m_ivBgLM	, 0, 10,10,220);

		// The centre is a clickable Button, so taps between colour buttons stop here and do not
		// reach the close button behind.
		m_btBgMM = new Button(getContext());
		m_btBgMM.setVisibility(View.VISIBLE);
		m_btBgMM.setBackgroundColor(Color.rgb(41, 41, 41));
		m_foContent.addView(m_btBgMM);
		ChartGFunction.setFLayoutAuto(m_btBgMM	, 10, 10,400,220);

		m_ivBgRM = new ImageView(getContext());
		m_ivBgRM.setVisibility(View.VISIBLE);
		m_ivBgRM.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color5"));
		m_foContent.addView(m_ivBgRM);
		ChartGFunction.setFLayoutAuto(m_ivBgRM	, 410, 10,10,220);

		m_ivBgLD = new ImageView(getContext());
		m_ivBgLD.setVisibility(View.VISIBLE);
		m_ivBgLD.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color6"));
		m_foContent.addView(m_ivBgLD);
		ChartGFunction.setFLayoutAuto(m_ivBgLD	, 0, 229,10,10);

		m_ivBgMD = new ImageView(getContext());
		m_ivBgMD.setVisibility(View.VISIBLE);
		m_ivBgMD.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color7"));
		m_foContent.addView(m_ivBgMD);
		ChartGFunction.setFLayoutAuto(m_ivBgMD	, 10, 229,400,10);

		m_ivBgRD = new ImageView(getContext());
		m_ivBgRD.setVisibility(View.VISIBLE);
		m_ivBgRD.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("popup_color8"));
		m_foContent.addView(m_ivBgRD);
		ChartGFunction.setFLayoutAuto(m_ivBgRD	, 410, 229,10,10);

		for (int i=0;i<5;i++)
		{
			for (int j=0;j<9;j++)
			{
				Button btn = new Button(getContext());

				btn.setBackgroundColor(ChartGFunction.colorFromString(color[i][j]));

				m_foContent.addView(btn);
				m_arrColorButton.add(btn);

				// Each 40x40 button sits on a 45-pixel step, leaving a 5 gap; row 2, column 3 is
				// at (145, 100), and the last cell ends at (410, 230).
				ChartGFunction.setFLayoutAuto(btn, 10+(j*45), 10+(i*45), 40, 40);
			}
		}
	}
	/** YPosition 설정하는 함수
     * 
     * @param   yPos 좌표 설정
     * @return	없음
     */
	public void setYPosition(int yPos)
	{
		// Only y changes; x stays 29 and the size stays 420x240.
		ChartGFunction.setFLayoutAuto(m_foContent, 29,yPos,420,240);	// 창 자체의 영역
	}
	/** Palette Listener 설정 메소드
     * 
     * @param	listener	: Palette Color Listener
     * @return	없음
     */
	public void setOnColorPletteLisetener(ColorPaletteListener listener)
	{
		mListener = listener;
	}
	/** Palette Button Click Lisener
     * 
     * @param	l	: 색상 버튼 클릭시, 결과를 반환할 리스너
     * @return	없음
     */
	public void setOnPletteButtonClickListener(OnClickListener l)
	{
		// Every colour button gets the same listener, which has to tell the buttons apart by the
		// view it receives.
		for ( int i=0;i<m_arrColorButton.size();i++ )
		{
			m_arrColorButton.get(i).setOnClickListener(l);
		}
	}
}

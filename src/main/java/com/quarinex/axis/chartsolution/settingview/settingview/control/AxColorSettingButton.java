package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarinex.axis.chartsolution.util.ChartGFunction;

/**
 * A colour swatch with left and right end caps; a tap opens the shared palette in the parent
 * container and takes the colour picked there.
 */
public class AxColorSettingButton extends FrameLayout implements View.OnClickListener, AxColorPaletteView.ColorPaletteListener 
{
	
	/**
	 * 색상 설정 창(Color Palette View)을 나타내기 전, 색상 관련 버튼을 누를 때,
	 * 부모로부터 다른 색상 설정 컨트롤의 Color Palette를 삭제하고 새로운 Color Palette를 나타내기 위한 Listener
	 *
	 */
	public interface OnSetColorListener
	{
		// Color Setting 대화 상자가 떠 있을 때는 부모로부터 다른 Color Setting Button의 ColorPaletteView를 먼저 삭제한다.
		// (2개 이상의 ColorPaletteView가 나타나는 현상 방지)
		void onBeforeSetColor(AxColorSettingButton btn);
		// Color 설정 창 닫기 버튼을 클릭하면 이를 통해 색상 설정 Button 클래스로 통보
		void onCancelSetColor(int nIndex);
		// Color Paletee에서 색상을 클릭한 후, 반환값을 받는 color setting 컨트롤이 동작 하도록 시킨다.
		// (여러개의 color setting button 컨트롤을 'and' 조건으로 구분 하기 위함)
		void onAfterSetColor(int nIndex);
	}
	
	OnSetColorListener 		mListener;	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	//  멤버 변수 
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
		
	String 				m_strColorBarL 	= "colorbar_left";
	String 				m_strColorBarR 	= "colorbar_right";
	
	ImageView			m_ivColorBar;										// 색상 표시 바(사용자가 선택한 색상을 보여주는 View)
	ImageView			m_ivColorBarL;										// 왼쪽 화살표
	ImageView			m_ivColorBarR;										// 오른쪽 화살표
	Button				m_btSelf;											// 전체 영역
	
	FrameLayout			m_foParent = null;									// 부모 컨테이너
	
	AxColorPaletteView	m_cpView = null;									// 팔레트 창
	
	Integer				m_nYPosition = null;								// 이 버튼의 팔레트 Y 좌표
	
	/**
	 * Passed back through the listener so the parent knows which of several colour buttons
	 * finished or cancelled.
	 */
	int					m_nIndex	= 0;
	
	/**
	 * Holds the last string given to setColor and stays empty until then, while the bar itself
	 * starts red.
	 */
	String				m_strColor	= "";									// 색상 지정
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	// Set/Get Functions ( 설정, 해제 함수 )
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/** 부모 컨테이너, Y 좌표 설정
	 * @param  	frLayout	: 프레임 레이아웃
	 * @param  	yPosition 	: yPosition 설정
	 * @return	없음
	 */
	public void setParentFrameLayoutwithYPosition(FrameLayout frLayout,int yPosition){ m_foParent = frLayout; m_nYPosition = yPosition; if( m_cpView!=null ) m_cpView.setYPosition(yPosition); }
	/** Y 좌표 설정
	 * @param  yPosition 	: yPosition 설정
	 * @return	없음
	 */
	public void setYPosition(int yPosition) { m_nYPosition = yPosition; if( m_cpView!=null ) m_cpView.setYPosition(yPosition); }
	/** 색상 값 설정
	 * @param  	strColor	: 색상 값을 String 형태로 표현
	 * @return	없음
	 */
	public void	setColor(String strColor) {m_ivColorBar.setBackgroundColor(ChartGFunction.colorFromString(strColor)); m_strColor = strColor; }
	/** 색상 값 Get
	 * @param  	없음
	 * @return	색상 값(String 형태)
	 */
	public String getColor(){	return m_strColor;	}

	/** 색상 설정 버튼 인덱스 설정
	 * @param  	nIndex	: 버튼 인덱스
	 * @return	없음
	 */	
	public void	setIndex(int nIndex) {m_nIndex = nIndex; }
	/** 색상 설정 버튼 인덱스 Get
	 * @param  	없음
	 * @return	버튼 인덱스
	 */
	public int  getIndex(){	return m_nIndex;	}
	
	/** 색상 설정 흐출 Listener 설정 메소드
	 * @param  	listener 	: 색상 설정 호출 리스너
	 * @return	없음
	 */
	public void setOnSetColorListener(OnSetColorListener listener)
	{
		mListener = listener;
	}

	
	@Override
	public void onClick(View v) 
	{
		// 클릭한 색상 버튼의 좌상단 픽셀 색상을 선택 색상으로 사용
		v.buildDrawingCache();
		// Palette buttons carry only a background colour, so the top-left pixel of the drawn view
		// is the chosen colour.
		int color = v.getDrawingCache().getPixel(0, 0);
		v.destroyDrawingCache();
		setColor(ChartGFunction.stringFromColor(color));
		
		if(mListener != null)
		{
			// The listener hears of the new colour before the palette is removed.
			mListener.onAfterSetColor(m_nIndex);
		}
		closePaleteView();
	}
	
	@Override
	public int getIndexFromColorButton() {
		return m_nIndex;
	}

	@Override
	public void requestClosePaleteView() {
		// A tap outside the window counts as cancel: the palette is removed first, then the
		// listener gets this button's index.
		closePaleteView();
		if(mListener != null)
		{
			mListener.onCancelSetColor(m_nIndex);
		}
	}

	@Override
	public OnClickListener setClickListener() {
		return this;
	}
	 
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	// Constructor ( 생성자 )
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public AxColorSettingButton(Context context) 
	{
		super(context);
				
		// All colour buttons share the one palette; fetching it here lets the y setters work
		// before it is first shown.
		m_cpView = AxColorPaletteView.getInstance(context);
		
		m_ivColorBar = new ImageView(getContext());
		m_ivColorBar.setVisibility(View.VISIBLE);
		m_ivColorBar.setBackgroundColor(Color.RED);
		addView(m_ivColorBar);
		// The bar is 79x24 with 10-wide caps at x 0 and 70; the transparent 80x24 button added
		// last lies on top and takes every tap.
		ChartGFunction.setFLayoutAuto(m_ivColorBar	, 0, 0,79,24);
		
		m_ivColorBarL = new ImageView(getContext());
		m_ivColorBarL.setVisibility(View.VISIBLE);
		m_ivColorBarL.setBackgroundDrawable(
			AxDrawableTable.getInstance().getImage(m_strColorBarL));
		addView(m_ivColorBarL);
		ChartGFunction.setFLayoutAuto(m_ivColorBarL	, 0, 0,10,24);
		
		m_ivColorBarR = new ImageView(getContext());
		m_ivColorBarR.setVisibility(View.VISIBLE);
		m_ivColorBarR.setBackgroundDrawable(
			AxDrawableTable.getInstance().getImage(m_strColorBarR));
		addView(m_ivColorBarR);
		ChartGFunction.setFLayoutAuto(m_ivColorBarR	, 70, 0,10,24);
		
		m_btSelf = new Button(getContext());
		m_btSelf.setVisibility(View.VISIBLE);
		m_btSelf.setBackgroundColor(Color.TRANSPARENT);
		// 컬러버튼 선택 이벤트 처리(팔레트 활성화를 위한 부분)
		m_btSelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no parent set, a tap does nothing, since the palette needs a container to
				// be added to.
				if (m_foParent == null) return;

				if(mListener != null)
				{
					// Gives the parent a chance to remove a palette another colour button still
					// shows, so only one is ever on screen.
					mListener.onBeforeSetColor(AxColorSettingButton.this);
				}
				
				showColorPaleteView();
			}
		});
		addView(m_btSelf);
		ChartGFunction.setFLayoutAuto(m_btSelf		, 0, 0,80,24);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	// Class  Property / Method ( 각각의 public 속성 / 멤버 )
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	/** 컬러 팔레트 뷰 표시
     * 
     * @param	없음
     * @return	없음
     */
	public void	showColorPaleteView()
	{
		// Points the shared palette at this button, replacing the previous owner's close listener
		// and colour button listeners.
		m_cpView = AxColorPaletteView.getInstance(getContext());

		m_cpView.setOnColorPletteLisetener(this);
		if (m_nYPosition != null) m_cpView.setYPosition(m_nYPosition);

		// Sized to the full screen like its own close button: 540 or 943 wide, 1800 tall.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChartGFunction.setFLayoutAuto(m_cpView		, 0, 0,540,1800);
		}
		else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ChartGFunction.setFLayoutAuto(m_cpView		, 0, 0,943,1800);
		}
		m_cpView.setOnPletteButtonClickListener(this);
		
		// addView throws if the palette still has a parent, so any previous owner must already
		// have removed it.
		m_foParent.addView(m_cpView);
	}
	/** 컬러 팔레트 뷰 삭제
     * 
     * @param	없음
     * @return	없음
     */
	public void	closePaleteView()
	{
		// Has no effect when the palette is not a child of this parent.
		m_foParent.removeView(m_cpView);
	}
	
}

package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

/*
	<[왼쪽 정렬된 텍스트], [값을 수정할 수 있는 텍스트 입력창]> ..
*/

public class AxValueInput extends FrameLayout implements AxChartEditText.OnKeyboardStateChangeListener
{
	
	////// OnSetValueListener
	public interface OnSetValueListener {
		public void onBeforeSetValue(AxValueInput v);		
		public void onAfterSetValue(int nIndex);
		public void onKeyboardStateChange( int nIndex, AxValueInput v, boolean onShown, int keyboardHeight );
		public void showDummyView();
	}
	
	private TextView m_tvTitle;	// 왼쪽 정렬된 텍스트
	private AxChartEditText m_etValue;	// 값을 입력할 수 있는 텍스트 입력창
	
	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	
	FrameLayout m_foParent = null;
	OnSetValueListener mListener;
	
	int m_nIndex = 0;
	/**
	 * This is the maximum number of digits setValuewithKeypadGubn will accept; the default is 3.
	 */
	int m_nMaxLength = 3;
	
	
	public AxValueInput(Context context) 
	{	// 기본 생성자
		super(context);
		createView();
	}

	private void createView() 
	{
		m_tvTitle = new TextView(getContext());
		m_tvTitle.setTypeface(AxChartUnitManager.tfNormal);
		addView(m_tvTitle);
		
		m_ivLeft = new ImageView(getContext());
		m_ivLeft.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("input_left"));

		addView(m_ivLeft);

		m_ivRight = new ImageView(getContext());
		m_ivRight.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("input_right"));

		addView(m_ivRight);
		
		m_etValue = new AxChartEditText( getContext() );
		m_etValue.setTypeface(AxChartUnitManager.tfBold);
		m_etValue.setTextSize(AxChartUnitManager.changeFontSize( 18.0f ));
		m_etValue.setTextColor(ChartGFunction.colorFromString("0xff423e3e"));
		// This object receives the edit text's keyboard events and forwards them to mListener with
		// itself attached.
		m_etValue.setOnKeyboardStateChangeListener(this);
		
		m_etValue.setEditDataListener( new AxChartEditText.EditDataListener() {

			@Override
			public void onAfterSetValue() {
				// The edit callbacks are skipped when no listener is set.
				if(mListener != null)
					mListener.onAfterSetValue(m_nIndex);
			}

			@Override
			public void onBeforeSetValue() {
				if(mListener != null)
					mListener.onBeforeSetValue(AxValueInput.this);
			}
		});
		
		m_etValue.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("input_center"));
		
		m_etValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		addView(m_etValue);
	
		// The title spans 0 to 120. The field's left and right caps frame the input field, which
		// spans 130 to 230.
		ChartGFunction.setFLayoutAuto( m_tvTitle, 0, 0, 120, 60);
		ChartGFunction.setFLayoutAuto( m_etValue, 130, 0, 100, 60);
		ChartGFunction.setFLayoutAuto( m_ivLeft, 120, 0, 10, 60);
		ChartGFunction.setFLayoutAuto( m_ivRight, 229, 0, 10, 60);
	}
	
	public void setParentFrameLayout(FrameLayout foParent) {
		m_foParent = foParent;
	}

	public void setIndex(int nIndex) {
		this.m_nIndex = nIndex;
		// The edit text keeps its own copy of the index, which stays equal to this one.
		this.m_etValue.setIndex(nIndex);
	}
	
	public int getIndex(){
		return this.m_nIndex;
	}

	public void setMaxLength(int nData) {
		this.m_nMaxLength = nData;
	}
	
	public void setInputType(int nData) {
		this.m_etValue.setInputType(nData);
	}
	
	/**
	 * This is a sentinel for the backspace key, chosen to differ from the digit keys 0 to 9.
	 */
	private final int KEYPAD_BACKSPACE = -1;
	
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
	
	public void setValueInit(String mValue){
		m_etValue.setText(mValue);
	}
	
	/**
	 * nKeypadValue is a digit from 0 to 9 or KEYPAD_BACKSPACE. No leading zero is kept, and the
	 * length is capped at m_nMaxLength. For example: "12" with 3 gives "123"; "123" with 4 stays
	 * "123" at max 3; "0" with 5 gives "5"; "" with 0 gives "0". Any other value is appended as
	 * its decimal text.
	 */
	public void setValuewithKeypadGubn(int nKeypadValue) {

		String szOldValue = m_etValue.getText().toString();
		String szNewValue = ""; 
		
		if(nKeypadValue == KEYPAD_BACKSPACE) {
			// [<<] (back space) 버튼을 눌렀을 때
			if(szOldValue.equals("")) {
				return;	// 이미 텍스트 입력창의 값이 없을 때는 하는일이 없다
			}
			else {	// back space
				// This drops the last character: "120" becomes "12", and "5" becomes "".
				szNewValue = szOldValue.substring( 0, szOldValue.length() - 1 );
				m_etValue.setText(szNewValue);
			}
		}
		else {	// 숫자 키패드(0 ~ 9)를 눌렀을 때
			if (szOldValue.length() >= m_nMaxLength) {	// 텍스트 입력창에 저장된 값(OldValue)을 뒤에 하나씩 자리숫자를 늘릴 수 있는데, 이것도 한계 자리수가 있으므로 넘어서면 더는 불가
			
				// With max length 1, a new digit replaces the current one: "7" with 4 gives "4".
				if(m_nMaxLength == 1) { // 1자리 수 일 경우는 바로 붙임
					szNewValue = String.format("%d", nKeypadValue);	// szNewValue = szOldValue + nKeypadValue 이러면 00 으로 되서 안됨, 새로 들어온 값으로 설정해야하기때문
					m_etValue.setText(szNewValue);
				}				
				
				return;	// 한계 자리수를 벗어났을 때는 더는 입력할 수 없으므로 하는일이 없다
			}
			
			if(nKeypadValue == 0){	// 0일 때
				if(szOldValue.equals("") || szOldValue.equals("0")){
					szNewValue = "0";
					m_etValue.setText(szNewValue);
					return;
				}
				else {
					szNewValue = String.format("%s%d", szOldValue, nKeypadValue);	// szOldValue + nKeypadValue .. 숫자 뒤로 하나씩 자리를 늘릴 때는 단순히 String 합체로만으로도 가능(ex "1" + "2" = "12")
					m_etValue.setText(szNewValue);
				}
			}
			else {	// 0 이 아닌 값
				
				if(szOldValue.equals("0")){		// (이전 텍스트 창의 값이 "0"인 경우는 "01" 식으로 붙일 필요 없이 그냥 N 만 써야하므로)
					szNewValue = String.format("%d", nKeypadValue);	
				}
				else {
					szNewValue = String.format("%s%d", szOldValue, nKeypadValue);	// szOldValue + nKeypadValue .. 숫자 뒤로 하나씩 자리를 늘릴 때는 단순히 String 합체로만으로도 가능(ex "1" + "2" = "12")
				}
				m_etValue.setText(szNewValue);
				
			}
		}
	}

	public String getValue(){
		return m_etValue.getText().toString();
	}
	
	public void setValueTextSize(int mValue){	
		m_etValue.setTextSize(mValue);
	}
	
	public void setValueGravity(int mValue){	
		m_etValue.setGravity(mValue);
	}
	
	public void setValueTypeface(Typeface mValue){
		m_etValue.setTypeface(mValue);
	}
	
	public void setValueTextColor(int mValue){
		m_etValue.setTextColor(mValue);
	}

	public void setOnSetValueListener( OnSetValueListener mValue ) {
		mListener = mValue;
	}
	
	// 이 아래는 m_etValue(AxChartEditText) 의 함수들을 그냥 그대로 AxValueInput 에서 사용할 수 있게 해놓은 것
	public void setOnKeyboardStateChangeListener(AxChartEditText.OnKeyboardStateChangeListener manager) {
		m_etValue.setOnKeyboardStateChangeListener(manager);
	}
	
	public AxChartEditText.OnKeyboardStateChangeListener getKeyBoardStatechangeListener() {
		return m_etValue.mListener;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return m_etValue.onEditorAction(v, actionId, event);
	}
	
	public boolean getFlag() {
		return m_etValue.getFlag();
	}

	/**
	 * mListener is called without a null check, so setOnSetValueListener must be called before the
	 * keyboard can open.
	 */
	@Override
	public void onKeyboardStateChange(int nIndex, boolean trigger,
			int nHeight) 
	{
		// 키보드 상태 변화 처리를 상위 Listener 에 맡긴다.
		mListener.onKeyboardStateChange(nIndex, this, trigger, nHeight);

	}

	@Override
	public void showDummyView()
	{
		// This also requires mListener to be set first.
		mListener.showDummyView();
	}
}

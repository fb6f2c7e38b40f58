/*
 * Builds a chart settings panel of collapsible sections (general options, minute/tick periods,
 * reference price lines, and long-press behaviour) and writes each user change straight to the
 * chart channel held by the shared AxChartSetting. Section headers are added to m_loRoot at
 * construction, and a section's controls are built only the first time it is opened. Drop-down,
 * colour and value-input editors show their pickers inside m_popView, which is attached to
 * AxChartSetting in a "before" callback and detached in the matching "after" or "cancel" callback.
 * A hidden dummyView at the bottom of m_loRoot is stretched to the soft-keyboard height so the
 * edited input can be scrolled above the keyboard.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.data.AssistancePropertyData;
import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.define.ChartSymbol;
import com.quarinex.axis.chartsolution.define.KindAssistance;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDrawableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxExpandListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioResettableExpandListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxValueInput;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for every control it creates, so each callback has to work out from an
 * index or a button group which setting changed.
 */
public class GeneralSettingView extends AxExpandableTable implements AxColorSettingButton.OnSetColorListener, AxDropDownList.OnSetSelectIndexListener,
																								AxRadioButton.OnClickRadioBtnListener, AxRadioResettableExpandListButton.onOpenSelectViewListener, AxValueInput.OnSetValueListener{
	/**
	 * These values are both identifiers for the header buttons and child positions in m_loRoot:
	 * createSubView reads getChildAt(index), so headers have to be added in this order.
	 */
	public static final int INDEX_GENERAL_SETTING		= 0;
	public static final int INDEX_PERIOD_SETTING		= 1;
	public static final int INDEX_STANDARD_SETTING		= 2;
	public static final int INDEX_LONGCLICK_SETTING		= 3;
	
    /**
     * Base indexes for the period inputs. Minute inputs get 0, 1, 2… and tick inputs get 10, 11,
     * 12…, and onAfterSetValue tells them apart with index >= INDEX_TICK, so fewer than ten minute
     * inputs keeps the two ranges separate.
     */
    public static final int INDEX_MINUTE  = 0;
    public static final int INDEX_TICK  = 10;
    
	/**
	 * Design-unit font size, converted through AxChartUnitManager.changeFontSize for every label
	 * in the panel.
	 */
	private static int FONTSIZE_BTN  = 25;

	/**
	 * Blank area at the end of m_loRoot that is shown with the keyboard's height so the content
	 * can scroll above the keyboard; it stays GONE otherwise.
	 */
	private FrameLayout dummyView = null;
	/**
	 * Shared overlay where pickers are shown. Each picker is given it as its parent frame, and
	 * callbacks clear and detach it when editing ends.
	 */
	FrameLayout m_popView;	
	/**
	 * Value input that currently has the keyboard; onTouchEvent uses it to commit the edit when
	 * the user touches elsewhere.
	 */
	private AxValueInput tempBt = null;
	AxRadioButtonGroup themeColorSetting;		// 테마색상설정 라디오버튼 그룹
	AxRadioButtonGroup longClickSetting;		// 오랜누름설정 사용자 설정 라디오버튼 그룹
	
	/**
	 * Localised label tree for this panel. Lookups descend through nested maps by key path, e.g.
	 * Setting → Theme → Values.
	 */
	private HashMap<String, Object> textList = null;
	
	/**
	 * Period inputs in creation order; onAfterSetValue sends every value in the list, not only the
	 * one that was edited.
	 */
	ArrayList<AxValueInput> m_arrViMinute = new ArrayList<AxValueInput>();
	ArrayList<AxValueInput> m_arrViTick = new ArrayList<AxValueInput>();
	
	/**
	 * Four parallel lists that form the rows of the reference-line section: position i in each
	 * list, together with m_arrStandardPriceID[i], describes one line.
	 */
	ArrayList<AxCheckBox> m_arrStandardPriceItemCB = new ArrayList<AxCheckBox>();
	ArrayList<AxDropDownList> m_arrStandardPriceItemDash = new ArrayList<AxDropDownList>();
	ArrayList<AxThicknessSelectBox> m_arrStandardPriceItemTickBox = new ArrayList<AxThicknessSelectBox>();
	ArrayList<AxColorSettingButton> m_arrStandardPriceItemColor = new ArrayList<AxColorSettingButton>();
		
	/**
	 * Assistance indexes as strings. Each is parsed with Integer.parseInt and resolved by
	 * KindAssistance.getItem to the key the channel uses, so row i maps to the i-th entry and the
	 * section can hold at most five rows.
	 */
	private String[] m_arrStandardPriceID;
		
	/**
	 * The listener is stored before createView so that createComplete fires only after the section
	 * headers and dummy view exist.
	 */
	public GeneralSettingView(Context context, CreateCompleteListener completeListener) {
		super(context);
								
		m_completeListener = completeListener;
		m_popView = new FrameLayout(getContext());
		
		// Popup overlay size in design units: 540×943 in portrait, 943×943 in landscape; any other
		// orientation value leaves its layout unset.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ChartGFunction.setFLayoutAuto(m_popView,  0,  0,  540, 943); 
		}
		else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ChartGFunction.setFLayoutAuto(m_popView,  0,  0,  943, 943); 
		}
		
		textList = AxChartText.getInstance().getGeneralSettingHash();

		this.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color",""));

		// Row order here must match the order of BaseLineSetting → Values titles, since both are
		// indexed by the same row number.
		m_arrStandardPriceID = new String[]{"0", "20", "21", "22", "23"}; // 기준가선설정 ID저장
				
		// createLongClickView is not part of this sequence, so the root holds three headers
		// followed by the dummy view.
		createView();
		m_completeListener.createComplete();
	}
	
	/**
	 * Adds the three section headers in INDEX order, then appends the keyboard spacer last so it
	 * always sits below every section.
	 */
	public void createView() {		
		// 기본설정
		createSettingView();
		createMinuteTickView();
		createStandardPriceLineView();
		
		// 더미뷰 추가 (가상키보드 등장시 확장되는 뷰)
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Starting spacer height is 45% of the display height, e.g. 1920 px gives 864 px.
		// onKeyboardStateChange replaces it with the reported keyboard height.
		int displayHeight = display.getHeight();		
		int realHeight = (int)(displayHeight*0.45);
		dummyView = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, realHeight);
		dummyView.setLayoutParams(lp);
		dummyView.setBackgroundColor(Color.WHITE);
		m_loRoot.addView(dummyView);
		// Spacer starts hidden, so it takes no layout space until a keyboard appears or
		// showDummyView is called.
		dummyView.setVisibility(GONE);
	}
	
	// 기본설정 부분을 그린다.
	public void createSettingView() {		
		// Without a chart channel no header is added, which shifts the child positions that later
		// INDEX lookups rely on.
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
			return;
			
		// The header button has no content yet; createSubView fills it when openSubView runs for
		// INDEX_GENERAL_SETTING.
		AxExpandListButton bt = new AxExpandListButton(getContext());
		bt.setVisibility(View.VISIBLE);
		bt.setTitleText(String.valueOf(((HashMap<String, Object>)textList.get("Setting")).get("MainTitle")));
		bt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		bt.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		bt.setTitleTypeface(AxChartUnitManager.tfNormal);
		bt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
		bt.setIndex(INDEX_GENERAL_SETTING);
		bt.setOnOpenSelectViewListener(this);
		m_loRoot.addView(bt);
	}
	
	// 기간설정
	public void createMinuteTickView()
	{				
		// Same header setup as the general section, registered at INDEX_PERIOD_SETTING so that it
		// lands at m_loRoot child 1.
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
			return;
		
		AxExpandListButton bt = new AxExpandListButton(getContext());
		bt.setVisibility(View.VISIBLE);
		bt.setTitleText(String.valueOf(((HashMap<String, Object>)textList.get("PeriodSetting")).get("MainTitle")));
		bt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		bt.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		bt.setTitleTypeface(AxChartUnitManager.tfNormal);
		bt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
		bt.setIndex(INDEX_PERIOD_SETTING);		
		bt.setOnOpenSelectViewListener(this);
		m_loRoot.addView(bt);
	}
	
	// 기준선 설정
	public void createStandardPriceLineView()
	{
		// Unlike the other two header builders, this one does not check for a chart channel before
		// adding its header.
		AxExpandListButton bt = new AxExpandListButton(getContext());
		bt.setVisibility(View.VISIBLE);
		bt.setTitleText(String.valueOf(((HashMap<String, Object>)textList.get("BaseLineSetting")).get("MainTitle")));
		bt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		bt.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		bt.setTitleTypeface(AxChartUnitManager.tfNormal);
		bt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
		bt.setIndex(INDEX_STANDARD_SETTING);
		bt.setOnOpenSelectViewListener(this);
		m_loRoot.addView(bt);
	}

	/**
	 * Loads the current reference-line state into the row controls. It runs every time that
	 * section opens, because the controls are built only once but the chart may have changed in
	 * the meantime.
	 */
	public void resetStandardPriceLineSetting()
	{
		for(int i=0;i<m_arrStandardPriceID.length;i++)
		{
			// Rows whose assistance kind has no default property are skipped and keep whatever
			// their controls showed before.
			String assistanceKey=KindAssistance.getInstance().getItem(Integer.parseInt(m_arrStandardPriceID[i]));
			AssistancePropertyData defaultAssistanceProperty=AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultAssistancePropertywithKey(assistanceKey);
			if(defaultAssistanceProperty!=null)
			{
				AssistancePropertyData assistanceProperty=AxChartSetting.sharedChartSetting().m_pChartChannel.getIndividualAssistancePropertywithRegionTypewithKey(ChartDefine.CHART_CURRENT_SELECT, "", assistanceKey);
				// A non-null individual property on the selected region means the line is applied
				// there, so the checkbox is ticked and that property's style is shown. Otherwise
				// the checkbox is cleared and the default style is shown.
				if(assistanceProperty==null)		
				{
					// 적용안된항목
					m_arrStandardPriceItemCB.get(i).setChosen(false);
					assistanceProperty=defaultAssistanceProperty;
				}
				else
				{
					// 적용된항목
					m_arrStandardPriceItemCB.get(i).setChosen(true);
				}
							
				// Only the first colour from the resolved colour list is shown on the button.
				m_arrStandardPriceItemColor.get(i).setColor(AxChartColorManager.sharedChartColorManager().getColorArray(assistanceProperty.colorDefault, assistanceProperty.color).get(0));
				// Line width is 1-based and the thickness list is 0-based, so a width of 3 selects
				// item 2. saveStandardPriceLineSetting adds the 1 back.
				m_arrStandardPriceItemTickBox.get(i).selectIndex((int)assistanceProperty.lineWidth - 1);
				
				AxDropDownList ddl = m_arrStandardPriceItemDash.get(i);	
				// Maps the dash pattern to two choices: any non-empty pattern selects item 1
				// (dashed); an empty or null pattern selects item 0 (solid).
				if(assistanceProperty.dashOption != null)
				{
					if(assistanceProperty.dashOption.size() > 0)
					{
						ddl.selectIndex(1);
					}
					else if(assistanceProperty.dashOption.size() == 0)
						ddl.selectIndex(0);
				}
				else{
					ddl.selectIndex(0);
				}				
			}
		}
	}

	/**
	 * Writes one row's colour, thickness and dash choice into the default property for that kind.
	 * cellId is the index the colour button, thickness box or drop-down was given, which is the
	 * row number.
	 */
	public void saveStandardPriceLineSetting(int cellId)
	{
		int assistanceManagerIndex = Integer.parseInt(m_arrStandardPriceID[cellId]);
		String assistanceKey=KindAssistance.getInstance().getItem(assistanceManagerIndex);
		// The default property object is changed in place and then stored again through
		// setDefaultAssistancePropertywithKeywithData.
		AssistancePropertyData assistanceProperty=AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultAssistancePropertywithKey(assistanceKey);
		
		// A new single-element list replaces any earlier colour list, so only the button's colour
		// is kept.
		assistanceProperty.color = new ArrayList<String>();
		assistanceProperty.color.add(0, m_arrStandardPriceItemColor.get(cellId).getColor());
		
		// Converts the 0-based thickness choice back to a width: item 2 becomes width 3.
		assistanceProperty.lineWidth = (m_arrStandardPriceItemTickBox.get(cellId).getSelectedIndex() + 1);					

		// Item 0 means solid and is stored as an empty dash list, which
		// resetStandardPriceLineSetting reads back as item 0.
		if(m_arrStandardPriceItemDash.get(cellId).getSelectedIndex() == 0)
		{
			assistanceProperty.dashOption = new ArrayList<Double>();
		}
		else
		{
			// Any other choice stores the fixed pattern of four 2.0 entries, which
			// resetStandardPriceLineSetting reads back as item 1 because the list is non-empty.
			assistanceProperty.dashOption = new ArrayList<Double>();
			assistanceProperty.dashOption.add(2.0);
			assistanceProperty.dashOption.add(2.0);
			assistanceProperty.dashOption.add(2.0);
			assistanceProperty.dashOption.add(2.0);
		}

		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultAssistancePropertywithKeywithData(assistanceKey, assistanceProperty);
	}

	// 오랜누름 사용자설정부분을 그린다.
	public void createLongClickView()
	{		
			// Builds the long-press header at INDEX_LONGCLICK_SETTING. createSubView finds it by
			// child position, so it has to be the fourth child of m_loRoot.
			if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
				return;
			
			AxExpandListButton bt = new AxExpandListButton(getContext());
			bt.setVisibility(View.VISIBLE);
			bt.setTitleText(String.valueOf(((HashMap<String, Object>)textList.get("LongClick")).get("MainTitle")));
			bt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			bt.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			bt.setTitleTypeface(AxChartUnitManager.tfNormal);
			bt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			
			bt.setIndex(INDEX_LONGCLICK_SETTING);
			bt.setOnOpenSelectViewListener(this);
			
			m_loRoot.addView(bt);
	}

	// 라디오버튼 클릭 리스너
	@Override
	public void onClickRadioBtn(AxRadioButton radioBT){
		// Shared handler for the theme and long-press radio groups; the group the button belongs
		// to decides which channel setting is written.
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
			return;
		
		// Selection is applied first so that selectedIndex() below returns the clicked button's
		// position.
		radioBT.getButtonGroup().selectButton(radioBT);
		
		// Theme group positions are compared directly with AxChartColorManager colour constants.
		// createSubView also uses those constants as positions when it restores the selection.
		if(radioBT.getButtonGroup().equals(themeColorSetting))
		{
			// 화이트,블랙  컬러			
			if(radioBT.getButtonGroup().selectedIndex() == AxChartColorManager.WHITE_COLOR	)
			{
				// 화이트				
				AxChartSetting.sharedChartSetting().m_pChartChannel.setChartSettingThemeState(AxChartColorManager.WHITE_COLOR);
			}
			else
			{				
				// 블랙
				AxChartSetting.sharedChartSetting().m_pChartChannel.setChartSettingThemeState(AxChartColorManager.BLACK_COLOR);
			}
		}
		else if(radioBT.getButtonGroup().equals(longClickSetting))
		{
			// 오랜누름 기능  설정 라디오버튼선택한 사용자설정
			if(radioBT.getButtonGroup().selectedIndex() == 0)
			{
				// 매매창 호출
				AxChartSetting.sharedChartSetting().m_pChartChannel.setChartSettingLongClickOption(false);
			}
			else
			{
				// 사용자정의
				AxChartSetting.sharedChartSetting().m_pChartChannel.setChartSettingLongClickOption(true);
			}
		}
	}
	
	
	/**
	 * Handles a committed period value. It detaches the popup, then sends the whole minute or tick
	 * list to the channel; the input's index picks the list. For example, index 12 (the third tick
	 * input) is at least 10, so every tick value is sent with PERIOD_TICK.
	 */
	@Override
	public void onAfterSetValue(int index) {
		m_popView.removeAllViews();
		AxChartSetting.sharedChartSetting().removeSubView(m_popView);

		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
			return;

		// The popup is detached before the null-channel check, so the overlay is cleared even when
		// there is nothing to save.
		if(index>=INDEX_TICK){
			ArrayList<String> arrStrings=new ArrayList<String>();
			for(int i=0;i<m_arrViTick.size();i++)
			{
				arrStrings.add(m_arrViTick.get(i).getValue());
			}
			// 틱 기간
			AxChartSetting.sharedChartSetting().m_pChartChannel.setChartSettingChartPeriodwithType(arrStrings, ChartSymbol.PERIOD_TICK);
		}
		else
		{
			ArrayList<String> arrStrings=new ArrayList<String>();
			for(int i=0;i<m_arrViMinute.size();i++)
			{
				arrStrings.add(m_arrViMinute.get(i).getValue());
			}
			// 분 기간
			AxChartSetting.sharedChartSetting().m_pChartChannel.setChartSettingChartPeriodwithType(arrStrings, ChartSymbol.PERIOD_MINUTE);
		}
	}
	
	
	/**
	 * Attaches the popup overlay for the keyboard or value editor; onAfterSetValue removes it
	 * again.
	 */
	@Override
	public void onBeforeSetValue(AxValueInput valueInput) {
		AxChartSetting.sharedChartSetting().addSubView(m_popView);
	}
	
	
	/**
	 * Handles a choice from a thickness box or dash list. Both carry the row index, so either one
	 * saves the whole row.
	 */
	@Override
	public void onAfterSetSelectIndex(int index) {
		m_popView.removeAllViews();
		AxChartSetting.sharedChartSetting().removeSubView(m_popView);
		
		saveStandardPriceLineSetting(index);
	}


	/**
	 * Positions the drop-down's list beside its button in design units. The button's screen top is
	 * raised by 23 and converted back with changeInverseUnit, then tested against 500 to choose
	 * whether the list opens upward or downward.
	 */
	@Override
	public void onBeforeSetSelectIndex(AxDropDownList dropDownList) {
		AxChartSetting.sharedChartSetting().addSubView(m_popView);
		
		Rect rect = new Rect();
		dropDownList.getGlobalVisibleRect(rect);
		// The 23 is taken off before the unit conversion, so it is measured in screen pixels, not
		// design units.
		rect.top -= 23;
		
		// rect 역변환.
		rect.top = (int)AxChartUnitManager.changeInverseUnit(rect.top, false);
		
		// Y 좌표가 500보다 크다면 리스트가 위로 오픈되게 한다
		if(rect.top > 500)
			dropDownList.setXPositionwithYPosition(dropDownList.getInitX(), rect.top + 30 - dropDownList.getItemCount()*50, dropDownList.getWidth());
		else{
			// Opening downward puts the list 70 units below the top, e.g. top 300 gives y 370.
			// Opening upward gives top + 30 − 50 per item, e.g. top 600 with 3 items gives 480.
			dropDownList.setXPositionwithYPosition(dropDownList.getInitX(), rect.top + 70, dropDownList.getWidth());
		}
	}

	
	/**
	 * A cancelled choice only detaches the popup; nothing is saved.
	 */
	@Override
	public void onCancelSetSelectIndex(int index) {
		m_popView.removeAllViews();
		AxChartSetting.sharedChartSetting().removeSubView(m_popView);		
	}
	
	
	/**
	 * Colour confirmed on row index: the popup is detached and the row's style is saved.
	 */
	@Override
	public void onAfterSetColor(int index) {
		m_popView.removeAllViews();
		AxChartSetting.sharedChartSetting().removeSubView(m_popView);
		
		saveStandardPriceLineSetting(index);
	}
	
	
	/**
	 * Places the colour picker relative to its button in design units, above the button when it is
	 * low on screen and below it otherwise.
	 */
	@Override
	public void onBeforeSetColor(AxColorSettingButton cslb) {
		// Attached only if the overlay has no parent yet. The drop-down path adds it
		// unconditionally.
		if(m_popView.getParent() == null)
			AxChartSetting.sharedChartSetting().addSubView(m_popView);
	
		Rect rect = new Rect();
		cslb.getGlobalVisibleRect(rect);
		rect.top -= 23;
		
		// rect 역변환.
		rect.top = (int)AxChartUnitManager.changeInverseUnit(rect.top, false);				

		// A low button puts the picker 240 units above it, e.g. top 620 gives y 380. A higher
		// button puts it 40 below, e.g. top 300 gives y 340.
		if(rect.top > 500)
			cslb.setYPosition(rect.top - 30 - 210);
		else
			cslb.setYPosition(rect.top + 40);
	}
	
	
	/**
	 * Cancelling the colour picker detaches the popup and leaves the stored colour unchanged.
	 */
	@Override
	public void onCancelSetColor(int index) {
		m_popView.removeAllViews();
		AxChartSetting.sharedChartSetting().removeSubView(m_popView);	
	}
	
	
	// 가상키보드 높이 변경시 처리
	@Override
	public void onKeyboardStateChange(int index,AxValueInput vi, boolean isShown, int keyboardHeight){
		// Cleared first so that a hidden keyboard leaves no pending input for onTouchEvent to
		// commit.
		tempBt = null;
		if(isShown){
			if(keyboardHeight != 0)
			{
				// A reported height of 0 leaves the spacer as it was, at the 45% display height or
				// the last keyboard height.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
				dummyView.setLayoutParams(lp);
				dummyView.setVisibility(VISIBLE);
			}
			
			// Remembered so that the next touch on this view can commit the edit.
			this.tempBt = vi;
			if(tempBt == null)
				return;
			
			// Uses the spacer's current height rather than keyboardHeight, so a 0 report still
			// scrolls by the last known height.
			int keyboardH = dummyView.getLayoutParams().height;
			AxExpandListButton exBt = (AxExpandListButton)m_loRoot.getChildAt(1);		// 기간설정 선택했다고 가정.
			// Scroll that brings the input's bottom to the top of the keyboard. For example,
			// header top 200, title 80, input bottom 400, view height 1000 and keyboard 450 give
			// 130.
			double yPosition = exBt.getTop() + exBt.getTitle().getHeight() + tempBt.getBottom() - getHeight() + keyboardH;			
			double yPosition2 = m_loRoot.getHeight() - (getHeight() - keyboardH);		// 전체 컨텐츠 높이 - (전체 설정화면높이 - 키보드높이)
			// The smaller value wins, so the view scrolls to the input without passing the end of
			// the content. Continuing the example, content of 1500 gives a limit of 950, so the
			// scroll is 130.
			int pos = (int)Math.min(yPosition, yPosition2);
			scrollTo(0, pos);
		}
		else{
			dummyView.setVisibility(GONE);
		}
	}
	/**
	 * Shows the spacer without changing its height.
	 */
	@Override
	public void showDummyView(){				// 가상 키보드 있는 뷰에서 드랍다운리스트로 포커스 이동시 더미뷰 띄운다.
		dummyView.setVisibility(VISIBLE);
	}
	/**
	 * Any touch that reaches this view first commits a pending value edit by sending an Enter key
	 * event to the input, then clears tempBt so only the first touch commits.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(tempBt != null){				// 터치의 우선권이 가까운 부모 레이아웃에게 있어서 자식뷰에 포커스가 가있는 edittext의 처리가 어려움. 강제로 처리하기 위해 여기선 더미 textview를 생성해서 이벤트 발생
			tempBt.onEditorAction(new TextView(getContext()), EditorInfo.IME_ACTION_NONE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			tempBt = null;
		}		
		return super.onTouchEvent(ev);		
	}

	
	/**
	 * Opens a section: it builds the controls if needed, and for the reference-line section it
	 * reloads them from the chart each time.
	 */
	@Override
	public void openSubView(int index) 
	{
		// SubView생성
		createSubView(index);
		
		if(index == INDEX_STANDARD_SETTING)
		{
			// 기준선설정 로딩
			resetStandardPriceLineSetting();
		}
	}
	
	// 오픈된 서브뷰 생성
	public void createSubView(int index)
	{
		// The controls are built only once. If the header's content already has children, nothing
		// is rebuilt and the input and row lists stay as they are.
		if(((AxExpandListButton)m_loRoot.getChildAt(index)).getContentView().getChildCount() != 0)
			return;
				
		// Stays 0 if index matches no section; the result is passed to setSubView at the end
		// together with the built view.
		int height = 0;
		
		// Self-reference used to register this view as the radio-button listener.
		final GeneralSettingView srcView = this;
		AxPropertyView newView = new AxPropertyView(getContext());
		newView.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color",""));
		
		if(index == INDEX_GENERAL_SETTING)
		{
			// 기본설정
			ArrayList<AxRadioButton> arr4PR = new ArrayList<AxRadioButton>();
			ArrayList<AxCheckBox> arr4DA = new ArrayList<AxCheckBox>();
			
			// Each branch replaces the view created above with a new one.
			newView = new AxPropertyView(getContext());					
			ChartGFunction.setFLayoutAuto(newView, 0, 0, 540, 240);
			
			// Main Title(색상설정)
			TextView tv = new TextView(getContext());
			tv.setText(String.valueOf(AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"Setting",
							"Theme",
							"TitleText"
							}
					))
					);
			tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			tv.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			tv.setTypeface(AxChartUnitManager.tfNormal);
			tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			newView.addView(tv);
			
			AxRadioButton bt1, bt2;			
			bt1 = new AxRadioButton(getContext());
			bt2 = new AxRadioButton(getContext());
						
			// Stored in a field so onClickRadioBtn can recognise clicks from this group.
			themeColorSetting = new AxRadioButtonGroup();
			themeColorSetting.addRadioButton(bt1);
			themeColorSetting.addRadioButton(bt2);
			
			ArrayList<String> subTitleList = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"Setting",
							"Theme",
							"Values"
							}
					);
			
			// ★ 버튼그룹을 먼저 지정한다. ★						
			// 라이트 색상						
			bt1.setButtonGroup(themeColorSetting);
			bt1.setTitleText(subTitleList.get(0));
			bt1.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			bt1.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			bt1.setTitleTypeface(AxChartUnitManager.tfNormal);
			bt1.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			bt1.setOnClickRadioBtnListener(srcView);
			arr4PR.add(bt1);
			
			// 다크 색상
			bt2.setButtonGroup(themeColorSetting);
			bt2.setTitleText(subTitleList.get(1));
			bt2.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			bt2.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			bt2.setTitleTypeface(AxChartUnitManager.tfNormal);
			bt2.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			bt2.setOnClickRadioBtnListener(srcView);
			arr4PR.add(bt2);
			
			// The saved theme constant is used directly as the group position to select, matching
			// the comparison in onClickRadioBtn.
			if(AxChartSetting.sharedChartSetting().m_pChartChannel.getChartSettingThemeState() == AxChartColorManager.WHITE_COLOR)
				themeColorSetting.selectIndex(AxChartColorManager.WHITE_COLOR);
			else
				themeColorSetting.selectIndex(AxChartColorManager.BLACK_COLOR);
			
			// Adding order only sets which view is drawn on top; the positions come from the
			// setFLayoutAuto calls below.
			newView.addView(bt2);
			newView.addView(bt1);
						
			// Main Title(상하한바 색상설정)
			TextView tv2 = new TextView(getContext());
			tv2.setText(String.valueOf(AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"Setting",
							"UpperLowerBar",
							"TitleText"
							}
					))
					);
			tv2.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			tv2.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			tv2.setTypeface(AxChartUnitManager.tfNormal);
			tv2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			newView.addView(tv2);
			
			// The upper/lower bar toggle adds or removes the assistance on every chart region,
			// while the initial tick reflects only the selected region.
			final AxCheckBox upperLowerBarCheck = new AxCheckBox(getContext());
			upperLowerBarCheck.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AxCheckBox checkBox = (AxCheckBox)v;
					// getChosen still holds the state before this click, so an unticked box means
					// the bar is being turned on.
					if(!checkBox.getChosen())
					{
						AxChartSetting.sharedChartSetting().m_pChartChannel.addAssistancewithKey(ChartDefine.CHART_ALL,"ASSISTANCE_UPPER_LOWER_BAR");
					}
					else
					{
						AxChartSetting.sharedChartSetting().m_pChartChannel.removeAssistancewithKey(ChartDefine.CHART_ALL,"ASSISTANCE_UPPER_LOWER_BAR");
					}
					// 즉각 적용을 위해 추가
					AxChartSetting.sharedChartSetting().m_pChartChannel.invalidate();
					// The box is flipped by hand after the channel update, not re-read from the
					// chart.
					checkBox.setChosen(!checkBox.getChosen());
				}
			});
			arr4DA.add(upperLowerBarCheck);
			
			// The tick is set when the selected region has an individual property for the bar, and
			// cleared when it does not.
			if(AxChartSetting.sharedChartSetting().m_pChartChannel.getIndividualAssistancePropertywithRegionTypewithKey(ChartDefine.CHART_CURRENT_SELECT, "", "ASSISTANCE_UPPER_LOWER_BAR") != null)
				upperLowerBarCheck.setChosen(true);
			else if(AxChartSetting.sharedChartSetting().m_pChartChannel.getIndividualAssistancePropertywithRegionTypewithKey(ChartDefine.CHART_CURRENT_SELECT, "", "ASSISTANCE_UPPER_LOWER_BAR") == null)
				upperLowerBarCheck.setChosen(false);
			newView.addView(upperLowerBarCheck);
			
			// 가격 선 정정 설정
			TextView tv3 = new TextView(getContext());
			tv3.setText(String.valueOf(AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"Setting",
							"AdjustPrice",
							"TitleText"
							}
					))
					);
			tv3.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			tv3.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			tv3.setTypeface(AxChartUnitManager.tfNormal);
			tv3.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			newView.addView(tv3);
			
			final AxCheckBox adjustPriceCheck = new AxCheckBox(getContext());
			
			// 현재 설정값을 체크한다.			
			adjustPriceCheck.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AxCheckBox checkBox = (AxCheckBox)v;
					// Writes the inverse of the current tick to every region, then re-reads the
					// selected region, so the box shows the stored value instead of simply
					// flipping.
					AxChartSetting.sharedChartSetting().m_pChartChannel.setChartPropertywithRegionKeywithKeywithData(ChartDefine.CHART_ALL, "", "view_manager_modified_price", !checkBox.getChosen());
					checkBox.setChosen((Boolean)AxChartSetting.sharedChartSetting().m_pChartChannel.getChartPropertywithRegionKeywithKey(ChartDefine.CHART_CURRENT_SELECT, "", "view_manager_modified_price"));
					// Flag를 수정해서 즉시반영되도록 한다
					AxChartSetting.m_bChartNeedsRequest = true;
				}
			});
			arr4DA.add(adjustPriceCheck);
			
			// The property is cast to Boolean directly, so the channel has to return a Boolean for
			// this key.
			adjustPriceCheck.setChosen((Boolean)AxChartSetting.sharedChartSetting().m_pChartChannel.getChartPropertywithRegionKeywithKey(ChartDefine.CHART_CURRENT_SELECT, "", "view_manager_modified_price"));
			
			newView.addView(adjustPriceCheck);			
			
			// Design-unit layout: three rows at y 10, 90 and 170, each with its label at x 20.
			// Checkboxes sit 14 units lower than their labels so they are centred in a 60-unit
			// row.
			ChartGFunction.setFLayoutAuto(newView, 0, 0, 540, 240);

			ChartGFunction.setFLayoutAuto(tv, 20, 10, 180, 60);
			ChartGFunction.setFLayoutAuto(bt1, 150, 10, 150, 60);
			ChartGFunction.setFLayoutAuto(bt2, 300, 10, 150, 60);
			
			ChartGFunction.setFLayoutAuto(tv2, 20, 90, 180, 60);								
			ChartGFunction.setFLayoutAuto(upperLowerBarCheck, 215, 104, 40, 40);	
			
			ChartGFunction.setFLayoutAuto(tv3, 20, 170, 180, 60);								
			ChartGFunction.setFLayoutAuto(adjustPriceCheck, 215, 184, 40, 40);					
			
			// Expanded height comes from AxChartSetting.ChartSettingSize instead of being derived
			// from the layout above.
			height = AxChartSetting.ChartSettingSize.GENERAL_SETTING_HEIGHT;

		}
		else if(index == INDEX_PERIOD_SETTING)
		{
			// 기간설정										
			
			newView = new AxPropertyView(getContext());					
			// Two columns of 270 units: minutes on the left, ticks on the right, each headed by a
			// 50-unit title.
			ChartGFunction.setFLayoutAuto(newView, 0, 0, 540, 580);
			
			// 분 대타이틀
			String titleStr = String.valueOf(AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"PeriodSetting",
							"MinutePeriod",
							"TitleText"
							}
					));
			
			TextView tvMin = new TextView(getContext());
			tvMin.setText(titleStr);
			tvMin.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			tvMin.setTextColor(Color.BLACK);
			tvMin.setTypeface(AxChartUnitManager.tfNormal);
			tvMin.setGravity(Gravity.CENTER);
			tvMin.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting02"));
			newView.addView(tvMin);
			
			// 틱 대타이틀
			String tickTitleStr = String.valueOf(AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"PeriodSetting",
							"TickPeriod",
							"TitleText"
							}
					));
			TextView tvTick = new TextView(getContext());
			tvTick.setText(tickTitleStr);
			
			tvTick.setTextColor(Color.BLACK);
			tvTick.setGravity(Gravity.CENTER);	
			tvTick.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			tvTick.setTypeface(AxChartUnitManager.tfNormal);
			tvTick.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("bg_chart_setting02"));			
			newView.addView(tvTick);
			
			ChartGFunction.setFLayoutAuto(newView, 0, 0, 540, 580);
			ChartGFunction.setFLayoutAuto(tvMin, 0, 0, 270, 50);
			ChartGFunction.setFLayoutAuto(tvTick, 270, 0, 270, 50);
	
			// 분 기간			
			ArrayList<String> mNum = AxChartSetting.sharedChartSetting().m_pChartChannel.getChartSettingChartPeriod(ChartSymbol.PERIOD_MINUTE);							
			
			// One input is created per title, and each reads its starting value from the channel
			// at the same position, so the channel's minute list needs at least as many entries as
			// there are titles.
			ArrayList<String> minuteTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"PeriodSetting",
							"MinutePeriod",
							"Values"
							}
					);

			for(int i=0; i<minuteTitles.size(); i++){
				AxValueInput vi = new AxValueInput(getContext());
				vi.setTitleText(minuteTitles.get(i));
				vi.setTitleGravity(Gravity.CENTER);
				vi.setTitleTextColor(Color.BLACK);					
				vi.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
				vi.setTitleTypeface(AxChartUnitManager.tfNormal);
				vi.setValueInit(mNum.get(i));
				vi.setValueTextColor(Color.BLACK);
				vi.setValueGravity(Gravity.CENTER);
				vi.setValueTypeface(AxChartUnitManager.tfNormal);
				vi.setValueTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
				// Minute inputs get indexes 0, 1, 2…; onAfterSetValue reads any index below
				// INDEX_TICK as a minute change.
				vi.setIndex(INDEX_MINUTE+i);
				vi.setParentFrameLayout(m_popView);
				// 가상키보드용 관련
				vi.setInputType(InputType.TYPE_CLASS_NUMBER);				
				vi.setOnSetValueListener(this);
				newView.addView(vi);
				
				// Rows start at y 80, below the 50-unit headers, and are 70 apart: 80, 150, 220…;
				// the 120-unit height overlaps the next row.
				ChartGFunction.setFLayoutAuto(vi, 10, i*70+80, 240, 120);
				
				m_arrViMinute.add(vi);
			}
			
			// 틱 기간			
			ArrayList<String> tNum = AxChartSetting.sharedChartSetting().m_pChartChannel.getChartSettingChartPeriod(ChartSymbol.PERIOD_TICK);			
			ArrayList<String> tickTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"PeriodSetting",
							"TickPeriod",
							"Values"
							}
					);
			for(int i=0; i<tickTitles.size(); i++){
				AxValueInput vi = new AxValueInput(getContext());
				vi.setTitleText(tickTitles.get(i));
				vi.setTitleGravity(Gravity.CENTER);
				vi.setTitleTextColor(Color.BLACK);				
				vi.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));				
				vi.setValueInit(tNum.get(i));
				vi.setValueTextColor(Color.BLACK);
				vi.setValueGravity(Gravity.CENTER);
				vi.setValueTypeface(AxChartUnitManager.tfNormal);
				vi.setValueTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
				// Tick inputs start at INDEX_TICK, so the first tick input is 10 and the second is
				// 11.
				vi.setIndex(INDEX_TICK+i);
				vi.setParentFrameLayout(m_popView);
				vi.setTitleTypeface(AxChartUnitManager.tfNormal);
				// 가상키보드용 관련
				vi.setInputType(InputType.TYPE_CLASS_NUMBER);
				vi.setOnSetValueListener(this);												
				newView.addView(vi);
				
				// Same rows as the minute column, moved to x 260.
				ChartGFunction.setFLayoutAuto(vi, 260, i*70+80, 240, 120);			
				
				m_arrViTick.add(vi);
			}
			height = AxChartSetting.ChartSettingSize.GENERAL_MINUTETICK_HEIGHT;						
		}
		else if(index == INDEX_STANDARD_SETTING)
		{
			// 기준선설정			
			if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
				return;				
			
			newView = new AxPropertyView(getContext());
			newView.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color",""));
			
			ArrayList<String> arrTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"BaseLineSetting",
							"Values"
							}
					);
			

			ArrayList<String> arrLineValue = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"BaseLineSetting",
							"LineValues"
							}
					);
			
			// Shared checkbox handler for all reference-line rows. The row comes from the view's
			// Integer tag, and the final tick state is re-read from the chart after the add or
			// remove.
			OnClickListener onCheckBoxClickListener=new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AxCheckBox checkBox = (AxCheckBox)v;
					// The tag is the loop index set below, so it indexes m_arrStandardPriceID
					// directly.
					int assistanceManagerIndex=Integer.parseInt(m_arrStandardPriceID[(Integer)checkBox.getTag()]);
					String key=KindAssistance.getInstance().getItem(assistanceManagerIndex);
					if(!checkBox.getChosen())
					{
						AxChartSetting.sharedChartSetting().m_pChartChannel.addAssistancewithKey(ChartDefine.CHART_CURRENT_SELECT,key);
					}
					else
					{
						AxChartSetting.sharedChartSetting().m_pChartChannel.removeAssistancewithKey(ChartDefine.CHART_CURRENT_SELECT,key);
					}
					
					// The box is ticked only if the selected region now has an individual property
					// for this key, so a failed add leaves it unticked.
					AssistancePropertyData assistanceProperty=AxChartSetting.sharedChartSetting().m_pChartChannel.getIndividualAssistancePropertywithRegionTypewithKey(ChartDefine.CHART_CURRENT_SELECT, "", key);
					if(assistanceProperty==null)		
					{
						checkBox.setChosen(false);
					}
					else
					{
						checkBox.setChosen(true);
					}
					
				}
			};
					
			// Rows follow the title list. Each one adds a checkbox, label, colour button,
			// thickness box and dash list to the parallel lists at position i.
			for(int i = 0; i<arrTitle.size(); i++){
				// 체크박스
				AxCheckBox check = new AxCheckBox(getContext());
				check.setTag(i);
				check.setOnClickListener(onCheckBoxClickListener);
				newView.addView(check);
				m_arrStandardPriceItemCB.add(check);
				
				// 기준가 제목							
				TextView tv = new TextView(getContext());
				tv.setText(arrTitle.get(i));
				tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
				tv.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
				tv.setTypeface(AxChartUnitManager.tfNormal);
				tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				newView.addView(tv);
				
				// 버튼
				AxColorSettingButton btn = new AxColorSettingButton(getContext());
				btn.setIndex(i);
				btn.setOnSetColorListener(this);
				// Row y is i*70 + (i+1)*10, which is 10 + 80i: row 0 at 10, row 1 at 90, row 2 at
				// 170.
				btn.setParentFrameLayoutwithYPosition(m_popView, i*70+(i+1)*10);				
				newView.addView(btn);
				m_arrStandardPriceItemColor.add(btn);
					
				// 두께 선택			
				AxThicknessSelectBox atsb = new AxThicknessSelectBox(getContext());
				atsb.setIndex(i);
				atsb.setOnSetSelectIndexListener(this);
				// Thickness and dash pickers open 61 units below the row top (11 + 50), e.g. y 151
				// for row 1, and 100 units wide.
				atsb.setParentFramewithXPositionwithYPosition(m_popView, 270, i*70+(i+1)*10+11+50, 100);
				
				newView.addView(atsb);
				m_arrStandardPriceItemTickBox.add(atsb);
			
				Rect rect = new Rect();
				atsb.getGlobalVisibleRect(rect);
		
				
				// Dash 선택			
				AxDropDownList sb = new AxDropDownList(getContext());
				sb.setIndex(i);
				sb.setOnSetSelectIndexListener(this);
				sb.setListItemwithParentFramewithXPositionwithYPosition(arrLineValue, m_popView, 400, i*70+(i+1)*10+11+50, 100);				
				newView.addView(sb);
				
				m_arrStandardPriceItemDash.add(sb);
			
				// Offsets inside the row centre each control in the 70-unit band: checkbox +18,
				// colour button +22, selectors +11.
				ChartGFunction.setFLayoutAuto(check, 10, i*70+(i+1)*10 + 18, 40, 40);
				ChartGFunction.setFLayoutAuto(tv, 50, i*70+(i+1)*10, 100, 70);			
				ChartGFunction.setFLayoutAuto(btn, 160, i*70+(i+1)*10 + 22, 85, 70);
				ChartGFunction.setFLayoutAuto(atsb, 270, i*70+(i+1)*10 + 11, 100, 50);								
				ChartGFunction.setFLayoutAuto(sb, 400, i*70+(i+1)*10 + 11, 100, 50);
			}
			
			// The section height comes from GENERAL_STANDARD_PRICE_HEIGHT, not from the 400-unit
			// frame set here.
			ChartGFunction.setFLayoutAuto(newView, 0, 0, 540, 400);
			
			height = AxChartSetting.ChartSettingSize.GENERAL_STANDARD_PRICE_HEIGHT;
		}
		else if(index == INDEX_LONGCLICK_SETTING)
		{
			// 오랜누름 기능설정
			if(AxChartSetting.sharedChartSetting().m_pChartChannel == null)
				return;			

			ArrayList<AxRadioButton> bts4PR = new ArrayList<AxRadioButton>();
			
			newView = new AxPropertyView(getContext());							
			newView.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color",""));
			ChartGFunction.setFLayoutAuto(newView, 0, 0, 540, 160);		
						
			ArrayList<String> subTitleList = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, 
					new String[] 
							{
							"LongClick",
							"Values"
							}
					);

			AxRadioButton bt1, bt2;	
			bt1 = new AxRadioButton(getContext());
			bt2 = new AxRadioButton(getContext());
									
			longClickSetting = new AxRadioButtonGroup();
			longClickSetting.addRadioButton(bt1);
			longClickSetting.addRadioButton(bt2);

			// ★ 버튼그룹을 먼저 지정한다. ★							
			// 매매창호출
			bt1.setButtonGroup(longClickSetting);
			bt1.setTitleText(subTitleList.get(0));
			bt1.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			bt1.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			bt1.setTitleTypeface(AxChartUnitManager.tfNormal);
			bt1.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			bt1.setOnClickRadioBtnListener(srcView);
			bts4PR.add(bt1);
			
			// 사용자정의
			bt2.setButtonGroup(longClickSetting);
			bt2.setTitleText(subTitleList.get(1));
			bt2.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			bt2.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			bt2.setTitleTypeface(AxChartUnitManager.tfNormal);
			bt2.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
			bt2.setOnClickRadioBtnListener(srcView);
			bts4PR.add(bt2);
			
			
			
			// Option true selects position 1 (user-defined) and false selects position 0.
			// onClickRadioBtn writes the same mapping back.
			if(AxChartSetting.sharedChartSetting().m_pChartChannel.getChartSettingLongClickOption())
				longClickSetting.selectIndex(1);
			else
				longClickSetting.selectIndex(0);	
			
			
			newView.addView(bt1);
			newView.addView(bt2);
			
			ChartGFunction.setFLayoutAuto(newView, 0, 0, 540, 160);
			ChartGFunction.setFLayoutAuto(bt1, 20, 10, 280, 60);
			ChartGFunction.setFLayoutAuto(bt2, 20, 90, 280, 60);
			// Every built section is handed to its header at getChildAt(index), together with the
			// height chosen from ChartSettingSize.
			height = AxChartSetting.ChartSettingSize.GENERAL_LONGCLICK_HEIGHT;
		}
				
		((AxExpandListButton)m_loRoot.getChildAt(index)).setSubView(newView, height);
	}
	
	// 설정 항목을 담는 서브뷰
	private class AxPropertyView extends FrameLayout {
		/**
		 * FrameLayout that holds one section's controls, positioned absolutely with
		 * setFLayoutAuto, plus an optional property map.
		 */
		public static final String kColorSetttingsKey		= "color";
		public static final String kFillSettingsKey			= "fill";
		public static final String kOptionSettingsKey		= "option";
		public static final String kThicknessSettingsKey	= "thickness";
		public static final String kTypeSettingsKey			= "type";
		
		/**
		 * Stays null until setProperty is called, so getProperty needs setProperty to have run
		 * first.
		 */
		private HashMap<String, Object> m_hash;
		
		public AxPropertyView(Context context) {
			super(context);
		}
		
		/**
		 * Stores the caller's map by reference without copying it.
		 */
		public void setProperty(HashMap<String, Object> hash) {
			m_hash = hash;
		}
		
		public Object getProperty(String key) {
			return m_hash.get(key);
		}
	}
}

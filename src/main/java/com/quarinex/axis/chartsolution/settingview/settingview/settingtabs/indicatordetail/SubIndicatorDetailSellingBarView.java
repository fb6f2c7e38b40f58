/*
 * Builds the settings panel for the selling-bar overlay. The panel has a row of radio options, one
 * variable slider ranging 0–20, and a column of color buttons, all placed at fixed coordinates
 * sized for portrait (540 wide) or landscape (943 wide). initSellingBarView creates the controls
 * and then calls loadStoredValue, which needs them to exist because it pushes the values into
 * them. Loading reads the indices and property from the shared chart channel and keeps copies that
 * the reset handlers restore. Slider release, radio clicks and resets each write the current
 * control state back to the channel at once.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxButtonSlider;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class SubIndicatorDetailSellingBarView extends SubIndicatorDetailCommonView implements AxRadioButton.OnClickRadioBtnListener
{
	private HashMap<String, Object> textList = null;
	/**
	 * Only the first inner list is read here; its entries become the radio button titles, one
	 * button per entry.
	 */
	private ArrayList<ArrayList<String>> optionValues = null; // 옵션 Text
	
	// indicator option
	public static int AxIndicatorSellingBarNone	= 0;
	/**
	 * Option codes 1–3 line up with radio indices 1–3, and saveIndicatorProperty and
	 * setPropertyWithProperty convert between them by that position.
	 */
	public static int AxIndicatorSellingBarVolumeText = 1;
	public static int AxIndicatorSellingBarRatioText = 2;
	public static int AxIndicatorSellingBarAllText = 3;
	
    AxButtonSlider			m_slider;
    /**
     * Radio group whose selected index (0–3) stands for the option code stored in the property.
     */
    AxRadioButtonGroup		sellingBarOption;	// selling bar option
    
    // data	
    IndicatorPropertyData			setProperty;
    /**
     * Snapshots taken at load time that the reset handlers restore. setProperty and setIndexes
     * hold the live state that gets edited and saved.
     */
    IndicatorPropertyData			loadProperty;
    ArrayList<Number>				setIndexes;
    ArrayList<Number>				loadIndexes;
    
    
	public SubIndicatorDetailSellingBarView(Context context)
	{
		super(context);
		m_slider = null;

		textList = AxChartText.getInstance().getSubIndiSettingHash();
		optionValues = (ArrayList<ArrayList<String>>)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray","OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "OptionValues"});

		// key value
		m_strKey = "OVERRAY_SELLING_BAR";
		
		// Only these two orientations get a size, so any other configuration value leaves the root
		// frame's layout unchanged.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setLLayoutAuto(m_foRoot,0,0,540,AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_SELLINGBAR_HEIGHT);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setLLayoutAuto(m_foRoot,0,0,943,AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_SELLINGBAR_HEIGHT);
		}
	}
	
	// 선행 Setting view 초기화
	public void initSellingBarView()
	{
		// selling bar option view 생성
		createSellingBarOptionView();
		
		// Variables view 생성 
		createVariablesView();
		
		// Appearance view 생성 
		createAppearanceView();
		
		// 저장된 데이터 로드. 
		loadStoredValue();
	}
		
	// selling option view
	public void createSellingBarOptionView()
	{
		// reset
		AxResettableTitle atitle = new AxResettableTitle(getContext());
		atitle.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray","OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "TitleText"})));
		atitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		atitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		atitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		atitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor
				("chart_setting_subtitle_color", ""));
		atitle.setGubn(AxResettableTitle.RESET_SELLINGBAROPTION);
		atitle.setOnResetListener(this);
		
		m_foRoot.addView(atitle);
		
		// frame 위치, 크기 설정
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setFLayoutAuto(atitle,0,0,540,60);	
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setFLayoutAuto(atitle,0,0,943,60);	
		}
		
		
		int xPos = 10;
		int yPos = 70;
    	int width = 120;
    	int height = 60;
    	// Buttons step 120 to the right from x = 10, so four titles sit at x = 10, 130, 250 and
    	// 370, all at y = 70 under the title bar.
    	int xNext = 120;
		sellingBarOption = new AxRadioButtonGroup();	// selling bar option

		// text 제목
		ArrayList<String> aoptionTitles = optionValues.get(0);
		
		AxRadioButton optionButton;
		
		for(int idx=0; idx<aoptionTitles.size(); idx++){
			// radio button
			optionButton = new AxRadioButton(getContext());
			sellingBarOption.addRadioButton(optionButton);
			optionButton.setButtonGroup(sellingBarOption);	
			optionButton.setTitleText(aoptionTitles.get(idx));
			optionButton.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			optionButton.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			optionButton.setTitleTypeface(AxChartUnitManager.tfNormal);
			optionButton.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor
					("chart_setting_subtitle_color", ""));
			optionButton.setOnClickRadioBtnListener(this);
			
			m_foRoot.addView(optionButton);
			
			// frame 위치, 크기 설정
			ChartGFunction.setFLayoutAuto(optionButton,xPos,yPos,width,height);
			
			// 위치 평행 이동 
			xPos += xNext;	
		}
	}

	// variables view
	public void createVariablesView()
	{
		String variableTitle = String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray","OVERRAY_SELLING_BAR", "VariablesSetting", "TitleText"}));
		AxResettableTitle atitle = new AxResettableTitle(getContext());
		atitle.setTitleText(variableTitle);
		atitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		atitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		atitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		atitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		atitle.setGubn(AxResettableTitle.RESET_VARIABLES);
		atitle.setOnResetListener(this);
		
		m_foRoot.addView(atitle);
		
		// frame 위치, 크기 설정
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setFLayoutAuto(atitle,0,140,540,60);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setFLayoutAuto(atitle,0,140,943,60);
		}
		
		// slider
    	int xPos = 25;
    	int yPos = 230;
    	int width = 470;
    	int height = 74;    	
    	
    	ArrayList<String> variableTitleTexts = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray","OVERRAY_SELLING_BAR", "VariablesSetting", "VariableTitleTexts"});

    	m_slider = new AxButtonSlider(getContext());
    	m_slider.setName(variableTitleTexts.get(0));
    	// Slider range is 0 to 20 in slider units, and it starts at 0 until loadStoredValue
    	// applies the stored index.
    	m_slider.setMinValueandMaxValue(0, 20);	// 0 ~ 20
    	m_slider.setSliderValue(0);
    	m_slider.setOnSetSliderValueListener(this);
    	
    	m_foRoot.addView(m_slider);
		
		// frame 위치, 크기 설정
		ChartGFunction.setFLayoutAuto(m_slider,xPos,yPos,width,height);
	}

	// apearance view
	public void createAppearanceView()
	{
		String appearanceTitle = String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray","OVERRAY_SELLING_BAR", "ColorSetting", "TitleText"}));
		AxResettableTitle atitle = new AxResettableTitle(getContext());
		atitle.setTitleText(appearanceTitle);
		atitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		atitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		atitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		atitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		atitle.setGubn(AxResettableTitle.RESET_PROPERTIES);
		m_foRoot.addView(atitle);
		
		// frame 위치, 크기 설정
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setFLayoutAuto(atitle,0,310,540,60);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setFLayoutAuto(atitle,0,310,943,60);
		}
		
		atitle.setOnResetListener(this);
		
		int yPos = 386;
    	int width = 170;
    	int height = 60;    	
    	int closeWidth = 80;
    	int closeHeight = 24;
    	
    	AxColorSettingButton appearanceButton;
    	TextView showappearanceText;
    	ArrayList<String> colorTitleTexts = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray","OVERRAY_SELLING_BAR", "ColorSetting", "ColorTitleTexts"});
    	

    	for(int idx=0; idx<colorTitleTexts.size(); idx++){
    		showappearanceText = new TextView(getContext());
        	showappearanceText.setText(colorTitleTexts.get(idx));
        	showappearanceText.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        	showappearanceText.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        	showappearanceText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			m_foRoot.addView(showappearanceText);	
			// frame 위치, 크기 설정
			ChartGFunction.setFLayoutAuto(showappearanceText,10,yPos,width,height);
        	
 
			appearanceButton = new AxColorSettingButton(getContext());
			appearanceButton.setIndex(idx);
			appearanceButton.setOnSetColorListener(this);
			// Gives the color button the root frame and a y position 50 below the row's top.
			appearanceButton.setParentFrameLayoutwithYPosition(m_foRoot,yPos+50);
			m_foRoot.addView(appearanceButton);
			// frame 위치, 크기 설정
			ChartGFunction.setFLayoutAuto(appearanceButton,170,yPos+16,closeWidth,closeHeight);
			// The list position matches setIndex(idx), and both setPropertyWithProperty and
			// saveIndicatorProperty address colors by that position.
			m_arrBtnColorSetting.add(appearanceButton);

			// 위치 평행 이동
			yPos += closeWidth;
    	}
	}	
	
	// 차트정보를 Load 하여 stored date와 view에 설정할 property
	@Override
	public void loadStoredValue()
	{
		// key 값이 없을경우
		if(m_strKey.equals(""))
			return;

		// Without a channel nothing is loaded, and the snapshot fields keep whatever they held
		// before (null on first use).
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
		
		setIndexes = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorIndexwithKey(m_strKey);
		// Copies the contents because onAfterSetSliderValue replaces setIndexes with a new list,
		// while loadIndexes must keep the loaded values for reset.
		if(setIndexes != null){
			loadIndexes = new ArrayList<>();
			loadIndexes.addAll(setIndexes);
		}
		
		setVariableWithIndexArray(setIndexes);
		
		setProperty = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(m_strKey);
		// A separate copy is needed because saveIndicatorProperty writes colors and option
		// straight into setProperty. Resetting from loadProperty then restores the values as
		// loaded.
		loadProperty = new IndicatorPropertyData(setProperty);
		setPropertyWithProperty(setProperty,0);
	}
	
	// 인디케이터 인덱스 정보를 적용
	public void setVariableWithIndexArray(ArrayList<Number> indexes)
	{
		if(indexes != null){
			// Only the first index is used; the list must hold at least one element when it is
			// non-null.
			Number num = indexes.get(0);
			// Converts the stored value to slider units by dividing by the display scale and
			// truncating; with a scale of 2, a stored 9 gives 4.5 and then slider value 4.
			m_slider.setSliderValue((int)(num.floatValue()/m_slider.getDisplayScale()));
		}
	}
	
	// 인디케이터의 속성 정보를 설정
	public void setPropertyWithProperty(IndicatorPropertyData property, int gubn)
	{
		// gubn picks which part to apply: 0 applies both colors and option, 1 applies colors only,
		// 2 applies the option only.
		if(property == null) return;	// 데이터가 없는 경우
		
		// color 설정
		if(gubn == 0 || gubn == 1){
			// The color manager combines the default and current color lists, and that result
			// supplies the per-button colors.
			if(property.color != null || property.colorDefault != null){
				// color 설정
				ArrayList<String> itemColor = AxChartColorManager.sharedChartColorManager().getColorArray(property.colorDefault,property.color);
				// Reads exactly nine entries, so both the merged color list and
				// m_arrBtnColorSetting must hold at least nine items.
				for(int idx=0; idx< 9; idx++) // item color 수
				{
					AxColorSettingButton provider = m_arrBtnColorSetting.get(idx);
					if(provider != null)
						provider.setColor(itemColor.get(idx));
				}
			}
		}
		if(gubn == 0 || gubn == 2){ //option
			// option 설정. 
			switch(property.option){
			case 1:
				sellingBarOption.selectIndex(1);
				break;
			case 2:
				sellingBarOption.selectIndex(2);
				break;
			case 3:
				sellingBarOption.selectIndex(3);
				break;
			case 0:
			default:
				sellingBarOption.selectIndex(0);
				break;
			}
		}
	}

	// ResettableTitle에서 Reset이 눌러졌을 때, 
	@Override
	public void onReset(int resetGubn) {
		// variable reset
		if(resetGubn == AxResettableTitle.RESET_VARIABLES){
			resetVariables();
		}
		// property reset
		else if(resetGubn == AxResettableTitle.RESET_PROPERTIES){
			// Restores colors only and leaves the selected option untouched.
			resetProperties(1);	
		}
		else if(resetGubn == AxResettableTitle.RESET_SELLINGBAROPTION){
			// Restores the selected option only and keeps the current colors.
			resetProperties(2);
		}
	}

	// 에로우 값을 처음 지정한 값으로 되돌림
	@Override
	public void resetVariables()
	{
		setVariableWithIndexArray(loadIndexes);
		// The argument is not read. The handler saves whatever value the slider holds after
		// setVariableWithIndexArray has set it.
		onAfterSetSliderValue(0);
	}

	// Color 처음 지정한 색으로 되돌림
	public void resetProperties(int gubn)  // 1 : 색, 2: option
	{
		setPropertyWithProperty(loadProperty,gubn);
		// Saving always rebuilds the whole property from the controls, so the part that was not
		// reset is saved with its current on-screen value.
		saveIndicatorProperty(0);
	}
	
	// 슬라이드 종료 후 처리 
	@Override
	public void onAfterSetSliderValue(int value)
	{
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
		
		// Stored as a one-element list holding the raw slider value, which replaces setIndexes but
		// leaves loadIndexes untouched.
		Integer intValue = m_slider.getSliderValue();
		setIndexes = new ArrayList<>();
		setIndexes.add(intValue);
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData(m_strKey, setIndexes);
	}
	
	// indicator property 저장, 드로잉 모듈에 저장
	@Override
	public void saveIndicatorProperty(int gubn)
	{
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
		
		// color 먼저 구함
		ArrayList<String> itemColor = new ArrayList<>();
		// Collects colors in button order, the same order setPropertyWithProperty uses to apply
		// them.
		for(int idx=0; idx<m_arrBtnColorSetting.size(); idx++)
		{
			AxColorSettingButton provider = m_arrBtnColorSetting.get(idx);
			itemColor.add(provider.getColor());
		}
		// Edits the property object obtained at load time, so setProperty must be non-null and
		// loadStoredValue must have run with a channel present.
		setProperty.color = itemColor;
		
		// option 설정 
		int index = sellingBarOption.selectedIndex();
		// Maps the selected radio position to the option code; an index outside 1–3 falls back to
		// None.
		switch(index){
		case 1: setProperty.option = AxIndicatorSellingBarVolumeText; break;
		case 2: setProperty.option = AxIndicatorSellingBarRatioText; break;
		case 3: setProperty.option = AxIndicatorSellingBarAllText; break;
		case 0:
		default:
			setProperty.option = AxIndicatorSellingBarNone; break;
		}
		
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(m_strKey, setProperty);
	}

	
	// option radio 버튼이 눌려졌을 때,
	@Override
	public void onClickRadioBtn(AxRadioButton radioBtn)
	{
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

		// Marks the clicked button as selected first, so that selectedIndex in
		// saveIndicatorProperty reports the new choice rather than the previous one.
		radioBtn.getButtonGroup().selectButton(radioBtn);
		saveIndicatorProperty(0);
	}
}

/*
 * Builds the settings panel for the volume sub-indicator: a two-way volume type choice, a five-way
 * condition choice with three condition colors, then slider and appearance rows for the
 * moving-average lines. After construction, initTradeVolumeView must be called: it builds the two
 * choice sections, and loadSavedValue then reads variables and properties from the shared chart
 * channel, builds the moving-average section and fills every control. Each control event writes
 * straight back to the channel: radio clicks and negative-index color picks go through
 * saveMAProperty, sliders through saveIndicatorIndex, and appearance rows through
 * saveIndicatorProperty. The load* fields keep what was read at load time, and the resettable
 * titles restore those values through onReset.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxButtonSlider;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own radio, reset, color, slider and select-index listener, so every control added
 * here reports back into the save methods below.
 */
public class SubIndicatorDetailTradeVolumeView extends SubIndicatorDetailCommonView implements AxRadioButton.OnClickRadioBtnListener{

	/**
	 * Reset codes handed to each resettable title with setGubn and dispatched again in onReset; 0
	 * and 1 belong to the two choice sections, 2 and 3 to the moving-average slider and appearance
	 * titles.
	 */
	public static final int RESET_VOLUME_OPTION1 = 0;
	public static final int RESET_VOLUME_OPTION2 = 1;
	public static final int RESET_VOLUME_MA_VALUE = 2;
	public static final int RESET_VOLUME_MA_COLOR = 3;
	
	/**
	 * Group IDs let onClickRadioBtn tell which group a clicked button belongs to; only the volume
	 * type group triggers a title change.
	 */
	private final int VOLUME_SETTING_RADIOGROUP_ID = 1;
	private final int CONDITION_SETTING_RADIOGROUP_ID = 2;
	
	AxRadioButtonGroup volumeTypeSetting;
	AxRadioButtonGroup volumeCondtionSetting;
	AxColorSettingButton gainerColor;
	AxColorSettingButton declinerColor;
	AxColorSettingButton unchangedColor;
	/**
	 * The load* fields hold values taken at load time and are the targets of the reset actions,
	 * while the set* fields are the live objects that the save methods change and push back to the
	 * channel.
	 */
	IndicatorPropertyData loadMAProperty;
	IndicatorPropertyData setMAProperty;
	/**
	 * Built as a new list holding setVariables' elements, so later in-place writes to setVariables
	 * by saveIndicatorIndex leave these reset values unchanged.
	 */
	ArrayList<Number> loadVariables;
	ArrayList<IndicatorPropertyData> setProperties;
	ArrayList<IndicatorPropertyData> loadProperties;
	ArrayList<Number> setVariables;
	
	/**
	 * Prefix for the per-line property keys; a line with index i is stored under this prefix plus
	 * "+" and i + 1.
	 */
	String m_strMAKey = "";
	
	/**
	 * Receives the display text of the selected volume type option, both on load and whenever the
	 * volume type radio changes.
	 */
	public interface OnTitleChangeListener{
		public void onTitleChange(String title);
	}
	
	OnTitleChangeListener mListener = null;
	
	private HashMap<String, Object> textList = null;
	private ArrayList<String> strTabTitles = null;
	private ArrayList<String> volumeOptions = null;
	
	/**
	 * Reads all display strings from the shared text table up front, since the create methods
	 * index into strTabTitles and volumeOptions.
	 */
	public SubIndicatorDetailTradeVolumeView(Context context) {
		super(context);
		
		textList = AxChartText.getInstance().getSubIndiSettingHash();
		strTabTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub"	, "DetailTitles"  } ) ;
		volumeOptions = (ArrayList<String>)AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "VolumeSetting","OptionValues" } ) ;
		
		m_strKey = "SUB_VOLUME";
		m_strMAKey = "SUB_VOLUME_MA";
		// The root width follows orientation, 540 in portrait and 943 in landscape; any other
		// orientation value leaves the root layout untouched here.
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setLLayoutAuto(m_foRoot, 0, 0, 540, AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_TRADEVOLUME_HEIGHT);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setLLayoutAuto(m_foRoot, 0, 0, 943, AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_TRADEVOLUME_HEIGHT);
			}
	}
	
	/**
	 * Order matters: both radio groups and the condition color buttons must exist before
	 * loadSavedValue, which selects radio indices and sets colors on them.
	 */
	@SuppressWarnings("unchecked")
	public void initTradeVolumeView(){
		createVolumeTypeSetting();
		createConditionSetting();
		loadSavedValue();
	}

	/**
	 * Adds the volume type title, whose reset code 0 restores only the type choice, and two radio
	 * buttons labeled by the first two volume option strings; index 0 is selected until saved
	 * values are applied.
	 */
	@SuppressWarnings("unchecked")
	public void createVolumeTypeSetting(){
		String volumeTypeTitle = String.valueOf(AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "VolumeSetting","TitleText" } )) ;
		AxResettableTitle title = new AxResettableTitle(getContext());
		title.setTitleText(volumeTypeTitle);
		title.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN))	;
		title.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		title.setTitleTypeface(AxChartUnitManager.tfNormal);
		title.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		title.setGubn(RESET_VOLUME_OPTION1);
		title.setOnResetListener(this);
		m_foRoot.addView(title);
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setFLayoutAuto(title, 0, 0, 540, 60);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setFLayoutAuto(title, 0, 0, 943, 60);
			}
		
		// Each button is both added to the group and told its group, because onClickRadioBtn
		// reaches the group from the clicked button.
		volumeTypeSetting = new AxRadioButtonGroup();
		
		AxRadioButton radio1 = new AxRadioButton(getContext());
		volumeTypeSetting.addRadioButton(radio1);
		radio1.setButtonGroup(volumeTypeSetting);
		radio1.setTitleText(volumeOptions.get(0));	
		radio1.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN))	;
		radio1.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radio1.setTitleTypeface(AxChartUnitManager.tfNormal);
		radio1.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		radio1.setOnClickRadioBtnListener(this);
		m_foRoot.addView(radio1);
		ChartGFunction.setFLayoutAuto(radio1, 10, 70, 200, 60);
		
		AxRadioButton radio2 = new AxRadioButton(getContext());
		volumeTypeSetting.addRadioButton(radio2);
		radio2.setButtonGroup(volumeTypeSetting);
		radio2.setTitleText(volumeOptions.get(1));
		radio2.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		radio2.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radio2.setTitleTypeface(AxChartUnitManager.tfNormal);
		radio2.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		radio2.setOnClickRadioBtnListener(this);
		m_foRoot.addView(radio2);
		ChartGFunction.setFLayoutAuto(radio2, 210, 70, 200, 60);
		
		volumeTypeSetting.selectIndex(0);
		volumeTypeSetting.setID(VOLUME_SETTING_RADIOGROUP_ID);
	}
	
	@SuppressWarnings("unchecked")
	public void createConditionSetting(){
		String volumeConditionString = String.valueOf(AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "ConditionSetting","TitleText" } )) ;
		
		AxResettableTitle title = new AxResettableTitle(getContext());
		title.setTitleText(volumeConditionString);
		title.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		title.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		title.setTitleTypeface(AxChartUnitManager.tfNormal);
		title.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		title.setGubn(RESET_VOLUME_OPTION2);
		title.setOnResetListener(this);
		m_foRoot.addView(title);
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setFLayoutAuto(title, 0, 140, 540, 60);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setFLayoutAuto(title, 0, 140, 943, 60);
			}
		
		AxRadioButton radio1 = new AxRadioButton(getContext());
		AxRadioButton radio2 = new AxRadioButton(getContext());
		AxRadioButton radio3 = new AxRadioButton(getContext());
		AxRadioButton radio4 = new AxRadioButton(getContext());
		AxRadioButton radio5 = new AxRadioButton(getContext());

		volumeCondtionSetting = new AxRadioButtonGroup();
		volumeCondtionSetting.addRadioButton(radio1);
		volumeCondtionSetting.addRadioButton(radio2);
		volumeCondtionSetting.addRadioButton(radio3);
		volumeCondtionSetting.addRadioButton(radio4);
		volumeCondtionSetting.addRadioButton(radio5);

		radio1.setButtonGroup(volumeCondtionSetting);
		radio2.setButtonGroup(volumeCondtionSetting);
		radio3.setButtonGroup(volumeCondtionSetting);
		radio4.setButtonGroup(volumeCondtionSetting);
		radio5.setButtonGroup(volumeCondtionSetting);
		
		// The condition text list needs at least five entries, and the color title list below at
		// least three, or get throws.
		ArrayList<String> conditionOptions = (ArrayList<String>)AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "ConditionSetting","OptionValues" } ) ;
		radio1.setTitleText(conditionOptions.get(0));
		radio2.setTitleText(conditionOptions.get(1));
		radio3.setTitleText(conditionOptions.get(2));
		radio4.setTitleText(conditionOptions.get(3));
		radio5.setTitleText(conditionOptions.get(4));
		
		radio1.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		radio2.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		radio3.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		radio4.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		radio5.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		
		radio1.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radio2.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radio3.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radio4.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radio5.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		radio1.setTitleTypeface(	AxChartUnitManager.tfNormal);
		radio2.setTitleTypeface(	AxChartUnitManager.tfNormal);
		radio3.setTitleTypeface(	AxChartUnitManager.tfNormal);
		radio4.setTitleTypeface(	AxChartUnitManager.tfNormal);
		radio5.setTitleTypeface(	AxChartUnitManager.tfNormal);
		
		radio1.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		radio2.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		radio3.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		radio4.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		radio5.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		
		radio1.setOnClickRadioBtnListener(this);
		radio2.setOnClickRadioBtnListener(this);
		radio3.setOnClickRadioBtnListener(this);
		radio4.setOnClickRadioBtnListener(this);
		radio5.setOnClickRadioBtnListener(this);
		
		// Index 0 is only the starting state; setMAOptionWithProperty replaces it from the saved
		// option during load.
		volumeCondtionSetting.selectIndex(0);
		volumeCondtionSetting.setID(CONDITION_SETTING_RADIOGROUP_ID);
		
		
		m_foRoot.addView( radio1 );
		m_foRoot.addView( radio2 );
		m_foRoot.addView( radio3 );
		m_foRoot.addView( radio4 );
		m_foRoot.addView( radio5 );
		
		ChartGFunction.setFLayoutAuto(radio1 , 10 ,210,	170, 50);
		ChartGFunction.setFLayoutAuto(radio2 , 210 ,210,	170, 50);
		ChartGFunction.setFLayoutAuto(radio3 , 10 ,280,	170, 50);
		ChartGFunction.setFLayoutAuto(radio4 , 210 ,280,	170, 50);
		ChartGFunction.setFLayoutAuto(radio5 , 10 ,350,	350, 50);
		
		TextView tvGainer = new TextView(getContext());
		TextView tvDecliner = new TextView(getContext());
		TextView tvUnchanged = new TextView(getContext());
		
		ArrayList<String> colorOptionTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "ConditionSetting","ColorOptions" ,"OptionTitleTexts" } ) ;
		
		tvGainer.setText(colorOptionTitles.get(0));
		tvDecliner.setText(colorOptionTitles.get(1));
		tvUnchanged.setText(colorOptionTitles.get(2));
		
		tvGainer.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		tvDecliner.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		tvUnchanged.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		
		tvGainer.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		tvDecliner.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		tvUnchanged.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		
		tvGainer.setGravity(Gravity.CENTER);
		tvDecliner.setGravity(Gravity.CENTER);
		tvUnchanged.setGravity(Gravity.CENTER);

		m_foRoot.addView(tvGainer);
		m_foRoot.addView(tvDecliner);
		m_foRoot.addView(tvUnchanged);

		gainerColor = new AxColorSettingButton(getContext());
		declinerColor = new AxColorSettingButton(getContext());
		unchangedColor = new AxColorSettingButton(getContext());
		
		// negative indices mark the condition colors, handled by saveMAProperty
		gainerColor.setIndex( -1 );
		declinerColor.setIndex( -2 );
		unchangedColor.setIndex( -3 );
		
		gainerColor.setOnSetColorListener(this);
		declinerColor.setOnSetColorListener(this);
		unchangedColor.setOnSetColorListener(this);
		// All three color buttons get the same parent frame and Y value, as they share one row.
		gainerColor.setParentFrameLayoutwithYPosition(m_foRoot, 338);
		declinerColor.setParentFrameLayoutwithYPosition(m_foRoot,  338);
		unchangedColor.setParentFrameLayoutwithYPosition(m_foRoot, 338);			
		
		m_foRoot.addView(gainerColor);
		m_foRoot.addView(declinerColor);
		m_foRoot.addView(unchangedColor);
		
		ChartGFunction.setFLayoutAuto(tvGainer , 10, 430, 60, 40);
		ChartGFunction.setFLayoutAuto(gainerColor , 80, 438, 70, 24);
		ChartGFunction.setFLayoutAuto(tvDecliner , 170, 430, 60, 40);
		ChartGFunction.setFLayoutAuto(declinerColor , 240, 438, 70, 24);
		ChartGFunction.setFLayoutAuto(tvUnchanged , 330, 430, 60, 40);
		ChartGFunction.setFLayoutAuto(unchangedColor , 400, 438, 70, 24);
		
		
	}
	
	@SuppressWarnings("unchecked")
	public void createVolumeMA(){
		AxResettableTitle title = new AxResettableTitle(getContext());
		title.setTitleText(strTabTitles.get(0));	
		title.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN))	;
		title.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		title.setTitleTypeface(AxChartUnitManager.tfNormal);
		title.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		title.setGubn(RESET_VOLUME_MA_VALUE);
		title.setOnResetListener(this);
		m_foRoot.addView(title);
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setFLayoutAuto(title, 0, 480, 540, 60);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setFLayoutAuto(title, 0, 480, 943, 60);
			}
		int top = 570;
		ArrayList<String> variableTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "VariablesSetting","VariableTitleTexts" } ) ;

		// One slider per variable title, each tagged with its list index so saveIndicatorIndex
		// knows which slot of setVariables to overwrite; 50 is only a placeholder until saved
		// values are applied.
		for(int i=0;i<variableTitles.size();i++){
			AxButtonSlider _slMA = new AxButtonSlider(getContext());
			_slMA.setName(variableTitles.get(i));
			_slMA.setMinValueandMaxValue(0, 100);
			_slMA.setSliderValue(50);
			_slMA.setIndex(i);
			_slMA.setOnSetSliderValueListener(this);
			m_foRoot.addView(_slMA);
			ChartGFunction.setFLayoutAuto(_slMA, 25, top, 470, 74);
			m_arrBtnSlider.add(_slMA);
			top += 80;
		}
		top += 10;
		AxResettableTitle appearanceTitle = new AxResettableTitle(getContext());
		appearanceTitle.setTitleText(strTabTitles.get(1));
		appearanceTitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		appearanceTitle.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		appearanceTitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		appearanceTitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		appearanceTitle.setGubn(RESET_VOLUME_MA_COLOR);
		appearanceTitle.setOnResetListener(this);
		m_foRoot.addView(appearanceTitle);
		if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartGFunction.setFLayoutAuto(appearanceTitle, 0, top, 540, 60);
		}
		else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartGFunction.setFLayoutAuto(appearanceTitle, 0, top, 943, 60);
			}
		// line_top is kept apart from top so each appearance row advances by 80 while checkbox,
		// color button, thickness box and dropdown are placed relative to the same row.
		top += 76;
		int line_top = top;
		
		ArrayList<String> appearanceOptionTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "AppearanceSetting","OptionTitleTexts" } ) ;
		for(int i=0;i<appearanceOptionTitles.size();i++){
			AxCheckBox _chkBox = new AxCheckBox(getContext());
			_chkBox.setIndex(i);
			// Each row's controls share index i, which is also the index into setProperties and
			// the per-line key number minus one.
			_chkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AxCheckBox _chkBox = (AxCheckBox)v;
					// The checkbox toggles itself before saving, because saveIndicatorProperty
					// reads the chosen state back from the control.
					_chkBox.setChosen( ! _chkBox.getChosen() );
					saveIndicatorProperty(_chkBox.getIndex());
				}
			});
			m_foRoot.addView(_chkBox);
			ChartGFunction.setFLayoutAuto(_chkBox, 17, line_top+14, 40, 40);
			m_arrCheckBox.add(_chkBox);
			
			TextView _tv = new TextView(getContext());
			_tv.setText(appearanceOptionTitles.get(i));
			_tv.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			_tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			m_foRoot.addView(_tv);
			ChartGFunction.setFLayoutAuto(_tv, 60, line_top, 100, 60);
			
			AxColorSettingButton _btnColor = new AxColorSettingButton(getContext());
			_btnColor.setIndex(i);
			_btnColor.setOnSetColorListener(this);
			_btnColor.setParentFrameLayoutwithYPosition(m_foRoot, line_top + 50);
			m_foRoot.addView(_btnColor);
			ChartGFunction.setFLayoutAuto(_btnColor, 170, line_top+16, 80, 24);
			m_arrBtnColorSetting.add(_btnColor);
			
			AxThicknessSelectBox _thick = new AxThicknessSelectBox(getContext());
			_thick.setIndex(i);
			_thick.setOnSetSelectIndexListener(this);
			// Popups of the thickness box and dropdown open in m_foRoot at line_top + 53, just
			// below the 50-high control placed at line_top + 3.
			_thick.setParentFramewithXPositionwithYPosition(m_foRoot, 280, line_top+53, 100);
			m_foRoot.addView(_thick);
			ChartGFunction.setFLayoutAuto(_thick, 280, line_top+3, 100, 50);
			m_arrThicknessSelect.add(_thick);
			
			AxDropDownList _drop = new AxDropDownList(getContext());
			_drop.setIndex(i);
			_drop.setOnSetSelectIndexListener(this);
			_drop.setListItemwithParentFramewithXPositionwithYPosition((ArrayList<String>)AxChartText.getInstance().getChildNode( textList ,  new String[] {"IndicatorSub","SUB_VOLUME"	, "AppearanceSetting", "LineOptions", "LineValues" } ), m_foRoot, 406, line_top+53, 100);
			m_foRoot.addView(_drop);
			ChartGFunction.setFLayoutAuto(_drop,406, line_top+3, 100, 50);
			m_arrDropDown.add(_drop);
			
			line_top += 80;
		}		
	}

	/**
	 * Reads saved values from the chart channel, builds the moving-average section, then pushes
	 * values into every control; it returns early with no key or no channel.
	 */
	public void loadSavedValue(){
		if(m_strKey.equals("")) return;
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
		
		setVariables = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorIndexwithKey("SUB_VOLUME");
		
		if( setVariables != null){
			loadVariables = new ArrayList<Number>();
			loadVariables.addAll(setVariables);
		}
		
		// The number of per-line properties loaded below comes from the variable count, not from
		// the number of appearance rows.
		int _count = loadVariables.size();
		createVolumeMA();
		// setMAProperty is the channel's object for the main key, and saveMAProperty later changes
		// it in place.
		setMAProperty = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey("SUB_VOLUME");
		
		// Kept as the reset source for resetMAProperty.
		loadMAProperty = new IndicatorPropertyData(setMAProperty);
		// Runs only after createVolumeMA, so the sliders it targets exist.
		setIndexWithIndexArray(setVariables);
		
		// Type 0 restores the volume type radio, type 1 the condition radio and its three colors,
		// both decoded from the same option value.
		setMAOptionWithProperty(setMAProperty, 0);
		setMAOptionWithProperty(setMAProperty, 1);

		loadProperties = new ArrayList<IndicatorPropertyData>();
		setProperties = new ArrayList<IndicatorPropertyData>();
		
		for(int i=0;i<_count;i++){
			// Produces "SUB_VOLUME_MA+1", "SUB_VOLUME_MA+2" and so on, matching the keys
			// saveMAProperty and saveIndicatorProperty write to.
			String key = propertyKeyWithIndex("SUB_VOLUME_MA" , i);
			IndicatorPropertyData data = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(key);
			IndicatorPropertyData loadData = new IndicatorPropertyData(data);
			loadProperties.add(loadData);
			setProperties.add(data);
			// setProperties keeps the channel's object while loadProperties keeps a separately
			// built one for resetProperties.
			setPropertyWithDataandIndex(data, i);
		}

	}
	
	/**
	 * Index is zero-based while the stored key is one-based: index 0 gives "strKey+1".
	 */
	public String propertyKeyWithIndex(String strKey , int index){
		return String.format("%s+%d",strKey,index + 1);
	}

	/**
	 * Decodes the packed option into the radio groups. Example: option 25 has 5 in the ones digit,
	 * so the volume type selects index 1, and 25 - 5 = 20 selects condition index 2. Type 0 also
	 * notifies the title listener with the matching option text.
	 */
	public void setMAOptionWithProperty(IndicatorPropertyData data , int type){
		if(type == 0){
			if(data.option%10 == 5){
				volumeTypeSetting.selectIndex(1);
				if(mListener != null){
					mListener.onTitleChange(volumeOptions.get(1));
				}
			}else{
				volumeTypeSetting.selectIndex(0);
				if(mListener != null){
					mListener.onTitleChange(volumeOptions.get(0));
				}
			}
		}else{
			// Only 10, 20, 30 and 40 map to condition indices 1 to 4; a tens value of 0 or any
			// value of 50 or more selects index 0.
			int index = data.option - data.option%10;
			switch(index){
			case 10:
				volumeCondtionSetting.selectIndex(1);
				break;
			case 20:
				volumeCondtionSetting.selectIndex(2);
				break;
			case 30:
				volumeCondtionSetting.selectIndex(3);
				break;
			case 40:
				volumeCondtionSetting.selectIndex(4);
				break;
			default:
				volumeCondtionSetting.selectIndex(0);
				break;
			}
			// The first three entries of the resolved color list go to the gainer, decliner and
			// unchanged buttons, so the list must hold at least three.
			ArrayList<String> _vColors = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
			gainerColor.setColor(_vColors.get(0));
			declinerColor.setColor(_vColors.get(1));
			unchangedColor.setColor(_vColors.get(2));
		}
	}
	
	
	/**
	 * Pushes one line's property into row index of the appearance controls; a null property leaves
	 * the row as it is.
	 */
	@Override
	public void setPropertyWithDataandIndex(IndicatorPropertyData data , int index){	
		if(data == null) return;
		// The size checks let this run before createVolumeMA has added any row controls.
		if(m_arrCheckBox.size() > 0){
			AxCheckBox _chk = m_arrCheckBox.get(index);
			if(_chk != null){
				_chk.setChosen(data.visible);
			}
		}
		
		if((data.color != null)||(data.colorDefault != null)){
			ArrayList<String> _vColor = null;
			_vColor = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
			AxColorSettingButton _colorbtn = m_arrBtnColorSetting.get(index);
			if(_colorbtn != null){
			_colorbtn.setColor(_vColor.get(0));
			}
		}

		if(m_arrThicknessSelect.size() > 0){
			AxThicknessSelectBox _thick = m_arrThicknessSelect.get(index);
			if(_thick != null){
				// Width maps to a zero-based thickness index, width 2 selecting index 1;
				// saveIndicatorProperty adds the 1 back.
				_thick.selectIndex((int)(data.width) - 1);
			}
		}
		
		if(m_arrDropDown.size() > 0){
			AxDropDownList _Drop1 = m_arrDropDown.get(index);
			if(_Drop1 != null){
				// Any non-empty dash list shows as dropdown index 1 and an empty or null one as
				// index 0, whatever the dash values are.
				if((data.dashOption != null)&&(data.dashOption.size() != 0)){
					_Drop1.selectIndex(1);
				}else{
					_Drop1.selectIndex(0);
				}
			}
		}
	}
	
	/**
	 * Packs the two radio choices into one option and the three condition colors into the main
	 * property, copies that option into every per-line property, and saves them all. Example:
	 * volume type index 1 and condition index 3 give 5 + 30 = 35.
	 */
	public void saveMAProperty(){
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
	
		// option: ones digit is the volume type (4 or 5), tens digit the condition
		IndicatorPropertyData data = setMAProperty;
		switch(volumeTypeSetting.selectedIndex()){
		case 1:
			data.option = 5;
			break;
		default:
			data.option = 4;
			break;
		}
		
		// Condition index 0 matches no case and adds nothing, leaving the option at 4 or 5.
		switch(volumeCondtionSetting.selectedIndex()){
		case 1:
			data.option += 10;
			break;
		case 2:
			data.option += 20;
			break;
		case 3:
			data.option += 30;
			break;
		case 4:
			data.option += 40;
			break;
		}
		
		ArrayList<String> vColor = new ArrayList<String>();
		vColor.add(gainerColor.getColor());
		vColor.add(declinerColor.getColor());
		vColor.add(unchangedColor.getColor());

		data.color = vColor;
		
		// Every moving-average line shares the main option value, so each per-line property is
		// rewritten and saved whenever either radio group or a condition color changes.
		for(int i=0;i<setProperties.size();i++){
			IndicatorPropertyData _data = setProperties.get(i);
			_data.option = data.option;
			AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(m_strMAKey + "+" + (i+1), _data);
		}
	
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(m_strKey, data);	
	}
	
	/**
	 * Writes one slider's value into its slot of setVariables and saves the whole list under the
	 * main key; the slider index must be a valid position in setVariables.
	 */
	@Override
	public void saveIndicatorIndex(AxButtonSlider button) {

		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
		
		int _index = button.getIndex();
		Integer _value = button.getSliderValue();
		
		setVariables.set(_index , _value);
		
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData(m_strKey, setVariables);		
	}
	
	/**
	 * Rebuilds one line's property entirely from its row controls: visibility, a single-color
	 * list, width as thickness index plus one, and a dash list of four 2s when the dropdown is not
	 * at index 0 or an empty list when it is.
	 */
	@Override
	public void saveIndicatorProperty(int index){
		if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
		
		IndicatorPropertyData _data = setProperties.get(index);
		_data.visible = m_arrCheckBox.get(index).getChosen();
		
		AxColorSettingButton _btnColor = m_arrBtnColorSetting.get(index);
		ArrayList<String> _vColor = new ArrayList<String>();
		_vColor.add(_btnColor.getColor());
		_data.color = _vColor; 
		
		_data.width = m_arrThicknessSelect.get(index).getSelectedIndex() + 1;
		AxDropDownList _drop = m_arrDropDown.get(index);
		ArrayList<Float> _vDash = new ArrayList<Float>();
		if(_drop.getSelectedIndex() != 0){
			_vDash.add((float)2);
			_vDash.add((float)2);
			_vDash.add((float)2);	
			_vDash.add((float)2);		
		}
		_data.dashOption = _vDash;
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(m_strMAKey + "+" + ( index + 1 ), _data);
	}
	
	/**
	 * Each title's reset code decides which part is restored: the two choice titles go to
	 * resetMAProperty, the appearance title to resetProperties, and the slider title to
	 * resetVariables.
	 */
	@Override
	public void onReset(int gubn){

		switch(gubn){
		case RESET_VOLUME_OPTION1:
			resetMAProperty(0);
			break;
		case RESET_VOLUME_OPTION2:
			resetMAProperty(1);
			break;
		// The appearance title is given this constant.
		// RESET_VOLUME_MA_VALUE reaches resetVariables through the default branch.
		case RESET_VOLUME_MA_COLOR:
			resetProperties();
			break;
		default:
			resetVariables();
			break;
		}
	}
	
	/**
	 * Restores one radio section from the load-time property, then saves both sections, so the
	 * section not reset is saved with its current selection.
	 */
	public void resetMAProperty(int type){
		setMAOptionWithProperty(loadMAProperty , type);
		saveMAProperty();
	
	}
	
	/**
	 * Applies every load-time property to its row first, then saves each row, because
	 * saveIndicatorProperty reads the values back from the controls rather than from the loaded
	 * data.
	 */
	@Override
	public void resetProperties(){
		int _cntLoad = loadProperties.size();
		for(int i=0;i<_cntLoad;i++){
			setPropertyWithDataandIndex(loadProperties.get(i), i);
		}
		int _cnt = loadProperties.size();
		for(int i=0;i<_cnt;i++){
			saveIndicatorProperty(i);
		}
	}
	
	@Override
	public void resetVariables(){
		setIndexWithIndexArray(loadVariables);
		
		int _cnt = m_arrBtnSlider.size();
		for(int i=0;i<_cnt;i++){
			AxButtonSlider button = m_arrBtnSlider.get(i);
			saveIndicatorIndex(button);
		}
		
	}
	/**
	 * Selects the clicked button in its own group, updates the title for the volume type group,
	 * and saves for a click in either group.
	 */
	@Override
	public void onClickRadioBtn(AxRadioButton member) {
		
			member.getButtonGroup().selectButton(member);
			// A group ID of -1 skips the title step but still reaches saveMAProperty.
			if(member.getButtonGroup().getID() != -1){
				if(member.getButtonGroup().getID() == VOLUME_SETTING_RADIOGROUP_ID){
					switch(member.getButtonGroup().selectedIndex()){
					case 0:
						if(mListener != null){
							mListener.onTitleChange(volumeOptions.get(0));
						}
						break;
					default:
						if(mListener != null){
							mListener.onTitleChange(volumeOptions.get(1));
						}
						break;
					}
				}
			}
			saveMAProperty();
	}
	
	/**
	 * Indices 0 and above come from the appearance rows and save just that line's property.
	 */
	@Override
	public void onAfterSetColor(int index) {
		if(index < 0) saveMAProperty();
		else saveIndicatorProperty(index);
	}
	
	
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one, and null turns
	 * notifications off.
	 */
	public void setOnTitleChangeListener(OnTitleChangeListener mListener) {
		this.mListener = mListener;
	}

}

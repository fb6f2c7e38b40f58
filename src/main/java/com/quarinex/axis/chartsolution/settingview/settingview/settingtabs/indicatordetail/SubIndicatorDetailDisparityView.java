/*
 * Settings panel for the disparity sub-indicator: it reads the stored period indexes and per-line
 * drawing properties from the chart channel held by AxChartSetting, shows them as sliders and
 * appearance rows, and writes each edit back to the channel at once. The constructor only reads
 * texts and sets the key; initDisparityView must be called to build the controls, because
 * loadStoredValue first creates the views and then fills them. Each value is kept twice: a copy
 * taken at load (loadIndexes, loadProperties) that the reset titles restore, and the working list
 * and objects (setIndexes, setProperties) that edits change and save. Sliders, checkboxes, color
 * buttons, thickness boxes, dropdowns and name labels are matched by their position index in the
 * control lists.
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
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class SubIndicatorDetailDisparityView extends SubIndicatorDetailCommonView {

    /**
     * Text tree from AxChartText; every title in this panel is looked up in it by a path of keys.
     */
    private HashMap<String, Object> textList = null;
    private ArrayList<String> tabTitles = null;
    /**
     * Prefix for the name labels, which show it followed by the integer part of the matching
     * index.
     */
    private String strIndicatorName = "";

    /**
     * One label per appearance row, in row order; slider i relabels entry i, so slider and row
     * positions must line up.
     */
    ArrayList<TextView> m_arrTvName = new ArrayList<TextView>();

    /**
     * Copy of the stored indexes taken at load; only resetVariables reads it, so it keeps the
     * load-time values while setIndexes changes.
     */
    ArrayList<Number> loadIndexes;
    /**
     * Copies of the stored line properties, one per index, used only by resetProperties.
     */
    ArrayList<IndicatorPropertyData> loadProperties;

    /**
     * Working index list from the channel; saveIndicatorIndex replaces entries in it and writes
     * the whole list back.
     */
    ArrayList<Number> setIndexes;
    /**
     * The property objects as the channel returned them; saveIndicatorProperty changes them in
     * place before storing.
     */
    ArrayList<IndicatorPropertyData> setProperties;

    /**
     * Builds no controls; initDisparityView does that once the texts and key read here are set.
     */
    public SubIndicatorDetailDisparityView(Context pContext) {
        super(pContext);

        textList = AxChartText.getInstance().getSubIndiSettingHash();
        tabTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", "DetailTitles"});
        // If the lookup yields null, String.valueOf gives the text "null" instead of failing.
        strIndicatorName = String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", "SUB_DISPARITY", "TitleText"}));

        m_strKey = "SUB_DISPARITY";

    }

    /**
     * Call once: every call to loadStoredValue adds a fresh set of controls to m_foRoot.
     */
    public void initDisparityView()
    {
        loadStoredValue();
    }

    public void createVariablesView() {
    	AxResettableTitle txtVariablesSubTitle = new AxResettableTitle(getContext());		//변수설정 서브타이틀
    	txtVariablesSubTitle.setTitleText(tabTitles.get(0));
    	txtVariablesSubTitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
    	txtVariablesSubTitle.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
    	txtVariablesSubTitle.setTitleTypeface(AxChartUnitManager.tfNormal);
    	txtVariablesSubTitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
    	txtVariablesSubTitle.setGubn(AxResettableTitle.RESET_VARIABLES);
    	txtVariablesSubTitle.setOnResetListener(this);

    	m_foRoot.addView(txtVariablesSubTitle);
    	// The subtitle is 540 wide in portrait and 943 in landscape; any other orientation gets no
    	// layout call.
    	if ( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
    		ChartGFunction.setFLayoutAuto(txtVariablesSubTitle, 0, 0, 540, 60);
    	else if ( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
    		ChartGFunction.setFLayoutAuto(txtVariablesSubTitle, 0, 0, 943, 60);

    	// fails early when no indexes were loaded
    	loadIndexes.size();
    	ArrayList<String> arrTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", "SUB_DISPARITY", "VariablesSetting", "VariableTitleTexts"});
    	// One slider per variable title, not per stored index; setIndexWithIndexArray later reads
    	// index i for each slider, so the stored list needs at least as many entries as there are
    	// titles.
    	for (int i = 0; i < arrTitles.size(); i++) {
    		AxButtonSlider btnSlider = new AxButtonSlider(getContext());
    		btnSlider.setName(arrTitles.get(i));
    		// The range is fixed at 0 to 300 and the start is 0; the stored value is applied
    		// afterwards by setIndexWithIndexArray.
    		btnSlider.setMinValueandMaxValue(0, 300);
    		btnSlider.setSliderValue(0);
    		btnSlider.setIndex(i);
    		btnSlider.setOnSetSliderValueListener(this);

    		m_foRoot.addView(btnSlider);
            // Slider rows sit 80 apart from y 90, below the 60-high subtitle: slider 0 at 90,
            // slider 1 at 170.
            ChartGFunction.setFLayoutAuto(btnSlider, 25, 90 + 80*i, 470, 74);

            m_arrBtnSlider.add(btnSlider);
    	}
    }

    public void createAppearanceView() {
		AxResettableTitle txtAppearanceTitle = new AxResettableTitle(getContext());			//외관 타이틀
		txtAppearanceTitle.setTitleText(tabTitles.get(1));
		txtAppearanceTitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		txtAppearanceTitle.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		txtAppearanceTitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		txtAppearanceTitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		txtAppearanceTitle.setGubn(AxResettableTitle.RESET_PROPERTIES);
		txtAppearanceTitle.setOnResetListener(this);

		m_foRoot.addView(txtAppearanceTitle);
		// The appearance title sits at y 340 (740-400); only portrait and landscape get a layout.
		if ( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			ChartGFunction.setFLayoutAuto(txtAppearanceTitle, 0, 740-400, 540, 60);
		else if ( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			ChartGFunction.setFLayoutAuto(txtAppearanceTitle, 0, 740-400, 943, 60);

		// One appearance row per loaded index, so the row count follows the stored data rather
		// than the text config.
		int nCount = loadIndexes.size();
			//외관설정타이틀
		ArrayList<String> arrOptionTitle1 = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", "SUB_DISPARITY", "AppearanceSetting", "OptionTitleTexts"});
		// The dropdown entries; saveIndicatorProperty treats entry 0 as no dash pattern and any
		// other entry as a dash pattern.
		ArrayList<String> arrLineValues = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", "SUB_DISPARITY", "AppearanceSetting", "LineOptions", "LineValues"});
		for (int i = 0; i < nCount; i++) {
			AxCheckBox chkBox = new AxCheckBox(getContext());
			chkBox.setIndex(i);			// Set Index
			// A click toggles the box and saves the whole row at once; there is no separate apply
			// step.
			chkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AxCheckBox chkBox = (AxCheckBox)v;
					chkBox.setChosen(!chkBox.getChosen());
					saveIndicatorProperty(chkBox.getIndex());
				}
			});

			m_foRoot.addView(chkBox);
	        // Row i starts at y 416+80*i (row 0 at 416, row 1 at 496); the checkbox is offset 14
	        // below the row top.
	        ChartGFunction.setFLayoutAuto(chkBox, 17, 416+80*i+14, 40, 40);

	        m_arrCheckBox.add(chkBox);

	        Number gIndex = setIndexes.get(i);
	        TextView textOf = new TextView(getContext());
			// Initial text is the first option title plus the index; setIndexWithIndexArray
			// replaces it right after with strIndicatorName and the index.
			textOf.setText(String.format("%s %d", arrOptionTitle1.get(0), gIndex.intValue()));
			textOf.setTextSize(AxChartUnitManager.changeFontSize(12.0f));
			textOf.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			textOf.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			m_foRoot.addView(textOf);
			ChartGFunction.setFLayoutAuto(textOf, 60, 416+80*i, 100, 60);
			m_arrTvName.add(textOf);

			AxColorSettingButton colorSettingBtn = new AxColorSettingButton(getContext());
			colorSettingBtn.setIndex(i);
			colorSettingBtn.setOnSetColorListener(this);
			// The color picker is anchored to m_foRoot 50 below the row top, so for row 0 it opens
			// at y 466.
			colorSettingBtn.setParentFrameLayoutwithYPosition(m_foRoot, 416+80*i+50);
			m_foRoot.addView(colorSettingBtn);
			ChartGFunction.setFLayoutAuto(colorSettingBtn, 170, 416+80*i+16, 80, 24);
			m_arrBtnColorSetting.add(colorSettingBtn);

			AxThicknessSelectBox thcstSelectBox = new AxThicknessSelectBox(getContext());
			thcstSelectBox.setIndex(i);
			thcstSelectBox.setOnSetSelectIndexListener(this);
			// The thickness list opens at x 280, 53 below the row top, 100 wide.
			thcstSelectBox.setParentFramewithXPositionwithYPosition(m_foRoot, 280, 416+80*i+53, 100);
			m_foRoot.addView(thcstSelectBox);
	        ChartGFunction.setFLayoutAuto(thcstSelectBox, 280, 416+80*i+3, 100, 50);
			m_arrThicknessSelect.add(thcstSelectBox);

			AxDropDownList dropdownSelect = new AxDropDownList(getContext());
			dropdownSelect.setIndex(i);
			dropdownSelect.setOnSetSelectIndexListener(this);
			dropdownSelect.setListItemwithParentFramewithXPositionwithYPosition(arrLineValues, m_foRoot, 406, 416+80*i+53, 100);
			m_foRoot.addView(dropdownSelect);
	        ChartGFunction.setFLayoutAuto(dropdownSelect, 406, 416+80*i+3, 100, 50);
			m_arrDropDown.add(dropdownSelect);
		}
    }
    /**
     * Returns without building anything if the key is empty or there is no channel; if the channel
     * gives no indexes, loadIndexes stays unset and createVariablesView stops at its size check.
     */
    @Override
    public void loadStoredValue() {
    	if (m_strKey.equals("")) return;
    	if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
    	//get default value
    	setIndexes = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorIndexwithKey(m_strKey);
    	if (setIndexes != null) {
    		//deep copy
    		loadIndexes = new ArrayList<>();
    		// Entries in setIndexes are later replaced with set(), never changed in place, so this
    		// shallow copy keeps the load-time numbers.
    		loadIndexes.addAll(setIndexes);
    	}

    	createVariablesView();
    	createAppearanceView();
    	// Runs after both views exist, since it writes to the sliders and to the name labels that
    	// createAppearanceView made.
    	setIndexWithIndexArray(setIndexes);

    	int nCount = loadIndexes.size();
		loadProperties = new ArrayList<>();
		setProperties = new ArrayList<>();
		for (int i = 0; i < nCount; i++) {
			// For i = 0 this gives "SUB_DISPARITY+1".
			String strKey = propertyKeyWithIndex(m_strKey, i);
			IndicatorPropertyData pData = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(strKey);
			//deep copy
			IndicatorPropertyData _pData = new IndicatorPropertyData(pData);
			// The reset snapshot gets the copy, so later edits to the channel's object leave it
			// untouched.
			loadProperties.add(_pData);
			setProperties.add(pData);

			// Pushes the loaded values into the controls of row i.
			setPropertyWithDataandIndex(pData, i);
		}
    }

    /**
     * Property keys are 1-based: key "SUB_DISPARITY" and index 0 give "SUB_DISPARITY+1".
     */
    public String propertyKeyWithIndex(String strKey, int nIdx) {
    	return String.format("%s+%d", strKey, nIdx+1);
    }

    @Override
    public void setPropertyWithDataandIndex(IndicatorPropertyData pData, int nIdx) {
    	// A null property leaves the row's controls as they are.
    	if (pData == null) return;

    	AxCheckBox chkBox = m_arrCheckBox.get(nIdx);
		if (chkBox != null)
			chkBox.setChosen(pData.visible);

		if ((pData.color != null)||(pData.colorDefault != null)) {
			// The button shows only the first color of the array the color manager builds from the
			// default and current colors.
			ArrayList<String> arrColors = AxChartColorManager.sharedChartColorManager().getColorArray(pData.colorDefault, pData.color);

	    	AxColorSettingButton colorSettingBtn = m_arrBtnColorSetting.get(nIdx);
	    	if (colorSettingBtn != null)
	    		colorSettingBtn.setColor(arrColors.get(0));
		}

		// Width is stored 1-based and the list is 0-based, so width 2 selects entry 1; the cast
		// drops any fraction.
		AxThicknessSelectBox thcstSelectBox = m_arrThicknessSelect.get(nIdx);
		if (thcstSelectBox != null)
			thcstSelectBox.selectIndex((int)pData.width - 1);

		AxDropDownList dropList = m_arrDropDown.get(nIdx);
		if (dropList != null) {
			// A non-empty dash option selects entry 1; a null or empty one selects entry 0,
			// matching the two states saveIndicatorProperty writes.
			if ((pData.dashOption != null)&&(pData.dashOption.size() != 0))
				dropList.selectIndex(1);
			else
				dropList.selectIndex(0);
		}
    }

    /**
     * Stores the slider value at the slider's own position, writes the whole list back and
     * relabels the row; for example, slider 1 set to 25 makes setIndexes[1] 25.0 and its label
     * "<name> 25".
     */
    @Override
    public void saveIndicatorIndex(AxButtonSlider btnSlider) {
    	if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

    	int gIndex = btnSlider.getIndex();
    	Number gValue = btnSlider.getSliderValue();
    	// The value is always stored as a Double, whatever Number type the slider returns.
    	setIndexes.set(gIndex, Double.valueOf(gValue.doubleValue()));
    	AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData(m_strKey, setIndexes);

    	//change button name of slide button
    	TextView textOf = m_arrTvName.get(gIndex);
    	textOf.setText(String.format("%s %d", strIndicatorName, gValue.intValue()));
    }

    /**
     * Rebuilds every field of row nIdx from its controls, not just the one that changed, and
     * stores the result under the row's key.
     */
    @Override
    public void saveIndicatorProperty(int nIdx) {
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

    	IndicatorPropertyData pData = setProperties.get(nIdx);

    	AxCheckBox chkBox = m_arrCheckBox.get(nIdx);
    	pData.visible = chkBox.getChosen();

    	AxColorSettingButton colorSettingBtn = m_arrBtnColorSetting.get(nIdx);
    	ArrayList<String> arrColors = new ArrayList<>();
    	arrColors.add(colorSettingBtn.getColor());
    	// The color is replaced by a one-element list holding the button's color.
    	pData.color = arrColors;

    	AxThicknessSelectBox thcstSelectBox = m_arrThicknessSelect.get(nIdx);
    	// Inverse of selectIndex(width - 1): entry 1 gives width 2.
    	pData.width = thcstSelectBox.getSelectedIndex() + 1;

    	AxDropDownList dropList = m_arrDropDown.get(nIdx);
    	ArrayList<Float> arrOptions = new ArrayList<>();
    	// Any entry but the first stores a dash pattern of four 2s; the first stores an empty
    	// list.
    	if (dropList.getSelectedIndex() != 0) {
    		arrOptions.add((float)2);
    		arrOptions.add((float)2);
    		arrOptions.add((float)2);
    		arrOptions.add((float)2);
    	}
    	pData.dashOption = arrOptions;
    	// The label is cleared on every save.
    	pData.label = "";
    	
        String strKey = propertyKeyWithIndex(m_strKey, nIdx);
    	AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(strKey, pData);
    }

    /**
     * Puts the load-time indexes back into the sliders and labels, then saves slider by slider so
     * the channel matches; each save writes the entire list.
     */
    @Override
    public void resetVariables() {
    	setIndexWithIndexArray(loadIndexes);
    	for (int i = 0, nCount = m_arrBtnSlider.size(); i < nCount; i++) {
    		saveIndicatorIndex(m_arrBtnSlider.get(i));
    	}
	}
    
	/**
	 * All rows' controls are set from the snapshots first, then each row is saved from its
	 * controls into the setProperties objects, so loadProperties stays as loaded for later resets.
	 */
	@Override
	public void resetProperties() {
		int nCount = loadProperties.size();
		for (int i = 0; i < nCount; i++) {
			setPropertyWithDataandIndex(loadProperties.get(i), i);
		}
		for (int i = 0; i < nCount; i++) {
			saveIndicatorProperty(i);
		}
	}
    /**
     * A null array is ignored; otherwise it needs an entry per slider.
     */
    @Override
    public void setIndexWithIndexArray(ArrayList<Number> arrIndex) {
    	if (arrIndex == null) return;

    	for (int i = 0, nCount = m_arrBtnSlider.size(); i < nCount; i++) {
    		AxButtonSlider btnSlider = m_arrBtnSlider.get(i);
    		Number gIndex = arrIndex.get(i);
    		// The slider gets the stored value divided by its display scale, truncated: 20 with
    		// scale 2 gives 10, while the label shows 20.
    		btnSlider.setSliderValue((int)(gIndex.floatValue()/btnSlider.getDisplayScale()));

    		//change button name of slide button
        	TextView textOf = m_arrTvName.get(i);
        	textOf.setText(String.format("%s %d", strIndicatorName, gIndex.intValue()));
    	}
    }

}

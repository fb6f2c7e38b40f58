/*
 * Builds and runs a settings panel for the moving-average overlay stored under the key
 * "OVERRAY_MA". The panel has a slider section for the period values and eight appearance rows,
 * each with a checkbox, a name label, a color button, a thickness box and a line-type dropdown.
 * loadStoredValue reads the current values and line properties from the shared chart channel,
 * builds both sections, then pushes those values into the controls. Control callbacks land in
 * saveIndicatorIndex or saveIndicatorProperty, which write straight back to the channel. Snapshots
 * taken at load time are what the two reset handlers restore.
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

public class SubIndicatorDetailMovingAverageView extends SubIndicatorDetailCommonView implements AxColorSettingButton.OnSetColorListener {
	/**
	 * Text tree for the indicator settings; titles and optionTitle are lists read out of it.
	 */
	private HashMap<String, Object> textList = null;
	private ArrayList<String> titles = null, optionTitle = null;
	/**
	 * setIndexes is the live list edited by the sliders and written back as a whole; loadIndexes
	 * is a separate list filled at load time for resetVariables.
	 */
	private ArrayList<Number> setIndexes, loadIndexes;
	/**
	 * setProperties holds the channel's own objects, which saveIndicatorProperty mutates in place;
	 * loadProperties holds objects built with the copy constructor, and resetProperties restores
	 * from them.
	 */
	private ArrayList<IndicatorPropertyData> setProperties, loadProperties;
	/**
	 * One label per appearance row, in the same order as the other per-row control lists, so one
	 * index addresses a whole row.
	 */
	private ArrayList<TextView> m_arrTvName = new ArrayList<>();

	/**
	 * Only portrait and landscape set the root size, with widths 540 and 943; any other
	 * orientation leaves it as the parent set it.
	 */
	public SubIndicatorDetailMovingAverageView(Context context) {
		super(context);
		textList = AxChartText.getInstance().getSubIndiSettingHash();
		titles = (ArrayList<String>) AxChartText.getInstance().getChildNode(textList, new String[]{"DetailTitles"});
		optionTitle = (ArrayList<String>) AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray", "OVERRAY_MA", "AppearanceSetting", "OptionTitleTexts"});
		m_strKey = "OVERRAY_MA";
		if (m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChartGFunction.setLLayoutAuto(m_foRoot, 0, 0, 540, AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_MA_HEIGHT);
		} else if (m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			ChartGFunction.setLLayoutAuto(m_foRoot, 0, 0, 943, AxChartSetting.ChartSettingSize.INDICATOR_DETAIL_MA_HEIGHT);
		}
	}

	/**
	 * Loading also builds the views, so this one call sets up the whole panel.
	 */
	public void initMovingAverageView() {
		loadStoredValue();
	}

	/**
	 * Slider i is placed at y = 90 + 80·i, so the third slider sits at 250. Every slider takes the
	 * range 0 to 300 and reports back to this view.
	 */
	public void createVariablesView() {
		// Titles
		AxResettableTitle variablesTitle = new AxResettableTitle(getContext());
		variablesTitle.setTitleText(titles.get(0));
		variablesTitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		variablesTitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		variablesTitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		variablesTitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		variablesTitle.setGubn(AxResettableTitle.RESET_VARIABLES);
		variablesTitle.setOnResetListener(this);
		m_foRoot.addView(variablesTitle);

		if (m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChartGFunction.setFLayoutAuto(variablesTitle, 0, 0, 640, 60);
		} else if (m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			ChartGFunction.setFLayoutAuto(variablesTitle, 0, 0, 943, 60);
		}

		// Variables
		ArrayList<String> arrItems = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorOverray", "OVERRAY_MA", "VariablesSetting", "VariableTitleTexts"});
		int yPos = 90;
		for (int i = 0; i < arrItems.size(); i++) {
			AxButtonSlider btnSliders = new AxButtonSlider(getContext());
			btnSliders.setName(arrItems.get(i));
			btnSliders.setMinValueandMaxValue(0, 300);
			btnSliders.setIndex(i);
			btnSliders.setOnSetSliderValueListener(this);
			ChartGFunction.setFLayoutAuto(btnSliders, 25, yPos, 475, 74);
			m_foRoot.addView(btnSliders);
			m_arrBtnSlider.add(btnSliders);

			yPos += 80;
		}
	}

	/**
	 * Rows start at y 816 and step by 80, so row 7 sits at 1376. Each row's popups are anchored to
	 * m_foRoot just below the row.
	 */
	public void createAppearanceView() {
		// Titles
		AxResettableTitle appearanceTitle = new AxResettableTitle(getContext());
		appearanceTitle.setTitleText(titles.get(1));
		appearanceTitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		appearanceTitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		appearanceTitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		appearanceTitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		appearanceTitle.setGubn(AxResettableTitle.RESET_PROPERTIES);
		appearanceTitle.setOnResetListener(this);
		m_foRoot.addView(appearanceTitle);

		if (m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChartGFunction.setFLayoutAuto(appearanceTitle, 0, 740, 540, 60);
		} else if (m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			ChartGFunction.setFLayoutAuto(appearanceTitle, 0, 740, 943, 60);
		}

		// Lines (Types) - Checkbox + TextView(Line Name) + ColorSetting + Thickness Select Box + Line Types Select Box
		// Checkbox
		int yPos = 816;
		// The row count is fixed at eight, so setIndexes must be non-null and hold at least eight
		// entries before this runs.
		for (int i = 0; i < 8; i++) {
			AxCheckBox chbLine = new AxCheckBox(getContext());
			chbLine.setIndex(i);
			chbLine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AxCheckBox temp = ((AxCheckBox) v);
					// A click flips the checkbox state first, then saves only that row, so the
					// saved visibility matches the new state.
					temp.setChosen(!temp.getChosen());
					saveIndicatorProperty(temp.getIndex());
				}
			});
			m_foRoot.addView(chbLine);
			ChartGFunction.setFLayoutAuto(chbLine, 17, yPos + 14, 40, 40);
			m_arrCheckBox.add(chbLine);

			// Text
			Number settingIndex = setIndexes.get(i);

			TextView tvName = new TextView(getContext());
			tvName.setText(String.format("%s %d", optionTitle.get(0), settingIndex.intValue()));
			tvName.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			tvName.setTypeface(AxChartUnitManager.tfNormal);
			tvName.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			tvName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			m_foRoot.addView(tvName);
			ChartGFunction.setFLayoutAuto(tvName, 60, yPos, 100, 60);
			m_arrTvName.add(tvName);

			// Color Setting
			AxColorSettingButton btnColor = new AxColorSettingButton(getContext());
			btnColor.setIndex(i);
			btnColor.setOnSetColorListener(this);
			// The color popup opens at yPos + 50, just under the row.
			btnColor.setParentFrameLayoutwithYPosition(m_foRoot, yPos + 50);
			m_foRoot.addView(btnColor);
			ChartGFunction.setFLayoutAuto(btnColor, 170, yPos + 16, 80, 24);
			m_arrBtnColorSetting.add(btnColor);

			// Thickness Select Box
			AxThicknessSelectBox thicknessSelectBox = new AxThicknessSelectBox(getContext());
			thicknessSelectBox.setIndex(i);
			thicknessSelectBox.setOnSetSelectIndexListener(this);
			thicknessSelectBox.setParentFramewithXPositionwithYPosition(m_foRoot, 280, yPos + 53, 100);
			m_foRoot.addView(thicknessSelectBox);
			ChartGFunction.setFLayoutAuto(thicknessSelectBox, 280, yPos + 3, 100, 50);
			m_arrThicknessSelect.add(thicknessSelectBox);

			// Line Types Select Box
			ArrayList<String> lineTypes = (ArrayList<String>) AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray", "OVERRAY_MA", "AppearanceSetting", "LineOptions", "LineValues"});
			AxDropDownList lineTypeSelectBox = new AxDropDownList(getContext());
			lineTypeSelectBox.setIndex(i);
			lineTypeSelectBox.setOnSetSelectIndexListener(this);
			lineTypeSelectBox.setListItemwithParentFramewithXPositionwithYPosition(lineTypes, m_foRoot, 406, yPos + 53, 100);
			m_foRoot.addView(lineTypeSelectBox);
			ChartGFunction.setFLayoutAuto(lineTypeSelectBox, 406, yPos + 3, 100, 50);
			m_arrDropDown.add(lineTypeSelectBox);

			yPos += 80;
		}
	}

	@Override
	public void loadStoredValue() {
		if (m_strKey.equals("")) return;

		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

		setIndexes = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorIndexwithKey(m_strKey);
		if (setIndexes != null) {
			loadIndexes = new ArrayList<>();
			loadIndexes.addAll(setIndexes);
		}
		createVariablesView();
		createAppearanceView();
		setIndexWithIndexArray(setIndexes);

		// If the channel returned no values, loadIndexes stays null, the count is zero and no
		// properties are loaded.
		int count = loadIndexes != null ? loadIndexes.size():0;
		loadProperties = new ArrayList<>();
		setProperties = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Property keys are 1-based, so row 0 reads "OVERRAY_MA+1".
			IndicatorPropertyData propertyData = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(propertyKeyWithIndex(m_strKey, i));
			IndicatorPropertyData loadData = new IndicatorPropertyData(propertyData);
			loadProperties.add(loadData);
			setProperties.add(propertyData);
			setPropertyWithDataandIndex(propertyData, i);
		}
	}

	/**
	 * Joins the key and index + 1 with a plus sign: ("OVERRAY_MA", 2) gives "OVERRAY_MA+3".
	 */
	public String propertyKeyWithIndex(String key, int index) {
		return String.format("%s+%d", key, index+1);
	}

	@Override
	public void setPropertyWithDataandIndex(IndicatorPropertyData data, int index) {
		if (data != null) {
			AxCheckBox chbox = m_arrCheckBox.get(index);
			if (chbox != null)
				chbox.setChosen(data.visible);
			if (data.color != null || data.colorDefault != null) {
				ArrayList<String> sColorData = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
				AxColorSettingButton btnColor = m_arrBtnColorSetting.get(index);
				if (btnColor != null)
					btnColor.setColor(sColorData.get(0));
			}

			AxThicknessSelectBox thicknessSelectBox = m_arrThicknessSelect.get(index);
			if (thicknessSelectBox != null)
				thicknessSelectBox.selectIndex(((int)data.width -1));

			AxDropDownList lineTypeSelectBox = m_arrDropDown.get(index);
			if (lineTypeSelectBox != null) {
				// Any non-empty dash list shows as index 1; its actual lengths are not shown.
				if (data.dashOption == null || data.dashOption.size() == 0) {
					lineTypeSelectBox.selectIndex(0);
				} else {
					lineTypeSelectBox.selectIndex(1);
				}
			}
		}
	}

	@Override
	public void saveIndicatorIndex(AxButtonSlider btnSlider) {
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

		int index = btnSlider.getIndex();
		Number setValue = btnSlider.getSliderValue();
		setIndexes.set(index, setValue.doubleValue());
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData(m_strKey, setIndexes);

		TextView tvName = m_arrTvName.get(index);
		tvName.setText(String.format("%s %d", optionTitle.get(0), setValue.intValue()));
	}

	@Override
	public void saveIndicatorProperty(final int index) {
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

		IndicatorPropertyData property = setProperties.get(index);
		AxCheckBox chbox = m_arrCheckBox.get(index);
		property.visible = chbox.getChosen();
		AxColorSettingButton btnColorSetting = m_arrBtnColorSetting.get(index);
		ArrayList<String> colors = new ArrayList<>();
		colors.add(btnColorSetting.getColor());
		property.color = colors;
		AxThicknessSelectBox thicknessSelectBox = m_arrThicknessSelect.get(index);
		// Inverse of the load mapping: thickness index 2 is stored as width 3.
		property.width = thicknessSelectBox.getSelectedIndex() + 1;
		AxDropDownList dropDownList = m_arrDropDown.get(index);
		ArrayList<Float> dashOption = new ArrayList<Float>();
		int dashValue = dropDownList.getSelectedIndex();
		// A non-zero selection stores the pattern 2,2,2,2; index 0 stores an empty list, which
		// loads back as index 0.
		if (dashValue != 0) {
			dashOption.add(2f);dashOption.add(2f);dashOption.add(2f);dashOption.add(2f);
		}
		property.dashOption = dashOption;

		// Set Data
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(propertyKeyWithIndex(m_strKey, index), property);
	}

	@Override
	public void resetVariables() {
		setIndexWithIndexArray(loadIndexes);
		for (int i = 0; i < m_arrBtnSlider.size(); i++) {
			AxButtonSlider btnSlider = m_arrBtnSlider.get(i);
			saveIndicatorIndex(btnSlider);
		}
	}

	@Override
	public void resetProperties() {
		int count = loadProperties.size();
		for (int i = 0; i < count; i++) {
			IndicatorPropertyData data = loadProperties.get(i);
			setPropertyWithDataandIndex(data, i);
		}
		for (int i = 0; i < count; i++) {
			saveIndicatorProperty(i);
		}
	}

	@Override
	public void setIndexWithIndexArray(ArrayList<Number> indexes) {
		if (indexes != null) {
			int count = indexes.size();
			for (int i = 0; i < count; i++) {
				AxButtonSlider btnSlider = m_arrBtnSlider.get(i);
				Number number = indexes.get(i);
				btnSlider.setSliderValue((int)(number.floatValue()/btnSlider.getDisplayScale()));

				TextView tvTitle = m_arrTvName.get(i);
				tvTitle.setText(String.format("%s %d", optionTitle.get(0), number.intValue()));
			}
		}
	}

	@Override
	public void onAfterSetColor(final int index) {
		saveIndicatorProperty(index);
	}

	@Override
	public void onCancelSetColor(int index) {

	}
}

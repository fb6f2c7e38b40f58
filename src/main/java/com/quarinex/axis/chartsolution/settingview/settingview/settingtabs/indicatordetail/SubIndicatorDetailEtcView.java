/*
 * Color-only settings panel for a sub-indicator named by the key passed in: it shows a label and a
 * color button per color title, fills the buttons from the property stored in the chart channel,
 * and saves each color as soon as it is picked. The constructor runs createView before
 * loadStoredValue, so the buttons exist before colors are applied to them. A copy of the stored
 * property taken at load is what the title's reset returns to. Each save fetches the stored
 * property fresh and changes one entry of its colorDefault list.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxResettableTitle;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class SubIndicatorDetailEtcView extends SubIndicatorDetailCommonView implements AxColorSettingButton.OnSetColorListener, AxResettableTitle.OnResetListener {

	/**
	 * Font size for the title and the row labels, scaled through changeFontSize.
	 */
	protected static int FONTSIZE_BTN = 22;

	/**
	 * Used both as the first key of text lookups and as the storage key in the channel.
	 */
	protected String m_strKey = "";
	protected HashMap<String, Object> subIndicatorData = null;

	protected HashMap<String, Object> textList = null;

	/**
	 * One button per color row, in row order; the button's index is the colorDefault position it
	 * saves to.
	 */
	protected ArrayList<AxColorSettingButton> m_arrBtnColorSetting = new ArrayList<AxColorSettingButton>();	//색설정 버튼

	protected Context m_pContext = null;
	protected ArrayList<IndicatorPropertyData> defaultProperties;
	protected ArrayList<IndicatorPropertyData> savedProperties;

	/**
	 * Builds the rows and then loads the stored colors into them, in that order.
	 */
	public SubIndicatorDetailEtcView(Context pContext, String strKey) {
		super(pContext);

		m_strKey = strKey;
		m_pContext = pContext;

		textList = AxChartText.getInstance().getSubIndiSettingHash();

		setFadingEdgeLength(0);

		createView();
		loadStoredValue();
	}

	public void createView() {
		String strIndTitle = (String)AxChartText.getInstance().getChildNode(textList, new String[]{this.m_strKey, "ColorSetting", "TitleText"});

		AxResettableTitle txtColorSubTitle = new AxResettableTitle(getContext());		//색 설정
		// The title text is fixed here rather than read from the text tree.
		txtColorSubTitle.setTitleText("색 설정");
		txtColorSubTitle.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
		txtColorSubTitle.setTitleGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		txtColorSubTitle.setTitleTypeface(AxChartUnitManager.tfNormal);
		txtColorSubTitle.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
		txtColorSubTitle.setGubn(AxResettableTitle.RESET_PROPERTIES);
		txtColorSubTitle.setOnResetListener(this);

		m_foRoot.addView(txtColorSubTitle);
		if ( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			ChartGFunction.setFLayoutAuto(txtColorSubTitle, 0, 0, 540, 60);
		else if ( m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			ChartGFunction.setFLayoutAuto(txtColorSubTitle, 0, 0, 943, 60);

		ArrayList<String> arrColorTitles = (ArrayList<String>)AxChartText.getInstance().getChildNode(textList, new String[]{this.m_strKey, "ColorSetting", "ColorTitleTexts"});
		// fall back to default titles when the json config could not be loaded (returns null)
		if (arrColorTitles == null) {
			arrColorTitles = new ArrayList<String>();
			arrColorTitles.add("순매수");
			arrColorTitles.add("순매도");
		}
		// One row per color title; loadStoredValue sets button i from color i, so the stored color
		// array may not be longer than this list.
		for (int i = 0, nCount = arrColorTitles.size(); i < nCount; i++) {
			TextView txtTitle = new TextView(getContext());
			txtTitle.setText(arrColorTitles.get(i));
			txtTitle.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
			txtTitle.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
			txtTitle.setTypeface(AxChartUnitManager.tfNormal);
			txtTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			m_foRoot.addView(txtTitle);
			// Rows sit 80 apart from y 90: row 0 at 90, row 1 at 170.
			ChartGFunction.setFLayoutAuto(txtTitle, 60, 0+90+80*i, 100, 60);

			AxColorSettingButton colorSettingBtn = new AxColorSettingButton(getContext());
			colorSettingBtn.setIndex(i);
			colorSettingBtn.setOnSetColorListener(this);
			// The color picker opens 50 below the row top.
			colorSettingBtn.setParentFrameLayoutwithYPosition(m_foRoot, 0+90+80*i + 50);
			m_foRoot.addView(colorSettingBtn);
			ChartGFunction.setFLayoutAuto(colorSettingBtn, 170, 0+90+80*i+16, 80, 24);

			m_arrBtnColorSetting.add(colorSettingBtn);
		}
	}

	@Override
	public void loadStoredValue() {
		// An empty key or no channel leaves the buttons at their initial colors and takes no
		// snapshot.
		if (m_strKey.equals("")) return;
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

		defaultProperties = new ArrayList<IndicatorPropertyData>();
		savedProperties = new ArrayList<IndicatorPropertyData>();

		IndicatorPropertyData savedProperty = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(m_strKey);
		// A copy of what is stored when the panel loads, which the reset goes back to.
		defaultProperties.add(new IndicatorPropertyData(savedProperty));
		// The color manager builds the shown colors from the default and current lists; button i
		// gets color i.
		ArrayList<String> arrColors = AxChartColorManager.sharedChartColorManager().getColorArray(savedProperty.colorDefault, savedProperty.color);
		for (int i = 0; i < arrColors.size(); i++) {
			AxColorSettingButton btnColorSetting = m_arrBtnColorSetting.get(i);
			btnColorSetting.setColor(arrColors.get(i));
		}
	}

	@Override
	public void saveIndicatorProperty(int nIdx) {
		if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;

		// Reads the stored property again on each save and changes only entry nIdx of
		// colorDefault, so that list must already have an entry at nIdx.
		IndicatorPropertyData savedProperty = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(m_strKey);

		AxColorSettingButton colorSettingBtn = m_arrBtnColorSetting.get(nIdx);
		savedProperty.colorDefault.set(nIdx, colorSettingBtn.getColor());
		AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(m_strKey, savedProperty);
	}

	@Override
	public void onReset(int nGubn) {
		// Only the property reset is handled; any other reset kind is ignored.
		if (nGubn == AxResettableTitle.RESET_PROPERTIES)
			resetColors();
	}

	/**
	 * Sets the buttons back to the colors read when the panel loaded and saves each of them,
	 * since each color change is saved immediately.
	 */
	private void resetColors() {
		// The snapshot list holds one entry, added in loadStoredValue.
		IndicatorPropertyData defaultProperty = defaultProperties.get(0);
		ArrayList<String> arrColors = AxChartColorManager.sharedChartColorManager().getColorArray(defaultProperty.colorDefault, defaultProperty.color);
		// The count comes from the snapshot's color array, not from the number of buttons.
		for (int i = 0; i < arrColors.size(); i++) {
			m_arrBtnColorSetting.get(i).setColor(arrColors.get(i));
			saveIndicatorProperty(i);
		}
	}

	@Override
	public void onBeforeSetColor(AxColorSettingButton btnColorSetting) {
	}

	/**
	 * A picked color is saved at once; the before and cancel callbacks do nothing.
	 */
	@Override
	public void onAfterSetColor(int nIdx) {
		saveIndicatorProperty(nIdx);
	}

	@Override
	public void onCancelSetColor(int nIdx) {
	}

}

/*
 * Builds a settings table that lists overlay and sub-indicator keys as toggle buttons under two
 * title rows, then marks each button chosen or not from the chart channel's current selection.
 * createView fills two key lists and two button lists in the same order, so index i of a key list
 * and index i of its button list refer to the same indicator. setCurrentState reads a
 * key-to-Integer map from AxChartSetting's chart channel and syncs every button from it. Each
 * button's click listener calls setCurrentState again. The volume row's title is also chosen there
 * from an option value and cached in m_strVolTitle.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxIndicatorListButton;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are added to m_loRoot from the parent table in display order: overlay title, overlay
 * buttons, sub-indicator title, sub-indicator buttons.
 */
public class SubIndicatorView extends AxExpandableTable{

    /**
     * Passed through AxChartUnitManager.changeFontSize before use, so it is a base size scaled per
     * device rather than a final sp value.
     */
    private static int FONTSIZE_BTN = 22;

    /**
     * Overlay keys in display order; used both to label buttons and as lookup keys into the
     * selection map.
     */
    ArrayList<String> overlays = new ArrayList<String>();

    ArrayList<String> subIndicators = new ArrayList<String>();

    /**
     * Parallel to overlays: setCurrentState fetches the button for overlays.get(i) with get(i), so
     * both lists must be appended together.
     */
    ArrayList<AxIndicatorListButton> arrIndiBtnOverray = new ArrayList<AxIndicatorListButton>();

    /**
     * Parallel to subIndicators in the same way as arrIndiBtnOverray is to overlays.
     */
    ArrayList<AxIndicatorListButton> arrIndiBtnSubIndi = new ArrayList<AxIndicatorListButton>();

    private Context m_pContext;

    /**
     * Replaced on every setCurrentState call with the channel's map for
     * ChartDefine.CHART_CURRENT_SELECT.
     */
    HashMap<String, Integer> selectedIndicator;

    private HashMap<String, Object> textList = null;
    
    /**
     * Holds the volume title last picked in setCurrentState; it stays empty until that method has
     * run with a non-null chart channel.
     */
    private String m_strVolTitle = "";
    
    /**
     * When true, the SUB_FOREIGN and SUB_ORGANIZATION rows are left out of the sub-indicator list.
     */
    private boolean m_bAbroadJisu = false;

    /**
     * textList and m_completeListener are assigned before createView runs, because building the
     * rows reads title text from textList.
     */
    public SubIndicatorView(Context context, CreateCompleteListener completeListener, boolean _abroadJisu) {
        super(context);
        m_pContext = context;
        textList = AxChartText.getInstance().getSubIndiSettingHash();
        this.m_completeListener = completeListener;
        m_bAbroadJisu = _abroadJisu;
        this.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color", ""));
        createView();
    }

    /**
     * Each call appends keys and buttons to the lists and views to m_loRoot.
     */
    public void createView(){
        TextView tvTitle_overlay = new TextView(getContext());
        // The four leading spaces act as a left inset for the header text, since no padding is set
        // on the TextView.
        tvTitle_overlay.setText("    " +AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray","TitleText"}));
        tvTitle_overlay.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tvTitle_overlay.setTextColor(Color.WHITE);
        tvTitle_overlay.setTypeface(AxChartUnitManager.tfBold);
        tvTitle_overlay.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        tvTitle_overlay.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_indicator_subtitle_background_color",""));
        m_loRoot.addView(tvTitle_overlay);
        // Only portrait and landscape are handled; any other orientation value leaves the header
        // without an explicit size. Portrait uses a fixed 540 width and landscape uses
        // AxChartSetting.ROOTVIEW_WIDTH, both at a height of 50.
        if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ChartGFunction.setLLayoutAuto(tvTitle_overlay, 0, 0, 540, 50);
        }else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ChartGFunction.setLLayoutAuto(tvTitle_overlay, 0, 0, AxChartSetting.ROOTVIEW_WIDTH, 50);
        }
        // The order of these adds is the on-screen order of the overlay buttons.
        overlays.add("OVERRAY_MA");
        overlays.add("OVERRAY_ILMOK");
        overlays.add("OVERRAY_BOLLINGER_BAND");
        overlays.add("OVERRAY_PARABOLIC_SAR");
        overlays.add("OVERRAY_ENVELOPE");
        overlays.add("OVERRAY_PIVOT");
        overlays.add("OVERRAY_NET");
        overlays.add("OVERRAY_SELLING_BAR");
        overlays.add("OVERRAY_PRICECHANNEL");
        overlays.add("OVERRAY_DEMARK");
        overlays.add("OVERRAY_ZIGZAG");
        for (int overlays_cnt = 0; overlays_cnt < overlays.size(); overlays_cnt++){
            AxIndicatorListButton axIndicatorListButton = new AxIndicatorListButton(getContext());
            axIndicatorListButton.setIndicatorKey(overlays.get(overlays_cnt));
            // The clicked key is ignored; the whole table is re-synced from the channel's
            // selection map, so every button's chosen state follows the map rather than the click.
            axIndicatorListButton.setOnIndicatorListButtonClickListener(new AxIndicatorListButton.onIndicatorListButtonClickListener() {
                @Override
                public void onIndicatorListItemClick(String key) {
                    setCurrentState();
                }
            });
            // Overlay labels come from AxChartSetting.overlayNameFromKey; sub-indicator labels use
            // subIndexNameFromKey instead.
            axIndicatorListButton.setTitleText(AxChartSetting.overlayNameFromKey(overlays.get(overlays_cnt)));
            axIndicatorListButton.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
            axIndicatorListButton.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            axIndicatorListButton.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_indicator_black_title_color", ""));
            axIndicatorListButton.setTitleTypeface(AxChartUnitManager.tfNormal);
            arrIndiBtnOverray.add(axIndicatorListButton);
            m_loRoot.addView(axIndicatorListButton);
        }
        TextView tvTitle_subInd = new TextView(getContext());
        tvTitle_subInd.setText("    " + AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", "TitleText"}));
        tvTitle_subInd.setTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tvTitle_subInd.setTextColor(Color.WHITE);
        tvTitle_subInd.setTypeface(AxChartUnitManager.tfBold);
        tvTitle_subInd.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        tvTitle_subInd.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_indicator_subtitle_background_color",""));
        m_loRoot.addView(tvTitle_subInd);
        if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ChartGFunction.setLLayoutAuto(tvTitle_subInd, 0, 0, 540, 50);
        }else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ChartGFunction.setLLayoutAuto(tvTitle_subInd, 0 , 0, AxChartSetting.ROOTVIEW_WIDTH, 50);
        }

        // The first 30 keys are always added; with m_bAbroadJisu false the list grows to 32.
        subIndicators.add("SUB_VOLUME");
        subIndicators.add("SUB_MACD");
        subIndicators.add("SUB_MACD_OSC");
        subIndicators.add("SUB_SFAST");
        subIndicators.add("SUB_SSLOW");
        subIndicators.add("SUB_RSI");
        subIndicators.add("SUB_CCI");
        subIndicators.add("SUB_ABRATIO");
        subIndicators.add("SUB_DMI");
        subIndicators.add("SUB_MFI");
        subIndicators.add("SUB_MOMENTUM");
        subIndicators.add("SUB_NVI");
        subIndicators.add("SUB_OBV");
        subIndicators.add("SUB_SONAR");
        subIndicators.add("SUB_SONAMOMENTUM");
        subIndicators.add("SUB_STDEV");
        subIndicators.add("SUB_TRIX");
        subIndicators.add("SUB_VR");
        subIndicators.add("SUB_WILLIAMSR");
        subIndicators.add("SUB_PSYCHOLOGY");
        subIndicators.add("SUB_DISPARITY");
        subIndicators.add("SUB_ADX");
        subIndicators.add("SUB_CHAIKINS_OSC");
        subIndicators.add("SUB_MASS_INDEX");
        subIndicators.add("SUB_REVERSE");
        subIndicators.add("SUB_VOLUME_OSC");
        subIndicators.add("SUB_ADLINE");
        subIndicators.add("SUB_PRICE_ROC");
        subIndicators.add("SUB_PRICE_OSC");
        subIndicators.add("SUB_STOCHASTIC_OSC");


        if(!m_bAbroadJisu){
            subIndicators.add("SUB_FOREIGN");
            subIndicators.add("SUB_ORGANIZATION");
        }

        for (int subIndi_cnt = 0; subIndi_cnt < subIndicators.size(); subIndi_cnt++){
            AxIndicatorListButton axIndicatorListButton = new AxIndicatorListButton(getContext());
            axIndicatorListButton.setIndicatorKey(subIndicators.get(subIndi_cnt));
            axIndicatorListButton.setOnIndicatorListButtonClickListener(new AxIndicatorListButton.onIndicatorListButtonClickListener() {
                @Override
                public void onIndicatorListItemClick(String key) {
                    setCurrentState();
                }
            });

            // At first build m_strVolTitle is still empty, so the volume row gets its title only
            // when setCurrentState runs.
            if(subIndicators.get(subIndi_cnt).equals("SUB_VOLUME")){
                if(!m_strVolTitle.equals("")) axIndicatorListButton.setTitleText(m_strVolTitle);
            }else{
                axIndicatorListButton.setTitleText(AxChartSetting.subIndexNameFromKey(subIndicators.get(subIndi_cnt)));
            }

            axIndicatorListButton.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
            axIndicatorListButton.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            axIndicatorListButton.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_indicator_black_title_color", ""));
            // Sub-indicator buttons get no typeface call, unlike the overlay buttons, which use
            // tfNormal.
            arrIndiBtnSubIndi.add(axIndicatorListButton);
            m_loRoot.addView(axIndicatorListButton);

        }


        // Without a chart channel the buttons start unselected, and the volume row has no title
        // until setCurrentState is called later.
        if(AxChartSetting.sharedChartSetting().m_pChartChannel != null) setCurrentState();

    }



    /**
     * Re-syncs every button from the channel, so calling it again with an unchanged map has no
     * visible effect.
     */
    public void setCurrentState(){
        if(AxChartSetting.sharedChartSetting().m_pChartChannel == null) return;
        selectedIndicator = AxChartSetting.sharedChartSetting().m_pChartChannel.getCurrentChartList(ChartDefine.CHART_CURRENT_SELECT);
        for (int overlay_cnt = 0; overlay_cnt < overlays.size(); overlay_cnt++){
            AxIndicatorListButton axIndicatorListButton = arrIndiBtnOverray.get(overlay_cnt);
            // A key missing from the map or mapped to 0 is shown unchosen; any other Integer, such
            // as 1 or 2, is shown chosen.
            if(selectedIndicator.get(overlays.get(overlay_cnt)) != null &&
                    selectedIndicator.get(overlays.get(overlay_cnt)) != 0){
                axIndicatorListButton.setChosen(true);
            }else{
                axIndicatorListButton.setChosen(false);
            }
        }
        for (int subIndicators_cnt = 0; subIndicators_cnt < subIndicators.size(); subIndicators_cnt++){
            AxIndicatorListButton axIndicatorListButton = arrIndiBtnSubIndi.get(subIndicators_cnt);
            if(selectedIndicator.get(subIndicators.get(subIndicators_cnt)) != null &&
                    selectedIndicator.get(subIndicators.get(subIndicators_cnt)) != 0){
                axIndicatorListButton.setChosen(true);
            }else{
                axIndicatorListButton.setChosen(false);
            }
            // Only the volume row has a title that depends on indicator settings, so it is
            // refreshed here on every sync.
            if(subIndicators.get(subIndicators_cnt).equals("SUB_VOLUME")){
                IndicatorPropertyData indicatorPropertyData = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey("SUB_VOLUME");
                // The OptionValues node is cast to a list of strings; index 0 and index 1 give the
                // two possible volume titles.
                ArrayList<String> volSpArr = (ArrayList<String>) AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "OptionValues"});
                // Only the last decimal digit of option matters: option 15 gives 15 % 10 = 5 and
                // picks index 1, while option 12 gives 2 and picks index 0.
                if((indicatorPropertyData.option % 10) != 5){
                    axIndicatorListButton.setTitleText(volSpArr.get(0));
                    // Cached so that createView, if run again, labels the volume button with the
                    // last chosen title instead of leaving it blank.
                    m_strVolTitle = volSpArr.get(0);
                }else{
                    axIndicatorListButton.setTitleText(volSpArr.get(1));
                    m_strVolTitle = volSpArr.get(1);
                }
            }

        }
    }




}

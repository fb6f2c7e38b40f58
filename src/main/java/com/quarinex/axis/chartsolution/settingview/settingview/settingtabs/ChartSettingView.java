/*
 * Builds the chart-type settings table as an expandable list of fourteen chart types. Each row has
 * a radio button that picks the active main chart and a panel of color, fill, thickness,
 * line-type, option and value controls that is built only when the row is first opened. On
 * construction it creates the rows and the key list, loads each chart's default property and index
 * data from the shared AxChartSetting channel, and selects the row of the chart in use. Opening a
 * row fills its panel from the loaded data, and control callbacks read the panel back into a
 * working copy that is written to the channel under the row's key. Popups from color buttons,
 * drop-down lists and value inputs share one host frame, attached before a popup opens and
 * detached after it closes, and the row order in the root layout, the INDEX_ constants, the key
 * list and the radio group must all agree.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;
import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.AxExpandableTable;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxCheckBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxColorSettingButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDropDownList;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioButtonGroup;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxRadioResettableExpandListButton;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxThicknessSelectBox;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxValueInput;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * One object serves as the listener for every control it creates, so each callback works out which
 * chart is meant from the index argument. That index is the value the control was tagged with
 * through setIndex in createSubView or in the create methods.
 */
public class ChartSettingView
        extends AxExpandableTable
        implements AxColorSettingButton.OnSetColorListener,
                AxDropDownList.OnSetSelectIndexListener,
                AxRadioResettableExpandListButton.OnSetChartTypeListener,
                AxRadioResettableExpandListButton.onOpenSelectViewListener,
                AxValueInput.OnSetValueListener {

    /**
     * Row positions shared by three structures: the child order of m_loRoot, the registration
     * order in radioGroup and the entries of m_arrChartKeys. Changing one value means reordering
     * the create calls and the key list to match, or every getChildAt lookup below reads the wrong
     * row.
     */
    public static final int INDEX_CANDLE = 0;
    public static final int INDEX_BAR = 1;
    public static final int INDEX_LINE = 2;
    public static final int INDEX_STAIR = 3;
    public static final int INDEX_CLOSE = 4;
    public static final int INDEX_FLOW = 5;
    public static final int INDEX_CANDLE_VOLUME = 6;
    public static final int INDEX_PNF = 7;
    public static final int INDEX_SAMSUN = 8;
    public static final int INDEX_SWING = 9;
    public static final int INDEX_RENKO = 10;
    public static final int INDEX_KAGI = 11;
    public static final int INDEX_VARIANCE = 12;
    public static final int INDEX_REVERSE_CLOCK = 13;


    /**
     * Base title size for row headers and value-input titles. Every use passes it through
     * AxChartUnitManager.changeFontSize first, so this is not a pixel size on its own.
     */
    private static int FONTSIZE_BTN = 25;

    /**
     * Host frame for every popup this view opens. The onBefore callbacks attach it to
     * AxChartSetting, and the onAfter and onCancel callbacks empty it with removeAllViews and
     * detach it.
     */
    private FrameLayout m_popView;
    /**
     * Setting texts from AxChartText, read by paths such as IndicatorMain, chart key, TitleText.
     * Row titles, color labels, fill labels, condition titles and drop-down values all come from
     * here.
     */
    private HashMap<String, Object> textList = null;
    /**
     * Properties read from the channel in loadProperties, one per key in m_arrChartKeys order. The
     * reset methods fill panels from these, and this class does not assign to them after loading.
     */
    private ArrayList<IndicatorPropertyData> m_arrLoadChartProperties;
    /**
     * Index data read from the channel per key, in the same order. Only the PnF, Kagi and
     * reverse-clock rows use it: each reads element 0 of its entry as the number shown in its
     * value input.
     */
    private ArrayList<ArrayList<Number>> m_arrLoadChartPropertiesIndex;
    /**
     * Working instances built from each loaded property. The save methods write control values
     * into these and hand them to the channel, so this list is what the channel receives.
     */
    private ArrayList<IndicatorPropertyData> m_arrSetChartProperties;
    /**
     * Channel keys in INDEX_ order. Position i names the chart whose row sits at child i of
     * m_loRoot, which is how a row index becomes a channel key.
     */
    private ArrayList<String> m_arrChartKeys;
    /**
     * Spacer added after the chart rows. It is resized to the keyboard height and shown while a
     * value input is being edited, which gives the table enough height to scroll the input above
     * the keyboard.
     */
    private FrameLayout dummyView = null;
    /**
     * Value input currently being edited. onKeyboardStateChange sets it, and the first touch on
     * the table ends that edit and sets this back to null.
     */
    private AxValueInput tempBt = null;

    /**
     * Groups the radio buttons of all fourteen rows. Its positions follow the order in which
     * createViewAndKeys registers them, which matches the INDEX_ constants.
     */
    AxRadioButtonGroup radioGroup;

    /**
     * The steps run in a fixed order. createViewAndKeys must come before init because
     * loadProperties walks m_arrChartKeys and makeSelectedChart uses radioGroup, and both are
     * built there. createComplete fires only after the rows exist and the active chart is
     * selected.
     */
    public ChartSettingView(Context context, CreateCompleteListener m_completeListener) {
        super(context);

        // Fetched before any row is made, since each create method reads its title from this hash.
        textList = AxChartText.getInstance().getChartSettingHash();

        // Stored on the field inherited from the base table and called once, at the end of this
        // constructor.
        this.m_completeListener = m_completeListener;

        // The popup host is created here, before the rows, because every color button, drop-down
        // and value input made later is given this frame as its popup parent.
        m_popView = new FrameLayout(this.getContext());
        // 팝업 elements 의 그려질 자리. 설정창의 컨트롤 클릭시 관련하여 동작하도록 하기위해 전체 영역.

        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            // Portrait gets a 540 by 943 popup area and landscape a 943 by 943 area, both placed
            // at 0,0 through setFLayoutAuto. Any other orientation value leaves m_popView without
            // layout from this constructor.
            ChartGFunction.setFLayoutAuto(m_popView, 0, 0, 540, 943 );
        }else if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            ChartGFunction.setFLayoutAuto(m_popView, 0, 0, 943, 943 );
        }

        // The same background color key is applied to each panel in createSubView, so panels and
        // table share one background.
        this.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor ("chart_setting_base_background_color", ""));

        // Builds all row headers, the spacer and the key list. No panel content is created yet.
        createViewAndKeys();

        // Needs the rows and keys built above. With a null channel it returns without loading
        // anything.
        this.init();

        // Reports to the creator that the rows exist and the active chart has been selected.
        m_completeListener.createComplete();
    }

    /**
     * Adds the rows in INDEX_ order: candle, bar, line, stair, close, flow, candle volume, PnF,
     * samsun, swing, renko, kagi, variance, reverse clock. Every later getChildAt(index) and
     * radioGroup.selectIndex(index) depends on this order, so a new chart type needs a create call
     * here, a key in m_arrChartKeys and an INDEX_ constant, all at the same position.
     */
    public void createViewAndKeys() {
        // A new group is created before any row, because each create method registers its radio
        // button into it.
        radioGroup = new AxRadioButtonGroup();
        createCandleView();
        createBarView();
        createLineView();
        createStairView();
        createCloseView();
        createFlowView();
        createCandleVolumeView();
        createPnFView();
        createSamsunView();
        createSwingView();
        createRenkoView();
        createKagiView();
        createVarianceView();
        createReverseView();

        // dummy view 생성 실시.
        WindowManager mng = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The spacer starts at 45 percent of the display height, truncated to an int. For a
        // display 1920 pixels high that is 864.
        int height = (int) (mng.getDefaultDisplay().getHeight() * 0.45);
        dummyView = new FrameLayout(this.getContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        dummyView.setLayoutParams(fl);
        dummyView.setBackgroundColor(Color.WHITE);
        // Added after the fourteen rows, so the spacer sits at child 14, below every chart row.
        m_loRoot.addView(dummyView);
        // Hidden until a keyboard opens. GONE also keeps it from taking any height in the table.
        dummyView.setVisibility(View.GONE);

        // Keys are listed in the same order as the rows. loadProperties, makeSelectedChart,
        // onSetChartType and savePropertyWithIndex all turn a row index into a channel key through
        // this list.
        m_arrChartKeys = new ArrayList<>();
        m_arrChartKeys.add("MAIN_CANDLE");
        m_arrChartKeys.add("MAIN_BAR");
        m_arrChartKeys.add("MAIN_LINE");
        m_arrChartKeys.add("MAIN_STAIR");
        m_arrChartKeys.add("MAIN_CLOSE_SHADE");
        m_arrChartKeys.add("MAIN_FLOW");
        m_arrChartKeys.add("MAIN_CANDLE_VOLUME");
        m_arrChartKeys.add("MAIN_PNF");
        m_arrChartKeys.add("MAIN_SAMSUN");
        m_arrChartKeys.add("MAIN_SWING");
        m_arrChartKeys.add("MAIN_RENKO");
        m_arrChartKeys.add("MAIN_KAGI");
        m_arrChartKeys.add("MAIN_VARIANCE");
        m_arrChartKeys.add("MAIN_REVERSE_CLOCK");
    }

    /**
     * Loads first so the property lists exist, then marks the active chart. Both steps return at
     * once when the channel is null, which leaves the property lists unset.
     */
    public void init() {
        this.loadProperties();

        this.makeSelectedChart();
    }

    // 서브뷰를 열 때 해당 차트의 불러온 속성값으로 컨트롤을 갱신한다.
    private void resetContentsView(int index) {
        // Dispatches on the INDEX_ constant to that chart's reset method. There is a branch for
        // each of 0 to 13, and any other index does nothing.
        if(index == INDEX_CANDLE){
            this.resetCandleChartSetting();
        }else if(index == INDEX_BAR){
            this.resetBarChartSetting();
        }else if(index == INDEX_LINE){
            this.resetLineChartSetting();
        }else if(index == INDEX_PNF){
            this.resetPnfChartSetting();
        }else if(index == INDEX_SAMSUN){
            this.resetSamsunChartSetting();
        }else if(index == INDEX_SWING){
            this.resetSwingChartSetting();
        }else if(index == INDEX_RENKO){
            this.resetRenkoChartSetting();
        }else if(index == INDEX_CLOSE){
            this.resetCloseChartSetting();
        }else if(index == INDEX_KAGI){
            this.resetKagiChartSetting();
        }else if(index == INDEX_REVERSE_CLOCK){
            this.resetReverseChartSetting();
        }else if(index == INDEX_CANDLE_VOLUME){
            this.resetCandleVolumeChartSetting();
        }else if(index == INDEX_FLOW){
            this.resetFlowChartSetting();
        }else if(index == INDEX_STAIR){
            this.resetStairChartSetting();
        }else if(index == INDEX_VARIANCE){
            this.resetVarianceChartSetting();
        }
    }

    /**
     * Replaces all three lists with fresh ones and fills them in key order, so position i in each
     * list belongs to m_arrChartKeys[i]. With a null channel it returns before creating any list.
     */
    public void loadProperties() {
        if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) {
            return;
        }

        // One entry per key, fourteen in all, matching the rows.
        int count = m_arrChartKeys.size();
        m_arrLoadChartProperties = new ArrayList<>();
        m_arrLoadChartPropertiesIndex = new ArrayList<>();
        m_arrSetChartProperties = new ArrayList<>();
        for (int i=0; i < count; i++) {
            String key = m_arrChartKeys.get(i);
            // The loaded property is stored as returned. The working list gets a separate instance
            // built from it by the IndicatorPropertyData constructor.
            IndicatorPropertyData data = AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorPropertywithKey(key);
            m_arrLoadChartProperties.add(data);
            m_arrSetChartProperties.add(new IndicatorPropertyData(data));
            // Each entry is a list of numbers. The value-input rows read only its first element.
            m_arrLoadChartPropertiesIndex.add(AxChartSetting.sharedChartSetting().m_pChartChannel.getDefaultIndicatorIndexwithKey(key));
        }
    }

    /**
     * Selects the first row, in key order, whose key appears in the channel's current chart list.
     * For example, if that list holds MAIN_LINE, radio index 2 is selected. If no key is present,
     * nothing is selected. With a null channel the method does nothing.
     */
    public void makeSelectedChart() {
        if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) {
            return;
        }

        // A map from key to number; only whether a key is present is checked below.
        HashMap<String, Integer> table = AxChartSetting.sharedChartSetting().m_pChartChannel.getCurrentChartList(ChartDefine.CHART_CURRENT_SELECT);
        for (int i=0; i < m_arrChartKeys.size(); i++) {
            // The Integer stored for the key is not read. A null lookup means the chart is not in
            // the current list.
            if (table.get(m_arrChartKeys.get(i)) != null) {
                radioGroup.selectIndex(i);
                break;
            }
        }
    }

    /**
     * Builds only the row header; the panel is created later by createSubView when the row is
     * opened. The other create methods repeat this pattern with their own title key and index.
     */
    public void createCandleView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        // The title is looked up under IndicatorMain, MAIN_CANDLE, TitleText. String.valueOf turns
        // a missing node into the text "null" instead of throwing.
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_CANDLE", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        // Tagged with INDEX_CANDLE. The chart-type, reset and open-view callbacks treat the index
        // they receive as a position in m_loRoot and m_arrChartKeys, so the tag must equal the row
        // position.
        tableExpandBt.setIndex(0);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        // Registered in the same order as the rows are added, keeping radio group positions
        // aligned with the INDEX_ values.
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * Writes a property into the candle panel, which must already exist. It sets the colors from
     * getColorArray, then the fill checkboxes, then the two option drop-downs decoded from
     * data.option.
     */
    public void setCandleChartWithProperty(IndicatorPropertyData data) {
        // getColorArray takes data.colorDefault and data.color and returns a list of color
        // strings. Entry i feeds color button i, so the list needs at least as many entries as the
        // panel has color buttons.
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(0);
        LinearLayout contentView = tableExpand.getContentView();
        // Expects the panel made by createSubView as child 0 of the row's content view; the cast
        // fails for any other view.
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        // The stored list holds the color buttons in creation order, one per color title.
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        // Fill checkboxes are stored in the same row order as the color buttons.
        ArrayList fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
        count = fillArr.size();
        for (int i=0; i<count; i++) {
            AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);
            // With no stored fill flags every checkbox starts checked. Otherwise flag i sets
            // checkbox i, so fillOption must have at least as many entries as there are
            // checkboxes.
            if (data.fillOption == null || data.fillOption.size() <= 0) {
                fillBt.setChosen(true);
            } else {
                fillBt.setChosen(data.fillOption.get(i));
            }
        }

        // Holds the two condition drop-downs in the order they were created.
        ArrayList optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
        // data.option packs two choices into decimal digits. The tens part picks the first list:
        // exactly 10 selects item 1, anything else selects item 0. For example, option 12 gives 12
        // - 2 = 10, so item 1; option 2 gives 0, so item 0; option 22 gives 20, so item 0.
        if (data.option - (data.option % 10) == 10) { // up.
            ((AxDropDownList) optionArr.get(0)).selectIndex(1);
        } else {
            ((AxDropDownList) optionArr.get(0)).selectIndex(0);
        }

        // The units digit picks the second list: 1 selects item 1, 2 selects item 2, and any other
        // digit, including 0, selects item 0. For example, option 12 gives 2, so item 2.
        int value = data.option % 10;
        if (value == 1) { // solid
            ((AxDropDownList) optionArr.get(1)).selectIndex(1);
        } else if (value == 2) { // hollow
            ((AxDropDownList) optionArr.get(1)).selectIndex(2);
        } else {
            ((AxDropDownList) optionArr.get(1)).selectIndex(0);
        }
    }

    /**
     * Restores the candle panel from the loaded property. The work is skipped while the panel has
     * not been built, because the set method reads its controls from the panel.
     */
    public void resetCandleChartSetting() {
        // The row position comes from the key list, which gives 0 as long as keys and rows keep
        // the same order.
        int index = m_arrChartKeys.indexOf("MAIN_CANDLE");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        // An empty content view means the row has never been opened, so there are no controls to
        // fill.
        if (count > 0) {
            setCandleChartWithProperty(m_arrLoadChartProperties.get(index));
        }
    }

    /**
     * Encodes the two drop-downs into the working copy's option, then writes the candle row
     * through savePropertyWithIndex. The candle branch there reads the colors, the fill flags and
     * the same option again.
     */
    public void saveCandleChartSetting() {
        IndicatorPropertyData data = m_arrSetChartProperties.get(0);
        AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(0);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);

        ArrayList optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
        // Reverses the decoding in setCandleChartWithProperty. Item 1 of the first list adds 10,
        // and item 1 or 2 of the second list adds 1 or 2. For example, items 1 and 2 give 12, and
        // items 0 and 0 give 0.
        int option = 0;
        int value = ((AxDropDownList)optionArr.get(0)).getSelectedIndex();
        if (value == 1) { // up.
            option += 10;
        }

        value = ((AxDropDownList)optionArr.get(1)).getSelectedIndex();
        if (value == 1) { // solid.
            option += 1;
        } else if (value == 2) { // hollow.
            option += 2;
        }

        // Overwrites the working copy's option directly; the channel only sees it after the call
        // below.
        data.option = option;

        // Sends the whole candle row, colors and fills included, to the channel.
        savePropertyWithIndex(0);
    }

    /**
     * Row 1, built with the same header pattern as the candle row.
     */
    public void createBarView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_BAR", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(1);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * Uses the same digit decoding as the candle method, but the bar panel has no fill checkboxes:
     * only color buttons and the two option drop-downs.
     */
    public void setBarChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(1);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        // The option decoding matches the candle panel exactly. For example, option 11 selects
        // item 1 in both lists.
        ArrayList optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
        if (data.option - (data.option % 10) == 10) { // up.
            ((AxDropDownList) optionArr.get(0)).selectIndex(1);
        } else {
            ((AxDropDownList) optionArr.get(0)).selectIndex(0);
        }

        int value = data.option % 10;
        if (value == 1) { // solid
            ((AxDropDownList) optionArr.get(1)).selectIndex(1);
        } else if (value == 2) { // hollow
            ((AxDropDownList) optionArr.get(1)).selectIndex(2);
        } else {
            ((AxDropDownList) optionArr.get(1)).selectIndex(0);
        }
    }

    /**
     * Skips while the bar panel has no children, since panels are built only when a row is first
     * opened.
     */
    public void resetBarChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_BAR");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            setBarChartWithProperty(m_arrLoadChartProperties.get(index));
        }
    }

    /**
     * The option is encoded here because the bar branch of savePropertyWithIndex copies only
     * colors. That branch then sends this data.option along unchanged.
     */
    public void saveBarChartSetting() {
        IndicatorPropertyData data = m_arrSetChartProperties.get(1);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(1);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);

        // The first list adds 10 on item 1, the second adds 1 or 2, the same encoding as the
        // candle row.
        ArrayList optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
        int option = 0;
        int value = ((AxDropDownList)optionArr.get(0)).getSelectedIndex();
        if (value == 1) { // up.
            option += 10;
        }

        value = ((AxDropDownList)optionArr.get(1)).getSelectedIndex();
        if (value == 1) { // solid.
            option += 1;
        } else if (value == 2) { // hollow.
            option += 2;
        }

        data.option = option;

        // Reads the bar colors and writes the working copy to the channel under MAIN_BAR.
        savePropertyWithIndex(1);
    }

    /**
     * Row 2; its panel is a single line of color, thickness and line-type controls.
     */
    public void createLineView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_LINE", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(2);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The line panel has one color button, one thickness box and one line-type list. The thickness
     * item is the width minus one, and the line-type item depends only on whether dashOption has
     * entries.
     */
    public void setLineChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(2);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(0);
        colorBt.setColor(color.get(0));

        // The width is cast to int before one is subtracted. Width 1 selects item 0, width 3
        // selects item 2, and width 2.5 becomes 2 and so selects item 1.
        ArrayList thicknessArr = (ArrayList)property.getProperty(AxPropertyView.kThicknessSettingsKey);
        ((AxThicknessSelectBox)thicknessArr.get(0)).selectIndex((int)data.width - 1);

        // A null or empty dash list selects item 0, and a list with any entries selects item 1.
        // The dash values themselves are not shown.
        ArrayList typeArr = (ArrayList)property.getProperty(AxPropertyView.kTypeSettingsKey);
        if (data.dashOption == null || data.dashOption.size() <= 0) {
            ((AxDropDownList)typeArr.get(0)).selectIndex(0);
        } else {
            ((AxDropDownList)typeArr.get(0)).selectIndex(1);
        }
    }

    /**
     * Skips while the line panel has no children, the same guard the candle and bar resets use.
     */
    public void resetLineChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_LINE");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            setLineChartWithProperty(m_arrLoadChartProperties.get(index));
        }
    }

    /**
     * Every line control is read inside savePropertyWithIndex, so nothing has to be prepared here
     * first.
     */
    public void saveLineChartSetting() {
        savePropertyWithIndex(2);
    }

    /**
     * Tagged 7 and called eighth in createViewAndKeys, after candle volume, so its child position
     * matches INDEX_PNF.
     */
    public void createPnFView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_PNF", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(7);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * Unlike most set methods, this one also writes to the channel. It shows the loaded index
     * value in the input, reads the text back, and stores that number as the MAIN_PNF index data.
     * It returns before touching the panel when the channel is null.
     */
    public void setPnfChartWithProperty(IndicatorPropertyData data, Number indexData) {
        if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) {
            return;
        }

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(7);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        // Color buttons are filled the same way as in the other panels, entry i of the color array
        // to button i.
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        // In this panel the option key holds the value input list. createSubView files valueArr
        // under kOptionSettingsKey whenever it made no drop-downs.
        ArrayList optionArr = (ArrayList)property.getProperty(AxPropertyView.kOptionSettingsKey);
        // intValue drops any fraction of the stored number before %d formats it; for example, 3.7
        // is shown as 3.
        int index = indexData.intValue();

        ((AxValueInput)optionArr.get(0)).setValueInit(String.format("%d", index));

        // The text is read back from the input instead of reusing index, so the channel receives
        // what the input actually holds. Empty text counts as 0.
        String value = ((AxValueInput)optionArr.get(0)).getValue();
        if (value.equals("")) {
            value = "0";
        }
        // Integer.parseInt throws NumberFormatException on text that is not a whole number. The
        // input was limited to number entry in createSubView.
        Integer value_n = Integer.parseInt(value);

        ArrayList<Number> arrIndexData = new ArrayList<>();
        arrIndexData.add(value_n);

        // Index data travels as a one-element list keyed by MAIN_PNF.
        AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData("MAIN_PNF", arrIndexData);
    }

    /**
     * Passes element 0 of the loaded index list at position 7 as the value, so that list must not
     * be empty.
     */
    public void resetPnfChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_PNF");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            // Skipped until the panel exists, like the other guarded resets.
            setPnfChartWithProperty(m_arrLoadChartProperties.get(index), m_arrLoadChartPropertiesIndex.get(7).get(0));
        }
    }

    /**
     * Writes colors only. The PnF number goes to the channel separately, through onAfterSetValue
     * and setPnfChartWithProperty.
     */
    public void savePnfChartSetting() {
        savePropertyWithIndex(7);
    }

    /**
     * Row 8, built with the same header pattern as the other rows.
     */
    public void createSamsunView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_SAMSUN", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(8);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * Fills color buttons and fill checkboxes. When no fill flags are stored, every checkbox is
     * checked, just as in the candle panel.
     */
    public void setSamsunChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(8);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        // Flag i drives checkbox i, so stored flags must cover every checkbox.
        ArrayList fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
        count = fillArr.size();
        for (int i=0; i<count; i++) {
            AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);
            if (data.fillOption == null || data.fillOption.size() <= 0) {
                fillBt.setChosen(true);
            } else {
                fillBt.setChosen(data.fillOption.get(i));
            }
        }
    }

    /**
     * Skipped until the samsun panel has been built.
     */
    public void resetSamsunChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_SAMSUN");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            setSamsunChartWithProperty(m_arrLoadChartProperties.get(index));
        }
    }

    /**
     * Colors and fill flags are collected in the samsun branch of savePropertyWithIndex.
     */
    public void saveSamsunChartSetting() {
        savePropertyWithIndex(8);
    }

    /**
     * Row 9, whose panel has a single color button.
     */
    public void createSwingView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_SWING", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(9);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The swing panel has one color button, so only entry 0 of the color array is used.
     */
    public void setSwingChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(9);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        // Reads button 0 directly, without the null check the loops in other panels use.
        AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(0);
        colorBt.setColor(color.get(0));
    }

    /**
     * Skipped until the swing panel has been built.
     */
    public void resetSwingChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_SWING");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            setSwingChartWithProperty(m_arrLoadChartProperties.get(index));
        }
    }

    /**
     * The swing branch of savePropertyWithIndex reads exactly one color.
     */
    public void saveSwingChartSetting() {
        savePropertyWithIndex(9);
    }

    /**
     * Row 10, whose panel has color buttons with fill checkboxes.
     */
    public void createRenkoView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_RENKO", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(10);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * Same filling as the samsun panel: colors, then fill checkboxes, with all checked when no
     * flags are stored.
     */
    public void setRenkoChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(10);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        ArrayList fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
        count = fillArr.size();
        for (int i=0; i<count; i++) {
            AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);
            if (data.fillOption == null || data.fillOption.size() <= 0) {
                fillBt.setChosen(true);
            } else {
                fillBt.setChosen(data.fillOption.get(i));
            }
        }
    }

    /**
     * Skipped until the renko panel has been built.
     */
    public void resetRenkoChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_RENKO");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            setRenkoChartWithProperty(m_arrLoadChartProperties.get(index));
        }
    }

    /**
     * The renko branch reads colors and fill flags.
     */
    public void saveRenkoChartSetting() {
        savePropertyWithIndex(10);
    }

    /**
     * Called fifth in createViewAndKeys, so with tag 4 it lands at child 4, between stair and
     * flow.
     */
    public void createCloseView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_CLOSE_SHADE", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(4);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The close panel has one color button per title, line titles first and then shade titles,
     * followed by one thickness box and one line-type list. These are decoded the same way as in
     * the line panel.
     */
    public void setCloseChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(4);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        // The thickness item is the width cast to int minus one; for example, width 2 selects item
        // 1.
        ArrayList thicknessArr = (ArrayList)property.getProperty(AxPropertyView.kThicknessSettingsKey);
        ((AxThicknessSelectBox)thicknessArr.get(0)).selectIndex((int)data.width - 1);

        // Only whether dashOption is empty is read: empty or null selects item 0, anything else
        // selects item 1.
        ArrayList typeArr = (ArrayList)property.getProperty(AxPropertyView.kTypeSettingsKey);
        if (data.dashOption == null || data.dashOption.size() <= 0) {
            ((AxDropDownList)typeArr.get(0)).selectIndex(0);
        } else {
            ((AxDropDownList)typeArr.get(0)).selectIndex(1);
        }
    }

    /**
     * Skipped until the close panel has been built.
     */
    public void resetCloseChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_CLOSE_SHADE");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            setCloseChartWithProperty(m_arrLoadChartProperties.get(index));
        }
    }

    /**
     * Colors, width and dash pattern are read in the close branch of savePropertyWithIndex.
     */
    public void saveCloseChartSetting() {
        savePropertyWithIndex(4);
    }

    /**
     * Row 11, whose panel ends with a decimal value input.
     */
    public void createKagiView(){
        AxRadioResettableExpandListButton tableExpandBt=new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList,new String[]{"IndicatorMain","MAIN_KAGI","TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
        tableExpandBt.setIndex(11);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The decimal version of the PnF method. The loaded number is shown with two decimals under
     * Locale.US, so the separator is a dot; for example, 1.5 is shown as 1.50. The text is then
     * read back, parsed as a Float and written as MAIN_KAGI index data, which needs a non-null
     * channel.
     */
    public void setKagiChartWithProperty(IndicatorPropertyData data, Number indexData) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(11);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        ArrayList optionArr = (ArrayList)property.getProperty(AxPropertyView.kOptionSettingsKey);
        // floatValue keeps the fraction that the PnF and reverse-clock methods drop with intValue.
        float index = indexData.floatValue();

        ((AxValueInput)optionArr.get(0)).setValueInit(String.format(Locale.US, "%.2f", index));

        // Empty text counts as 0. Float.parseFloat throws NumberFormatException on text that is
        // not a number.
        String value = ((AxValueInput)optionArr.get(0)).getValue();
        if (value.equals("")) {
            value = "0";
        }
        // For example, "1.50" becomes 1.5, which is stored as a Float in the index list.
        Float value_n = Float.parseFloat(value);

        ArrayList<Number> arrIndexData = new ArrayList<>();
        arrIndexData.add(value_n);

        // Replaces the channel's index data for MAIN_KAGI with this one-element list.
        AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData("MAIN_KAGI", arrIndexData);
    }

    /**
     * Writes colors only; the Kagi number travels as index data, not as part of the property.
     */
    public void saveKagiChartSetting() {
        savePropertyWithIndex(11);
    }

    /**
     * Passes element 0 of the loaded index list at position 11 as the input value.
     */
    public void resetKagiChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_KAGI");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            // Skipped until the Kagi panel has been built.
            setKagiChartWithProperty(m_arrLoadChartProperties.get(index), m_arrLoadChartPropertiesIndex.get(11).get(0));
        }
    }

    /**
     * Row 13, the last chart row, added just before the spacer.
     */
    public void createReverseView(){
        AxRadioResettableExpandListButton tableExpandBt=new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList,new String[]{"IndicatorMain","MAIN_REVERSE_CLOCK","TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
        tableExpandBt.setIndex(13);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The whole-number counterpart of the Kagi method, for MAIN_REVERSE_CLOCK. The loaded number
     * is truncated with intValue, shown with %d, read back, parsed and written as one-element
     * index data. It needs a non-null channel.
     */
    public void setReverseChartWithProperty(IndicatorPropertyData data, Number indexData) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(13);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        ArrayList optionArr = (ArrayList)property.getProperty(AxPropertyView.kOptionSettingsKey);
        // Truncates a fractional stored value; for example, 12.9 is shown as 12.
        int index = indexData.intValue();

        ((AxValueInput)optionArr.get(0)).setValueInit(String.format("%d", index));

        String value = ((AxValueInput)optionArr.get(0)).getValue();
        if (value.equals("")) {
            value = "0";
        }
        Integer value_n = Integer.parseInt(value);

        ArrayList<Number> arrIndexData = new ArrayList<>();
        arrIndexData.add(value_n);

        // Overwrites the channel's MAIN_REVERSE_CLOCK index data with the number the input holds.
        AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData("MAIN_REVERSE_CLOCK", arrIndexData);
    }

    /**
     * Writes colors only; the reverse-clock number goes through onAfterSetValue.
     */
    public void saveReverseChartSetting() {
        savePropertyWithIndex(13);
    }

    /**
     * Uses element 0 of the loaded index list at position 13.
     */
    public void resetReverseChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_REVERSE_CLOCK");

        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout contentView = tableExpand.getContentView();
        int count = contentView.getChildCount();
        if (count > 0) {
            // Skipped until the reverse-clock panel has been built.
            setReverseChartWithProperty(m_arrLoadChartProperties.get(index), m_arrLoadChartPropertiesIndex.get(13).get(0));
        }
    }

    /**
     * Called seventh in createViewAndKeys, so with tag 6 it sits at child 6, between flow and PnF.
     */
    public void createCandleVolumeView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_CANDLE_VOLUME", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(6);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        // 이외 설정들은 하단 이벤트들에서 해주도록.
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * Uses the full candle layout: colors, fill checkboxes, and the two option lists decoded from
     * the digits of data.option as in setCandleChartWithProperty.
     */
    public void setCandleVolumeChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(6);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        ArrayList fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
        // All three control lists are fetched up front from the panel's hash.
        ArrayList optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);

        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        count = fillArr.size();
        for (int i=0; i<count; i++) {
            AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);
            if (data.fillOption == null || data.fillOption.size() <= 0) {
                fillBt.setChosen(true);
            } else {
                fillBt.setChosen(data.fillOption.get(i));
            }
        }

        // Example: option 10 selects item 1 in the first list and, with units digit 0, item 0 in
        // the second.
        if (data.option - (data.option % 10) == 10) { // up.
            ((AxDropDownList) optionArr.get(0)).selectIndex(1);
        } else {
            ((AxDropDownList) optionArr.get(0)).selectIndex(0);
        }

        int value = data.option % 10;
        if (value == 1) { // solid
            ((AxDropDownList) optionArr.get(1)).selectIndex(1);
        } else if (value == 2) { // hollow
            ((AxDropDownList) optionArr.get(1)).selectIndex(2);
        } else {
            ((AxDropDownList) optionArr.get(1)).selectIndex(0);
        }
    }

    /**
     * The candle-volume branch of savePropertyWithIndex encodes the option itself, so unlike the
     * candle and bar savers nothing is prepared here.
     */
    public void saveCandleVolumeChartSetting() {
        savePropertyWithIndex(6);
    }

    /**
     * There is no child-count check here, so the panel must already exist. openSubView ensures
     * that by calling createSubView before resetContentsView.
     */
    public void resetCandleVolumeChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_CANDLE_VOLUME");

        // The row position comes from the key list, which is 6 while keys and rows stay in the
        // same order.
        setCandleVolumeChartWithProperty(m_arrLoadChartProperties.get(index));
    }

    /**
     * Row 5; its panel has color rows plus one thickness box and one line-type list.
     */
    public void createFlowView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_FLOW", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(5);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        // 이외 설정들은 하단 이벤트들에서 해주도록.
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The flow panel has a color button per title, line titles followed by fill titles, then one
     * thickness box and one line-type list.
     */
    public void setFlowChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(5);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        ArrayList thicknessArr = (ArrayList)property.getProperty(AxPropertyView.kThicknessSettingsKey);
        // The three lists are fetched together; the thickness and type lists each hold a single
        // control.
        ArrayList typeArr = (ArrayList)property.getProperty(AxPropertyView.kTypeSettingsKey);

        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        ((AxThicknessSelectBox) thicknessArr.get(0)).selectIndex((int) data.width - 1);

        // An empty or null dash list selects item 0; any entries select item 1.
        if (data.dashOption == null || data.dashOption.size() <= 0) {
            ((AxDropDownList) typeArr.get(0)).selectIndex(0);
        } else {
            ((AxDropDownList) typeArr.get(0)).selectIndex(1);
        }
    }

    /**
     * Colors, width and dash pattern are read in the flow branch of savePropertyWithIndex.
     */
    public void saveFlowChartSetting() {
        savePropertyWithIndex(5);
    }

    /**
     * Like the candle-volume reset, this has no child-count check, so the panel must already
     * exist.
     */
    public void resetFlowChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_FLOW");

        setFlowChartWithProperty(m_arrLoadChartProperties.get(index));
    }

    /**
     * Row 3, added fourth, between the line and close rows.
     */
    public void createStairView() {
        AxRadioResettableExpandListButton tableExpandBt = new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorMain", "MAIN_STAIR", "TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
        tableExpandBt.setIndex(3);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        // 이외 설정들은 하단 이벤트들에서 해주도록.
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The stair panel has color buttons and the two option lists, decoded from the digits of
     * data.option as in the candle panel.
     */
    public void setStairChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(3);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        // Holds the two condition drop-downs built from the MAIN_BAR texts in createSubView.
        ArrayList optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);

        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        if (data.option - (data.option % 10) == 10) { // up.
            ((AxDropDownList) optionArr.get(0)).selectIndex(1);
        } else {
            ((AxDropDownList) optionArr.get(0)).selectIndex(0);
        }

        int value = data.option % 10;
        if (value == 1) { // solid
            ((AxDropDownList) optionArr.get(1)).selectIndex(1);
        } else if (value == 2) { // hollow
            ((AxDropDownList) optionArr.get(1)).selectIndex(2);
        } else {
            ((AxDropDownList) optionArr.get(1)).selectIndex(0);
        }
    }

    /**
     * The stair branch of savePropertyWithIndex encodes the option from the two drop-downs.
     */
    public void saveStairChartSetting() {
        savePropertyWithIndex(3);
    }

    /**
     * There is no child-count check, so the panel must already exist when this runs.
     */
    public void resetStairChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_STAIR");

        setStairChartWithProperty(m_arrLoadChartProperties.get(index));
    }

    /**
     * Row 12, added just before the reverse-clock row.
     */
    public void createVarianceView(){
        AxRadioResettableExpandListButton tableExpandBt=new AxRadioResettableExpandListButton(this.getContext());
        tableExpandBt.setVisibility(VISIBLE);
        tableExpandBt.setTitleText(String.valueOf(AxChartText.getInstance().getChildNode(textList,new String[]{"IndicatorMain","MAIN_VARIANCE","TitleText"})));
        tableExpandBt.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
        tableExpandBt.setTitleGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        tableExpandBt.setTitleTypeface(AxChartUnitManager.tfNormal);
        tableExpandBt.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
        tableExpandBt.setIndex(12);
        tableExpandBt.setRadioButtonGroup(radioGroup);
        radioGroup.addRadioButton(tableExpandBt.getRadioButton());
        tableExpandBt.setOnSetChartTypeListener(this);
        tableExpandBt.setOnOpenSelectViewListener(this);
        // 이외 설정들은 하단 이벤트들에서 해주도록.
        m_loRoot.addView(tableExpandBt);
    }

    /**
     * The variance panel has color buttons and the two option lists, with the same digit decoding
     * as the candle panel.
     */
    public void setVarianceChartWithProperty(IndicatorPropertyData data) {
        ArrayList<String> color = AxChartColorManager.sharedChartColorManager().getColorArray(data.colorDefault, data.color);
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(12);
        LinearLayout contentView = tableExpand.getContentView();
        AxPropertyView property = (AxPropertyView)contentView.getChildAt(0);
        ArrayList colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
        ArrayList optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);

        int count = colorArr.size();
        for (int i=0; i<count; i++) {
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
            if (colorBt != null) {
                colorBt.setColor(color.get(i));
            }
        }

        if (data.option - (data.option % 10) == 10) { // up.
            ((AxDropDownList) optionArr.get(0)).selectIndex(1);
        } else {
            ((AxDropDownList) optionArr.get(0)).selectIndex(0);
        }

        int value = data.option % 10;
        if (value == 1) { // solid
            ((AxDropDownList) optionArr.get(1)).selectIndex(1);
        } else if (value == 2) { // hollow
            ((AxDropDownList) optionArr.get(1)).selectIndex(2);
        } else {
            ((AxDropDownList) optionArr.get(1)).selectIndex(0);
        }
    }

    /**
     * The variance branch of savePropertyWithIndex reads colors and encodes the option.
     */
    public void saveVarianceChartSetting() {
        savePropertyWithIndex(12);
    }

    /**
     * There is no child-count check; openSubView builds the panel before calling this.
     */
    public void resetVarianceChartSetting() {
        int index = m_arrChartKeys.indexOf("MAIN_VARIANCE");

        setVarianceChartWithProperty(m_arrLoadChartProperties.get(index));
    }

    /**
     * Marks the chosen row and asks the channel to add its key under CHART_CURRENT_SELECT. When
     * the channel is null nothing happens, not even the radio change.
     */
    @Override
    public void onSetChartType(int index) {
        if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) {
            return;
        }

        // Radio positions follow row order, so index selects the matching row's button.
        radioGroup.selectIndex(index);

        // The index must be from 0 to 13, or get throws IndexOutOfBoundsException.
        String chartKey = m_arrChartKeys.get(index);

        // Only the key is sent; no property data goes with it.
        AxChartSetting.sharedChartSetting().m_pChartChannel.addSubIndicatorwithKey(ChartDefine.CHART_CURRENT_SELECT, chartKey);
    }

    /**
     * Each branch first restores the panel from the loaded property and then saves it. This brings
     * the controls, the working copy and the channel entry back to the values read at load time,
     * for the fields that panel covers. There is a branch for each of 0 to 13, and other indices
     * are ignored.
     */
    @Override
    public void onReset(int index) {
        if (index == 0) { // reset.
            this.resetCandleChartSetting();
            this.saveCandleChartSetting();
        } else if (index == 1) {
            this.resetBarChartSetting();
            this.saveBarChartSetting();
        } else if (index == 2) {
            this.resetLineChartSetting();
            this.saveLineChartSetting();
        } else if (index == 3) {
            this.resetStairChartSetting();
            this.saveStairChartSetting();
        } else if (index == 4) {
            this.resetCloseChartSetting();
            this.saveCloseChartSetting();
        } else if (index == 5) {
            this.resetFlowChartSetting();
            this.saveFlowChartSetting();
        } else if (index == 6) {
            this.resetCandleVolumeChartSetting();
            this.saveCandleVolumeChartSetting();
        }else if(index == 7) {
            this.resetPnfChartSetting();
            this.savePnfChartSetting();
        }else if(index == 8){
            this.resetSamsunChartSetting();
            this.saveSamsunChartSetting();
        }else if(index == 9) {
            this.resetSwingChartSetting();
            this.saveSwingChartSetting();
        }else if(index == 10){
            this.resetRenkoChartSetting();
            this.saveRenkoChartSetting();
        }else if(index==11){
            this.resetKagiChartSetting();
            this.saveKagiChartSetting();
        }else if(index==12){
            this.resetVarianceChartSetting();
            this.saveVarianceChartSetting();
        }else if(index == 13){
            this.resetReverseChartSetting();
            this.saveReverseChartSetting();
        }

    }

    /**
     * Attaches the popup host if it is not attached yet, then places the color popup above or
     * below the button. The button's top is moved up 23 and converted by changeInverseUnit. A
     * converted top over 500 places the popup at top - 240, anything else at top + 40; for
     * example, 600 gives 360 and 300 gives 340.
     */
    @Override
    public void onBeforeSetColor(AxColorSettingButton bt) {
        // Attaches only when the host has no parent, so a host that is already attached is not
        // added a second time.
        if (m_popView.getParent() == null) {
            AxChartSetting.sharedChartSetting().addSubView(m_popView);
        }

        // getGlobalVisibleRect fills this with the button's visible bounds in screen coordinates.
        Rect originRect = new Rect();
        bt.getGlobalVisibleRect(originRect);
        // The 23 is subtracted before conversion, so it is applied in the unconverted units.
        originRect.top -= 23;
        // The comparison with 500 and the positions passed to setYPosition use the converted
        // value.
        originRect.top = (int)AxChartUnitManager.changeInverseUnit(originRect.top, false);

        // 500 is the cut-off: at or below it the popup opens under the button, above it the popup
        // opens over the button.
        if (originRect.top > 500) {
            bt.setYPosition(originRect.top - 30 - 210);
        } else {
            bt.setYPosition(originRect.top + 40);
        }
    }

    /**
     * Empties and detaches the popup host, then saves the row whose index the color button was
     * tagged with. There is a branch for every row from 0 to 13, and the order of the checks makes
     * no difference.
     */
    @Override
    public void onAfterSetColor(int index) {
        // Removes whatever popup content the button put into the host before the host itself is
        // detached.
        m_popView.removeAllViews();

        // Detaches the host so it no longer covers the settings screen.
        AxChartSetting.sharedChartSetting().removeSubView(m_popView);

        if (index == 0) {
            this.saveCandleChartSetting();
        } else if (index == 6) {
            this.saveCandleVolumeChartSetting();
        } else if (index == 2) {
            this.saveLineChartSetting();
        } else if (index == 4) {
            this.saveCloseChartSetting();
        }else if (index == 7) {
            this.savePnfChartSetting();
        }else if (index == 8) {
            this.saveSamsunChartSetting();
        }else if (index == 9) {
            this.saveSwingChartSetting();
        }else if (index == 10) {
            this.saveRenkoChartSetting();
        }else if (index == 11) {
            this.saveKagiChartSetting();
        }else if (index == 12) {
            this.saveVarianceChartSetting();
        }else if(index == 13){
            this.saveReverseChartSetting();
        } else if(index == 1){
            this.saveBarChartSetting();
        }else if(index == 3){
            this.saveStairChartSetting();
        }else if(index == 5){
            this.saveFlowChartSetting();
        }
    }

    /**
     * Closes the popup without calling any save method, so the working copy and the channel keep
     * their previous colors.
     */
    @Override
    public void onCancelSetColor(int index) {
        m_popView.removeAllViews();

        AxChartSetting.sharedChartSetting().removeSubView(m_popView);
    }

    /**
     * Attaches the popup host, without the parent check the color path uses, and places the list.
     * Thickness boxes arrive here too, since they register this same listener.
     */
    @Override
    public void onBeforeSetSelectIndex(AxDropDownList bt) {
        // Each call adds the host again; the matching onAfter or onCancel call removes it.
        AxChartSetting.sharedChartSetting().addSubView(m_popView);

        Rect originRect = new Rect();
        bt.getGlobalVisibleRect(originRect);
        originRect.top -= 23;
        originRect.top = (int)AxChartUnitManager.changeInverseUnit(originRect.top, false);

        // Over 500 the list opens upward at top + 20 - itemCount * 50; otherwise it opens at top +
        // 70. For example, top 600 with 3 items gives 470, and top 200 gives 270.
        if (originRect.top > 500) {
            bt.setXPositionwithYPosition(bt.getInitX(), originRect.top + 20 - (bt.getItemCount() * 50), bt.getWidth());
        } else {
            bt.setXPositionwithYPosition(bt.getInitX(), originRect.top + 70, bt.getWidth());
        }
    }

    /**
     * Closes the popup and saves the row whose index the drop-down, line-type list or thickness
     * box was tagged with. There is a branch for each row from 0 to 13.
     */
    @Override
    public void onAfterSetSelectIndex(int index) {
        m_popView.removeAllViews();

        AxChartSetting.sharedChartSetting().removeSubView(m_popView);

        if (index == 0) {
            this.saveCandleChartSetting();
        } else if (index == 6) {
            this.saveCandleVolumeChartSetting();
        } else if (index == 2) {
            this.saveLineChartSetting();
        } else if (index == 4) {
            this.saveCloseChartSetting();
        }else if (index == 7) {
            this.savePnfChartSetting();
        }else if (index == 8) {
            this.saveSamsunChartSetting();
        }else if (index == 9) {
            this.saveSwingChartSetting();
        }else if (index == 10) {
            this.saveRenkoChartSetting();
        }else if (index == 11) {
            this.saveKagiChartSetting();
        }else if (index == 12) {
            this.saveVarianceChartSetting();
        }else if (index == 1) {
            this.saveBarChartSetting();
        }else if (index == 3) {
            this.saveStairChartSetting();
        }else if (index == 5) {
            this.saveFlowChartSetting();
        } else if(index == 13){
            this.saveReverseChartSetting();
        }
    }

    /**
     * Closes the list popup without saving anything.
     */
    @Override
    public void onCancelSetSelectIndex(int index) {
        m_popView.removeAllViews();

        AxChartSetting.sharedChartSetting().removeSubView(m_popView);
    }

    /**
     * Reads the panel of row index into the working copy m_arrSetChartProperties[index], then
     * stores it in the channel under the matching key. Each branch reads only what its panel has:
     * colors in every branch, fill flags for candle, samsun, renko and candle volume, the option
     * digits for candle, variance, candle volume and stair, and width plus dash pattern for line,
     * close and flow. The panel must already exist.
     */
    public void savePropertyWithIndex(int index) {
        // Fields are written in place on this object; other fields of the working copy keep
        // whatever they held.
        IndicatorPropertyData data = m_arrSetChartProperties.get(index);
        LinearLayout contentView;
        AxPropertyView property;
        ArrayList colorArr;
        ArrayList fillArr;
        ArrayList optionArr;
        ArrayList thicknessArr;
        ArrayList typeArr;
        // Candle: colors, fill flags and the two option lists.
        if (index == INDEX_CANDLE) { // 0
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            // A missing or empty color list is first filled with one empty string per button, so
            // that set(i) has a slot. A list that already exists must be at least as long as the
            // button list.
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            // Copies each button's current color string into slot i.
            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
            count = fillArr.size();
            // Missing fill flags are seeded with true for each checkbox, then overwritten from the
            // checkboxes.
            if (data.fillOption == null || data.fillOption.size() == 0) {
                data.fillOption = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.fillOption.add(true);
                }
            }

            // Copies each checkbox's state into flag i.
            for (int i=0; i<count; i++) {
                AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);

                data.fillOption.set(i, fillBt.getChosen());
            }

            optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
            optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
            // Same digit encoding as saveCandleChartSetting; for example, items 0 and 1 give
            // option 1, and items 1 and 0 give 10.
            int option = 0;
            int value = ((AxDropDownList)optionArr.get(0)).getSelectedIndex();
            if (value == 1) { // up.
                option += 10;
            }

            value = ((AxDropDownList)optionArr.get(1)).getSelectedIndex();
            if (value == 1) { // solid.
                option += 1;
            } else if (value == 2) { // hollow.
                option += 2;
            }

            data.option = option;
        } else if (index == INDEX_VARIANCE) { // 12
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);
            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);

            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
            int option = 0;
            int value = ((AxDropDownList)optionArr.get(0)).getSelectedIndex();
            if (value == 1) {
                option += 10;
            }
            value = ((AxDropDownList)optionArr.get(1)).getSelectedIndex();
            if (value == 1) {
                option += 1;
            } else if (value == 2) {
                option += 2;
            }

            data.option = option;
        }else if (index == INDEX_BAR) { // 1
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }
        } else if (index == INDEX_LINE) { // 2
            // Line: one color, the width from the thickness item, and a dash list rebuilt on every
            // save.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            // A single empty slot is enough, since the line panel has one color button.
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();
                data.color.add("");
            }
            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(0);
            data.color.set(0, colorBt.getColor());

            // The width is the selected item plus one, so item 2 gives width 3, the reverse of
            // setLineChartWithProperty.
            thicknessArr = (ArrayList)property.getProperty(AxPropertyView.kThicknessSettingsKey);
            AxThicknessSelectBox thicknessBox = (AxThicknessSelectBox)thicknessArr.get(0);
            data.width = thicknessBox.getSelectedIndex() + 1;

            // dashOption is replaced on every save: it stays empty for item 0 and gets four 2f
            // entries for any other item. setLineChartWithProperty reads back only whether it is
            // empty.
            data.dashOption = new ArrayList<>();
            typeArr = (ArrayList)property.getProperty(AxPropertyView.kTypeSettingsKey);
            AxDropDownList typeBox = (AxDropDownList)typeArr.get(0);
            // Any item other than 0 produces the same four-entry pattern.
            if (typeBox.getSelectedIndex() != 0) {
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
            }
        } else if (index == INDEX_KAGI) { // 11
            // Kagi, reverse clock and PnF copy colors only; their numbers travel as index data,
            // not in the property.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }
        } else if (index == INDEX_REVERSE_CLOCK) { // 13
            // Reverse clock: colors only.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }
        } else if (index == INDEX_CLOSE) { // 4
            // Close: colors, width and dash pattern, the same as the line branch but with several
            // color buttons.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            // Width is the thickness item plus one, as for line and flow.
            thicknessArr = (ArrayList)property.getProperty(AxPropertyView.kThicknessSettingsKey);
            AxThicknessSelectBox thicknessBox = (AxThicknessSelectBox)thicknessArr.get(0);
            data.width = thicknessBox.getSelectedIndex() + 1;

            data.dashOption = new ArrayList<>();
            typeArr = (ArrayList)property.getProperty(AxPropertyView.kTypeSettingsKey);
            AxDropDownList typeBox = (AxDropDownList)typeArr.get(0);
            if (typeBox.getSelectedIndex() != 0) {
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
            }
        } else if (index == INDEX_PNF) { // 7
            // PnF: colors only.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }
        } else if (index == INDEX_SAMSUN) { // 8
            // Samsun: colors and fill flags, with no option.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            // Fill flags are seeded with true when missing and then copied from the checkboxes.
            fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
            count = fillArr.size();
            if (data.fillOption == null || data.fillOption.size() == 0) {
                data.fillOption = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.fillOption.add(true);
                }
            }

            for (int i=0; i<count; i++) {
                AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);

                data.fillOption.set(i, fillBt.getChosen());
            }
        } else if (index == INDEX_SWING) { // 9
            // Swing reads exactly one color button, matching the single button its panel creates.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                // One slot is added whatever the stored list held, so a list that is not empty is
                // left as it was.
                for (int i=0; i<1; i++) {
                    data.color.add("");
                }
            }

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            for (int i=0; i<1; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }
        } else if (index == INDEX_RENKO) { // 10
            // Renko: colors and fill flags.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
            count = fillArr.size();
            if (data.fillOption == null || data.fillOption.size() == 0) {
                data.fillOption = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.fillOption.add(true);
                }
            }

            for (int i=0; i<count; i++) {
                AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);

                data.fillOption.set(i, fillBt.getChosen());
            }
        } else if (index == INDEX_CANDLE_VOLUME) { // 6
            // Candle volume: colors, fill flags and the option digits, the same reads as the
            // candle branch.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            fillArr = (ArrayList)property.getProperty(AxPropertyView.kFillSettingsKey);
            count = fillArr.size();
            if (data.fillOption == null || data.fillOption.size() == 0) {
                data.fillOption = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.fillOption.add(true);
                }
            }

            for (int i=0; i<count; i++) {
                AxCheckBox fillBt = (AxCheckBox)fillArr.get(i);

                data.fillOption.set(i, fillBt.getChosen());
            }

            // Items 1 and 2 give option 12, items 0 and 0 give 0, matching the decoding in
            // setCandleVolumeChartWithProperty.
            optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
            int option = 0;
            int value = ((AxDropDownList)optionArr.get(0)).getSelectedIndex();
            if (value == 1) { // up.
                option += 10;
            }

            value = ((AxDropDownList)optionArr.get(1)).getSelectedIndex();
            if (value == 1) { // solid.
                option += 1;
            } else if (value == 2) { // hollow.
                option += 2;
            }

            data.option = option;
        } else if (index == INDEX_FLOW) { // 5
            // Flow: colors, width and dash pattern.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            thicknessArr = (ArrayList)property.getProperty(AxPropertyView.kThicknessSettingsKey);
            AxThicknessSelectBox thicknessBox = (AxThicknessSelectBox)thicknessArr.get(0);
            data.width = thicknessBox.getSelectedIndex() + 1;

            data.dashOption = new ArrayList<>();
            typeArr = (ArrayList)property.getProperty(AxPropertyView.kTypeSettingsKey);
            AxDropDownList typeBox = (AxDropDownList)typeArr.get(0);
            if (typeBox.getSelectedIndex() != 0) {
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
                data.dashOption.add((float)2);
            }
        } else if (index == INDEX_STAIR) { // 3
            // Stair: colors and the option digits from the two MAIN_BAR-labelled lists.
            contentView = ((AxRadioResettableExpandListButton)m_loRoot.getChildAt(index)).getContentView();
            property = (AxPropertyView) contentView.getChildAt(0);

            colorArr = (ArrayList)property.getProperty(AxPropertyView.kColorSetttingsKey);
            int count = colorArr.size();
            if (data.color == null || data.color.size() < 1) {
                data.color = new ArrayList<>();

                for (int i=0; i<count; i++) {
                    data.color.add("");
                }
            }

            for (int i=0; i<count; i++) {
                AxColorSettingButton colorBt = (AxColorSettingButton)colorArr.get(i);
                data.color.set(i, colorBt.getColor());
            }

            optionArr = (ArrayList) property.getProperty(AxPropertyView.kOptionSettingsKey);
            int option = 0;
            int value = ((AxDropDownList)optionArr.get(0)).getSelectedIndex();
            if (value == 1) { // up.
                option += 10;
            }

            value = ((AxDropDownList)optionArr.get(1)).getSelectedIndex();
            if (value == 1) { // solid.
                option += 1;
            } else if (value == 2) { // hollow.
                option += 2;
            }

            data.option = option;
        }

        // The key comes from m_arrChartKeys at the same index, keeping the row, the working copy
        // and the channel entry matched; this write needs a non-null channel.
        AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorPropertywithKeywithData(m_arrChartKeys.get(index), data);
    }

    /**
     * Attaches the popup host for the value input, without the parent check used for colors.
     * onAfterSetValue detaches it.
     */
    @Override
    public void onBeforeSetValue(AxValueInput titleBt) {
        AxChartSetting.sharedChartSetting().addSubView(m_popView);
    }

    /**
     * Detaches the popup; then, if a channel exists, reads the value input of row index and stores
     * its number as that chart's index data. The input lookup runs before the index check, so the
     * row must have a built panel whose option list starts with a value input. Rows other than 7,
     * 11 and 13 only close the popup.
     */
    @Override
    public void onAfterSetValue(int index) {
        m_popView.removeAllViews();

        AxChartSetting.sharedChartSetting().removeSubView(m_popView);

        // With no channel the value stays only in the input.
        if (AxChartSetting.sharedChartSetting().m_pChartChannel == null) {
            return;
        }

        // The panel's option list holds the value input, because createSubView stores valueArr
        // under kOptionSettingsKey when there are no drop-downs.
        AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index);
        LinearLayout sv = tableExpand.getContentView();
        AxPropertyView tempView = (AxPropertyView) sv.getChildAt(0);
        ArrayList tempArray = (ArrayList) tempView.getProperty(AxPropertyView.kOptionSettingsKey);
        AxValueInput tempText = (AxValueInput) tempArray.get(0);

        // PnF parses a whole number; empty text counts as 0, so "" and "0" both store 0.
        if (index == 7) { // Pnf 치면 이 곳 event 호출되게.
            String value = tempText.getValue();
            if (value.equals("")) {
                value = "0";
            }
            Integer value_n = Integer.parseInt(value);

            ArrayList<Number> indexData = new ArrayList<>();
            indexData.add(value_n);
            AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData("MAIN_PNF", indexData);
        }else if(index == 11) {  // kagi 치면 이 곳 event 호출되게.
            // Kagi parses a double rather than the Float used in setKagiChartWithProperty.
            String value = tempText.getValue();
            // A lone dot, possible with decimal input, also counts as 0; for example, "." stores
            // 0.0 and "2.5" stores 2.5.
            if (value.equals("") || value.equals(".")) {
                value = "0";
            }
            // Double.parseDouble accepts forms such as "2." and ".5", giving 2.0 and 0.5.
            Double value_n = Double.parseDouble(value);
            ArrayList<Number> indexData = new ArrayList<>();
            indexData.add(value_n);
            AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData("MAIN_KAGI", indexData);
        }else if(index == 13) {  // reverse 치면 이 곳 event 호출되게.
            // Reverse clock parses a whole number the same way as PnF and writes it under
            // MAIN_REVERSE_CLOCK.
            String value = tempText.getValue();
            if (value.equals("")) {
                value = "0";
            }
            Integer value_n = Integer.parseInt(value);
            ArrayList<Number> indexData = new ArrayList<>();
            indexData.add(value_n);
            AxChartSetting.sharedChartSetting().m_pChartChannel.setDefaultIndicatorIndexwithKeywithData("MAIN_REVERSE_CLOCK", indexData);
        }

    }

    /**
     * When the keyboard shows, the spacer takes the reported height unless it is 0, and the table
     * scrolls so the edited input sits just above the spacer. When the keyboard hides, the spacer
     * is removed from the layout. For example, row top 700, title 80, input bottom 150, view
     * height 900 and spacer 400 give up = 430; a root height of 1500 gives bot = 1000; the view
     * scrolls to 430.
     */
    @Override
    public void onKeyboardStateChange(int index, AxValueInput inputObj, boolean isVisible, int value) {
        // Cleared first, so a hide event, or a show event without an input, leaves nothing for
        // onTouchEvent to close.
        tempBt = null;

        if (isVisible) {
            // A value of 0 keeps the spacer's previous height and visibility.
            if (value != 0) {
                LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value);
                dummyView.setLayoutParams(fl);
                dummyView.setVisibility(View.VISIBLE);
            }

            // Remembered here so the next touch on the table can end the edit.
            tempBt = inputObj;
            if (tempBt == null) {
                return;
            }

            // Read back from the layout params, which hold the new keyboard height or, when the
            // value was 0, the earlier height, which starts at 45 percent of the display.
            int dumH = dummyView.getLayoutParams().height;

            // The row of the edited input; its top is in the coordinates of the scrolled content.
            AxRadioResettableExpandListButton tableExpand = (AxRadioResettableExpandListButton)m_loRoot.getChildAt(index); // 현재 보여지는 테이블 index.
            // 위에서 선택된 index에 해당하는 테이블을 찾아옴.

            double up = (tableExpand.getTop() + tableExpand.getTitle().getHeight() + tempBt.getBottom() - this.getHeight() + dumH);
            // bot is the largest offset that still keeps the root's content, spacer included,
            // filling the view.
            double bot = this.m_loRoot.getHeight() - (this.getHeight() - dumH);

            // Taking the smaller of the two offsets moves the input into view without scrolling
            // past the end.
            int scrollViewYPos = (int) Math.min (up, bot);

            // Only the vertical offset is set; x is put back to 0.
            this.scrollTo(0, scrollViewYPos);
        } else {
            // GONE gives back the spacer's height, so the table shrinks to its rows again.
            dummyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spacer at whatever height it last had, without scrolling.
     */
    @Override
    public void showDummyView() {
        dummyView.setVisibility(View.VISIBLE);
    }

    /**
     * A touch anywhere on the table while an input is active sends that input an editor action
     * with IME_ACTION_NONE and an unknown-key down event, ending the edit through the input's own
     * handler. The input is then forgotten, so only the first touch does this.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Does nothing when no input is being edited.
        if (tempBt != null) {
            tempBt.onEditorAction(new TextView(getContext()), EditorInfo.IME_ACTION_NONE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
            tempBt = null;
        }
        // The touch still reaches the base class, so scrolling and other base handling go on as
        // usual.
        return super.onTouchEvent(event);
    }

    /**
     * Builds first and fills second: createSubView makes the panel if it is missing, and
     * resetContentsView fills it. Every opening therefore refills the controls from
     * m_arrLoadChartProperties.
     */
    @Override
    public void openSubView(int index) {
        this.createSubView(index);

        this.resetContentsView(index);
    }

    /**
     * Builds the panel for row index once; a content view that already has a child is left as it
     * is. Controls are placed with setFLayoutAuto in rows y_inc apart, and each control is tagged
     * with index so its callback reaches the right save method. The control lists collected by
     * kind go into the panel's hash, which the set and save methods read back by key and position.
     */
    private void createSubView(int index) {
        LinearLayout contentView = ((AxRadioResettableExpandListButton) m_loRoot.getChildAt(index)).getContentView();
        // Reopening a row keeps its existing controls and their current state.
        if (contentView.getChildCount() != 0) {
            return;
        }

        // The new panel takes the same background color as the table.
        AxPropertyView sv = new AxPropertyView(this.getContext());
        sv.setBackgroundColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_base_background_color", ""));

        // Keys are the AxPropertyView constants; each value is an ArrayList of controls in
        // creation order.
        HashMap<String, Object> hashTable = new HashMap<>();
        ArrayList colorArr = new ArrayList<>();
        ArrayList valueArr = new ArrayList<>();
        ArrayList optionArr = new ArrayList<>();
        ArrayList fillArr = new ArrayList<>();
        ArrayList thicknessArr = new ArrayList<>();
        ArrayList typeArr = new ArrayList<>();

        ArrayList textArr;
        ArrayList conditionTextArr;
        ArrayList conditionDataArr;
        ArrayList fillTextArr;
        ArrayList lineDataArr;
        ArrayList subTextArr;
        // Row pitch; panel heights are multiples of it, for example 6 * 70 = 420 for candle.
        int y_inc = 70;
        // Passed to setSubView with the panel, so it has to cover every row a case lays out.
        int subViewHeight = 0;
        // Each case builds one chart's panel. Locals declared inside a case, such as accY, tv, cb,
        // optBt and vi, stay in scope for later cases, which reassign them before use.
        switch (index) {
            case 0:
                // Candle: one row per color title with a color button, a fill checkbox and its
                // fill label, then two condition drop-downs. The height is fixed at 420, however
                // many color titles the text hash holds.
                subViewHeight = 6 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE", "ColorOptions", "OptionTitleTexts"});
                fillTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE", "ColorOptions", "OptionFillTexts"});
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE", "ConditionOptions", "OptionTitleTexts"});
                conditionDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE", "ConditionOptions", "OptionValues"});

                // accY is the top of the current row and grows by 70 after each one.
                int accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    TextView tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    sv.addView(tv);

                    // Label at x 25 and 120 wide; the color button goes at x 170, 16 below the row
                    // top.
                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);
                    AxColorSettingButton cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(0);
                    cb.setOnSetColorListener(this);
                    // Popups from this button open inside m_popView.
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    // Stored in order, so color button i pairs with color entry i in the set and
                    // save methods.
                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    AxCheckBox fillBt = new AxCheckBox(this.getContext());
                    fillBt.setIndex(0);
                    // The checkbox toggles itself on click and saves the candle row at once,
                    // without going through a popup callback.
                    fillBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AxCheckBox fbt = (AxCheckBox)view;
                            boolean isChosen = !fbt.getChosen();
                            fbt.setChosen(isChosen);
                            ChartSettingView.this.saveCandleChartSetting();
                        }
                    });
                    sv.addView(fillBt);

                    // Checkboxes sit at x 376, 17 below the row top, and are stored in the same
                    // order as the color buttons.
                    ChartGFunction.setFLayoutAuto(fillBt, 376, accY + 17, 40, 40);
                    fillArr.add(fillBt);

                    tv = new TextView(this.getContext());
                    // Fill labels are nested lists; only element 0 of entry i is shown, so
                    // fillTextArr needs an entry for each color title.
                    subTextArr = (ArrayList)fillTextArr.get(i);
                    tv.setText((String)subTextArr.get(0));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 417, accY + 4, 170, 60);

                    // After two color rows accY is 140, so the first condition row starts there.
                    accY += y_inc;
                }

                TextView tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(0));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 170, 60);

                AxDropDownList optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(0);
                optBt.setOnSetSelectIndexListener(this);
                // The list popup is anchored 57 above the row top inside m_popView; for example,
                // accY 140 gives 83. onBeforeSetSelectIndex sets its position again when the list
                // opens.
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(0), m_popView, 205, (accY - 57), 120);
                sv.addView(optBt);

                // The drop-down sits 3 below the row top, 120 wide and 50 high.
                ChartGFunction.setFLayoutAuto(optBt, 205, accY + 3, 120, 50);
                optionArr.add(optBt);

                accY += y_inc;

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(1));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 230, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(0);
                optBt.setOnSetSelectIndexListener(this);
                // The second popup is anchored 107 above its row top; with accY 210 that is 103.
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(1), m_popView, 265, (accY - 107), 150);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 265, accY + 3, 150, 50);
                optionArr.add(optBt);

                break;
            case 1:
                // Bar: color rows only, then the same two condition drop-downs as candle, read
                // from the MAIN_BAR texts and tagged 1.
                subViewHeight = 6 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);   // 캔들과는 textArr, fillTextArr 을 받아오는 수가 다름에 주의.

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_BAR", "ColorOptions", "OptionTitleTexts"});
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_BAR", "ConditionOptions", "OptionTitleTexts"});
                conditionDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_BAR", "ConditionOptions", "OptionValues"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    TextView tv1 = new TextView(this.getContext());
                    tv1.setText((String) textArr.get(i));
                    tv1.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv1.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv1.setTypeface(AxChartUnitManager.tfNormal);
                    sv.addView(tv1);

                    ChartGFunction.setFLayoutAuto(tv1, 25, accY, 120, 60);
                    AxColorSettingButton cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(1);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(0));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 170, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(1);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(0), m_popView, 205, (accY - 57), 120);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 205, accY + 3, 120, 50);
                optionArr.add(optBt);

                accY += y_inc;

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(1));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 230, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(1);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(1), m_popView, 265, (accY - 107), 150);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 265, accY + 3, 150, 50);
                optionArr.add(optBt);
                break;

            case 2:
                // Line: a single row at y 20 with one color button, a thickness box and a
                // line-type list, 1 * 70 + 30 = 100 high.
                subViewHeight = 1 * y_inc + 30;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_LINE", "LineOptions", "OptionTitleTexts"});
                lineDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_LINE", "LineOptions", "LineValues"});

                tv = new TextView(this.getContext());
                tv.setText((String)textArr.get(0));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                tv.setTypeface(AxChartUnitManager.tfNormal);
                sv.addView(tv);

                // This panel is offset 20 down from its top rather than starting at 0.
                ChartGFunction.setFLayoutAuto(tv, 25, 20, 120, 60);

                AxColorSettingButton cb = new AxColorSettingButton(this.getContext());
                cb.setIndex(2);
                cb.setOnSetColorListener(this);
                cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                sv.addView(cb);

                ChartGFunction.setFLayoutAuto(cb, 170, 36, 80, 24);
                colorArr.add(cb);

                AxThicknessSelectBox thicknessBox = new AxThicknessSelectBox(this.getContext());
                thicknessBox.setIndex(2);
                thicknessBox.setOnSetSelectIndexListener(this);
                // The thickness popup is anchored at x 260, y 113 in m_popView, 136 wide.
                thicknessBox.setParentFramewithXPositionwithYPosition(m_popView, 260, 113, 136);
                sv.addView(thicknessBox);

                ChartGFunction.setFLayoutAuto(thicknessBox, 260, 23, 136, 50);
                thicknessArr.add(thicknessBox);

                AxDropDownList optBt1 = new AxDropDownList(this.getContext());
                optBt1.setIndex(2);
                optBt1.setOnSetSelectIndexListener(this);
                // The line-type list takes its items directly from the LineValues texts.
                optBt1.setListItemwithParentFramewithXPositionwithYPosition(lineDataArr, m_popView, 406, 113, 100);
                sv.addView(optBt1);

                ChartGFunction.setFLayoutAuto(optBt1, 406, 23, 100, 50);
                typeArr.add(optBt1);
                break;

            case 3:
                // Stair: color titles under MAIN_STAIR, while the condition titles and values come
                // from the MAIN_BAR entries. The layout matches the bar panel, with controls
                // tagged 3.
                subViewHeight = 6 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_STAIR", "ColorOptions", "OptionTitleTexts"});
                // These two lists are read from the MAIN_BAR path, not from MAIN_STAIR.
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_BAR", "ConditionOptions", "OptionTitleTexts"});
                conditionDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_BAR", "ConditionOptions", "OptionValues"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);
                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(3);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(0));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 170, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(3);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(0), m_popView, 205, (accY - 57), 120);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 205, accY + 3, 120, 50);
                optionArr.add(optBt);

                accY += y_inc;

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(1));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 230, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(3);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(1), m_popView, 265, (accY - 107), 150);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 265, accY + 3, 150, 50);
                optionArr.add(optBt);
                break;
            case 4:
                // Close: 3 * 70 = 210 high. The shade titles are appended after the line titles,
                // so each gets a color button in the same column. The thickness box and line-type
                // list share the first row at y 3.
                subViewHeight = 3 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CLOSE_SHADE", "LineOptions", "OptionTitleTexts"});
                lineDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CLOSE_SHADE", "LineOptions", "LineValues"});

                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CLOSE_SHADE", "ShadeOption", "OptionTitleTexts"});
                // Appends to the list returned for the line titles, so the number of color rows is
                // line titles plus shade titles.
                for (int i=0; i<conditionTextArr.size(); i++) {
                    textArr.add((String)conditionTextArr.get(i));
                }

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);

                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(4);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                thicknessBox = new AxThicknessSelectBox(this.getContext());
                thicknessBox.setIndex(4);
                thicknessBox.setOnSetSelectIndexListener(this);
                // The thickness popup is anchored at y 93, 20 higher than in the line panel
                // because these controls start at y 3.
                thicknessBox.setParentFramewithXPositionwithYPosition(m_popView, 260, 93, 136);
                sv.addView(thicknessBox);

                ChartGFunction.setFLayoutAuto(thicknessBox, 260, 3, 136, 50);
                thicknessArr.add(thicknessBox);

                optBt1 = new AxDropDownList(this.getContext());
                optBt1.setIndex(4);
                optBt1.setOnSetSelectIndexListener(this);
                optBt1.setListItemwithParentFramewithXPositionwithYPosition(lineDataArr, m_popView, 405, 93, 100);
                sv.addView(optBt1);

                ChartGFunction.setFLayoutAuto(optBt1, 405, 3, 100, 50);
                typeArr.add(optBt1);
                break;
            case 5:
                // Flow: 2 * 70 = 140 high. Fill titles are appended to the line titles, one color
                // row each, and a thickness box and line-type list sit at y 3 as in the close
                // panel.
                subViewHeight = 2 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_FLOW", "LineOptions", "OptionTitleTexts"});
                lineDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_FLOW", "LineOptions", "LineValues"});

                fillTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain","MAIN_FLOW", "FillOptions", "OptionTitleTexts"});
                // Appends fill titles to the line-title list, so each gets its own color button.
                for (int i=0; i<fillTextArr.size(); i++) {
                    textArr.add((String)fillTextArr.get(i));
                }

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);
                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(5);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                thicknessBox = new AxThicknessSelectBox(this.getContext());
                thicknessBox.setIndex(5);
                thicknessBox.setOnSetSelectIndexListener(this);
                thicknessBox.setParentFramewithXPositionwithYPosition(m_popView, 260, 93, 136);
                sv.addView(thicknessBox);

                ChartGFunction.setFLayoutAuto(thicknessBox, 260, 3, 136, 50);
                thicknessArr.add(thicknessBox);

                optBt1 = new AxDropDownList(this.getContext());
                optBt1.setIndex(5);
                optBt1.setOnSetSelectIndexListener(this);
                optBt1.setListItemwithParentFramewithXPositionwithYPosition(lineDataArr, m_popView, 406, 93, 100);
                sv.addView(optBt1);

                ChartGFunction.setFLayoutAuto(optBt1, 406, 3, 100, 50);
                typeArr.add(optBt1);

                break;
            case 6:
                // Candle volume: the candle layout with MAIN_CANDLE_VOLUME texts and every control
                // tagged 6.
                subViewHeight = 6 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE_VOLUME", "ColorOptions", "OptionTitleTexts"});
                fillTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE_VOLUME", "ColorOptions", "OptionFillTexts"});
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE_VOLUME", "ConditionOptions", "OptionTitleTexts"});
                conditionDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_CANDLE_VOLUME", "ConditionOptions", "OptionValues"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);
                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(6);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    AxCheckBox fillBt = new AxCheckBox(this.getContext());
                    fillBt.setIndex(6);
                    // Toggles on click and saves the candle-volume row directly.
                    fillBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AxCheckBox fbt = (AxCheckBox)view;
                            boolean isChosen = !fbt.getChosen();
                            fbt.setChosen(isChosen);

                            ChartSettingView.this.saveCandleVolumeChartSetting();
                        }
                    });
                    sv.addView(fillBt);

                    ChartGFunction.setFLayoutAuto(fillBt, 376, accY + 17, 40, 40);
                    fillArr.add(fillBt);

                    tv = new TextView(this.getContext());
                    subTextArr = (ArrayList)fillTextArr.get(i);
                    tv.setText((String)subTextArr.get(0));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 417, accY + 4, 170, 60);

                    accY += y_inc;
                }

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(0));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 170, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(6);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(0), m_popView, 205, (accY - 57), 120);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 205, accY + 3, 120, 50);
                optionArr.add(optBt);

                accY += y_inc;

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(1));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 230, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(6);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(1), m_popView, 265, (accY - 107), 150);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 265, accY + 3, 150, 50);
                optionArr.add(optBt);
                break;
            case 7:
                // PnF: color rows, then a value input below them, 3 * 70 + 50 = 260 high. The
                // input's title is the first condition title.
                subViewHeight = 3 * y_inc + 50;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_PNF", "ColorOptions", "OptionTitleTexts"});
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_PNF", "ConditionOptions", "OptionTitleTexts"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);
                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(7);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                // vi is declared here and reused by the Kagi and reverse-clock cases.
                AxValueInput vi = new AxValueInput(this.getContext());
                vi.setTitleText((String)conditionTextArr.get(0));
                vi.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
                vi.setTitleGravity( Gravity.CENTER);
                vi.setTitleTypeface(AxChartUnitManager.tfNormal);
                vi.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));

                vi.setValueTextColor(Color.BLACK);
                vi.setValueGravity(Gravity.CENTER);

                vi.setIndex(7);
                // The input's popup opens inside the shared host.
                vi.setParentFrameLayout(m_popView);

                // Number input of at most one character.
                vi.setInputType(InputType.TYPE_CLASS_NUMBER);
                vi.setMaxLength(1);

                vi.setOnSetValueListener(this);
                sv.addView(vi);

                // The input is 240 by 120 and starts at the row after the last color row.
                ChartGFunction.setFLayoutAuto(vi, 25, accY, 240, 120);
                valueArr.add(vi);

                break;
            case 8:
                // Samsun: color rows, each with a fill checkbox and fill label, 140 high and with
                // no option controls.
                subViewHeight = 2 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_SAMSUN", "ColorOptions", "OptionTitleTexts"});
                fillTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_SAMSUN", "ColorOptions", "OptionFillTexts"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    // The color labels are 170 wide here, against 120 in most panels.
                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 170, 60);

                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(8);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    AxCheckBox fillBt = new AxCheckBox(this.getContext());
                    fillBt.setIndex(8);
                    fillBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AxCheckBox fbt = (AxCheckBox)view;
                            boolean isChosen = !fbt.getChosen();
                            fbt.setChosen(isChosen);

                            ChartSettingView.this.saveSamsunChartSetting();
                        }
                    });
                    sv.addView(fillBt);

                    ChartGFunction.setFLayoutAuto(fillBt, 376, accY + 17, 40, 40);
                    fillArr.add(fillBt);

                    tv = new TextView(this.getContext());
                    subTextArr = (ArrayList)fillTextArr.get(i);
                    tv.setText((String)subTextArr.get(0));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 417, accY + 4, 170, 60);

                    accY += y_inc;
                }
                break;
            case 9:
                // Swing: a single 70-high row with one label and one color button.
                subViewHeight = y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_SWING", "LineOptions", "OptionTitleTexts"});

                tv = new TextView(this.getContext());
                tv.setText((String)textArr.get(0));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, 0, 120, 60);

                cb = new AxColorSettingButton(this.getContext());
                cb.setIndex(9);
                cb.setOnSetColorListener(this);
                cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                sv.addView(cb);

                ChartGFunction.setFLayoutAuto(cb, 170, 16, 80, 24);
                colorArr.add(cb);

                break;

            case 10:
                // Renko: the same layout as samsun, with controls tagged 10 and saving through
                // saveRenkoChartSetting.
                subViewHeight = 2 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_RENKO", "ColorOptions", "OptionTitleTexts"});
                fillTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_RENKO", "ColorOptions", "OptionFillTexts"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);

                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(10);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    AxCheckBox fillBt = new AxCheckBox(this.getContext());
                    fillBt.setIndex(10);
                    fillBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AxCheckBox fbt = (AxCheckBox)view;
                            boolean isChosen = !fbt.getChosen();
                            fbt.setChosen(isChosen);

                            ChartSettingView.this.saveRenkoChartSetting();
                        }
                    });
                    sv.addView(fillBt);

                    ChartGFunction.setFLayoutAuto(fillBt, 376, accY + 17, 40, 40);
                    fillArr.add(fillBt);

                    tv = new TextView(this.getContext());
                    subTextArr = (ArrayList)fillTextArr.get(i);
                    tv.setText((String)subTextArr.get(0));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 417, accY + 4, 170, 60);

                    accY += y_inc;
                }

                break;
            case 11:
                // Kagi: color rows and a decimal value input, 210 high.
                subViewHeight = 3 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_KAGI", "ColorOptions", "OptionTitleTexts"});
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_KAGI", "ConditionOptions", "OptionTitleTexts"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color",""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);

                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(11);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                vi = new AxValueInput(this.getContext());
                vi.setTitleText((String)conditionTextArr.get(0));
                vi.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
                vi.setTitleGravity( Gravity.CENTER);
                vi.setTitleTypeface(AxChartUnitManager.tfNormal);
                vi.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));

                vi.setValueTextColor(Color.BLACK);
                vi.setValueGravity(Gravity.CENTER);

                vi.setIndex(11);
                vi.setParentFrameLayout(m_popView);

                // At most four characters, such as "1.25".
                vi.setMaxLength(4);
                // Digits plus a decimal point, which is why onAfterSetValue also handles a lone
                // dot.
                vi.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                vi.setOnSetValueListener(this);
                sv.addView(vi);

                ChartGFunction.setFLayoutAuto(vi, 25, accY, 240, 120);
                valueArr.add(vi);

                break;
            case 12:
                // Variance: the bar layout with its own MAIN_VARIANCE condition texts and controls
                // tagged 12.
                subViewHeight = 6 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);

                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_VARIANCE", "ColorOptions", "OptionTitleTexts"});
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_VARIANCE", "ConditionOptions", "OptionTitleTexts"});
                conditionDataArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_VARIANCE", "ConditionOptions", "OptionValues"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String) textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);
                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(12);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(0));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 170, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(12);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(0), m_popView, 205, (accY - 57), 120);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 205, accY + 3, 120, 50);
                optionArr.add(optBt);

                accY += y_inc;

                tv = new TextView(this.getContext());
                tv.setText((String)conditionTextArr.get(1));
                tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                tv.setTypeface(AxChartUnitManager.tfNormal);
                tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                sv.addView(tv);

                ChartGFunction.setFLayoutAuto(tv, 25, accY, 230, 60);

                optBt = new AxDropDownList(this.getContext());
                optBt.setIndex(12);
                optBt.setOnSetSelectIndexListener(this);
                optBt.setListItemwithParentFramewithXPositionwithYPosition((ArrayList)conditionDataArr.get(1), m_popView, 265, (accY - 107), 150);
                sv.addView(optBt);

                ChartGFunction.setFLayoutAuto(optBt, 265, accY + 3, 150, 50);
                optionArr.add(optBt);
                break;
            case 13:
                // Reverse clock: color rows and a whole-number value input, 5 * 70 = 350 high.
                subViewHeight = 5 * y_inc;
                ChartGFunction.setFLayoutAuto(sv, 0, 0, 540, subViewHeight);
                textArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_REVERSE_CLOCK", "ColorOptions", "OptionTitleTexts"});
                conditionTextArr = (ArrayList) AxChartText.getInstance().getChildNode(textList, new String[] {"IndicatorMain", "MAIN_REVERSE_CLOCK", "ConditionOptions", "OptionTitleTexts"});

                accY = 0;
                for (int i=0; i<textArr.size(); i++) {
                    tv = new TextView(this.getContext());
                    tv.setText((String)textArr.get(i));
                    tv.setTextSize(AxChartUnitManager.changeFontSize(20f));
                    tv.setTypeface(AxChartUnitManager.tfNormal);
                    tv.setTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    sv.addView(tv);

                    ChartGFunction.setFLayoutAuto(tv, 25, accY, 120, 60);
                    cb = new AxColorSettingButton(this.getContext());
                    cb.setIndex(13);
                    cb.setOnSetColorListener(this);
                    cb.setParentFrameLayoutwithYPosition(m_popView, 100);
                    sv.addView(cb);

                    ChartGFunction.setFLayoutAuto(cb, 170, accY + 16, 80, 24);
                    colorArr.add(cb);

                    accY += y_inc;
                }

                vi = new AxValueInput(this.getContext());
                vi.setTitleText((String)conditionTextArr.get(0));
                vi.setTitleTextSize(AxChartUnitManager.changeFontSize(FONTSIZE_BTN));
                vi.setTitleGravity( Gravity.CENTER);
                vi.setTitleTypeface(AxChartUnitManager.tfNormal);
                vi.setTitleTextColor(AxChartColorManager.sharedChartColorManager().getIntColor("chart_setting_subtitle_color", ""));

                vi.setValueTextColor(Color.BLACK);
                vi.setValueGravity(Gravity.CENTER);

                vi.setIndex(13);
                vi.setParentFrameLayout(m_popView);

                // Number input without the decimal flag, so only whole numbers can be typed.
                vi.setInputType(InputType.TYPE_CLASS_NUMBER);
                // At most three characters, so values from 0 to 999.
                vi.setMaxLength(3);

                vi.setOnSetValueListener(this);
                sv.addView(vi);

                ChartGFunction.setFLayoutAuto(vi, 25, accY, 240, 120);
                valueArr.add(vi);
                break;
        }

        // Every kind is stored even when its list is empty, so getProperty returns an empty list
        // rather than null for controls a panel lacks.
        hashTable.put(AxPropertyView.kColorSetttingsKey, colorArr);
        hashTable.put(AxPropertyView.kFillSettingsKey, fillArr);
        hashTable.put(AxPropertyView.kThicknessSettingsKey, thicknessArr);
        hashTable.put(AxPropertyView.kTypeSettingsKey, typeArr);
        hashTable.put(AxPropertyView.kOptionSettingsKey, optionArr);
        // Panels without drop-downs file their value inputs under the option key. This is why the
        // PnF, Kagi and reverse-clock code reads element 0 of the option list as an AxValueInput.
        // Panels that have neither keep an empty option list.
        if (optionArr.size() == 0) {
            hashTable.put(AxPropertyView.kOptionSettingsKey, valueArr);
        }
        // The panel keeps this map, and the set and save methods read controls from it later.
        sv.setProperty(hashTable);

        ((AxRadioResettableExpandListButton) m_loRoot.getChildAt(index)).setSubView(sv, subViewHeight);
    }

    /**
     * Panel frame that keeps its controls in a hash keyed by kind, so the set and save code can
     * reach control i of a kind without walking child views. Calling getProperty before
     * setProperty throws NullPointerException, because m_hash is still null.
     */
    private class AxPropertyView extends FrameLayout {
        /**
         * Hash keys; each maps to an ArrayList of controls in creation order. The option key may
         * hold value inputs instead of drop-downs.
         */
        public static final String kColorSetttingsKey = "color";
        public static final String kFillSettingsKey = "fill";
        public static final String kOptionSettingsKey = "option";
        public static final String kThicknessSettingsKey = "thickness";
        public static final String kTypeSettingsKey = "type";

        /**
         * Null until setProperty is called.
         */
        private HashMap<String, Object> m_hash;

        public AxPropertyView(Context context) {
            super(context);
        }

        /**
         * Keeps a reference to the given map, so later changes to it show through getProperty.
         */
        public void setProperty(HashMap<String, Object> hash) {
            m_hash = hash;
        }

        /**
         * Returns null for a key that was never put; createSubView puts all five keys.
         */
        public Object getProperty(String key) {
            return m_hash.get(key);
        }
    }
}

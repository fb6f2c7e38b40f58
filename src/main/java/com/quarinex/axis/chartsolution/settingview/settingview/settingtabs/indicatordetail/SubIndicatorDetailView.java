/*
 * Builds a white settings panel for one chart indicator: a title bar with a close button across
 * the top, and a content area below it whose inner screen is picked by an indicator key. The
 * constructor loads the indicator text tree from AxChartText, then builds the title bar and the
 * content area, so setIndicatorView works only after construction. setIndicatorView reads a title
 * and positional label lists from that tree and sets the title text. It then either fills a
 * parameter map for SubIndicatorDetailCommonView or creates a dedicated view, and adds the result
 * to m_subView. Title changes raised by the trade volume screen update the title bar and are
 * passed on to an optional listener, and the close button asks AxChartSetting to remove this
 * panel.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.settingtabs.indicatordetail;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.settingview.settingview.AxChartSetting;
import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDrawableTable;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the trade volume screen's title listener so that screen can rename this panel's title
 * bar; the callback is onTitleChange near the end of the class.
 */
public class SubIndicatorDetailView extends FrameLayout implements SubIndicatorDetailTradeVolumeView.OnTitleChangeListener {

    /**
     * Base title text size. It goes through AxChartUnitManager.changeFontSize before it reaches
     * setTextSize, so this is not the value the TextView receives.
     */
    public static final int FONTSIZE_TITLE					= 29;

    //JSON
    private HashMap<String, Object> textList = null;

    //GUI
    private TextView m_tvTitle;
    /**
     * Sits at the right end of the title bar; pressing it removes this whole panel through
     * AxChartSetting.
     */
    private Button	 m_btClose;
    /**
     * Content area under the title bar, where setIndicatorView adds the chosen detail screen. It
     * is public, so other code can reach its children, and it stays null until createSub has run.
     */
    public FrameLayout m_subView;

    /**
     * The constructor's context, used for the orientation checks and passed directly to
     * SubIndicatorDetailEtcView; the other children are built with getContext().
     */
    private Context m_pContext;

    /**
     * Order matters here: textList must be loaded before any setIndicatorView call. createTitle
     * runs before createSub, so the title TextView and close button are added to this FrameLayout
     * before the content area, which fixes their drawing order.
     */
    public SubIndicatorDetailView(Context context) {
        super(context);

        m_pContext = context;

        // The whole indicator text tree. setIndicatorView walks it with getChildNode paths that
        // start with IndicatorSub or IndicatorOverray, followed by the indicator key.
        textList = AxChartText.getInstance().getSubIndiSettingHash();


        // White panel background; the content area repeats white so no gap in color shows between
        // them.
        this.setBackgroundColor(Color.WHITE);
        createTitle();
        createSub();
    }

    /** 타이틀 생성 */
    public void createTitle()
    {
        // Starts with empty text; setIndicatorView or onTitleChange fills it in later.
        m_tvTitle = new TextView(getContext());
        m_tvTitle.setVisibility(View.VISIBLE);
        m_tvTitle.setText("");
        // Title bar background and text colors are both parsed from hex strings by
        // ChartGFunction.colorFromString.
        m_tvTitle.setBackgroundColor(ChartGFunction.colorFromString("0xff494d52"));
        // Size is derived from FONTSIZE_TITLE through changeFontSize, and the typeface is the
        // shared bold one held by AxChartUnitManager.
        m_tvTitle.setTextSize(AxChartUnitManager.changeFontSize((float) FONTSIZE_TITLE));
        m_tvTitle.setGravity(Gravity.CENTER);
        m_tvTitle.setTypeface(AxChartUnitManager.tfBold);
        m_tvTitle.setTextColor(ChartGFunction.colorFromString("0xffffffff"));
        this.addView(m_tvTitle);

        m_btClose = new Button(getContext());
        m_btClose.setVisibility(View.VISIBLE);
        // The button image is looked up in the AxDrawableTable singleton under the name
        // btn_title_close.
        m_btClose.setBackgroundDrawable(AxDrawableTable.getInstance().getImage("btn_title_close"));
        m_btClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this panel to the shared AxChartSetting instance for removal; the button
                // holds no other close logic of its own.
                AxChartSetting.sharedChartSetting().removeSubView(SubIndicatorDetailView.this);
            }
        });

        // Added after m_tvTitle, so within this FrameLayout the button draws above the title where
        // their areas overlap.
        this.addView(m_btClose);

        // Layout is chosen from the orientation at build time. Portrait uses a bar 540 wide and
        // landscape one 943 wide. Any other orientation value matches neither branch, so
        // setFLayoutAuto is not called for either child. The orientation is read only once here;
        // nothing in this class reruns it after a rotation.
        if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartGFunction.setFLayoutAuto(m_tvTitle, 0, 0, 540, 62);
            // The close button is right-aligned inside the bar: 474 + 66 = 540 in portrait and 877
            // + 66 = 943 in landscape. Its height of 65 is a little more than the title's 62.
            ChartGFunction.setFLayoutAuto(m_btClose, 474, 0, 66, 65);
        } else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartGFunction.setFLayoutAuto(m_tvTitle, 0, 0, 943, 62);
            ChartGFunction.setFLayoutAuto(m_btClose, 877, 0, 66, 65);
        }
    }

    /** 리스트가 생성될 Sub View 생성 */
    public void createSub()
    {
        // Built after the title bar and added last, so it draws above both earlier children.
        m_subView = new FrameLayout(getContext());
        // Visible and white from the start; whatever detail screen is added later fills it.
        m_subView.setVisibility(View.VISIBLE);
        m_subView.setBackgroundColor(Color.WHITE);
        this.addView(m_subView);

        // The content area starts at y = 62, right under the 62-high title. In portrait that gives
        // 62 + 881 = 943 total height on a width of 540, and in landscape 62 + 478 = 540 on a
        // width of 943. The two layouts are the same box turned on its side, and again an
        // orientation that is neither gets no layout call.
        if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartGFunction.setFLayoutAuto(m_subView, 0, 62, 540, 881);
        } else if(m_pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartGFunction.setFLayoutAuto(m_subView, 0, 62, 943, 478);
        }
    }

    /** IndicatorDetailView 생성 */
    public void setIndicatorView(String indicatorKey)
    {
        // Stays null when indicatorKey matches no branch below. In that case the title is still
        // set, but nothing is added to m_subView.
        FrameLayout frameLayout = null;

        // Text for the title bar, taken from subIndexNameFromKey or overlayNameFromKey depending
        // on the path chosen below.
        String tvTitle=null;
        // Label lists read from the IndicatorSub subtree. They stay null when the overlay path
        // runs, so any SUB_ branch that indexes them needs overlayNameFromKey to give no name for
        // its key.
        ArrayList<String> arrAppTitle=null;
        ArrayList<String> arrVaiTitle=null;

        // Label lists from the IndicatorOverray subtree. They are filled only when the key has an
        // overlay name, and only OVERRAY_ branches read them.
        ArrayList<String> arrAppTitle_over=null;
        ArrayList<String> arrVaiTitle_over=null;

        // String.valueOf turns a null result into the text "null". The test is therefore true both
        // when overlayNameFromKey returns null and when it returns the literal string "null", and
        // any other name sends the key down the overlay path.
        if(String.valueOf(AxChartSetting.overlayNameFromKey(indicatorKey)).equals("null"))//OVERLAY차트가 아닐때
        {
            // 1. 각 지표별 Indicator 상세설정 화면에 필요한 text  가져오는 부분
            HashMap TagMap = (HashMap)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorSub"});// TagMap : IndicatorSub 가장자식태그아래의 value 값을 HashMap으로 감싸서 가져오겠다 .

            // The title comes from the sub-indicator name lookup on AxChartSetting, not from the
            // text tree.
            tvTitle = AxChartSetting.subIndexNameFromKey(indicatorKey);// 대표이름을 서브지표이름 대표타이틀로 쓰자 !!!

            // The paths are key, VariablesSetting, VariableTitleTexts and key, AppearanceSetting,
            // OptionTitleTexts under IndicatorSub. The casts assume each node is a list, and the
            // branches below read the lists by position, so their order in the text data decides
            // which label lands on which row.
            arrVaiTitle=(ArrayList) AxChartText.getInstance().getChildNode(TagMap, new String[]{indicatorKey, "VariablesSetting", "VariableTitleTexts"});
            arrAppTitle=(ArrayList) AxChartText.getInstance().getChildNode(TagMap, new String[]{indicatorKey, "AppearanceSetting", "OptionTitleTexts"});
        }else//OVERLAY차트 일경우
        {
            // 1. 각 지표별 Indicator 상세설정 화면에 필요한 text  가져오는 부분
            HashMap TagMap = (HashMap)AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray"});

            // The overlay title comes from the same overlayNameFromKey call that the test above
            // used.
            tvTitle = AxChartSetting.overlayNameFromKey(indicatorKey);

            // Same two paths as the non-overlay case, but read under the IndicatorOverray node.
            arrVaiTitle_over=(ArrayList) AxChartText.getInstance().getChildNode(TagMap, new String[]{indicatorKey, "VariablesSetting", "VariableTitleTexts"});
            arrAppTitle_over=(ArrayList) AxChartText.getInstance().getChildNode(TagMap, new String[]{indicatorKey, "AppearanceSetting", "OptionTitleTexts"});
        }
        // The title is set before any detail screen is built, so it shows even when no branch
        // below matches. The trade volume screen may replace it later through onTitleChange.
        this.m_tvTitle.setText(tvTitle);

        // 2. 각 지표별 Indicator 상세설정 화면별로 열어주는 부분
        if (indicatorKey.equals("SUB_VOLUME")) {// 거래량
            // Trade volume has its own screen. The listener is registered before
            // initTradeVolumeView, so a title change raised during setup already reaches
            // onTitleChange.
            frameLayout = new SubIndicatorDetailTradeVolumeView(getContext());
            ((SubIndicatorDetailTradeVolumeView)frameLayout).setOnTitleChangeListener(this);//서브딜리게이션 패턴으로 만들어준다 .
            ((SubIndicatorDetailTradeVolumeView)frameLayout).initTradeVolumeView();
        } else if (indicatorKey.equals("SUB_MACD")) {// MACD
            // 1. settting시킬 data셋팅
            HashMap<String,Object> param = new HashMap<String,Object>();// 이해를 위해 HashMap<String,Object>를 그냥 JSON을 생각해도 무방하다.
            // Shape of the map passed to SubIndicatorDetailCommonView: strKey names the indicator,
            // signal is a boxed Boolean, variables is a list of maps with a name and an optional
            // max, and appearance is a list of maps with a name and a strKey. Every value is
            // stored as Object, so the reader has to cast it back.
            param.put("strKey",   "SUB_MACD");// String Type
            // The literal true is autoboxed to Boolean.TRUE when it is put into the map.
            param.put("signal",   true);// boolean Type

            ArrayList<Object> variables = new ArrayList<Object>();// ArrayList : 서브 노드 - 자식 노드를 한번더 묶을때 - 또 다른 자식 노드들의 유일한 집합체일때는 .
            HashMap<String,Object> variable = new HashMap<String,Object>();
            // Labels are taken by position, so MACD needs at least two variable titles and one
            // option title. A list that is too short makes get throw IndexOutOfBoundsException,
            // and a null list throws NullPointerException instead.
            variable.put("name", arrVaiTitle.get(0));// 일반스트링 타입도 동시에 가질수 있다 .
            // Autoboxed to Integer. Both MACD variables get the same max of 300. This is the only
            // SUB_ branch that sets max, so the other SUB_ variable maps have no such key.
            variable.put("max", 300);// Integer Type
            variables.add((Object) variable);
            // A new map is made for every row. Reusing the old one would put the same object into
            // the list twice, and the second name would overwrite the first.
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variable.put("max", 300);
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name", arrAppTitle.get(0));
            // MACD has a single appearance row, keyed by the plain indicator key.
            appearance.put("strKey",  "SUB_MACD");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            // One common view class serves every map-driven indicator; only the contents of param
            // differ between branches. The cast is only needed because frameLayout is typed as
            // FrameLayout.
            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);// 2.그렇게 만들어 놓은 param의 data셋팅대로 만들어진 SubIndicatorDetailCommonView 객체생성
        } else if (indicatorKey.equals("SUB_MACD_OSC")) {// MACD-OSC
            HashMap<String,Object> param = new HashMap<String,Object>();
            // The signal is on here, like MACD, but the next flag is set only in this branch.
            param.put("strKey",   "SUB_MACD_OSC");
            param.put("signal",   true );
            // Extra flag that no other branch sets; signal itself stays true.
            param.put("hideSignalAppearance",   true );// signal에 대한 설정시 보이지 말라(hide) 한다.

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            // Composite appearance row. Its display name is a fixed literal rather than a
            // text-tree label, and the three hide flags plus a colors list make one row with
            // several color entries instead of several line rows. SUB_PRICE_OSC,
            // SUB_STOCHASTIC_OSC, SUB_CHAIKINS_OSC, SUB_VOLUME_OSC, OVERRAY_ZIGZAG and
            // OVERRAY_PARABOLIC_SAR reuse this shape.
            appearance.put("name",   "SAR");
            appearance.put("strKey", "SUB_MACD_OSC");
            appearance.put("hideVisible",   true);
            appearance.put("hideThickness", true);
            appearance.put("hideDash",      true);

            // Color entries carry only a name, taken from option titles 0 and 1, so this branch
            // needs two option titles as well as two variable titles.
            ArrayList<Object> appearanceColors = new ArrayList<Object>();
            HashMap<String,Object> appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(0));
            appearanceColors.add((Object) appearanceColor);
            appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(1));
            appearanceColors.add((Object) appearanceColor);

            appearance.put("colors", appearanceColors);
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_SFAST")) {
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_SFAST");
            param.put("signal",   true );
            // The second variable title becomes the signal's label instead of a variable row; only
            // title 0 becomes a variable. For example, with titles [A, B], variables holds A and
            // customSignalName is B.
            param.put("customSignalName", arrVaiTitle.get(1) );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            // One appearance row from option title 0, keyed by the plain indicator key.
            appearance.put("name", arrAppTitle.get(0));
            appearance.put("strKey", "SUB_SFAST");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_SSLOW")) {
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_SSLOW");
            param.put("signal",   true );
            // Same idea with three titles: titles 0 and 1 become rows and title 2 names the
            // signal, so SUB_SSLOW needs at least three variable titles.
            param.put("customSignalName", arrVaiTitle.get(2) );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_SSLOW");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_RSI")) {// RSI
            // Standard single-line shape: one variable row from title 0, one appearance row keyed
            // by the indicator, and signal on. SUB_CCI, SUB_MFI, SUB_MOMENTUM, SUB_SONAR,
            // SUB_PRICE_ROC, SUB_TRIX, SUB_VR, SUB_WILLIAMSR, SUB_PSYCHOLOGY and SUB_MASS_INDEX
            // are built the same way.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_RSI");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_RSI");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_CCI")) {// CCI
            HashMap<String,Object> param = new HashMap<String,Object>();
            // Same standard shape as SUB_RSI; only the strKey values differ.
            param.put("strKey",   "SUB_CCI");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_CCI");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_ABRATIO")){// A/B Ratio
            HashMap<String,Object> param = new HashMap<String,Object>();
            // No signal key is put here, so get("signal") on this map returns null rather than
            // false. SUB_DMI, SUB_STDEV, SUB_ADX and SUB_REVERSE also leave it out, while
            // SUB_STOCHASTIC_OSC stores an explicit false.
            param.put("strKey",   "SUB_ABRATIO");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);// variabe을 잠시 저장
            variable = new HashMap<String,Object>();// 새로운 변수 선언
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();// appearaces 도 잠시 저장시키겄다
            HashMap<String,Object> appearance = new HashMap<String,Object>();// 또다른 appearance 변수 선언
            appearance.put("name", arrAppTitle.get(0));
            // A slash-suffixed strKey lets two appearance rows point at separate lines of one
            // indicator, here A and B, each paired with its own option title.
            appearance.put("strKey", "SUB_ABRATIO/A");
            appearances.add((Object) appearance);// 가변배열에다가 잠시 저장시켜
            appearance = new HashMap<String,Object>();
            appearance.put("name", arrAppTitle.get(1));
            appearance.put("strKey", "SUB_ABRATIO/B");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);// 이렇게 묶음으로 param 에 넣어버린다 .

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);// 1.그렇게 만들어 놓은 param의 data셋팅대로 만들어진 SubIndicatorDetailCommonView 객체생성
        } else if (indicatorKey.equals("SUB_DMI")) {// DMI
            HashMap<String,Object> param = new HashMap<String,Object>();
            // No signal entry here; there is one variable row and two appearance rows.
            param.put("strKey",   "SUB_DMI");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            // PLUS and MINUS rows come from option titles 0 and 1, in that order.
            appearance.put("strKey", "SUB_DMI/PLUS");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(1));
            appearance.put("strKey", "SUB_DMI/MINUS");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_MFI")) {// MFI
            HashMap<String,Object> param = new HashMap<String,Object>();
            // Standard single-line shape with signal on.
            param.put("strKey",   "SUB_MFI");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_MFI");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_MOMENTUM")) {// 모멘텀
            HashMap<String,Object> param = new HashMap<String,Object>();
            // Standard single-line shape with signal on.
            param.put("strKey",   "SUB_MOMENTUM");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_MOMENTUM");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_NVI")) {// NVI
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_NVI");
            param.put("signal",   true );

            // Empty variables list: the key is present but holds no rows. SUB_NVI, SUB_OBV and
            // SUB_ADLINE use this, while OVERRAY_DEMARK and OVERRAY_PIVOT put no variables key at
            // all.
            param.put("variables", new ArrayList<Object>());

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_NVI");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_OBV")) {// OBV
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_OBV");
            param.put("signal",   true );

            // Same empty-variables shape as SUB_NVI; only option title 0 is read.
            param.put("variables", new ArrayList<Object>());

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_OBV");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_SONAR")) {// 소나
            HashMap<String,Object> param = new HashMap<String,Object>();
            // Standard single-line shape with signal on.
            param.put("strKey",   "SUB_SONAR");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_SONAR");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_SONAMOMENTUM")) {// 소나 Momentum
            // Two variable rows from titles 0 and 1, but only one appearance row.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_SONAMOMENTUM");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_SONAMOMENTUM");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_STDEV")) {// 표준편차
            HashMap<String,Object> param = new HashMap<String,Object>();
            // Like the standard single-line shape, but with no signal entry.
            param.put("strKey",   "SUB_STDEV");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_STDEV");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_ADLINE")) {// AD Line
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_ADLINE");
            param.put("signal",   true );

            // Third branch with an empty variables list; only option title 0 is needed.
            param.put("variables", new ArrayList<Object>());

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_ADLINE");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_PRICE_OSC")) {// 가격 OSC
            // Two variable titles, plus a composite appearance row named PO with two color
            // entries.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_PRICE_OSC");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   "PO");
            appearance.put("strKey", "SUB_PRICE_OSC");
            appearance.put("hideVisible",   true);
            appearance.put("hideThickness", true);
            appearance.put("hideDash",      true);

            ArrayList<Object> appearanceColors = new ArrayList<Object>();
            HashMap<String,Object> appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(0));
            appearanceColors.add((Object) appearanceColor);
            appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(1));
            appearanceColors.add((Object) appearanceColor);

            appearance.put("colors", appearanceColors);
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_PRICE_ROC")) {// PRICE ROC
            // Standard single-line shape with signal on.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_PRICE_ROC");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_PRICE_ROC");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_STOCHASTIC_OSC")) {// 스토캐스틱 OSC
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_STOCHASTIC_OSC");
            // The only branch that stores signal as an explicit false rather than true or leaving
            // it out.
            param.put("signal",   false );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            // Three variable rows, so this key needs at least three variable titles as well as two
            // option titles for the colors.
            variable.put("name", arrVaiTitle.get(2));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            // The composite row reuses the literal name SAR, as SUB_MACD_OSC does.
            appearance.put("name",   "SAR");
            appearance.put("strKey", "SUB_STOCHASTIC_OSC");
            appearance.put("hideVisible",   true);
            appearance.put("hideThickness", true);
            appearance.put("hideDash",      true);

            ArrayList<Object> appearanceColors = new ArrayList<Object>();
            HashMap<String,Object> appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(0));
            appearanceColors.add((Object) appearanceColor);
            appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(1));
            appearanceColors.add((Object) appearanceColor);

            appearance.put("colors", appearanceColors);
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_TRIX")) {
            // Standard single-line shape with signal on.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_TRIX");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_TRIX");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_VR")) {// V/R
            // Standard single-line shape with signal on.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_VR");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_VR");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_WILLIAMSR")) {
            // Standard single-line shape with signal on.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_WILLIAMSR");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_WILLIAMSR");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_PSYCHOLOGY")) {// 심리선
            // Standard single-line shape with signal on.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_PSYCHOLOGY");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_PSYCHOLOGY");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_DISPARITY")) {// 이격도
            // Disparity has a dedicated screen. No param map is built, and the label lists read
            // above are not used.
            frameLayout = new SubIndicatorDetailDisparityView(getContext());
            ((SubIndicatorDetailDisparityView)frameLayout).initDisparityView();
        } else if (indicatorKey.equals("SUB_ADX")) {// ADX
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_ADX");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            // Three appearance rows: two slash keys under SUB_ADX and a third with the plain key,
            // taken from option titles 0 to 2.
            appearance.put("strKey", "SUB_ADX/DMI_PLUS");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(1));
            appearance.put("strKey", "SUB_ADX/DMI_MINUS");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(2));
            appearance.put("strKey", "SUB_ADX");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_CHAIKINS_OSC")) {// 차이킨 OSC
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_CHAIKINS_OSC");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            // Composite row with the literal name CO; its colors come from option titles 0 and 1.
            appearance.put("name",   "CO");
            appearance.put("strKey", "SUB_CHAIKINS_OSC");
            appearance.put("hideVisible",   true);
            appearance.put("hideThickness", true);
            appearance.put("hideDash",      true);

            ArrayList<Object> appearanceColors = new ArrayList<Object>();
            HashMap<String,Object> appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(0));
            appearanceColors.add((Object) appearanceColor);
            appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(1));
            appearanceColors.add((Object) appearanceColor);

            appearance.put("colors", appearanceColors);
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_MASS_INDEX")) {// Mass-Index
            // Standard single-line shape with signal on.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_MASS_INDEX");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_MASS_INDEX");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_REVERSE")) {// 역시계곡선
            HashMap<String,Object> param = new HashMap<String,Object>();
            // No signal entry; there is one variable row and one appearance row.
            param.put("strKey",   "SUB_REVERSE");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle.get(0));
            appearance.put("strKey", "SUB_REVERSE");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_VOLUME_OSC")) {// 볼륨 OSC
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "SUB_VOLUME_OSC");
            param.put("signal",   true );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle.get(1));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            // Composite row with the literal name Volume OSC and two color entries, after two
            // variable rows.
            appearance.put("name",   "Volume OSC");
            appearance.put("strKey", "SUB_VOLUME_OSC");
            appearance.put("hideVisible",   true);
            appearance.put("hideThickness", true);
            appearance.put("hideDash",      true);

            ArrayList<Object> appearanceColors = new ArrayList<Object>();
            HashMap<String,Object> appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(0));
            appearanceColors.add((Object) appearanceColor);
            appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle.get(1));
            appearanceColors.add((Object) appearanceColor);

            appearance.put("colors", appearanceColors);
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("SUB_FOREIGN")) {// 외인/기관
            // Built with the stored constructor context and the key itself. Unlike the other
            // dedicated views, no separate init call follows here.
            frameLayout = new SubIndicatorDetailEtcView(m_pContext, "SUB_FOREIGN");
        } else if (indicatorKey.equals("SUB_ORGANIZATION")) {// 외인/기관
            // Same class as SUB_FOREIGN, given a different key string.
            frameLayout = new SubIndicatorDetailEtcView(m_pContext, "SUB_ORGANIZATION");
        }
        else if (indicatorKey.equals("OVERRAY_MA")) {// 이동평균선
            // The moving average overlay has its own screen, created and then set up with
            // initMovingAverageView.
            frameLayout = (FrameLayout)new SubIndicatorDetailMovingAverageView(getContext());
            ((SubIndicatorDetailMovingAverageView)frameLayout).initMovingAverageView();
        }
        else if (indicatorKey.equals("OVERRAY_ENVELOPE")) {// 엔벨로프
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "OVERRAY_ENVELOPE");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            // Overlay branches read the _over lists, which are filled only when overlayNameFromKey
            // gave a name for this key.
            variable.put("name", arrVaiTitle_over.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(1));
            // The second variable carries max as Integer 30 and displayScale as Double 0.1, both
            // boxed into the Object map. In this method displayScale only ever appears together
            // with max.
            variable.put("max", 30);
            variable.put("displayScale", 0.1);
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(0));
            // Three rows in the order UPPER, plain key, LOWER, matching option titles 0, 1 and 2.
            appearance.put("strKey", "OVERRAY_ENVELOPE/UPPER");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(1));
            appearance.put("strKey", "OVERRAY_ENVELOPE");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(2));
            appearance.put("strKey", "OVERRAY_ENVELOPE/LOWER");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_BOLLINGER_BAND")) {// 볼린저 밴드
            HashMap<String,Object> param = new HashMap<String,Object>();
            // Same structure and numbers as OVERRAY_ENVELOPE, with its own strKey values.
            param.put("strKey",   "OVERRAY_BOLLINGER_BAND");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(1));
            variable.put("max", 30);
            variable.put("displayScale", 0.1);
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(0));
            appearance.put("strKey", "OVERRAY_BOLLINGER_BAND/UPPER");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(1));
            appearance.put("strKey", "OVERRAY_BOLLINGER_BAND");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(2));
            appearance.put("strKey", "OVERRAY_BOLLINGER_BAND/LOWER");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_PRICECHANNEL")) {// 프라이스채널
            // One variable row, and two appearance rows for the upper and lower lines.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "OVERRAY_PRICECHANNEL");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(0));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(0));
            appearance.put("strKey", "OVERRAY_PRICECHANNEL/UPPER");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(1));
            appearance.put("strKey", "OVERRAY_PRICECHANNEL/LOWER");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_DEMARK")) {// 디마크
            // DeMark uses only option titles; the variable title list is not read in this branch.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "OVERRAY_DEMARK");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            // These maps hold a name and a strKey and go under appearance, not variables. DeMark
            // therefore gets two appearance rows and no variables key at all.
            variable.put("name", arrAppTitle_over.get(0));
            variable.put("strKey", "OVERRAY_DEMARK/UPPER");
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrAppTitle_over.get(1));
            variable.put("strKey", "OVERRAY_DEMARK/LOWER");
            variables.add((Object) variable);
            param.put("appearance", variables);// 변수 설정 없이 appearance 만 전달

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_ZIGZAG")) {// 지그재그
            // A single variable row with its own scale, plus one composite appearance row.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "OVERRAY_ZIGZAG");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(0));
            // Integer max of 1 with Double displayScale 0.01.
            variable.put("max", 1);
            variable.put("displayScale", 0.01);
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            // Composite row named ZIGZAG. Only hideVisible is set, so the thickness and dash flags
            // are absent, and one color entry uses option title 0.
            appearance.put("name",   "ZIGZAG");
            appearance.put("strKey", "OVERRAY_ZIGZAG");
            appearance.put("hideVisible",   true);

            ArrayList<Object> appearanceColors = new ArrayList<Object>();
            HashMap<String,Object> appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle_over.get(0));
            appearanceColors.add((Object) appearanceColor);

            appearance.put("colors", appearanceColors);
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_MA")) {// 이동평균선
        } else if (indicatorKey.equals("OVERRAY_ILMOK")) {// 일목
            HashMap<String,Object> param = new HashMap<String,Object>();
            // Five variable rows and five appearance rows, so both overlay lists need at least
            // five entries.
            param.put("strKey",   "OVERRAY_ILMOK");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(1));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(2));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(3));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(4));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(0));
            // Appearance suffixes follow option title order: CHANGE, BASE, ESCORT, PRECEDE1 and
            // PRECEDE2 for indices 0 to 4.
            appearance.put("strKey", "OVERRAY_ILMOK/CHANGE");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(1));
            appearance.put("strKey", "OVERRAY_ILMOK/BASE");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(2));
            appearance.put("strKey", "OVERRAY_ILMOK/ESCORT");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(3));
            appearance.put("strKey", "OVERRAY_ILMOK/PRECEDE1");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(4));
            appearance.put("strKey", "OVERRAY_ILMOK/PRECEDE2");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_PARABOLIC_SAR")) {// Parabolic SAR levels
            // No signal key is set in this map, although customSignalName is.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "OVERRAY_PARABOLIC_SAR");
            // customSignalName is a fixed literal here rather than a label from the text tree.
            param.put("customSignalName", "Fast%D" );

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(0));
            // Both variables share max 2 with displayScale 0.01.
            variable.put("max", 2);
            variable.put("displayScale", 0.01);
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(1));
            variable.put("max", 2);
            variable.put("displayScale", 0.01);
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            // Composite row named SAR, with colors from overlay option titles 0 and 1.
            appearance.put("name",   "SAR");
            appearance.put("strKey", "OVERRAY_PARABOLIC_SAR");
            appearance.put("hideVisible",   true);
            appearance.put("hideThickness", true);
            appearance.put("hideDash",      true);

            ArrayList<Object> appearanceColors = new ArrayList<Object>();
            HashMap<String,Object> appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle_over.get(0));
            appearanceColors.add((Object) appearanceColor);
            appearanceColor = new HashMap<String,Object>();
            appearanceColor.put("name",   arrAppTitle_over.get(1));
            appearanceColors.add((Object) appearanceColor);

            appearance.put("colors", appearanceColors);
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_PIVOT")) {// PIVOT
            HashMap<String,Object> param = new HashMap<String,Object>();
            // No variables key. Five appearance rows come from option titles 0 to 4, in the order
            // RESIST2, RESIST1, plain key, SUPPORT1, SUPPORT2.
            param.put("strKey",   "OVERRAY_PIVOT");

            ArrayList<Object> appearances = new ArrayList<Object>();
            HashMap<String,Object> appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(0));
            appearance.put("strKey", "OVERRAY_PIVOT/RESIST2");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(1));
            appearance.put("strKey", "OVERRAY_PIVOT/RESIST1");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(2));
            appearance.put("strKey", "OVERRAY_PIVOT");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(3));
            appearance.put("strKey", "OVERRAY_PIVOT/SUPPORT1");
            appearances.add((Object) appearance);
            appearance = new HashMap<String,Object>();
            appearance.put("name",   arrAppTitle_over.get(4));
            appearance.put("strKey", "OVERRAY_PIVOT/SUPPORT2");
            appearances.add((Object) appearance);
            param.put("appearance", appearances);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_NET")) {// Net
            // Three variable rows, but the appearance label is read separately from the text tree.
            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("strKey",   "OVERRAY_NET");

            ArrayList<Object> variables = new ArrayList<Object>();
            HashMap<String,Object> variable = new HashMap<String,Object>();
            // Variable names come from overlay variable titles 0 to 2.
            variable.put("name", arrVaiTitle_over.get(0));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(1));
            variables.add((Object) variable);
            variable = new HashMap<String,Object>();
            variable.put("name", arrVaiTitle_over.get(2));
            variables.add((Object) variable);
            param.put("variables", variables);

            ArrayList<Object> appearanceltList = new ArrayList<Object>();
            HashMap<String,Object> appearanceltData = new HashMap<String,Object>();
            // The appearance label is read by a full path from textList rather than from the
            // option title list. String.valueOf turns a missing node into the text "null", which
            // would then be used as the label.
            String appearanceltitle=String.valueOf(AxChartText.getInstance().getChildNode(textList, new String[]{"IndicatorOverray", "OVERRAY_NET", "TitleText"}));
            appearanceltData.put("name", appearanceltitle);
            appearanceltData.put("strKey", "OVERRAY_NET");
            appearanceltList.add((Object) appearanceltData);
            param.put("appearance", appearanceltList);

            frameLayout = (FrameLayout)new SubIndicatorDetailCommonView(getContext());
            ((SubIndicatorDetailCommonView)frameLayout).initCommonViewwithSubIndicatorData(param);
        } else if (indicatorKey.equals("OVERRAY_SELLING_BAR")) {
            // The selling bar overlay has its own screen, created and then set up with
            // initSellingBarView.
            frameLayout = new SubIndicatorDetailSellingBarView(getContext());
            ((SubIndicatorDetailSellingBarView)frameLayout).initSellingBarView();
        }
        // 3. 생성된 상세설정 화면을 Sub View 에 추가
        if(frameLayout!=null)
        {
            // The only place the built screen is attached. Nothing here removes earlier children
            // of m_subView, so a second call adds a second screen next to the first.
            this.m_subView.addView(frameLayout);
        }

    }

    /**
     * Optional outer listener. It stays null until it is set, and onTitleChange checks for that.
     */
    OnSubIndicatorListBtnTitleChangeListener mListener;
    /**
     * Callback for the code that shows this panel; it receives the new title text after the title
     * bar has been updated.
     */
    public interface OnSubIndicatorListBtnTitleChangeListener {
        void onTitleChange(String arg);
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnSubIndicatorListBtnTitleChangeListener(OnSubIndicatorListBtnTitleChangeListener l) {
        mListener = l;
    }

    /**
     * Called by SubIndicatorDetailTradeVolumeView once setIndicatorView has registered this panel.
     * It sets the bar text first and then forwards the same string, so the outer listener sees the
     * bar already updated.
     */
    @Override
    public void onTitleChange(String arg) {
        m_tvTitle.setText(arg);

        if (mListener != null) {
            mListener.onTitleChange(arg);
        }
    }

}

/*
 * Public string constants, each one fixed text, grouped by blank lines. The existing comments on
 * the last group tie it to a chart settings list screen.
 */
package com.quarinex.axis.chartsolution.define;

public class KindText {
    /**
     * Each field is static final and initialised from a literal, so the Java compiler inlines the
     * value into any class that reads it. After changing a value, the classes that use it must be
     * recompiled.
     */
    static final public String strShadeOption = "ShadeOption";
    static final public String strColorOptions = "ColorOptions";
    static final public String strColorTitleTexts = "ColorTitleTexts";
    static final public String strOptionFillTexts = "OptionFillTexts";
    static final public String strVariableTitleTexts = "VariableTitleTexts";
    static final public String strTitleText = "TitleText";
    static final public String strVolumeSetting = "VolumeSetting";
    /**
     * The value is not the field name with its prefix removed: it is SELLING_BAR_Setting, in mixed
     * case with underscores. Any exact match on it must use that spelling.
     */
    static final public String strSellingBarSetting = "SELLING_BAR_Setting";
    /**
     * The value drops the Text suffix of the field name and is just UpperLowerBar.
     */
    static final public String strUpperLowerBarText = "UpperLowerBar";
    static final public String strBaseLineSetting = "BaseLineSetting";
    static final public String strGeneralSetting = "GeneralSetting";
    static final public String  strBollinger = "Bollinger";
    static final public String  strBollingerLimit = "BollingerLimit";
    static final public String  strEnvelope = "Envelope";
    static final public String  strEnvelopeLimit = "EnvelopeLimit";
    static final public String strAdjustPrice = "AdjustPrice";

    /**
     * These five constants share the Ilmok prefix. Each has a distinct suffix, so each value is
     * unique within this group.
     */
    static final public String strIlmokBase = "IlmokBase";
    static final public String strIlmokPrecede1 = "IlmokPrecede1";
    static final public String strIlmokPrecede2 = "IlmokPrecede2";
    static final public String strIlmokEscort = "IlmokEscort";
    static final public String strIlmokChange = "IlmokChange";

    static final public String strVariablesSetting = "VariablesSetting";

    static final public String strValues = "Values";
    static final public String strOptionValues = "OptionValues";
    static final public String strTitle = "Title";
    static final public String strLineValues = "LineValues";
    /**
     * The field name is singular but the value is plural (FillOptions). It is also a separate
     * value from strOptionFillTexts.
     */
    static final public String strFillOption = "FillOptions";
    static final public String strLineOptions = "LineOptions";
    static final public String strLabelText = "LabelText";
    static final public String strSignalText = "SignalText";
    static final public String strDescription = "Description";
    static final public String strDetailTitles = "DetailTitles";

    static final public String strInforBoardText = "InforBoardText";
    static final public String strDataText = "DataText";
    static final public String strDate = "Date";
    static final public String strTime = "Time";

    static final public String strChartSetting = "ChartSetting";
    static final public String strPeriodSetting = "PeriodSetting";
    static final public String strConditionSetting = "ConditionSetting";
    static final public String strConditionOptions = "ConditionOptions";
    static final public String strIndicatorSetting = "IndicatorSetting";
    static final public String strIndicatorMain = "IndicatorMain";
    /**
     * The value keeps the spelling Overray. Code that compares strings against it must use that
     * exact text.
     */
    static final public String strIndicatorOverray = "IndicatorOverray";
    /**
     * SubIndicator and the next constant, IndicatorSub, are two different strings. Swapping one
     * for the other changes which key is used.
     */
    static final public String strSubIndicator = "SubIndicator";
    static final public String strIndicatorSub = "IndicatorSub";

    static final public String strMinutePeriod = "MinutePeriod";

    // Chart 설정 List 화면
    public static final String strSaveList = "SaveList";          // 저장 목록 리스트
    public static final String strAppearanceSetting = "AppearanceSetting"; // 차트화면 설정
    public static final String strTheme = "Theme";              // 테마설정
    public static final String strMainTitle = "MainTitle";          // 캔들차트 설정
    public static final String strLongClick = "LongClick";          // 롱클릭 설정
    public static final String strPopUp = "PopUp";              // 팝업설정
    public static final String strRightCurrPrice = "RightCurrPrice";      // 현재기격 선 사용설정
    /**
     * The value is spelled Cancle, exactly as the field name is.
     */
    public static final String strCancle = "Cancle";
    public static final String strDelete = "Delete";
    public static final String strColorSetting = "ColorSetting";
    public static final String strTickPeriod = "TickPeriod";
    static final public String strSetting = "Setting";
    /**
     * Like strIndicatorOverray, this value uses the Overray spelling.
     */
    static final public String strOverray = "Overray";
}

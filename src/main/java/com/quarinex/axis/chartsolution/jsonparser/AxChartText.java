/*
 * Holds chart UI text loaded from two JSON files through AxChartJsonParser. The settings text is
 * kept whole, with its GeneralSetting, ChartSetting, IndicatorSetting and SaveList sections cached
 * at construction, while the chart-board text keeps only the entry under the current language key,
 * which defaults to ENG. getInstance creates one shared instance on first call; setLanguageType
 * reloads only the board text, so the settings sections do not change with language.
 */
package com.quarinex.axis.chartsolution.jsonparser;

import java.util.HashMap;

public class AxChartText {

    private final String LANGUAGE_TYPE_KOREA                = "KOR";
    private final String LANGUAGE_TYPE_ENGLISH              = "ENG";
    private final String LANGUAGE_TYPE_VIETNAM              = "VEI";

    private final String CHARTSETTING_TEXT_FILE_NAME       = "quarinex_chartsetting_text.json";
    private final String CHARTINFO_TEXT_FILE_NAME          = "quarinex_chartboard_text.json";

    private HashMap<String, Object> strSettingView          = null;
    private HashMap<String, Object> strInfoBoard            = null;

    private static AxChartText singleTon                   = null;
    private HashMap<String, Object> generalSettingHash      = null;
    private HashMap<String, Object> chartSettingHash        = null;
    private HashMap<String, Object> indiSettingHash         = null;
    private HashMap<String, Object> saveListHash            = null;


    private String m_strLangugeType = LANGUAGE_TYPE_ENGLISH;

    public static AxChartText getInstance() {
        if (singleTon == null) {
            singleTon = new AxChartText();
        }
        return singleTon;
    }

    /**
     * Keeps the board map under strType; a key absent from the file makes getInfoBoardHash return
     * null, and a non-map value throws ClassCastException.
     */
    public void setLanguageType(String strType) {
        m_strLangugeType = strType;
        strInfoBoard = new HashMap<>();
        strInfoBoard = (HashMap<String, Object>) AxChartJsonParser.getInstance().loadFileToHash(CHARTINFO_TEXT_FILE_NAME).get(m_strLangugeType);
    }

    /**
     * The section caches must be filled after strSettingView is loaded, since each getter reads
     * from it; they hold the same nested maps, not copies.
     */
    public AxChartText() {
        strSettingView = new HashMap<>();
        strSettingView = AxChartJsonParser.getInstance().loadFileToHash(CHARTSETTING_TEXT_FILE_NAME);

        strInfoBoard = new HashMap<>();
        strInfoBoard = (HashMap<String, Object>) AxChartJsonParser.getInstance().loadFileToHash(CHARTINFO_TEXT_FILE_NAME).get(m_strLangugeType);

        generalSettingHash = new HashMap<>();
        generalSettingHash = getGeneralSettingHash();

        chartSettingHash = new HashMap<>();
        chartSettingHash = getChartSettingHash();

        indiSettingHash = new HashMap<>();
        indiSettingHash = getSubIndiSettingHash();

        saveListHash = new HashMap<>();
        saveListHash = getSaveListHash();
    }

    /**
     * String.valueOf turns a missing Title into the text "null" rather than returning null.
     */
    public String getMainTitle() {
        return String.valueOf(strSettingView.get("Title"));
    }

    public HashMap<String, Object> getInfoBoardHash() {
        return strInfoBoard;
    }

    public HashMap<String, Object> getGeneralSettingHash() {
        return (HashMap<String, Object>) strSettingView.get("GeneralSetting");
    }

    public HashMap<String, Object> getChartSettingHash() {
        return (HashMap<String, Object>) strSettingView.get("ChartSetting");
    }

    public HashMap<String, Object> getSubIndiSettingHash() {
        HashMap<String, Object> retHash = new HashMap<>();
        retHash = (HashMap<String, Object>) strSettingView.get("IndicatorSetting");

        return retHash;
    }

    public HashMap<String, Object> getSaveListHash() {
        HashMap<String, Object> retHash = new HashMap<>();
        retHash = (HashMap<String, Object>) strSettingView.get("SaveList");

        return retHash;
    }

    /**
     * Throws NullPointerException if the settings file had no GeneralSetting section, since the
     * cache is then null; the other withKey getters behave the same way.
     */
    public Object getGeneralSettingHashwithKey(String strKey) {
        return generalSettingHash.get(strKey);
    }

    /**
     * Follows arr as a key path: for {"A","B"} it returns the value at B inside the map at A. A
     * missing map at any level returns null, a non-map intermediate value throws
     * ClassCastException, and an empty arr throws NegativeArraySizeException.
     */
    public Object getChildNode(HashMap<String, Object> tmpHash, String[] arr) {
        if( tmpHash == null )
        {
            return null;
        }
        if (arr.length == 1) {
            return tmpHash.get(arr[0]);
        } else {
            // descend one level with the remaining path
            String[] tmpArr = new String[arr.length - 1];

            for (int i = 0; i < tmpArr.length; i++) {
                tmpArr[i] = arr[i + 1];
            }
            return getChildNode((HashMap<String, Object>) tmpHash.get(arr[0]), tmpArr);
        }
    }

    public Object getChartSettingHashwithKey(String strKey) {
        return chartSettingHash.get(strKey);
    }

    public Object getSubIndiSettingHashwithKey(String strKey) {
        return indiSettingHash.get(strKey);
    }

    public Object getSaveListHashwithKey(String strKey) {
        return saveListHash.get(strKey);
    }

}

/*
 * Integer and string constants for chart settings, engine object kinds, chart types and resource
 * folders. The integers are plain codes compared by value, so different groups can reuse the same
 * number.
 */
package com.quarinex.axis.chartsolution.define;

public class ChartDefine {
    /**
     * Setting keys whose value equals the constant name.
     */
    public static final String CHARTSETTING_THEMA_STATE = "CHARTSETTING_THEMA_STATE";
    public static final String CHARTSETTING_MINUTE_PERIOD = "CHARTSETTING_MINUTE_PERIOD";
    public static final String CHARTSETTING_TICK_PERIOD = "CHARTSETTING_TICK_PERIOD";
    public static final String CHARTSETTING_INDICATOR_INDEX = "CHARTSETTING_INDICATOR_INDEX";
    public static final String CHARTSETTING_TAB_INDEX = "CHARTSETTING_TAB_INDEX";
    public static final String CHARTSETTING_FAVORITE_INDICATOR = "CHARTSETTING_FAVORITE_INDICATOR";


    /**
     * Engine kinds are multiples of ten, and each list kind is its base plus one (30 and 31, 40
     * and 41, 50 and 51). ENGINE_CHARTVIEW takes 0 and ENGINE_NOTHING takes -1.
     */
    public static final int ENGINE_VIEWMANAGER = 10;
    public static final int ENGINE_CHARTREGION = 20;
    public static final int ENGINE_CHARTVIEW = 0;
    public static final int ENGINE_INDICATOR = 30;
    public static final int ENGINE_INDICATOR_LIST = 31;
    public static final int ENGINE_ESTIMATE = 40;
    public static final int ENGINE_ESTIMATE_LIST = 41;
    public static final int ENGINE_ASSISTANCE = 50;
    public static final int ENGINE_ASSISTANCE_LIST = 51;
    public static final int ENGINE_NOTHING = -1;

    public static final int VIEW_CHART = 0;
    public static final int VIEW_TOOL_BOX = 1;

    /**
     * Both values are negative. CHART_ALL shares -1 with ENGINE_NOTHING, so a bare -1 only has a
     * meaning within its own group.
     */
    public static final int CHART_ALL = -1;
    public static final int CHART_CURRENT_SELECT = -2;

    /**
     * TOTAL, MULTI and COMPARE take 0, 1 and 2. The remaining chart types step by ten from 10 to
     * 50.
     */
    public static final int CHART_TYPE_TOTAL = 0;
    public static final int CHART_TYPE_MULTI = 1;
    public static final int CHART_TYPE_COMPARE = 2;
    public static final int CHART_TYPE_BONG = 10;
    public static final int CHART_TYPE_BAR = 20;
    public static final int CHART_TYPE_BONGINVERSTORVIEW = 30;
    public static final int CHART_TYPE_SECTOR = 40;
    public static final int CHART_TYPE_CLOSE_PRICE_CHART = 50;

    public static final int MULTI_SYNC_CODE = 0;
    public static final int MULTI_SYNC_PERIOD = 1;
    public static final int MULTI_SYNC_INDICATOR = 2;

    public static final int ESTIMATE_LINE_LATEST = 0;
    public static final int ESTIMATE_LINE_ALL = 1;

    public static final int CHART_DATA_MAX_COUNT = 5000;

    /**
     * Positions 0 to 2, one each for the indicator, estimate and assistance lists.
     */
    public static final int CR_INDICATORLIST_INDEX = 0;
    public static final int CR_ESTIMATELIST_INDEX = 1;
    public static final int CR_ASSISTANCELIST_INDEX = 2;

    /**
     * Each folder string ends with a slash, so a file name appended to it lands inside that
     * folder.
     */
    public static final String IMAGE = "image/";
    public static final String ENGINE_IMAGE = "chart_engine_image/";
    public static final String TOOLBOX_IMAGE = "chart_toolbox_image/";
}

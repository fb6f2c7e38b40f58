/*
 * String keys for chart nodes, grouped by owner: chart view, chart region, view manager,
 * indicator, estimate and assistance. Most keys are built by appending a suffix to the group
 * prefix, so each value is the prefix, an underscore and the suffix; for example, CR_ID is
 * "chart_region_id". The three list-array keys, ENGINE_OBJECT_KIND and the day-chart color keys
 * are written out in full instead.
 */
package com.quarinex.axis.chartsolution.define;

public class ChartNodeDefine {
    /**
     * These are constant expressions, so changing CV changes every CV_ key below it at compile
     * time.
     */
    public static final String CV = "chartview";
    public static final String CV_ARRAY = CV + "_array";
    public static final String CV_LOG = CV + "_log";
    public static final String CV_MULTI_GAP = CV + "_multi_gap";
    public static final String CV_INFORMATION_BOARD_MODE = CV + "_information_board_mode";
    public static final String CV_INDICATOR_SETTING_WINDOW_MODE = CV + "_indicator_setting_window_mode";
    public static final String CV_ESTIMATE_LINE = CV + "_estimate_line";

    /**
     * Region keys follow the same pattern, but a suffix can differ from the constant name:
     * CR_BT_EXIST is "chart_region_button_exist".
     */
    public static final String CR = "chart_region";
    public static final String CR_ARRAY = CR + "_array";
    public static final String CR_ADDED = CR + "_added";
    public static final String CR_ID = CR + "_id";
    public static final String CR_TOP = CR + "_top";
    public static final String CR_HEIGHT = CR + "_height";
    public static final String CR_LINE = CR + "_line";
    public static final String CR_BT_EXIST = CR + "_button_exist";
    public static final String CR_CURRENT_PRICE = CR + "_current_price";
    public static final String CR_RESIZE_HEIGHT = CR + "_resize_height";
    public static final String CR_RESIZE_COLOR = CR + "_resize_color";

    /**
     * View manager keys all start with "view_manager_".
     */
    public static final String VM = "view_manager";
    public static final String VM_ARRAY = VM + "_array";
    public static final String VM_CODE = VM + "_code";
    public static final String VM_CODE_NAME = VM + "_code_name";
    public static final String VM_PRICE_TICK_FONT = VM + "_price_tick_font";
    public static final String VM_PRICE_TICK_FILL_COLOR = VM + "_price_tick_fill_color";
    /**
     * The value is "view_manager_price_tick_line", without "stroke", unlike the bottom tick and
     * boundary stroke keys.
     */
    public static final String VM_PRICE_TICK_STROKE_LINE = VM + "_price_tick_line";
    public static final String VM_PRICE_TICK_GRID_LINE = VM + "_price_tick_grid_line";
    public static final String VM_BOTTOM_TICK_FONT = VM + "_bottom_tick_font";
    public static final String VM_BOTTOM_TICK_FILL_COLOR = VM + "_bottom_tick_fill_color";
    public static final String VM_BOTTOM_TICK_STROKE_LINE = VM + "_bottom_tick_stroke_line";
    public static final String VM_BOTTOM_TICK_HEIGHT = VM + "_bottom_tick_height";
    public static final String VM_BOUNDARY_FILL_COLOR = VM + "_boundary_fill_color";
    public static final String VM_BOUNDARY_STROKE_LINE = VM + "_boundary_stroke_line";
    /**
     * The value puts "select" before "boundary": "view_manager_select_boundary_stroke_line".
     */
    public static final String VM_BOUNDARY_SELECT_STROKE_LINE = VM + "_select_boundary_stroke_line";
    public static final String VM_TIME_GRID_LINE = VM + "_time_grid_line";
    public static final String VM_CONTROLLER_HORIZONTAL_LINE = VM + "_controller_horizontal_line";
    public static final String VM_INFORMATION_BOARD_FILL_COLOR = VM + "_information_board_fill_color";
    public static final String VM_INFORMATION_BOARD_LINE = VM + "_information_board_line";
    public static final String VM_INFORMATION_BOARD_CROSS_LINE = VM + "_information_board_cross_line";
    public static final String VM_INFORMATION_BOARD_FONT = VM + "_information_board_font";
    public static final String VM_VIEWING_COUNT = VM + "_viewing_count";
    public static final String VM_MODIFIED_PRICE = VM + "_modified_price";
    public static final String VM_RIGHT_PRICE_TICK_WIDTH = VM + "_right_price_tick_width" ;
    public static final String VM_LEFT_PRICE_TICK_WIDTH = VM + "_left_price_tick_width" ;
    public static final String VM_REALTIME_KEY = VM + "_realtime_key" ;
    public static final String VM_ESTIMATE_LIST_ITEM = VM + "_estimate_list_item";
    public static final String VM_LEGEND_FONT_SIZE = VM + "_legend_font_size";
    public static final String VM_RECT = VM + "_rect";

    /**
     * Indicator keys all start with "indicator_"; for example, INDI_LINE_DASH_OPTION gives
     * "indicator_line_dash_option".
     */
    public static final String INDI = "indicator";
    public static final String INDI_ARRAY = INDI + "_array";
    public static final String INDI_LABEL = INDI + "_label";
    public static final String INDI_NAME = INDI + "_name";
    public static final String INDI_INDEX = INDI + "_index";
    public static final String INDI_DATA_KIND = INDI + "_data_kind";
    public static final String INDI_DATA_INDEX = INDI + "_data_index";
    public static final String INDI_OPTION = INDI + "_option";
    public static final String INDI_ID = INDI + "_id";
    public static final String INDI_VISIBLE = INDI + "_visible";
    public static final String INDI_COLOR = INDI + "_color";
    public static final String INDI_LABEL_COLOR = INDI + "_label_color";
    public static final String INDI_CUSTOM_COLOR = INDI + "_custom_color";
    public static final String INDI_LINE_DASH_OPTION = INDI + "_line_dash_option";
    public static final String INDI_LINE_WIDTH = INDI + "_line_width";
    public static final String INDI_COLOR_FILL_OPTION = INDI + "_color_fill_option";

    /**
     * Not built from any prefix; its value is written out literally.
     */
    public static final String ENGINE_OBJECT_KIND = "engine_object_kind";

    /**
     * Four literal keys, a start and an end color for each of upper and lower.
     */
    public static final String DAY_CHART_UPPER_START_COLOR = "day_chart_upper_start_color";
    public static final String DAY_CHART_UPPER_END_COLOR = "day_chart_upper_end_color";
    public static final String DAY_CHART_LOWER_START_COLOR = "day_chart_lower_start_color";
    public static final String DAY_CHART_LOWER_END_COLOR = "day_chart_lower_end_color";


    /**
     * Written out rather than built from INDI, yet it reads "indicator_list_array", which stays
     * distinct from INDI_ARRAY's "indicator_array".
     */
    public static final String INDI_LIST_ARRAY = "indicator_list_array";

    /**
     * Estimate keys use the "estimate" prefix, except ESTIMATE_LIST_ARRAY, which is a literal.
     */
    public static final String ESTIMATE = "estimate";
    public static final String ESTIMATE_ID = ESTIMATE + "_id";
    public static final String ESTIMATE_DATA = ESTIMATE + "_data";
    public static final String ESTIMATE_INDEX = ESTIMATE + "_index";
    public static final String ESTIMATE_LINE = ESTIMATE + "_line";
    public static final String ESTIMATE_LIST_ARRAY = "estimate_list_array";

    /**
     * Assistance keys use the "assistance" prefix, except ASSISTANCE_LIST_ARRAY, which is a
     * literal.
     */
    public static final String ASSISTANCE = "assistance";
    public static final String ASSISTANCE_ID = ASSISTANCE + "_id";
    public static final String ASSISTANCE_COLOR = ASSISTANCE + "_color";
    public static final String ASSISTANCE_CUSTOM_COLOR = ASSISTANCE + "_custom_color";
    /**
     * The value is "assistance_line_dash_option", which contains "line" although the constant name
     * does not.
     */
    public static final String ASSISTANCE_DASH_OPTION = ASSISTANCE + "_line_dash_option";
    public static final String ASSISTANCE_FONT_SIZE = ASSISTANCE + "_font_size";
    public static final String ASSISTANCE_LINE_WIDTH = ASSISTANCE + "_line_width";
    public static final String ASSISTANCE_LABEL = ASSISTANCE + "_label";
    public static final String ASSISTANCE_LIST_ARRAY = "assistance_list_array";
}

/*
 * Gathers constants shared by the chart TR code: an output folder on external storage built from
 * the package name, the asset folders used as fallback, a file extension, and file and settings
 * names that each start with SITE_NAME. The derived strings are computed once, when the class is
 * initialized, so assigning PACKAGE_NAME or SITE_NAME later does not change them.
 */
package com.quarinex.axis.chartsolution.charttrparser.define;

import android.os.Environment;

public class ChartInfoDefine {
    public static final int CHART_DATA_MAX_COUNT = 5000;

    public static String PACKAGE_NAME = "com.elvafen";
    public static String SITE_NAME = "quarinex";

    public static String STORAGE_OUT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();				//	storage root
    /**
     * Has a leading and a trailing slash; readFile appends file names straight after
     * STORAGE_OUT_PATH_TOTAL, so the trailing slash is what separates folder and file.
     */
    public static String STORAGE_OUT_FOLDER_NAME = "/" + PACKAGE_NAME + "/" + "Chart/";							//	Chart
    public static String STORAGE_OUT_PATH_TOTAL = Environment.getExternalStorageDirectory().getAbsolutePath() + STORAGE_OUT_FOLDER_NAME;
    public static String STORAGE_ASSET_FOLDER_NAME = "charttab/";
    /**
     * Asset folder that readFile falls back to when the external copy cannot be read.
     */
    public static String TR_STORAGE_ASSET_FOLDER_NAME = "charttr/";
    public static String FILE_EXTENSION = "tab";

    public static String SAVEDFILE_INFOFILE_NAME_TOTAL = SITE_NAME + "_savedfile_info_total";
    public static String SAVEDFILE_FILE_LIST = SITE_NAME + "_savedfile_list";

    public static String INNERSETTING_CHARTVIEW_FILE_NAME = SITE_NAME + "_innersetting_chartview";
    public static String INNERSETTING_VIEWMANAGER_FILE_NAME = SITE_NAME + "_innersetting_viewmanager";
    public static String INNERSETTING_CHARTREGION_FILE_NAME = SITE_NAME + "_innersetting_chartregion";
    public static String INNERSETTING_INDICATOR_FILE_NAME = SITE_NAME + "_innersetting_indicator";
    public static String INNERSETTING_ASSISTANCE_FILE_NAME = SITE_NAME + "_innersetting_assistance";

    public static String INFOSETTING_FILE_NAME = SITE_NAME + "_infosetting";

    public static String DEFAULT_CHARTNODE = SITE_NAME + "_default_chartnode";
    public static String DEFAULT_TOTALCHARTNODE = SITE_NAME + "_default_totalchartnode";
    public static String DEFAULT_TOTALCHARTNODE_BACKUP = SITE_NAME + "_default_totalchartnode_backup";
    public static String DEFAULT_MULTICHARTNODE = SITE_NAME + "_default_multichartnode";
    public static String DEFAULT_COMPARECHARTNODE = SITE_NAME + "_default_comparechartnode";

    public static String COLOR_TABLE = SITE_NAME + "_color_table";

    public static int MAX_OVERRAY_COUNT = 3;
    public static int MAX_SUBINDICATOR_COUNT = 5;

}

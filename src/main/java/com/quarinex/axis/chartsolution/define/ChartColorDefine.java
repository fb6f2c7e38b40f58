/*
 * String keys naming chart colors: three price-direction keys and a set of line keys, where each
 * constant's value is exactly its own name.
 */
package com.quarinex.axis.chartsolution.define;

public class ChartColorDefine {
    public static final String STEADY = "STEADY";
    public static final String UPPER = "UPPER";
    public static final String LOWER = "LOWER";

    /**
     * LINE is unnumbered, and LINE1 to LINE10 follow it, so there are ten numbered line keys in
     * addition to it.
     */
    public static final String LINE = "LINE";
    public static final String LINE1 = "LINE1";
    public static final String LINE2 = "LINE2";
    public static final String LINE3 = "LINE3";
    public static final String LINE4 = "LINE4";
    public static final String LINE5 = "LINE5";
    public static final String LINE6 = "LINE6";
    public static final String LINE7 = "LINE7";
    public static final String LINE8 = "LINE8";
    public static final String LINE9 = "LINE9";
    public static final String LINE10 = "LINE10";
}

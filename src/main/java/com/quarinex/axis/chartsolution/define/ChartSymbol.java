/*
 * Numeric codes for chart kinds and periods, plus a sentinel value.
 */
package com.quarinex.axis.chartsolution.define;

public class ChartSymbol {
    /**
     * CHART_UNUSED2 is a compile-time constant, so this qualified forward reference reads 1E20,
     * and CHART_UNUSED holds -1E20.
     */
    public static final double CHART_UNUSED = -ChartSymbol.CHART_UNUSED2;
    public static final double CHART_UNUSED2 = 1E20;

    public static final int CHART_KIND_STOCK = 0;
    public static final int CHART_KIND_INDEX = 1;
    public static final int CHART_KIND_FUTURE_OPTION = 2;
    public static final int CHART_KIND_FOREIGN = 3;

    /**
     * Period codes are not consecutive: minute is 1, day to month are 361 to 363, 30 seconds is
     * 365 and tick is 366.
     */
    public static final int PERIOD_MINUTE = 1;
    public static final int PERIOD_TICK = 366;
    public static final int PERIOD_DAY = 361;
    public static final int PERIOD_WEEK = 362;
    public static final int PERIOD_MONTH = 363;
    public static final int PERIOD_30SECOND = 365;
}

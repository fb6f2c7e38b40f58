package com.quarinex.axis.chartsolution.chart.data;

public class AxChartDataTitleFormat
{
	/**< 데이터를 채우는 옵션 0은 0으로 1은 같은 데이터로*/
    public static final int DATA_OPTION_ZERO    = 0;  /**< 데이터를 0으로 채운다. */
    public static final int DATA_OPTION_EXTEND  = 1;  /**< 데이터를 같은 데이터로 채운다. */
    public String   label;      /**< DATA의 라벨명. */
    public int      dataOption; /**< DATA의 채우는 옵션 0은 0으로 1은 같은 데이터로 */

    /**
     * Gaps default to repeating the previous value unless ZERO is set.
     */
    public AxChartDataTitleFormat()
    {
        this.dataOption = AxChartDataTitleFormat.DATA_OPTION_EXTEND;
    }
}

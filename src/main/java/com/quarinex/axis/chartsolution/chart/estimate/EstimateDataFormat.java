package com.quarinex.axis.chartsolution.chart.estimate;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;

/**
 * One tool point: date and time name the bar, and index is its position in the data, -1 while no
 * bar of the chart's current data holds it.
 */
public class EstimateDataFormat {

    public String date;
    public String time;
    public double price;

    public int index = -1;

    /**
     * Takes the first bar with the same date and, when time is set on a bar of minutes or ticks,
     * the same time: a day, week or month bar is found by its date alone, as today's bar takes
     * each push's time and the reply's has none. A tick bar (periods from 366) is found as the
     * first of the date at or after the time (HHmmss) whose bar before holds an earlier date and
     * time, as the filling bar takes each merged tick's time; the data's first bar by its time
     * alone. Without a match (another period, another page) index is -1: the point is not placed,
     * and its tool is passed over (EstimateList.drawGraph via EstimateBase.isPlaced) until its
     * bars are shown.
     */
    public void setDateIndex(AxChartData pData) {

        index = -1;
        int length = pData.getChartDataFormat().getUnitData().length;

        for (int i = 0; i < length; i++) {
            if (date != null && date.equals(pData.getChartDataFormat().getUnitData()[i].m_strDate)) {
                if (time == null || pData.getRealtimePeriod() >= 361 && pData.getRealtimePeriod() <= 363) {
                    index = i;
                    return;
                }

                if (time.equals(pData.getChartDataFormat().getUnitData()[i].m_strTime) || pData.getRealtimePeriod() >= 366 && i > 0
                        && time.compareTo(pData.getChartDataFormat().getUnitData()[i].m_strTime) < 0
                        && (pData.getChartDataFormat().getUnitData()[i - 1].m_strDate
                                + pData.getChartDataFormat().getUnitData()[i - 1].m_strTime).compareTo(date + time) < 0) {
                    index = i;
                    return;
                }
            }
        }
    }

}

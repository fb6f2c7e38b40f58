/*
 * Carries one real-time update: code, date, time, price, volume, volume-price, an add flag, and a
 * list of sibling updates.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class AxChartRTSData
{
    public String          code;            /**< RTS Code */
    public String          date;            /**< RTS Date */
    public String          time;            /**< RTS Time */
    public double           price;          /**< RTS price */
    public double           volume;         /**< RTS volume */
    public double           volumePrice;    /**< RTS volumePrice */
    public boolean			add;
    /**
     * AxChartDataList.addRtsData uses the first sibling's code when code is empty.
     */
    public ArrayList<AxChartRTSData> m_arrSibling;
    public AxChartRTSData( )
    {
        this.code = new String("");
        this.date = new String("");
        this.time = new String("");
        this.price = 0.f;
        this.volume = 0.f;
        this.volumePrice = 0.f;
        this.add = false;
        m_arrSibling = new ArrayList<AxChartRTSData>( );
    }
    
    /**
     * Copies only code, date, time and siblings, and the sibling list is new but holds the same
     * objects. price, volume, volumePrice and add keep Java's defaults of 0 and false.
     */
    public AxChartRTSData( AxChartRTSData pRTSData )
    {
        this.code = new String( pRTSData.code );
        this.date = new String( pRTSData.date );
        this.time = new String( pRTSData.time );
        
        this.m_arrSibling = new ArrayList<AxChartRTSData> ( pRTSData.m_arrSibling );
    }
    
}

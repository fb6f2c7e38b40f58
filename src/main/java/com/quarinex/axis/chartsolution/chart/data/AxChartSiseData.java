/*
 * Groups eight double price and volume fields, and the constructor sets all of them to zero.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxChartSiseData
{
    public double m_dOpen;
    public double m_dHigh;
    public double m_dLow;
    public double m_dClose;
    public double m_dVolume;
    public double m_dStanard;
    public double m_dUpper;
    public double m_dLower;
    
    public AxChartSiseData( )
    {
        m_dOpen = 0.f;
        m_dHigh = 0.f;
        m_dLow = 0.f;
        m_dClose = 0.f;
        m_dVolume = 0.f;
        m_dStanard = 0.f;
        m_dUpper = 0.f;
        m_dLower = 0.f;
    }
}

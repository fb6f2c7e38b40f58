/*
 * Holds the settings of one chart series as public fields: code, name, real-time period, chart
 * kind, paging state, base flag and two type flags. A copy constructor duplicates them, and two
 * clear methods reset paging or paging plus identity.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxChartDataProperty
{
    public String  code;        /**< code */
    public String  codeName;    /**< Code Name */
    public int     realTimePeriod;
    public int     chartKind;
    public boolean bNext;       /**< next */
    public boolean bBase = true;       /**< 기본 data인지를 판별 */
    public String nextKey;      /**< Next Key - 다음 조회시 사용될 키 */
	public boolean m_isJisuType = true;
	public boolean m_bModifiedPrice = false;

    public AxChartDataProperty()
    {
    }
    
    /**
     * Null strings in the source become empty strings in the copy, and primitive fields are copied
     * as they are.
     */
    public AxChartDataProperty( AxChartDataProperty pChartDataPro)
    {
    	if( pChartDataPro.code == null )
    		this.code = new String();
    	else
    		this.code = new String(pChartDataPro.code);
    	if( pChartDataPro.codeName == null )
    		this.codeName = new String();
    	else
    		this.codeName = new String(pChartDataPro.codeName);
    	this.realTimePeriod = pChartDataPro.realTimePeriod;
    	this.chartKind = pChartDataPro.chartKind;
    	this.bNext = pChartDataPro.bNext;
    	this.bBase = pChartDataPro.bBase;
    	if( pChartDataPro.nextKey == null )
    		this.nextKey= new String();
    	else
    		this.nextKey = new String(pChartDataPro.nextKey);
    	this.m_isJisuType = pChartDataPro.m_isJisuType;
    	this.m_bModifiedPrice = pChartDataPro.m_bModifiedPrice;
    }
    
    /**
     * Leaves realTimePeriod, chartKind, bBase and both type flags untouched.
     */
    public void clearChartDataProperty( )
    {
        this.nextKey = "";
        this.bNext = false;
        this.code = "";
        this.codeName = "";
    }
    
    /**
     * Resets only the paging state and keeps code and name.
     */
    public void clearChartDataNextKey( )
    {
        this.nextKey = "";
        this.bNext = false;
    }
}

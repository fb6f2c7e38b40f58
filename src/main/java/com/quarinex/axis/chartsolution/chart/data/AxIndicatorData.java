/*
 * Holds indicator values as a row-major 2D array with parallel date and time arrays and a title
 * list. Values can be loaded from UnitData rows, from a single column of doubles, or as a
 * ready-made 2D array. getRawDataAtIndex then reads one column across all rows.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

/**
 * AxIndicatorData 객체 안의 MULTI Data를 가질 수 있는 class<p>
 */
public class AxIndicatorData
{
    /**
     * The first index is the row (one per unit) and the second is the column.
     */
    private double[][] m_arrData;
    private String[] m_arrDate;
    private String[] m_arrTime;
    private ArrayList<AxChartDataTitleFormat> m_arrTitle;
    public AxIndicatorData() {
    	m_arrTitle = new ArrayList<AxChartDataTitleFormat>( );
    }
    
    public void setTitle( ArrayList<AxChartDataTitleFormat> arrTitle )
    {
    	m_arrTitle = arrTitle;
    }

    public ArrayList<AxChartDataTitleFormat> getTitle()
    {
        return m_arrTitle;
    }
    
    public void setDate( String[] arrDate )
    {
    	m_arrDate = arrDate;
    }
    
    public String[] getDate()
    {
        return m_arrDate;
    }
    
    public void setTime( String[] arrTime )
    {
    	m_arrTime = arrTime;
    }
    
    public String[] getTime()
    {
        return m_arrTime;
    }
    
    public void setMultiRawData( double[][] pRawData )
    {
    	m_arrData = null;
    	m_arrData = pRawData;
    }
    
    public double[][] getMultiRawData()
    {
    	return m_arrData;
    }
    
    /**
     * 데이터 개수를 반환한다.
     * 
     * @return 데이터 개수
     */
    public int getDataCount( )
    {
    	// Counts rows, giving 0 when no data is set.
    	if( m_arrData == null )
    		return 0;
    	
    	if( m_arrData.length == 0 )
    		return 0;
        return m_arrData.length;
    }
    
    /**
     * Gathers column nIndex from every row and returns null if any row is too short. For example,
     * rows [[1,2],[3]] with nIndex 1 return null.
     */
    public double[] getRawDataAtIndex( int nIndex )
    {
    	if( m_arrData == null )
    		return null;
    	int rawDataCount = m_arrData.length;
    	double[] rawData = new double[rawDataCount];
    	for( int i=0; i < rawDataCount; i++ )
    	{
    		if( m_arrData[i].length - 1 < nIndex )
    			return null;
    		
    		rawData[i] = m_arrData[i][nIndex];
    	}
    	
    	return rawData;
    }
    
    public void setRawData(double[] arrData )
    {
    	// A null argument leaves the data null, and otherwise each value becomes its own
    	// one-column row.
    	m_arrData = null;
    	if( arrData == null )
    		return;
    	
    	m_arrData = new double[arrData.length][1];
    	for(int i = 0; i < arrData.length; ++i )
    	{
    		m_arrData[i][0] = arrData[i];
    	}
    }
    
    public void setUnitData(UnitData[] unitData )
    {
    	// All three arrays are reset first, so a null argument leaves them all null.
    	m_arrTime = null;
		m_arrData = null;
		m_arrDate = null;
		
        if( unitData == null )
        	return;
        
        m_arrTime = new String[unitData.length];
        m_arrDate = new String[unitData.length];
        m_arrData = new double[unitData.length][];
    	for(int i = 0; i < unitData.length; ++i )
    	{
    		UnitData pUnitData = unitData[i];
    		m_arrTime[i] = pUnitData.m_strTime;
    		m_arrDate[i] = pUnitData.m_strDate;
    		// Each row refers to the unit's own data array, so later changes to that array show up
    		// here.
    		m_arrData[i] = pUnitData.m_arrData;
    	}
    }
}

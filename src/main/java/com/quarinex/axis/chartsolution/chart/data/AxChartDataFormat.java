/*
 * Holds one chart series as an array of UnitData rows plus a list of column titles. The rows can
 * be replaced outright, or merged with a new batch and capped at 5000 rows. They can also be read
 * back column by column as plain double arrays. appendUnitData reads the length of the current
 * array, so setUnitData or clearChartData must have set it first.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class AxChartDataFormat
{
    private UnitData[] m_pUnitData;
    private ArrayList<AxChartDataTitleFormat> m_arrTitle;
    
    public AxChartDataFormat( )
    {
        m_arrTitle = new ArrayList<AxChartDataTitleFormat>( );
    }
    
    public void setUnitData(UnitData[] pUnitData )
    {
    	m_pUnitData = null;
        m_pUnitData = pUnitData;
    }
    
    public void appendUnitData( UnitData[] pUnitData, boolean bIndex )
    {
    	// A null batch leaves the current rows unchanged, but the current array itself must not be
    	// null.
    	if( pUnitData == null )
    		return;
    	
    	// Total rows are capped at 5000 and nOver counts the rows that must be dropped. For
    	// example, 4990 held plus 20 new gives nCount 5000 and nOver 10.
    	int nCount = pUnitData.length + m_pUnitData.length;
    	nCount = Math.min( nCount, 5000 );
    	UnitData[] unitData = new UnitData[nCount];
    	
    	int nOver = pUnitData.length + m_pUnitData.length - nCount;
    	nOver = Math.max( nOver, 0 );
    	
    	// With bIndex true the new rows go after the old ones and the oldest nOver old rows are
    	// dropped. Otherwise the new rows go first, their first nOver are dropped, and the old
    	// rows follow.
    	if( bIndex )
    	{
    		System.arraycopy(m_pUnitData, nOver, unitData, 0, m_pUnitData.length-nOver);
    		System.arraycopy(pUnitData, 0, unitData, m_pUnitData.length-nOver, pUnitData.length);
    	}
    	else
    	{
    		System.arraycopy(pUnitData, nOver, unitData, 0, pUnitData.length-nOver);
    		System.arraycopy(m_pUnitData, 0, unitData, pUnitData.length-nOver, m_pUnitData.length);
    	}
    	
        m_pUnitData = unitData;
    }
    
    public double[] getRawData(int nIndex )
    {
        if( m_pUnitData == null )
            return null;
        
        int nCount =  m_pUnitData.length;
        double[] rawData = new double[nCount];
        for(int i = 0; i < nCount; i++)
        {
            // nIndex must be a valid column in every row's m_arrData. An empty row array yields an
            // empty result rather than null.
            rawData[i] = m_pUnitData[i].m_arrData[nIndex];
        }
        return rawData;
    }
    
    public double[][] getMultiRawData()
    {
        if( m_pUnitData == null )
            return null;
        
        int nFullDataCount =  m_pUnitData.length;
        
        if( m_pUnitData.length == 0 )
            return null;
        
        // The column count comes from the first row, and the result is laid out as [column][row],
        // the transpose of the row array.
        int nDateCount =  m_pUnitData[0].m_arrData.length;
        double[][] multiRawData = new double[nDateCount][nFullDataCount];
        
        for(int i = 0; i < nDateCount; i++)
        {
            for(int j = 0; j < nFullDataCount; j++)
            {
                multiRawData[i][j] = m_pUnitData[j].m_arrData[i];
            }
        }
        return multiRawData;
    }
    
    public UnitData[] getUnitData()
    {
        return m_pUnitData;
    }
    
    public void setTitle(ArrayList<AxChartDataTitleFormat> pUnitTitle )
    {
    	m_arrTitle = null;
    	m_arrTitle = pUnitTitle;
    }

    public ArrayList<AxChartDataTitleFormat> getTitle()
    {
        return m_arrTitle;
    }
    
    public void clearChartData( )
    {
        // An empty array rather than null, so appendUnitData and getRawData still work after a
        // clear.
        m_pUnitData = new UnitData[0];
        m_arrTitle.clear();
    }
}

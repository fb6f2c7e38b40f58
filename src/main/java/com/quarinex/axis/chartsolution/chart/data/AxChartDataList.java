/*
 * Keeps two ordered lists of AxChartData, base entries and custom entries, chosen either by a
 * boolean flag or by each entry's isBaseData(). Adds and removes by position or object call
 * setChartDataIndex, which rewrites every entry's data index in that list to its position.
 * setChartData instead matches entries by code, replaces them in place and carries over the
 * real-time period. Real-time packets are routed to every entry with a matching code.
 * modifiedChartData left-pads shorter base series to the length of the longest series found in
 * either list.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

/**
 * AxChartDataList 클래스는 AxChartData 목록을 관리하는 wrapper class이다.
 * 
 */
public class AxChartDataList implements AxChartData.OnAxChartDataEventListener
{
    /**
     * Base entries, used when bCodeType or isBaseData() is true. Lookups on this list are by
     * position only.
     */
    private ArrayList<AxChartData>  m_arrTRData;      /**< code 별 chart data의 array */
    private ArrayList<AxChartData>  m_arrCustomData;      /**< code 별 chart data의 array */
    
    public AxChartDataList( )
    {
        m_arrTRData = new ArrayList<AxChartData>( );
        m_arrCustomData = new ArrayList<AxChartData>( );
    }
    
    /**
     * Chart Data 를 가져온다.
     * 
     * @param bCodeType 기본 data 목록인지를 지정한다.
     * @param nCodeIndex Chart의 Index를 지정한다.
     * @return Chart Data
     */
    public AxChartData getChartData(boolean bCodeType, int nCodeIndex )
    {
    	// A base lookup is purely positional, and an index past the end or -1 returns null.
    	if( bCodeType )
    	{
    		if( m_arrTRData.size() <= nCodeIndex || nCodeIndex == -1 )
                return null;
    		return m_arrTRData.get(nCodeIndex);
    	}
        else
        {
            // For custom entries, an empty list or -1 gives null, and an index past the end gives
            // the last entry (size 3, index 5 returns element 2). Otherwise the first entry whose
            // data index equals nCodeIndex wins, falling back to position.
            if( m_arrCustomData.size() == 0 )
                return null;
            
            if(  m_arrCustomData.size() <= nCodeIndex && nCodeIndex != -1 )
                return m_arrCustomData.get(m_arrCustomData.size()-1);
            
            if( nCodeIndex == -1 )
                return null;
            
            for( int i = 0; i < m_arrCustomData.size(); ++i )
            {
                if( m_arrCustomData.get(i).getDataIndex() == nCodeIndex )
                    return m_arrCustomData.get(i);
            }
            return m_arrCustomData.get(nCodeIndex);
        }
    }
    
    public void removeChartDatawithIndex(boolean bCodeType, int nIndex )
    {
    	if( bCodeType )
    	{
    		// Removing by position shifts later entries down, and renumbering then keeps each data
    		// index equal to its new position; removing 1 from three entries leaves indices 0 and
    		// 1.
    		m_arrTRData.remove(nIndex);
    		setChartDataIndex( true );
    	}
        else
        {
        	 m_arrCustomData.remove(nIndex);
        	 setChartDataIndex( false );
        }
    }

    public void removeChartData( AxChartData pChartData )
    {
    	// Removal uses List.remove(Object), so it does nothing if the entry is absent. The
    	// renumbering still runs.
    	if( pChartData.isBaseData() )
    	{
    		m_arrTRData.remove(pChartData);
    		setChartDataIndex( true );
    	}
        else
        {
        	m_arrCustomData.remove(pChartData);
        	setChartDataIndex( false );
        }
    }
    
    public void addChartDatawithIndex( AxChartData pChartData, int nIndex )
    {
    	if( pChartData.isBaseData() )
		{
			// Inserts at nIndex and shifts later entries right, so nIndex must be between 0 and
			// the list size.
			m_arrTRData.add(nIndex, pChartData);
			setChartDataIndex( true );
		}
		else
		{
			m_arrCustomData.add(nIndex, pChartData);
			setChartDataIndex( false );
		}
    }

    public void setChartData( AxChartData pChartData )
    {   
        // An entry with the same code is replaced in its existing slot and the new object takes
        // the old one's real-time period. Only if no code matches is it appended.
        if( pChartData.isBaseData() )
        {
            String strCode = pChartData.getCode();
            boolean bApped = false;
            for(int i = 0; i < m_arrTRData.size(); ++i)
            {
                if( strCode.equals(m_arrTRData.get(i).getCode()) )
                {
                	pChartData.setRealTimePeriod(m_arrTRData.get(i).getRealtimePeriod());
                	m_arrTRData.set(i, pChartData);
                    bApped = true;
                    break;
                }
            }
            
            if( !bApped )
    		{
            	m_arrTRData.add(pChartData);
    			// A new base entry gets the last position as its data index, and then the whole
    			// list is renumbered.
    			pChartData.setDataIndex( m_arrTRData.size()-1);
    			setChartDataIndex( true );
    		}
        }
        else
        {
            String strCode = pChartData.getCode();
            boolean bApped = false;
            for(int i = 0; i < m_arrCustomData.size(); ++i)
            {
                if( strCode.equals(m_arrCustomData.get(i).getCode()) )
                {
                	pChartData.setRealTimePeriod(m_arrCustomData.get(i).getRealtimePeriod());
                	m_arrCustomData.set(i, pChartData);
                    bApped = true;
                    break;
                }
            }
            // A new custom entry is appended at the end and its data index is not set here.
            if( !bApped )
                m_arrCustomData.add(pChartData);
        }
    }
    
    public void modifiedChartData( )
    {
    	// Nothing to align with fewer than two entries in total.
    	if( m_arrTRData.size() + m_arrCustomData.size() <= 1 )
    		return;
    	
    	int nMaxDataSize = 0, nBaseIndex = 0;
    	boolean bBaseType = true;
    	// Finds the longest unit array across both lists. The strict > keeps the first of equal
    	// maxima, and bBaseType records which list it came from.
    	for( int i = 0; i < m_arrTRData.size(); ++i )
    	{
    		AxChartData pData = m_arrTRData.get(i);
    		if( pData.getChartDataFormat().getUnitData() != null && pData.getChartDataFormat().getUnitData().length > nMaxDataSize )
    		{
    			nMaxDataSize = pData.getChartDataFormat().getUnitData().length;
    			nBaseIndex = i;
    		}
    	}
    	for( int i = 0; i < m_arrCustomData.size(); ++i )
    	{
    		AxChartData pData = m_arrCustomData.get(i);
    		if( pData.getChartDataFormat().getUnitData() != null && pData.getChartDataFormat().getUnitData().length > nMaxDataSize )
    		{
    			nMaxDataSize = pData.getChartDataFormat().getUnitData().length;
    			bBaseType = false;
    			nBaseIndex = i;
    		}
    	}
    	
    	UnitData[] pBaseUnitData = null;
    	if( bBaseType )
    		pBaseUnitData = m_arrTRData.get(nBaseIndex).getChartDataFormat().getUnitData();
    	else
    		pBaseUnitData = m_arrCustomData.get(nBaseIndex).getChartDataFormat().getUnitData();
    	
    	for( int i = 0; i < m_arrTRData.size(); ++i )
    	{
    		AxChartData pData = m_arrTRData.get(i);
    		int nDataSize = 0;
    		if( pData.getChartDataFormat().getUnitData() != null )
    			nDataSize = pData.getChartDataFormat().getUnitData().length;
    		
    		// Only non-empty base series shorter than the maximum are padded; custom series and
    		// null or empty series are left as they are.
    		if( nDataSize != 0 && nDataSize < nMaxDataSize )
    		{
    			int nUdnSize = nMaxDataSize - nDataSize;
    			UnitData[] pUnitData = pData.getChartDataFormat().getUnitData();
    			
    			UnitData[] pNewUnitData = new UnitData[nMaxDataSize];
    			
                // Front padding uses six-column placeholder rows valued -1E20, with dates and
                // times from the first rows of the longest series. For example, with a longest of
                // 100 and a series of 97, three rows are prepended with that series' dates 0 to 2
                // and the old rows move to 97 slots starting at index 3.
                for(int j = 0; j < nUdnSize; j++)
                {
                	pNewUnitData[j] = new UnitData();
                	pNewUnitData[j].m_arrData = new double[6];
                	pNewUnitData[j].m_arrData[0] = -1E20;
                	pNewUnitData[j].m_arrData[1] = -1E20;
                	pNewUnitData[j].m_arrData[2] = -1E20;
                	pNewUnitData[j].m_arrData[3] = -1E20;
                	pNewUnitData[j].m_arrData[4] = -1E20;
                	pNewUnitData[j].m_arrData[5] = -1E20;
                	
            		pNewUnitData[j].m_strDate = pBaseUnitData[j].m_strDate;
                	pNewUnitData[j].m_strTime = pBaseUnitData[j].m_strTime;
                }
            	for( int j = nUdnSize; j < nMaxDataSize; j++ )
            		pNewUnitData[j] = pUnitData[j - nUdnSize];
            	
            	pData.getChartDataFormat().setUnitData(pNewUnitData);
    		}
    	}
    }
    
    public int getChartDataIndex( AxChartData pChartData )
    {
        // indexOf returns -1 when the entry is not in its list.
        if( pChartData.isBaseData() )
            return m_arrTRData.indexOf(pChartData);
        else
            return m_arrCustomData.indexOf(pChartData);
    }
    
    public int getChartDataIndexwithCode( boolean bCodeType, String strCode )
    {
    	// Returns the position of the first entry whose code equals strCode, or -1; strCode must
    	// not be null.
    	if( bCodeType )
		{
		  for( int i = 0; i < m_arrTRData.size(); ++i )
		  {
		    if( strCode.equals(m_arrTRData.get(i).getCode()) )
		    	return i;
		  }
		}
		else
		{
			for( int i = 0; i < m_arrCustomData.size(); ++i )
			{
			  if( strCode.equals(m_arrCustomData.get(i).getCode()) )
			    return i;
			}
		}
    	
        return -1;
    }
    
    public int getChartDataSize(boolean bCodeType)
    {
    	if( bCodeType )
       		return m_arrTRData.size();
        return m_arrCustomData.size();
    }
    
    /**
     * Rewrites each entry's data index in the chosen list to its current position, which keeps
     * getChartData's custom lookup by data index consistent with the list order.
     */
    private void setChartDataIndex( boolean bBaseData )
    {
		if( bBaseData )
		{
			for(int i = 0; i < m_arrTRData.size(); ++i )
			{
				m_arrTRData.get(i).setDataIndex(i);
			}
		}
		else
		{
			for(int i = 0; i < m_arrCustomData.size(); ++i )
				m_arrCustomData.get(i).setDataIndex(i);
		}
    }
    
    public void addRtsData( AxChartRTSData pRtsData )
    {
    	String strCode = pRtsData.code;
        // A packet with an empty code takes the code of its first sibling.
        if(strCode.length() == 0 && pRtsData.m_arrSibling.size() >= 1)
        {
        	strCode = pRtsData.m_arrSibling.get(0).code;
        }
        
        // Every matching entry in both lists gets the update, not just the first match.
        for(int i = 0; i < m_arrTRData.size(); ++i)
        {
        	if( strCode.equals(m_arrTRData.get(i).getCode()) )
        		m_arrTRData.get(i).updateData(pRtsData);
        }
        
        for(int i = 0; i < m_arrCustomData.size(); ++i)
        {
            if( strCode.equals(m_arrCustomData.get(i).getCode()) )
                m_arrCustomData.get(i).updateData(pRtsData);
        }
    }
    
    public void clearChartData( )
    {
        // Each entry is cleared through its own clearChartData before the lists are emptied.
        for(AxChartData pData : m_arrTRData)
            pData.clearChartData();
        for(AxChartData pData : m_arrCustomData)
            pData.clearChartData();
        
        m_arrTRData.clear();
        m_arrCustomData.clear();
    }
    
    public void clearChartData(boolean bCodeType )
    {
    	if( bCodeType )
    	{
    		for(AxChartData pData : m_arrTRData)
                pData.clearChartData();
    		m_arrTRData.clear();
    	}
        else
        {
        	for(AxChartData pData : m_arrCustomData)
        		pData.clearChartData();
            
        	m_arrCustomData.clear();
        }
    }
    
    public AxChartDataProperty getChartDataProperty( String strCode )
    {
    	// Base entries are searched first, so a code present in both lists returns the base
    	// entry's property.
    	for( int i = 0; i < getChartDataSize(true); ++i )
    	{
    		if( getChartData(true,i).getCode().equals(strCode) )
    			return getChartData(true, i).getChartDataProperty();
    	}
    	
    	for( int i = 0; i < getChartDataSize(false); ++i )
    	{
    		if( getChartData(false,i).getCode().equals(strCode) )
    			return getChartData(false, i).getChartDataProperty();
    	}
    	
    	return null;
    }
    
    public ArrayList<AxChartDataProperty> getChartDataPropertyList( )
    {
    	// Properties are listed with base entries first, then custom entries, each in list order.
    	ArrayList<AxChartDataProperty> arrData = new ArrayList<AxChartDataProperty>();
    	
    	for( int i = 0; i < getChartDataSize(true); ++i )
    		arrData.add(getChartData(true,i).getChartDataProperty());
    	
    	for( int i = 0; i < getChartDataSize(false); ++i )
    		arrData.add(getChartData(false,i).getChartDataProperty());
    	
    	return arrData;
    }
    
    @Override
    public void onRemove(AxChartData pChartData )
    {
        // Remove notifications drop only custom entries, and base entries stay in the list.
        if( pChartData.isBaseData() )
            return ;
        
        removeChartData(pChartData );
    }
    
}

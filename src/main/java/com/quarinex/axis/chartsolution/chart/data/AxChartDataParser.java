/*
 * Aligns every series in one list, base or custom, to the longest series by prepending filler rows
 * to shorter ones. Filler values follow each column's title option, and filler dates and times
 * come from the longest series.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxChartDataParser
{
    /**
     * Starts from the entry at nBaseIndex and moves the base to any longer entry found. If every
     * count equals the base count it returns without changes. For example, a base of 10 rows and
     * another series of 7 rows whose titles are [EXTEND, ZERO] and whose last row is [5, 8] gets
     * three rows of [5, 0] prepended, dated from base rows 0 to 2.
     */
    public static void updateChartDatawithBaseIndexwithBaseData( AxChartDataList pChartDataList, int nBaseIndex, boolean bCodeType ) {
    	AxChartData pAxBaseChartData = pChartDataList.getChartData(bCodeType, nBaseIndex );
    	// The entry at nBaseIndex must exist and hold a non-null unit array.
    	int nBaseDataCount = pAxBaseChartData.getChartDataFormat().getUnitData().length;
    	
        boolean bSame = true;
        
        for(int i = 0; i < pChartDataList.getChartDataSize(bCodeType); ++i)
        {
        	int nCurDataCount = 0;
        	AxChartData pChartData = pChartDataList.getChartData(bCodeType,i);
        	// A null entry counts as zero rows.
        	if( pChartData != null )
        		nCurDataCount = pChartData.getChartDataFormat().getUnitData().length;
        	
            if(nBaseDataCount != nCurDataCount)
            {
                if(nBaseDataCount < nCurDataCount) {
                    pAxBaseChartData = pChartData;
                    nBaseDataCount = nCurDataCount;
                    nBaseIndex = i;
                }
                
                bSame = false;
            }
        }
        
        if(bSame)
            return;
        
        for(int i = 0; i < pChartDataList.getChartDataSize(bCodeType); ++i)
        {
            if(i != nBaseIndex) {
            	
            	int nCurDataCount = 0;
            	if( pChartDataList.getChartData(bCodeType, i) != null )
            		nCurDataCount = pChartDataList.getChartData(bCodeType,i).getChartDataFormat().getUnitData().length;
            	
                // The number of filler rows is the base length minus this series' length.
                int nUdnSize = pAxBaseChartData.getChartDataFormat().getUnitData().length - nCurDataCount;
                UnitData[] pUnitData = pChartDataList.getChartData(bCodeType,i).getChartDataFormat().getUnitData();
                
                UnitData[] pNewUnitData = new UnitData[nCurDataCount + nUdnSize];
                
                for(int j = 0; j < nUdnSize; j++) {
                    UnitData pNewData = new UnitData();
                    
                    double[] dataArray = new double[pChartDataList.getChartData(bCodeType,i).getChartDataFormat().getTitle().size()];
                    for(int k = 0; k < pChartDataList.getChartData(bCodeType,i).getChartDataFormat().getTitle().size(); k++) {
                        // EXTEND columns repeat the series' last value and other options give 0.
                        // The width of each filler row equals the title count, not the width of
                        // existing rows.
                        if(pChartDataList.getChartData(bCodeType,i).getChartDataFormat().getTitle().get(k).dataOption == AxChartDataTitleFormat.DATA_OPTION_EXTEND)
                            dataArray[k] = pChartDataList.getChartData(bCodeType,i).getChartDataFormat().getUnitData()[nCurDataCount-1].m_arrData[k];
                        else
                            dataArray[k] = 0;
                    }
                    
                    pNewData.m_arrData = dataArray;
                    
                    // Dates and times are read from base units starting at index 0.
                    pNewData.m_strDate = pAxBaseChartData.getChartDataFormat().getUnitData()[j].m_strDate;
                    pNewData.m_strTime = pAxBaseChartData.getChartDataFormat().getUnitData()[j].m_strTime;
                    
                    pNewUnitData[j] = pNewData;
                }
                
                // The original rows follow the filler rows unchanged.
                for(int j = 0; j < pUnitData.length; j++)
                    pNewUnitData[j + nUdnSize] = pUnitData[j];
                
                pChartDataList.getChartData(bCodeType,i).getChartDataFormat().setUnitData(pNewUnitData);
            }
        }
    }
}

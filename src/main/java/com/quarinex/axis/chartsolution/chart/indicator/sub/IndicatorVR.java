/*
 * Computes a volume ratio. Each bar's volume is sorted into rising, falling or unchanged by
 * comparing its close with the previous close. For each point, the sums over the last period bars
 * give (rising + half unchanged) / (falling + half unchanged) * 100. The period is read from the
 * settings at construction, which also builds the title.
 */
package com.quarinex.axis.chartsolution.chart.indicator.sub;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorVR extends IndicatorLine {
    
    int m_nPeriod;
	
    public IndicatorVR(AxChartNode pNode, Paint paint, int baseLinePoint, int index) {
		super(pNode, paint, baseLinePoint, index);
        
        strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{String.valueOf(getIndicatorID()-getIndicatorID()%10), "DataText"});
        
		setIndicatorIndex();
	}

	@Override
	public void calculate() {
		UnitData[] pData = m_pChartData.getChartDataFormat().getUnitData();		
		m_pData.setUnitData(null);
		if(pData == null)
			return;
		int nItems = pData.length;
		if(nItems == 0)
			return;
		if(m_nPeriod == 0) 
			return;
		
		// The first bar has no earlier close, so all three of its volumes stay 0.
		double[] upVol = new  double[nItems];
		double[] deVol = new  double[nItems];
		double[] unVol = new  double[nItems];
				
		// split volume (index 4) by whether the close (index 3) rose, fell or stayed
		for( int index = 1; index < nItems; index++) {									
			if (pData[index].m_arrData[3] > pData[index-1].m_arrData[3])
				upVol[index] = pData[index].m_arrData[4];
			else if (pData[index].m_arrData[3] < pData[index-1].m_arrData[3])
				deVol[index] = pData[index].m_arrData[4];
			else
				unVol[index] = pData[index].m_arrData[4];
		}
		
        double[] dResultValue = new  double[nItems];
        
        // Points before a full window keep the -1E20 no-value marker.
        for(int i=0; i<nItems; i++) 
            dResultValue[i] = -1E20;
        
		for( int iPnt = m_nPeriod; iPnt < nItems; iPnt++) {
			
			double d_UpVal = 0;
			double d_DeVal = 0;
			double d_UnVal = 0;
			
			// The window covers iPnt-period+1 through iPnt, so index 0 is never summed.
			for ( int idx=0; idx<m_nPeriod; idx++ ) {
				d_UpVal += upVol[iPnt-idx];
				d_DeVal += deVol[iPnt-idx];
				d_UnVal += unVol[iPnt-idx];
			}
						
			// When falling plus half unchanged sums to zero, the division is skipped and 0 is
			// stored.
			if( d_DeVal + (d_UnVal/2) == 0 )
				dResultValue[iPnt] = (double)0;
			else {
				// E.g. rising 300, falling 100, unchanged 200 give (300+100)/(100+100)*100 = 200.
				double nResultVal   = ( d_UpVal + 0.5 * d_UnVal ) / ( d_DeVal + 0.5 * d_UnVal );
				dResultValue[iPnt] = (nResultVal * 100);
			}
		}
		        
		m_pData.setRawData(dResultValue);
	}
	
    @Override
    protected void addDataFormat()
    {
    	ArrayList<AxChartDataTitleFormat> upTiles = new ArrayList<>();
        AxChartDataTitleFormat title = new AxChartDataTitleFormat();
        title.label = String.format("%s[%d]", strDataTitle.get(0), m_nPeriod);
        upTiles.add(title);
        m_pData.setTitle(upTiles);        
    }
    
    @Override
    protected void setIndicatorIndex()
    {
        m_nPeriod = m_arrIndicatorIndex.get(0).intValue();
        addDataFormat();
    }
	
    @Override
    public int getIndicatorID() {
        return 6220;
    }
	
}

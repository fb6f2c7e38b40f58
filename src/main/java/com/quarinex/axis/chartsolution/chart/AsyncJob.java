/*
 * Hands the chart data last passed to setChartData to a callback on a newly started thread. The
 * field is read when that thread runs, so the callback may get null or a later value.
 */
package com.quarinex.axis.chartsolution.chart;

import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;

public class AsyncJob {
    private AxChartRTSData m_pData = null;
    
    public interface AsyncCallBack<T>{
        void call(T data);
    }
    
    public void loadSomeData(final AsyncCallBack<AxChartRTSData> callback){
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                callback.call(m_pData);
            }
        }).start();
    }
    
    public void setChartData(AxChartRTSData pData)
    {
        m_pData = pData;
    }

}

/*
 * Callbacks through which parsed chart data is delivered: RTS objects with RTS data, TR byte data
 * with chart data (returning a string), and simple data tagged with a receive kind.
 */
package com.quarinex.axis.chartsolution.chart;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartRTSData;

public interface AxChartTrParserListener 
{
	public void receiveRTSObjectData(Object rts_object, AxChartRTSData chartData);
	public String receiveTRDatawithByteDatawithChartData(int tr_id, byte[] datum, AxChartData chartData);
	public void receiveSimpleDatawithTRDatawithReceiveData(int receiveKind, Object data, Object trData);
	public void receiveSimpleRTSObjectDataTRDatawithReceiveData(int receiveKind, Object rtsObjectData, Object trData);
}

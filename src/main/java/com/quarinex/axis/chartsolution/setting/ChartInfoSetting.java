/*
 * Loads a key-to-value settings map from a JSON file through AxChartJsonParser and writes the
 * whole map back after each change. A chart id other than the default selects its own file, which
 * is seeded from the shared file on first use.
 */
package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;

import java.util.HashMap;

public class ChartInfoSetting {
	private HashMap<String, Object> m_hashInfo;

	public ChartInfoSetting( final int chartId_ ) {
		String infoFileName = String.format( "%s.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );

		// -1: shared settings file, otherwise a per-chart copy of it
		if( chartId_ == ChartSettingChannel.DEFAULT_MAJORKEY ) 	m_hashInfo = AxChartJsonParser.getInstance().loadFileToHash( infoFileName );
		else {
			// The id is formatted to two digits, so chart 3 gives INFOSETTING_FILE_NAME + "03." +
			// FILE_EXTENSION.
			String chartInfoName = String.format( "%s%02d.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, chartId_, ChartInfoDefine.FILE_EXTENSION );
			// A null load means there is no per-chart file yet, so the shared map is loaded and
			// saved under the per-chart name.
			if( AxChartJsonParser.getInstance().loadFileToHash(chartInfoName) == null ) {
				m_hashInfo = AxChartJsonParser.getInstance().loadFileToHash( infoFileName );
				AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashInfo, chartInfoName );
			} else m_hashInfo = AxChartJsonParser.getInstance().loadFileToHash( chartInfoName );
		}
	}

	public HashMap<String, Object> getHash() {
		return m_hashInfo;
	}

	/**
	 * The file written is chosen by chartId_ here, independently of the id the constructor loaded
	 * from.
	 */
	public void setChartInfoSettingwithKeywithFlag( final int chartId_, final String key_, final Object flag_ ) {
		String infoFileName = String.format( "%s.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );

		if( chartId_ != -1 ) {
			infoFileName = String.format( "%s%02d.%s", ChartInfoDefine.INFOSETTING_FILE_NAME, chartId_, ChartInfoDefine.FILE_EXTENSION );
		}

		m_hashInfo.put( key_, flag_ );
		AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashInfo, infoFileName );
	}

	public Object getChartInfoSetting( final String key_ ) {
		return m_hashInfo.get( key_ );
	}
}

/*
 * Keeps Object arrays in memory under integer keys; the KEY_ constants are spaced 100 apart, and
 * nothing is stored to a file.
 */
package com.quarinex.axis.chartsolution.setting;

import java.util.HashMap;

public class ChartOuterSetting {
	public static final int KEY_CURRENT_PRICE 		= 0; 
	public static final int KEY_UPPER_LOWER_BAR 	= 100;
	public static final int KEY_INFORMATION_BOARD = 200;
	public static final int KEY_PRICE_STANDARD_LINE = 300; 
	public static final int KEY_EXPAND_REDUCTION 	= 400;	
	public static final int KEY_LOG_CHART 	= 500;
	
	public static final int KEY_SHOW_MAXMIN = 600;

	private final HashMap<Integer, Object[]> m_hashChartData;

	public ChartOuterSetting( final int chartId ) {
		m_hashChartData = new HashMap<Integer, Object[]>();

	}

	/**
	 * The array is stored by reference and replaces any earlier array under the same key.
	 */
	public void setChartOuterSettingKeywithData( final int key, final Object[] data_ ) {
		m_hashChartData.put( key, data_ );
	}

	public Object[] getChartOuterSettingKey( final int key ) {
		// A missing key, or one stored with a null array, gives null.
		if( m_hashChartData.containsKey(key) )	return m_hashChartData.get(key);
		return null; 
	}
}

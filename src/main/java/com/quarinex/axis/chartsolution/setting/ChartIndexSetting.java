/*
 * Keeps an in-memory table of IndicatorPropertyData entries keyed by an integer index, read and
 * written one property at a time through a key chosen from the INDEX_SETTING_SAVE_KEY_ constants.
 * Nothing is written to disk, and the table starts empty.
 */
package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.chart.data.IndicatorPropertyData;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartIndexSetting {
	public static final int INDEX_SETTING_SAVE_KEY_LABEL = 0;
	public static final int INDEX_SETTING_SAVE_KEY_INDEX = 1;
	public static final int INDEX_SETTING_SAVE_KEY_WIDTH = 2;
	public static final int INDEX_SETTING_SAVE_KEY_COLOR = 3;
	public static final int INDEX_SETTING_SAVE_KEY_OPTION = 4;

	private final HashMap<Integer, IndicatorPropertyData> m_hashChartData;

	public ChartIndexSetting( final int chartId ) {
		m_hashChartData = new HashMap<Integer, IndicatorPropertyData>();

	}

	private void putHashData( final int index, IndicatorPropertyData data ) {
		m_hashChartData.put( index, data );
	}

	/**
	 * Needs an existing entry for index, since the switch dereferences it. Keys with no case, such
	 * as INDEX_SETTING_SAVE_KEY_INDEX, leave the entry unchanged. data_ must match the field's
	 * type (String, Float, ArrayList<String> or Integer), or the cast throws.
	 */
	public void setChartIndexwithDataKeywithData( final int index, final int key, final Object data_ ) {
		IndicatorPropertyData propData = m_hashChartData.get( index );

		switch( key ) {
			case INDEX_SETTING_SAVE_KEY_LABEL : propData.label = (String)data_; break;
			case INDEX_SETTING_SAVE_KEY_WIDTH : propData.width = (Float)data_; break;
			// Clearing also empties any list handed out earlier by getChartIndexwithDataKey.
			// The stored list then becomes a copy of data_, taken before the clear.
			case INDEX_SETTING_SAVE_KEY_COLOR : ArrayList<String> newColor = new ArrayList<String>( (ArrayList<String>)data_); propData.color.clear(); propData.color = newColor; break;
			case INDEX_SETTING_SAVE_KEY_OPTION: propData.option = (Integer)data_; break;
		}

		m_hashChartData.put( index, propData );
	}

	/**
	 * Returns null for an unknown index or for a key with no case. The color result is the stored
	 * list itself, not a copy.
	 */
	public Object getChartIndexwithDataKey( final int index, final int key_ ) {
		if( m_hashChartData.containsKey(index) ) {
			switch( key_ ) {
			case INDEX_SETTING_SAVE_KEY_LABEL : return m_hashChartData.get(index).label;
			case INDEX_SETTING_SAVE_KEY_WIDTH : return m_hashChartData.get(index).width;
			case INDEX_SETTING_SAVE_KEY_COLOR : return m_hashChartData.get(index).color;
			case INDEX_SETTING_SAVE_KEY_OPTION: return m_hashChartData.get(index).option;
			}
		}
		return null;
	}

}

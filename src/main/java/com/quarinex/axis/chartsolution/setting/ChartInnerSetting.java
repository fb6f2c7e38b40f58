/*
 * Holds five settings maps (chart view, view manager, chart region, indicator and assistance),
 * each loaded from its own JSON file via AxChartJsonParser and picked by a view-kind number: 0,
 * 10, 20, 30 or 50. Each setter changes one map in memory and saves that whole map to the file
 * named by the chart id it is given. Indicator and assistance maps are two-level: key_ selects a
 * nested map, and an indicator's nested map may also hold an "indicator_array" of per-indicator
 * maps, looked up by "indicator_name".
 */
package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartInnerSetting {
	private HashMap<String, Object> m_hashChartView;
	private HashMap<String, Object> m_hashViewManager;
	private HashMap<String, Object> m_hashChartRegion;
	private HashMap<String, Object> m_hashIndicator;
	private HashMap<String, Object> m_hashAssistance;

	/**
	 * For a non-default id, each of the five files is resolved on its own. A missing per-chart
	 * file (a null load) is seeded from the shared file and saved, so one chart may have some
	 * files copied now and others already present.
	 */
	public ChartInnerSetting( final int id ) {
		String strChartView 	 = String.format( "%s.%s", ChartInfoDefine.INNERSETTING_CHARTVIEW_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strViewManager 	 = String.format( "%s.%s", ChartInfoDefine.INNERSETTING_VIEWMANAGER_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strChartRegion 	 = String.format( "%s.%s", ChartInfoDefine.INNERSETTING_CHARTREGION_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strIndicator   	 = String.format( "%s.%s", ChartInfoDefine.INNERSETTING_INDICATOR_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strInnerAssistant = String.format( "%s.%s", ChartInfoDefine.INNERSETTING_ASSISTANCE_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );

		// -1: shared settings files, otherwise per-chart copies of them
		if( id == ChartSettingChannel.DEFAULT_MAJORKEY ) {
			m_hashChartView = AxChartJsonParser.getInstance().loadFileToHash( strChartView );
			m_hashViewManager = AxChartJsonParser.getInstance().loadFileToHash( strViewManager );
			m_hashChartRegion = AxChartJsonParser.getInstance().loadFileToHash( strChartRegion );
			m_hashIndicator = AxChartJsonParser.getInstance().loadFileToHash( strIndicator );
			m_hashAssistance = AxChartJsonParser.getInstance().loadFileToHash( strInnerAssistant );
		}
		else {
			// Ids are formatted to at least two digits, so id 7 gives a name with "07" before the
			// extension, and id 100 gives "100".
			String strChartViewId   	= String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_CHARTVIEW_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			String strViewManagerId 	= String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_VIEWMANAGER_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			String strChartRegionId 	= String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_CHARTREGION_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			String strIndicatorId   	= String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_INDICATOR_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			String strInnerAssistantId 	= String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_ASSISTANCE_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );

			// A per-chart file that exists is loaded twice: once for this check and again for the
			// assignment.
			if( AxChartJsonParser.getInstance().loadFileToHash(strChartViewId) == null ) {
				m_hashChartView = AxChartJsonParser.getInstance().loadFileToHash( strChartView );
				AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashChartView, strChartViewId );
			} else m_hashChartView = AxChartJsonParser.getInstance().loadFileToHash( strChartViewId );

			if( AxChartJsonParser.getInstance().loadFileToHash(strViewManagerId) == null ) {
				m_hashViewManager = AxChartJsonParser.getInstance().loadFileToHash( strViewManager );
				AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashViewManager, strViewManagerId );
			} else m_hashViewManager = AxChartJsonParser.getInstance().loadFileToHash( strViewManagerId );

			if( AxChartJsonParser.getInstance().loadFileToHash(strChartRegionId) == null ) {
				m_hashChartRegion = AxChartJsonParser.getInstance().loadFileToHash( strChartRegion );
				AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashChartRegion, strChartRegionId );
			} else m_hashChartRegion = AxChartJsonParser.getInstance().loadFileToHash( strChartRegionId );

			if( AxChartJsonParser.getInstance().loadFileToHash(strIndicatorId) == null ) {
				m_hashIndicator = AxChartJsonParser.getInstance().loadFileToHash( strIndicator );
				AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashIndicator, strIndicatorId );
			} else m_hashIndicator = AxChartJsonParser.getInstance().loadFileToHash( strIndicatorId );

			if( AxChartJsonParser.getInstance().loadFileToHash(strInnerAssistantId) == null ) {
				m_hashAssistance = AxChartJsonParser.getInstance().loadFileToHash( strInnerAssistant );
				AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashAssistance, strInnerAssistantId );
			} else m_hashAssistance = AxChartJsonParser.getInstance().loadFileToHash( strInnerAssistantId );

		}
	}

	/**
	 * Any other view kind, such as 40, returns null. The maps returned are the live fields, so
	 * changes made to them are saved by the next setter call for that kind.
	 */
	public HashMap<String, Object> getHash( final int viewKind_ ){
		HashMap<String, Object> returnHash = null;

		switch( viewKind_ ) {
			case 0 	: returnHash = m_hashChartView; break;
			case 10 : returnHash = m_hashViewManager; break;
			case 20 : returnHash = m_hashChartRegion; break;
			case 30 	: returnHash = m_hashIndicator; break;
			case 50 	: returnHash = m_hashAssistance; break;
		}

		return returnHash;
	}

	/**
	 * id chooses the target file and is independent of the id used at construction. A view kind
	 * outside 0, 10, 20, 30 and 50 changes nothing and saves nothing.
	 */
	public void setChartInnerSettingwithViewKindwithKeywithData( final int id, final int viewKind_, final String key_, final Object data_ ) {
		String strChartView  		= String.format( "%s.%s", ChartInfoDefine.INNERSETTING_CHARTVIEW_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strViewManager  		= String.format( "%s.%s", ChartInfoDefine.INNERSETTING_VIEWMANAGER_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strChartRegion  		= String.format( "%s.%s", ChartInfoDefine.INNERSETTING_CHARTREGION_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strIndicator    		= String.format( "%s.%s", ChartInfoDefine.INNERSETTING_INDICATOR_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );
		String strInnerAssistant	= String.format( "%s.%s", ChartInfoDefine.INNERSETTING_ASSISTANCE_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );

		// Any id other than -1 switches all five names to their per-chart form.
		if( id != -1 ) {
			strChartView  	 = String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_CHARTVIEW_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			strViewManager 	 = String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_VIEWMANAGER_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			strChartRegion 	 = String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_CHARTREGION_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			strIndicator   	 = String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_INDICATOR_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
			strInnerAssistant= String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_ASSISTANCE_FILE_NAME, id, ChartInfoDefine.FILE_EXTENSION );
		}

		if( viewKind_ == 0 ) {
			m_hashChartView.put( key_, data_ );
			AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashChartView, strChartView );
		} else if( viewKind_ == 10 ) {
			m_hashViewManager.put( key_, data_ );
			AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashViewManager, strViewManager );
		} else if( viewKind_ == 20 ) {
			m_hashChartRegion.put( key_, data_ );
			AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashChartRegion, strChartRegion );
		} else if( viewKind_ == 30 ) {
			m_hashIndicator.put( key_, data_ );
			AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashIndicator, strIndicator );
		} else if( viewKind_ == 50 ) {
			m_hashAssistance.put( key_, data_ );
			AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashAssistance, strInnerAssistant );
		}
	}

	/**
	 * Unknown view kinds return null, as do keys missing from the selected map.
	 */
	public Object getChartInnerSettingwithKey( final int viewKind_, final String key_ ) {
		if( viewKind_ == 0 ) 	 			return m_hashChartView.get( key_ );
		else if( viewKind_ == 10 ) 	return m_hashViewManager.get( key_ );
		else if( viewKind_ == 20 ) 	return m_hashChartRegion.get( key_ );
		else if( viewKind_ == 30 ) 			return m_hashIndicator.get( key_ );
		else if( viewKind_ == 50 )  return m_hashAssistance.get( key_ );
		return null;
	}

	/**
	 * Writes crntKey_ into the nested map stored under key_, which must exist as a HashMap. When
	 * that map holds a non-empty "indicator_array" and has no value for crntKey_, the value goes
	 * into the array entry whose "indicator_name" equals subKey_. Example: key_ "MA" holds entries
	 * named "MA5" and "MA20", with crntKey_ "color" and subKey_ "MA20". The top-level map has no
	 * "color", so the loop stops at index 1 and that entry receives the value.
	 */
	public void setChartInnerIndicatorDetailSettingwithIdwithSubIdwithKeywithData( final int chartId_, final String key_, final String subKey_, final String crntKey_, final Object data_ ) {
		String strIndicatorName = String.format( "%s.%s", ChartInfoDefine.INNERSETTING_INDICATOR_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );

		if( chartId_ != -1 ) {
			strIndicatorName = String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_INDICATOR_FILE_NAME, chartId_, ChartInfoDefine.FILE_EXTENSION );
		}

		ArrayList<HashMap<String, Object>> indicator_array = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)m_hashIndicator.get(key_)).get("indicator_array");
		// With no array, or an empty one, the value always lands in the top-level nested map.
		if( indicator_array == null || indicator_array.size() == 0 ) {
			((HashMap<String, Object>)m_hashIndicator.get(key_)).put(crntKey_, data_ );
		}
		else {
			// key not set directly: store it in the array entry named subKey_
			if( ((HashMap<String, Object>)m_hashIndicator.get(key_)).get(crntKey_) == null ) {
				HashMap<String, Object> hash = null;
				int selectedIndex = -1;
				for( int i=0; i<indicator_array.size(); i++ ) {
					// Every entry checked before a match needs a non-null "indicator_name",
					// because equals is called on it.
					if( indicator_array.get(i).get("indicator_name").equals(subKey_) ) {
						hash=indicator_array.get(i);
						selectedIndex = i;
						break;
					}
				}
				
				// When no entry is named subKey_, the method returns before the save, so the file
				// is left as it was.
				if( hash != null && selectedIndex != -1 ) {
					hash.put(crntKey_, data_);
					// hash is the list's own element, so the put above has already changed it;
					// these lines store the same references back.
					indicator_array.set(selectedIndex, hash);
					((HashMap<String, Object>)m_hashIndicator.get(key_)).put("indicator_array", indicator_array);
				}
				else return;
			}
			else {
				((HashMap<String, Object>)m_hashIndicator.get(key_)).put(crntKey_, data_ );
			}
		}
		AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashIndicator, strIndicatorName );
	}

	/**
	 * Reads mirror the setter: a value set directly on the nested map under key_ wins over any
	 * array entry, and the array is searched only when that value is null.
	 */
	public Object getChartInnerIndicatorDetailSettingwithSubIdwithKey( final String key_, final String subKey_, final String crntKey_ ) {
		ArrayList<HashMap<String, Object>> indicator_array = (ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)m_hashIndicator.get(key_)).get("indicator_array"); 
		// An empty array falls through to the else branch, where only a direct value can be
		// returned; otherwise the result is null.
		if(indicator_array == null ) return ((HashMap<String, Object>)m_hashIndicator.get(key_)).get(crntKey_);
		else {
			if( ((HashMap<String, Object>)m_hashIndicator.get(key_)).get(crntKey_) != null ) return ((HashMap<String, Object>)m_hashIndicator.get(key_)).get(crntKey_);

			// otherwise look it up in the array entry named subKey_
			HashMap<String, Object> hash=null;
			int selectedIndex = -1;
			for( int i=0; i<indicator_array.size(); i++ ) {
				hash = indicator_array.get(i);
				// Unlike the setter, this search skips entries that are null or have no
				// "indicator_name".
				if( hash != null && hash.get("indicator_name") != null && hash.get("indicator_name").equals(subKey_) ) {
					selectedIndex = i;
					break;
				}
			}

			// After a loop with no match, hash holds the last entry examined, so selectedIndex is
			// what separates found from not found.
			if( hash != null && selectedIndex != -1) return hash.get(crntKey_);
			else return null;
		}
	}

	/**
	 * A null data_ skips the put but still saves the assistance map to the file chosen by
	 * chartId_. A non-null data_ needs a HashMap under key_.
	 */
	public void setChartInnerAssistanceDetailSettingwithIdwithKeywithData( final int chartId_, final String key_, final String crntKey_, final Object data_ ) {
		String strInnerAssistantName = String.format( "%s.%s", ChartInfoDefine.INNERSETTING_ASSISTANCE_FILE_NAME, ChartInfoDefine.FILE_EXTENSION );

		if( chartId_ != -1 ) {
			strInnerAssistantName = String.format( "%s%02d.%s", ChartInfoDefine.INNERSETTING_ASSISTANCE_FILE_NAME, chartId_, ChartInfoDefine.FILE_EXTENSION );
		}

		if( data_ != null ) {
			((HashMap<String, Object>)m_hashAssistance.get(key_)).put( crntKey_, data_ );
		}
		AxChartJsonParser.getInstance().saveHashtoFilewithFileName( m_hashAssistance, strInnerAssistantName );
	}

	/**
	 * Returns null when key_ has no nested map, or when the nested map lacks crntKey_.
	 */
	public Object getChartInnerAssistanceDetailSettingwithKey( final String key_, final String crntKey_ ) {
		if( m_hashAssistance.get(key_) == null ) return null;
		else return ((HashMap<String, Object>)m_hashAssistance.get(key_)).get(crntKey_);
	}	
}

/*
 * Keeps process-wide chart settings in one lazily created instance and saves and loads chart nodes
 * as files through AxChartJsonParser. Info, inner, outer and index settings are held per major key
 * in string-keyed maps, and each map starts with an entry under key -1. For a given key, the info
 * setting's value "1" acts as a switch that decides which inner values
 * setChartPropertywithKeywithData writes and which ones
 * convertChartNodewithInnerSettingwithInfoSetting applies. Auto-storage files are named from the
 * site name, major key and a period bucket. A missing auto-storage file is first filled from the
 * default chart node file. User ("forced") saves are tracked on two levels: a master list file
 * holds one list-file name per line, and each per-chart-type list file holds SavedFileInfo entries
 * that are read, changed and rewritten whole.
 */
package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.define.ChartSymbol;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

// 설정파일은 차트 소스들과는 독립적임으로 기능만 가지고 있다.
public class ChartSettingChannel {
	/**
	 * Selects the naming scheme in makeFileNamewithChartKindwithPeriodKind: an auto name is fixed
	 * for each major key and period pair, while a forced name carries the current date and time.
	 */
	public static final int STORAGE_AUTO						= 1;	// 자동
	public static final int STORAGE_FORCED						= 2;	// 수동

	/**
	 * Major key of the built-in settings; the constructor stores an entry under it in every map as
	 * the string "-1".
	 */
	public static final int DEFAULT_MAJORKEY					= -1;

	/**
	 * Created on the first getInstance call and handed to every later caller.
	 */
	private static ChartSettingChannel singleton;

	
	public static final int CHART_INNER_SETTING								= 0;
	public static final int CHART_OUTER_SETTING								= 1;
	public static final int CHART_INDEX_SETTING								= 2;
	public static final int CHART_INFO_SETTING								= 3;
	
	private HashMap<String, ChartIndexSetting>	m_hashChartIndex;
	public AxChartChannel						m_pChart;

	// #1 ChartOuterSetting
	private HashMap<String, ChartOuterSetting> m_hashChartOuterSetting;

	// #2 ChartInnerSetting
	private HashMap<String, ChartInnerSetting>	m_hashChartInnerSetting;
	
	// #3 ChartInfoSetting
	private HashMap<String, ChartInfoSetting> m_hashChartInfoSetting;

	
	/**
	 * Later calls return the same object, so they see every setting changed through it before.
	 */
	public static ChartSettingChannel getInstance() {
		if(singleton == null) {
			singleton = new ChartSettingChannel();
		}

		return singleton;
	}
	
	/**
	 * Private, so instances come only from getInstance. The default-key entries made here are what
	 * loadChartNodewithPeriodKind and the default branch of getNewChartNodewithViewKindwithId read
	 * without checking for null.
	 */
	private ChartSettingChannel() {
		super();
		this.m_hashChartIndex = new HashMap<String, ChartIndexSetting>();
		this.m_hashChartOuterSetting = new HashMap<String, ChartOuterSetting>();
		this.m_hashChartInnerSetting = new HashMap<String, ChartInnerSetting>();
		this.m_hashChartInfoSetting = new HashMap<String, ChartInfoSetting>();

		// 기본 메모리
		this.m_hashChartIndex.put(String.format("%d", DEFAULT_MAJORKEY), new ChartIndexSetting(DEFAULT_MAJORKEY));
		this.m_hashChartOuterSetting.put(String.format("%d", DEFAULT_MAJORKEY), new ChartOuterSetting(DEFAULT_MAJORKEY));
		this.m_hashChartInnerSetting.put(String.format("%d", DEFAULT_MAJORKEY), new ChartInnerSetting(DEFAULT_MAJORKEY));
		this.m_hashChartInfoSetting.put(String.format("%d", DEFAULT_MAJORKEY), new ChartInfoSetting(DEFAULT_MAJORKEY));

	}
	
	/**
	 * Key is the plain decimal major key, so majorKey 5 looks up "5"; returns null when no entry
	 * has been made for that key.
	 */
	public ChartInfoSetting getChartInfoSetting(int majorKey) {
		return this.m_hashChartInfoSetting.get(String.format("%d", majorKey));
	}
	
	/**
	 * Key is zero-padded to two digits, unlike the info map: majorKey 5 looks up "05", while -1
	 * stays "-1", so the default entry is found by either format. Returns null when absent.
	 */
	public ChartInnerSetting getChartInnerSetting(int majorKey) {
		return this.m_hashChartInnerSetting.get(String.format("%02d", majorKey));
	}
	
	// INFO 설정값과 INNER 설정값이 합쳐지는 곳
	public void setChartPropertywithKeywithData(int majorKey, String key, Object value)
	{
		// Only the default key is made in the constructor; another major key gets its settings
		// here, as in getNewChartNodewithViewKindwithId.
		if(this.getChartInfoSetting(majorKey) == null)	// 없으면 Hash를 추가해줌
			this.m_hashChartInfoSetting.put(String.format("%d", majorKey), new ChartInfoSetting(majorKey));
		// Both settings exist after these checks, so the two lookups below return objects.
		if(this.getChartInnerSetting(majorKey) == null)
			this.m_hashChartInnerSetting.put(String.format("%02d", majorKey), new ChartInnerSetting(majorKey));
		ChartInfoSetting pChartInfoSetting = this.getChartInfoSetting(majorKey);
		ChartInnerSetting pChartInnerSetting = this.getChartInnerSetting(majorKey);

		// Only an info value equal to "1" lets the value through, stored under the kind
		// ChartGFunction.checkKeyKind gives for the key. With any other value, or no value, the
		// call does nothing beyond creating missing settings.
		if(pChartInfoSetting.getChartInfoSetting(key) != null &&
				pChartInfoSetting.getChartInfoSetting(key).equals("1")) {
			// INNER 설정값을 바꾸는 부분으로
			pChartInnerSetting.setChartInnerSettingwithViewKindwithKeywithData(majorKey, ChartGFunction.checkKeyKind(key), key, value);
		}
	}

	// DEFAULT 값의 차트 정보들을 가져오는 메소드
	public AxChartNode getNewChartNodewithViewKindwithId(int majorKey, int viewKind, String id)
	{
		// viewKind 0, 10 and 20 copy every entry of the inner setting's hash for that kind. Kinds
		// 30 and 50 copy only the entry whose key equals id, and that entry must itself be a map.
		// Kind 40 only sets estimate_index to -1, and any other kind returns a node holding just
		// engine_object_kind. For 30 and 50, id must be non-null whenever the hash has entries.
		AxChartNode node = new AxChartNode();
		ChartInnerSetting pChartInnerSetting;
		HashMap<String, Object> cChartNodeHash;
		
		// The default key reads the entry made in the constructor and never creates one; every
		// other key goes to the else branch, which creates its inner setting on first use.
		if(majorKey == DEFAULT_MAJORKEY)
		{
			if(viewKind == 0 ||
					viewKind == 10 ||
					viewKind == 20)
			{
				pChartInnerSetting = this.m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY));
				cChartNodeHash = pChartInnerSetting.getHash(viewKind);
				for(String key : cChartNodeHash.keySet()) {
					node.putAttributewithData(key, cChartNodeHash.get(key));
				}
			}
			else if(viewKind == 30)
			{
				pChartInnerSetting = this.m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY));
				cChartNodeHash = pChartInnerSetting.getHash(viewKind);

			    for(String key : cChartNodeHash.keySet())
			    {
			        // 지표 원형 이름으로 세부설정 값을 가져와야 하는 경우는 id와 설정값에 있는 id가 일치해야 한다.
			        if(id.equals(key))	// 같은 것의 설정값을 가져온다.
			        {
			            // With a viewKind of 30 and an id that matches no key, no map is taken and
			            // the node ends up with only engine_object_kind.
			            HashMap<String, Object> track = (HashMap<String, Object>)cChartNodeHash.get(key);
			            node.setAttributes(track);
			        }
			    }
			}
			else if(viewKind == 40)
			{
			    // estimate 좌표계는 적용이 되지 않는다.
			    node.putAttributewithData("estimate_index", DEFAULT_MAJORKEY);
			}
			else if(viewKind == 50)
			{
				pChartInnerSetting = this.m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY));
				cChartNodeHash = pChartInnerSetting.getHash(viewKind);
				
			    for(String key : cChartNodeHash.keySet())
			    {
			        if(id.equals(key))	// 같은 것의 설정값을 가져온다.
			        {
			            HashMap<String, Object> track = (HashMap<String, Object>)cChartNodeHash.get(key);
			            // This default-key kind 50 branch hands the map to putAttributes, while
			            // the kind 30 branches and the non-default kind 50 branch use
			            // setAttributes.
			            node.putAttributes(track);
			        }
			    }
			}
			
		}
		else
		{
			if(viewKind == 0 ||
					viewKind == 10 ||
					viewKind == 20)
			{
			    {
			    	
			        // The new setting is stored under the zero-padded key, so getChartInnerSetting
			        // and later calls for this major key return this same object.
			        if(this.m_hashChartInnerSetting.get(String.format("%02d", majorKey)) == null)	// 없으면 Hash를 추가해줌
			        {
			        	pChartInnerSetting = new ChartInnerSetting(majorKey);
			        	this.m_hashChartInnerSetting.put(String.format("%02d", majorKey), pChartInnerSetting);
			
			        }
			        else
			        {
			        	pChartInnerSetting = this.m_hashChartInnerSetting.get(String.format("%02d", majorKey));
			        }
			
			        cChartNodeHash = pChartInnerSetting.getHash(viewKind);
			        for(String key : cChartNodeHash.keySet())
			            node.putAttributewithData(key, cChartNodeHash.get(key));
			    }
			}
			else if(viewKind == 30)
			{
			    {
			        // Same lazy creation as the 0/10/20 branch; a later
			        // setChartPropertywithKeywithData for this key edits the object stored here.
			        if(this.m_hashChartInnerSetting.get(String.format("%02d", majorKey)) == null)	// 없으면 Hash를 추가해줌
			        {
			        	pChartInnerSetting = new ChartInnerSetting(majorKey);
			        	this.m_hashChartInnerSetting.put(String.format("%02d", majorKey), pChartInnerSetting);
			        }
			        else
			        {
			        	pChartInnerSetting = this.m_hashChartInnerSetting.get(String.format("%02d", majorKey));
			        }
			
			        cChartNodeHash = pChartInnerSetting.getHash(viewKind);

			        for(String key : cChartNodeHash.keySet())
			        {
			            if(id.equals(key))	// 같은 것의 설정값을 가져온다.
			            {
			                HashMap<String, Object> track = (HashMap<String, Object>)cChartNodeHash.get(key);
			                node.setAttributes(track);
			            }
			        }
			    }
			}
			else if(viewKind == 40)
			{
			    // estimate 좌표계는 적용이 되지 않는다.
			    node.putAttributewithData("estimate_index", DEFAULT_MAJORKEY);
			}
			else if(viewKind == 50)
			{
			    {
			        // Same lazy creation as the other branches, stored under the same zero-padded
			        // key.
			        if(this.m_hashChartInnerSetting.get(String.format("%02d", majorKey)) == null)	// 없으면 Hash를 추가해줌
			        {
			        	pChartInnerSetting = new ChartInnerSetting(majorKey);
			        	this.m_hashChartInnerSetting.put(String.format("%02d", majorKey), pChartInnerSetting);
			
			        }
			        else
			        {
			        	pChartInnerSetting = this.m_hashChartInnerSetting.get(String.format("%02d", majorKey));			       
			        }
			
			        cChartNodeHash = pChartInnerSetting.getHash(viewKind);
			        for(String key : cChartNodeHash.keySet())
			        {
			            if(id.equals( key))	// 같은 것의 설정값을 가져온다.
			            {
			                HashMap<String, Object> track = (HashMap<String, Object>)cChartNodeHash.get(key);
			                node.setAttributes(track);
			            }
			        }
			    }			
			}

		}

		// Set after every branch, including unknown kinds, so each returned node records the view
		// kind it was built for.
		node.putAttributewithData("engine_object_kind", viewKind);
	    
	     return node;
	}

	// 자동차트 설정값 정보 저장 (기존 설정값)
	public boolean saveChartNodewithChartKindwithPeriodKind(AxChartNode pChartNode, int chartKind, int period, int majorKey)
	{ 
		// Every save with the same majorKey and period uses the same name; chart node to hash
		// conversion happens before writing, and the result is the parser's save result.
		boolean bFileSave = AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(pChartNode), 
				this.makeFileNamewithChartKindwithPeriodKind(STORAGE_AUTO, chartKind, period, majorKey));

	    return bFileSave;
	}

	// 자동차트 설정값 정보 불러오기 (기존 설정값)
	public AxChartNode loadChartNodewithPeriodKind(int chartKind, int period, int majorKey)
	{
	    // A null load means no auto file exists yet. The default chart node file is then written
	    // under the auto name, so the reload below reads either the earlier save or a copy of the
	    // default.
	    HashMap<String, Object> _tmphash = AxChartJsonParser.getInstance().loadFileToHash(this.makeFileNamewithChartKindwithPeriodKind(STORAGE_AUTO, chartKind, period, majorKey));
	    
	    if(_tmphash == null)
	    {
	        // 파일이 없었으면 아예 대체이다...
	        AxChartJsonParser.getInstance().saveHashtoFilewithFileName(
	                AxChartJsonParser.getInstance().loadFileToHash(String.format("%s.%s", ChartInfoDefine.DEFAULT_CHARTNODE, ChartInfoDefine.FILE_EXTENSION)), 
	                this.makeFileNamewithChartKindwithPeriodKind(STORAGE_AUTO,  chartKind, period, majorKey));		
	    }
	    
	    _tmphash = AxChartJsonParser.getInstance().loadFileToHash(this.makeFileNamewithChartKindwithPeriodKind(STORAGE_AUTO,  chartKind, period, majorKey));
	    // 불러온 설정값은 Hash 형태이다.

	    // Hash 설정값을 그래프로 변환한다.
	    AxChartNode _chartnode = AxChartJsonParser.getInstance().convertHashtoChartNode(_tmphash);
	    
	    // Applies the default-key inner and info settings, not those of majorKey, to the whole
	    // loaded tree before returning it.
	    this.convertChartNodewithInnerSettingwithInfoSetting(_chartnode, 
	    		this.m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY)), this.m_hashChartInfoSetting.get(String.format("%d", DEFAULT_MAJORKEY)));
	    
	    return _chartnode;
	}	
	
	// SubId를 적용한다.
	public void convertChartNodewithInnerSettingwithInfoSetting(AxChartNode node, ChartInnerSetting subInnerTree, ChartInfoSetting subInfoTree)
	{
		// Walks the node tree depth first: each attribute whose key is switched on with "1" in
		// subInfoTree takes the value from subInnerTree, then every child node is handled the same
		// way.
		String key = null;
	    String originalName = null;
	    
	    for(String sKey : node.getAttributes().keySet()) {
	    	key = sKey;
		        // 모든 chartnode의 attribute 설정값들을 순회한다.
	        if(ChartGFunction.checkKeyKind(key) == 30)	// 지표 기준의 값들만.
	        {
	            // Indicator-kind keys (kind 30) are resolved through the node's indicator_name via
	            // KindIndicator's original key and item, so the same attribute key can get
	            // different values on nodes for different indicators.
	            if(subInfoTree.getChartInfoSetting(key) != null && subInfoTree.getChartInfoSetting(key).equals("1"))
	                // 지표 기준의 값이면서 사용하기로 설정되어있는 값만이 적용된다.
	            {
	                originalName = (String) node.getAttribute("indicator_name");									// origin keyname 을 가져와서 임시로 담아둔다.
	                // SubID를 적용한 설정값을 불러와서 chartnode의 값을 변경한다.
	                node.putAttributewithData(key, subInnerTree.getChartInnerIndicatorDetailSettingwithSubIdwithKey(KindIndicator.getInstance().getItem(KindIndicator.getInstance().getOriginalKey(originalName)), originalName, key));
	            }
	        }
	        else	// 그 이외의 값들.
	        {
	            if(subInfoTree.getChartInfoSetting(key) != null && subInfoTree.getChartInfoSetting(key).equals("1"))
	            {
	                // Other keys are looked up in subInnerTree by their kind and key; keys whose
	                // info value is not "1" keep the value read from the file.
	                node.putAttributewithData(key, subInnerTree.getChartInnerSettingwithKey(ChartGFunction.checkKeyKind(key), key));
	            }
	        }
	    }
	    
	    // A leaf ends the recursion; a parent's attributes are always replaced before its
	    // children's.
	    if(node.getChildCount() == 0)
	    {
	        return;
	    }
	    else
	    {
	        for(int lop=0;lop<node.getChildCount();lop++)
	        {
	            this.convertChartNodewithInnerSettingwithInfoSetting(node.getChildNode(lop), subInnerTree, subInfoTree);
	        }
	    }
	}
	
	/**
	 * For STORAGE_AUTO with majorKey 3 and a period equal to PERIOD_DAY, the result is SITE_NAME +
	 * "_storage_auto_3_day." + FILE_EXTENSION. STORAGE_FORCED uses the current date and time
	 * instead, and any other option gives an empty string.
	 */
	public String	makeFileNamewithChartKindwithPeriodKind(int nStorageOpt, int chartKind, int period, int majorKey)
	{
	    String _chartname = ChartInfoDefine.SITE_NAME;
	    
	    String _returnname = "";
	    
	    if(nStorageOpt == STORAGE_AUTO)
	    {
	        // A period that passes no check (not below PERIOD_DAY, not above PERIOD_MONTH, and
	        // equal to none of the three named periods) leaves the bucket empty, giving a name
	        // ending "_3_." plus the extension.
	        String subname = "";
	
			// 361: 일, 362: 주, 363: 월, 그 미만은 분, 초과는 틱
			if(period < ChartSymbol.PERIOD_DAY)
				subname = "minute";
			else if(period == ChartSymbol.PERIOD_DAY)
				subname = "day";
			else if(period == ChartSymbol.PERIOD_WEEK)
				subname = "week";
			else if(period == ChartSymbol.PERIOD_MONTH)
				subname = "month";
			else if(period > ChartSymbol.PERIOD_MONTH)
				subname = "tick";
			else
				subname = "";
			
	        // The "%s" is filled with an empty string, so the major key follows "auto_" directly;
	        // the default key gives "_storage_auto_-1_" before the bucket.
	        _returnname = String.format("%s_storage_auto_%s%d_%s.%s", _chartname, "", majorKey, subname, ChartInfoDefine.FILE_EXTENSION);
	    }
	    else if(nStorageOpt == STORAGE_FORCED)
	    {
	    	_returnname = String.format("%s_storage_forced_%s_%s.%s" , _chartname, ChartGFunction.getCurrentDate(), ChartGFunction.getCurrentTime(), ChartInfoDefine.FILE_EXTENSION);
	    }
	    else
	    {
	    	_returnname = "";
	    }

	    return _returnname;
	}
	
	// 기본차트 설정값을 지정한 파일에 저장한다.
	public boolean saveDefaultChartNodewithFileName(AxChartNode pDefaultChartNode, String strDefaultChartPath)
	{
		// Converts the node to a hash and writes it to the given path; the result is the parser's
		// save result.
		return AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(pDefaultChartNode), strDefaultChartPath);
	}
	
	// 기본차트 설정값들을 불러오는 방법
	// 파일이 없으면 기본 설정 파일을 그 경로로 저장한 뒤 불러온다.
	public AxChartNode loadDefaultChartNode(String strDefaultChartPath)
	{
	    // When the path cannot be loaded, the default chart node file is copied there first, so
	    // both returns convert what is then stored at strDefaultChartPath.
	    if(AxChartJsonParser.getInstance().loadFileToHash(strDefaultChartPath) == null)
	    {
	        AxChartJsonParser.getInstance().saveHashtoFilewithFileName(
	                AxChartJsonParser.getInstance().loadFileToHash(String.format("%s.%s", ChartInfoDefine.DEFAULT_CHARTNODE, ChartInfoDefine.FILE_EXTENSION)), 
	                strDefaultChartPath);
	        return AxChartJsonParser.getInstance().convertHashtoChartNode(AxChartJsonParser.getInstance().loadFileToHash(strDefaultChartPath));
	    }
	    
		return AxChartJsonParser.getInstance().convertHashtoChartNode(AxChartJsonParser.getInstance().loadFileToHash(strDefaultChartPath));
	}
	
	public AxChartNode loadMultiChartNodewithCurrentChartNode(String strDefaultChartPath, AxChartNode pCurrentChartNode)
	{
		// pCurrentChartNode는 차트 LayOut을 담고 있는 정보 
	    HashMap<String, Object> _tmphash = AxChartJsonParser.getInstance().loadFileToHash(strDefaultChartPath);
	    AxChartNode _tmpchartnode = AxChartJsonParser.getInstance().convertHashtoChartNode(_tmphash);
		// The node read from strDefaultChartPath is combined by the parser with the layout held in
		// pCurrentChartNode.
		return AxChartJsonParser.getInstance().convertHashtoMultiChartNodewithCurrentChartNode(_tmpchartnode, pCurrentChartNode);
	}
	
	// 차트데이터 파일 설정값 정보 저장
	public boolean saveChartNodewithChartTypewithFileNamewithFileDescriptionwithChartDataPropertyDoubleArray(
			AxChartNode pNode, int nChartType, String savedFileName, String saveFileDescription, ArrayList<ArrayList<AxChartDataProperty>> pArray)
	{
	    // The duplicate check runs before anything is written. The list file is then registered in
	    // the master list, so isCheckSavedFileExist can search it, and its entries are rewritten.
	    // The node file is written last, and the return value reports only that last write.
	    String filename = "";
	    
	    filename = makeFileNamewithChartKindwithPeriodKind(STORAGE_FORCED, -1, -1, -1);
	    
	    // A non-empty savedFileName replaces the forced date-time name; null or "" keeps it.
	    if(savedFileName != null && !savedFileName.equals(""))
	        filename = savedFileName;
	    
	    // Searches every list file named in the master list, so a name already used under any
	    // chart type blocks the save.
	    if(isCheckSavedFileExist(filename))			// 중복되는 파일이 존재하는 경우, 저장하지 않고 false를 리턴
	        return false;	
	    	
	    // One list file per chart type: nChartType 2 gives SAVEDFILE_INFOFILE_NAME_TOTAL + "2." +
	    // FILE_EXTENSION.
	    String filenametotal = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartType, ChartInfoDefine.FILE_EXTENSION);
	    
	    this.saveSavedFileInfoFile(filenametotal);
	    
	    Calendar cal;
	    cal = Calendar.getInstance();
	    SimpleDateFormat _dataformat = new SimpleDateFormat("yyyy.MM.dd");
	    String _datetime = _dataformat.format(cal.getTime());		// 설정파일을 저장하는 날짜 기록
	    
	    SavedFileInfo _info = new SavedFileInfo();
	    _info.fileName = filename;		// 파일 이름
	    _info.fileDescription = saveFileDescription;		// 파일 설명
	    _info.savedDate = _datetime;		// 파일 저장일자
	    _info.pArray = pArray;
	    
	    // The whole list is read, extended and written back, so the new entry is always last.
	    ArrayList<SavedFileInfo> pTempArray = this.getSavedFileInfoList(nChartType);
	    pTempArray.add(_info);
	    
	    AxChartJsonParser.getInstance().saveArraytoFilewithFileName(AxChartJsonParser.getInstance().convertSavedFileInfoArraytoArray(pTempArray), filenametotal);
		
		// 실제로 설정자 파일 정보 데이터를 저장하는 곳
	    boolean bFileSave = AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(pNode), filename);
	
		return bFileSave;
	}
	
	// 기존의 차트 설정저장 파일의 정보를 수정한다.
	public boolean modifySavedFileNamewithFileDescription(int nChartType, int nIndex, String changeFileName, String changeFileDescription)
	{
		// 파라메터 바꿀 데이터 (몇 번째 데이터, 어떤 파일, 어떤 바꾸고 싶은 파일이름, 바꾸고 싶은 설명)
		// *.dxv의 파일 설정 정보를 총체적으로 정리한 파일의 모든 정보를 불러온다.
		ArrayList<SavedFileInfo> pTempArray = this.getSavedFileInfoList(nChartType);
		// nIndex must be a valid position in the list for nChartType or get throws, and
		// changeFileName must be non-null.
		SavedFileInfo originalSavedFileInfo = pTempArray.get(nIndex);	// 총체 파일에서의 인덱스 번호를 가져온다.
		// Keeping the same name skips the duplicate check, so a call that only changes the
		// description still succeeds.
		if(!changeFileName.equals(originalSavedFileInfo.fileName) && isCheckSavedFileExist(changeFileName))	// 중복되는 파일이 존재하는 경우, 수정하지 않고 false를 리턴
			return false;
	    
	    Calendar cal;
	    cal = Calendar.getInstance();
	    SimpleDateFormat _dataformat = new SimpleDateFormat("yyyy.MM.dd");
	    String _datetime = _dataformat.format(cal.getTime());		// 설정파일 수정한 날짜 기록
	    
	    SavedFileInfo _info = new SavedFileInfo();
	    _info.fileName = changeFileName;		// 바꿀 파일 이름 변수
	    _info.fileDescription = changeFileDescription;		// 파일 설명
	    _info.savedDate = _datetime;		// 파일 최종 저장일자
	    // The attached data rows are carried over; the date becomes today's.
	    _info.pArray = originalSavedFileInfo.pArray;
	    
	    // Remove followed by add at the same index keeps the entry in its original position.
	    pTempArray.remove(nIndex);
	    pTempArray.add(nIndex, _info);		// 바뀌어야 하는 데이터를 치환해서 다시 리스트에 저장한다.
	    
	    String filenametotal = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartType, ChartInfoDefine.FILE_EXTENSION);	// 바뀌어야 하는 데이터를 파일에 저장한다.

	    AxChartJsonParser.getInstance().saveArraytoFilewithFileName(AxChartJsonParser.getInstance().convertSavedFileInfoArraytoArray(pTempArray), filenametotal);
	    
	    // 설정 파일의 데이터를 바꾸기 위해서는 기존의 파일을 읽어와서 데이터를 수작업으로 추가 및 수정을 해야 한다.
	    AxChartNode pOriginalNode = AxChartJsonParser.getInstance().convertHashtoChartNode(AxChartJsonParser.getInstance().loadFileToHash(originalSavedFileInfo.fileName));
	    // originalSavedFile의 AxChartNode의 정보를 삽입한다.
	    
	    AxChartJsonParser.getInstance().deleteFile(originalSavedFileInfo.fileName);	// 기존에 있던 설정자 파일 데이터를 지운다.
	    // The original file is read before it is deleted, so its content is rewritten unchanged
	    // under changeFileName; with an unchanged name the same file is deleted and then written
	    // again.
	    boolean bFileSave = AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(pOriginalNode), changeFileName);	// 바꿔야 하는 설정자 파일 정보를 저장한다. 
	    
	    return bFileSave;
	}
	
	// 불러오는 값들은 차트 설정값들이다.
	public AxChartNode loadChartNodewithChartType(int nIndex, int nChartType)
	{
	    // Returns null when the chart type has no entries; otherwise nIndex must be within the
	    // list or get throws.
	    if(getSavedFileInfoCount(nChartType) < 1)
	        return null;

	    SavedFileInfo pInfo = this.getSavedFileInfoList(nChartType).get(nIndex);	// 몇 번째 인덱스의 차트 설정값을 불러온다.
	    
	    // The node comes from the settings file the entry names, not from the entry itself.
	    AxChartNode cChartNode = AxChartJsonParser.getInstance().convertHashtoChartNode(AxChartJsonParser.getInstance().loadFileToHash(pInfo.fileName));
	    
		return cChartNode;
	}
	
	/**
	 * Reads the master list as MS949 text, one list-file name per line, and returns true on the
	 * first entry in any listed file whose file name matches exactly.
	 */
	public boolean isCheckSavedFileExist(String filename)
	{
		String readString = "";
		try
		{

			String strPath = ChartInfoDefine.STORAGE_OUT_PATH_TOTAL+ChartInfoDefine.SAVEDFILE_FILE_LIST+"."+ChartInfoDefine.FILE_EXTENSION;
	    	InputStream tempis = new FileInputStream(strPath);
			byte[] data = new byte[tempis.available()];
			tempis.read(data);
			tempis.close();
			
			readString = new String(data, "MS949");
		}
		catch (Exception e)
		{
			try {
				// When the master list cannot be read, the storage folder and an empty master list
				// are created and readString stays empty; failures while creating them are
				// ignored.
				File files = new File(ChartInfoDefine.STORAGE_OUT_PATH, ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);		
				
				if(!files.exists()){
					files.mkdirs();
				}
	
				String strPath = ChartInfoDefine.STORAGE_OUT_PATH_TOTAL+ChartInfoDefine.SAVEDFILE_FILE_LIST+"."+ChartInfoDefine.FILE_EXTENSION;
				FileOutputStream fos = new FileOutputStream(strPath);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "MS949");
				BufferedWriter fw = new BufferedWriter(outputStreamWriter); 
	
				fw.write("");
				fw.flush();
				fw.close();
				outputStreamWriter.close();
				fos.close();
			} catch(Exception e2) {
				
			}
		}
		
		// split drops trailing empty strings, so the newline after the last name adds no extra
		// list file to search.
		String [] _list = readString.split("\n");
	
		for(int lop=0 ; lop<_list.length ; lop++)
		{
		    ArrayList<Object> _totalfile = AxChartJsonParser.getInstance().loadFileToArray(_list[lop]);
		    
		    ArrayList<SavedFileInfo> pTempArrayOrigin;
		    
		    // A list file that cannot be loaded counts as having no entries.
		    if(_totalfile == null)
		        pTempArrayOrigin = new ArrayList<SavedFileInfo>();
			else
				pTempArrayOrigin = AxChartJsonParser.getInstance().convertArraytoSavedFileInfoArray(_totalfile);
	
		    for(int lop2=0 ; lop2<pTempArrayOrigin.size() ; lop2++)
		    {
		        if(filename.equals(pTempArrayOrigin.get(lop2).fileName))
		        {
		            return true;
		        }
		    }	    
		}

	    return false;
	}
	
	// 설정자 파일들의 설명, 저장 시간, 파일이름들을 정리한 정보를 가져오는 함수
	public ArrayList<SavedFileInfo> getSavedFileInfoList(int nChartType)
	{
	    // Returns an empty list when the chart type's list file cannot be loaded; callers change
	    // the returned list and then write it back themselves.
	    String filenametotal = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartType, ChartInfoDefine.FILE_EXTENSION);
	    
	    // 설정자 총 파일 리스트 정보를 배열로 가져온다.
	    ArrayList<Object> _totalfile = AxChartJsonParser.getInstance().loadFileToArray(filenametotal);
	    
	    if(_totalfile == null)
	        return new ArrayList<SavedFileInfo>();
	
		return AxChartJsonParser.getInstance().convertArraytoSavedFileInfoArray(_totalfile);
	}
	
	// 저장된 파일의 개수를 알려주는 함수
	public int getSavedFileInfoCount(int nChartType)
	{
	    // Counts the raw array elements of the list file without converting them; a missing file
	    // counts as 0.
	    String filenametotal = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartType, ChartInfoDefine.FILE_EXTENSION);
	    
	    ArrayList<Object> _totalfile = AxChartJsonParser.getInstance().loadFileToArray(filenametotal);
	    
	    if(_totalfile == null)
	        return 0;
	    
	    return _totalfile.size();
	}
	
	// 설정자 파일 정보를 삭제하는 기능
	public void removeSavedFileInfowithChartType(int nIndex, int nChartType)
	{
	    // An index at or past the end is ignored and the list is rewritten unchanged, while a
	    // negative index makes remove throw. Only the entry is dropped; the settings file it named
	    // stays on disk.
	    ArrayList<SavedFileInfo> pTempArray = this.getSavedFileInfoList(nChartType);
	    
	    if(nIndex < pTempArray.size()) {
	        pTempArray.remove(nIndex);
	    }
	    
	    String filenametotal = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartType, ChartInfoDefine.FILE_EXTENSION);
	    
	    AxChartJsonParser.getInstance().saveArraytoFilewithFileName(AxChartJsonParser.getInstance().convertSavedFileInfoArraytoArray(pTempArray), filenametotal);

	    // segment file 내부의 모든 파일정보가 지워졌을 때 segment file 을 지운다.
	    if(pTempArray.size() == 0)
	        this.deleteSavedFileInfoFile(filenametotal);
	}
	
	// ChartEngine에서 설정저장 정보를 전부 삭제하는 기능
	public void removeSavedFileInfoAll(int nChartType)
	{
	    // Writes an empty list and then deletes the list file; its name stays in the master list,
	    // and the settings files it named stay on disk.
	    ArrayList<SavedFileInfo> pTempArray = new ArrayList<SavedFileInfo>();
	    
	    pTempArray.clear();
	    
	    String filenametotal = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartType, ChartInfoDefine.FILE_EXTENSION);
	    
	    AxChartJsonParser.getInstance().saveArraytoFilewithFileName(AxChartJsonParser.getInstance().convertSavedFileInfoArraytoArray(pTempArray), filenametotal);	// total segment file 정보삭제 -> 단 total segment에 적혀있는 segment file 들은 지우지 않고 남겨둔다.
	   
	    // total segment file 삭제하는 장소
	    this.deleteSavedFileInfoFile(filenametotal);
	}
	
	/**
	 * Adds filename as a line of the master list unless an identical line exists: a master holding
	 * "a\n" becomes "a\nb\n" for "b". The whole file is rewritten in MS949, and write failures are
	 * ignored.
	 */
	public void saveSavedFileInfoFile(String filename)
	{
		String readString = "";
		try
		{
			String strPath = ChartInfoDefine.STORAGE_OUT_PATH_TOTAL+ChartInfoDefine.SAVEDFILE_FILE_LIST+"."+ChartInfoDefine.FILE_EXTENSION;
	    	InputStream tempis = new FileInputStream(strPath);
			byte[] data = new byte[tempis.available()];
			tempis.read(data);
			tempis.close();
			
			readString = new String(data, "MS949");
		}
		catch (Exception e)
		{		
			try
			{
				
				File files = new File(ChartInfoDefine.STORAGE_OUT_PATH, ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);		
				
				if(!files.exists()){
					files.mkdirs();
				}

				String strPath = ChartInfoDefine.STORAGE_OUT_PATH_TOTAL+ChartInfoDefine.SAVEDFILE_FILE_LIST+"."+ChartInfoDefine.FILE_EXTENSION;
				FileOutputStream fos = new FileOutputStream(strPath);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "MS949");
				BufferedWriter fw = new BufferedWriter(outputStreamWriter); 
	
				fw.write("");
				fw.flush();
				fw.close();
				outputStreamWriter.close();
				fos.close();
			}
			
			catch(Exception e2)
			{								
				// Reached only when the master list could neither be read nor created, so nothing
				// is recorded.
				return;
			}
		}


	    // 중복되는 segment 파일이 있는지 검색한다.
	    String [] _list = readString.split("\n");
		
	    for(int lop=0; lop<_list.length; lop++)
	    {
	        // An exact, case-sensitive match per line, so this method never records the same name
	        // twice.
	        if(filename.equals(_list[lop]))
	        {
	            return;
	        }         
	    }

		String readTempString = readString;
	    readString = "";
	    readString += readTempString;
	    readString += filename;	// 문자열을 더한다.
	    readString += "\n";
	    

		try
		{
			String strPath = ChartInfoDefine.STORAGE_OUT_PATH_TOTAL+ChartInfoDefine.SAVEDFILE_FILE_LIST+"."+ChartInfoDefine.FILE_EXTENSION;
			// The stream is closed in finally even when building the writer or writing fails.
			FileOutputStream fos = new FileOutputStream(strPath);
			try {
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, "MS949");
				BufferedWriter fw = new BufferedWriter(outputStreamWriter); 
	
				fw.write(readString);
				fw.flush();
				fw.close();
				outputStreamWriter.close();
			} finally {
				fos.close();
			}
	    }
	    catch(Exception e)
	    {
			
	    }
	}
	
	/**
	 * Passes the name to the parser's deleteFile; the remove methods call it for per-chart-type
	 * list files.
	 */
	public void deleteSavedFileInfoFile(String filename)
	{
	    AxChartJsonParser.getInstance().deleteFile(filename);
	}
}

/*
 * Keeps a newest-first list of viewed instrument codes, stored in axStorage as one tab-joined
 * string, together with the matching CodeInfo objects from the CodeList the main interface
 * supplies. loadHistory must run before the other methods, because it fetches the sorted code
 * lists they read. It also rebuilds both history lists from storage and drops codes that are no
 * longer listed. addHistory and the removal methods change the two lists together and rewrite
 * storage after each change.
 */
package com.elvafen.code;

import axis.common.util.axStorage;

import com.elvafen.main.MainInterface;

import java.util.ArrayList;

public class CodeHistoryList {
    /**
     * Saved strings end with this tab, and String.split drops the trailing empty part on load, so
     * "AAA\tBBB\t" reads back as two codes.
     */
    public static final String SEPERATOR = "\t";
    private static final String DEFAULT_CODE = "VCG";
    public final static int TYPE_FUND = 1; 
    
    private MainInterface.piAxisMain m_mainInterface = null;
    private String m_saveKey = null;
    private ArrayList<String> m_arrHistoryList = null;
    /**
     * Holds the CodeInfo from m_allCodeList for each history code found there, newest first. A
     * code missing from the full list gets no entry, so this list can be shorter than
     * m_arrHistoryList.
     */
    private ArrayList<CodeInfo> m_arrHistoryCodeInfo = null;
    
    /**
     * These three lists stay null until loadHistory runs; they are the CodeList's own lists, not
     * copies.
     */
    private ArrayList<CodeInfo> m_allCodeList = null;
    private ArrayList<CodeInfo> m_codeList = null;

	private String m_saveDeriKey = null;
	private ArrayList<String> m_arrDeriHistoryList = null;	
	private ArrayList<CodeInfo> m_codeDeriList = null;
	
    public static int HISTORY_LIST_MAX_COUNT = 15;

    public static final int TYPE_DERI = 2; 
    public CodeHistoryList(MainInterface.piAxisMain eventHandler)
    {
    	m_mainInterface = eventHandler;

    	m_arrHistoryList = new ArrayList<String>();
    	m_arrDeriHistoryList = new ArrayList<String>();
    	m_arrHistoryCodeInfo = new ArrayList<CodeInfo>();    	
    	
    	m_saveKey = "CODE_HISTORY";
    	m_saveDeriKey = "DERI_CODE_HISTORY";
    }
    
    public void loadHistory()
    {
    	String[] arrHistory ;
    	if(((String)axStorage.getValue(m_saveKey, "")).length() > 0)
    	{
    		arrHistory = ((String)axStorage.getValue(m_saveKey, "")).split(SEPERATOR);
    	}
    	else
    	{
    		arrHistory = DEFAULT_CODE.split(SEPERATOR);
    	}
    	
    	m_codeList = new ArrayList<CodeInfo>();
    	m_codeList = m_mainInterface.getCodeList().getSortCodeData(CodeInfo.CodeTypeStockALL);

    	m_codeDeriList = new ArrayList<CodeInfo>();
    	m_codeDeriList = m_mainInterface.getCodeList().getSortCodeData(CodeInfo.CodeTypeFU);

    	m_allCodeList = new ArrayList<CodeInfo>();
    	m_allCodeList = m_mainInterface.getCodeList().getSortCodeData(CodeInfo.CodeTypeALL);
    	
    	m_arrHistoryList.clear();
    	m_arrHistoryCodeInfo.clear();
    	
    	// Matching ignores case and keeps the stored spelling beside the listed CodeInfo. For
    	// example, stored "aaa\tZZZ" with only AAA listed yields ["aaa"] and AAA's CodeInfo.
    	for(int i = 0 ; i < arrHistory.length ;i++){
    		
    		for( int j = 0; j < m_allCodeList.size(); j++){
    			
    			if(m_allCodeList.get(j).strCode.toLowerCase().equals(arrHistory[i].toLowerCase())){
                	m_arrHistoryList.add(arrHistory[i]);
                	m_arrHistoryCodeInfo.add(m_allCodeList.get(j));
                	break;
    			}
    		}
    	}
    }
    
    public void loadDeriHistory(){
    	
    	String sHistory = (String)axStorage.getValue(m_saveDeriKey, "") ;
    	
    	m_codeDeriList = new ArrayList<CodeInfo>();
    	m_codeDeriList = m_mainInterface.getCodeList().getSortCodeData(CodeInfo.CodeTypeFU);
    	
    	// With nothing saved, the first futures code is appended instead; get(0) throws
    	// IndexOutOfBoundsException if the futures list is empty.
    	if( sHistory.length() > 0){
    		
    		String[] arrHistory = ((String)axStorage.getValue(m_saveDeriKey, "")).split(SEPERATOR);
	    	
    		m_arrDeriHistoryList.clear();
	    	
	        for(int i = 0 ; i < arrHistory.length ;i++)
	        {
	        	boolean bCheckCode = false;
	        	for(int j = 0 ; j < m_codeDeriList.size() ;j++ ){

	        		if(m_codeDeriList.get(j).strCode.toLowerCase().equals(arrHistory[i].toLowerCase()))
	            	{
	        			bCheckCode = true;
	            	}
	        	}
	        	
	        	if(bCheckCode)	m_arrDeriHistoryList.add(arrHistory[i]);
	        }
    	}
    	else{
    		
    		//저장된 이력이 없으면 선물 목록의 첫 종목코드를 넣는다
    		m_arrDeriHistoryList.add(m_codeDeriList.get(0).strCode);
    	}
    }

    
    
    /**
     * Needs m_codeDeriList from loadHistory or loadDeriHistory; before either runs, size() throws
     * NullPointerException.
     */
    private int checkCodeType(String strCode){
    	
    	for(int i = 0 ; i < m_codeDeriList.size() ;i++ ){
        	if(m_codeDeriList.get(i).strCode.toLowerCase().equals(strCode.toLowerCase()))
        	{
        		return CodeHistoryList.TYPE_DERI;	//선물
        	}
    	}
    	return CodeHistoryList.TYPE_FUND;
    }

    /**
     * Writes only the main history: ["AAA","BBB"] is stored as "AAA\tBBB\t", and an empty list is
     * stored as an empty string.
     */
    private void saveHistory()
    {
        StringBuffer sbHistoryList = new StringBuffer();
        for(int i = 0 ; i < m_arrHistoryList.size() ;i++)
        {
        	sbHistoryList.append(m_arrHistoryList.get(i)+ SEPERATOR);
        }
        axStorage.setValue(m_saveKey, sbHistoryList.toString(), false);
        axStorage.saveStorage();
    }
    
    /**
     * removeHistory already drops one matching CodeInfo and saves; the second call removes another
     * copy only if one is still held.
     */
    public void delHistory(String strCode) {
    	removeHistory(strCode);
    	removeHistoryCodeInfo(strCode);
	}
    
    /**
     * Matching ignores case after trimming, and only the first occurrence goes. The
     * CodeInfo entry is removed and the list saved too.
     */
    private void removeHistory(String strCode) //local
    {
        strCode = strCode.trim();
        for(int i = 0 ; i < m_arrHistoryList.size() ;i++)
        {
        	if(strCode.equalsIgnoreCase(m_arrHistoryList.get(i)))
        	{
        		m_arrHistoryList.remove(i);
        		break;
        	}
        }
        removeHistoryCodeInfo(strCode);
        saveHistory();
    }

    /**
     * nIndex 1 edits the main list and any other value edits the futures list. Matching here is
     * case-sensitive and m_arrHistoryCodeInfo is left as is.
     */
    private void removeHistory(String strCode,int nIndex) //local
    {
        strCode = strCode.trim();
        if(nIndex == 1){
        	for(int i = 0 ; i < m_arrHistoryList.size() ;i++)
            {
            	if(strCode.equals(m_arrHistoryList.get(i)))
            	{
            		m_arrHistoryList.remove(i);
            		break;
            	}
            } 
        }
        else{
        	for(int i = 0 ; i < m_arrDeriHistoryList.size() ;i++)
            {
            	if(strCode.equals(m_arrDeriHistoryList.get(i)))
            	{
            		m_arrDeriHistoryList.remove(i);
            		break;
            	}
            }
        }
        
        saveHistory();
    }
    /**
     * nType is not read: both main lists are emptied and an empty string is saved.
     */
    public void clearHistory(int nType)
    {
        m_arrHistoryList.clear();
        m_arrHistoryCodeInfo.clear();
        saveHistory();
    }
    
    /**
     * nType 2 keeps futures codes and nType 1 keeps all other codes, as judged by checkCodeType;
     * other values fall through to getHistory(bLast). With bLast the newest match is returned, or
     * else the first futures or stock code; without it the matches are tab-joined. For example,
     * with history ["FFF","AAA"] and only FFF a futures code, (2,true) gives "FFF" and (1,false)
     * gives "AAA\t".
     */
    public String getHistory(int nType, boolean bLast)
    {
    	if(nType == 2){
    		
            StringBuffer sbHistoryList = new StringBuffer();
            if(bLast){
            	if(m_arrHistoryList.size() > 0){
					for(int i = 0 ; i < m_arrHistoryList.size() ;i++){
						if(checkCodeType( m_arrHistoryList.get(i)) == TYPE_DERI){
							return m_arrHistoryList.get(i);
						}
					}
            	}
            	return m_codeDeriList.get(0).strCode;
            }
            else{
                if (m_arrHistoryList != null && m_arrHistoryList.size() != 0)
                {
                    for(int i = 0 ; i < m_arrHistoryList.size() ;i++)
					{
						if(checkCodeType( m_arrHistoryList.get(i)) == TYPE_DERI){
							sbHistoryList.append(m_arrHistoryList.get(i)+ SEPERATOR);
						}
					}
                    return sbHistoryList.toString();
                }
                else
                {
                    return  "";
                }
            }
        	
    	}else if(nType == 1){
    		
    		StringBuffer sbHistoryList = new StringBuffer();
            if(bLast){
            	
            	if(m_arrHistoryList.size() > 0){
					for(int i = 0 ; i < m_arrHistoryList.size() ;i++){
						if(checkCodeType( m_arrHistoryList.get(i)) == TYPE_FUND){
							return m_arrHistoryList.get(i);
						}
					}
            	}
            	// Only loadHistory fills m_codeList, so this fallback needs it to have run.
            	return m_codeList.get(0).strCode;
            }
            else{
                if (m_arrHistoryList != null && m_arrHistoryList.size() != 0)
                {
                    for(int i = 0 ; i < m_arrHistoryList.size() ;i++)
					{
						if(checkCodeType( m_arrHistoryList.get(i)) == TYPE_FUND){
							sbHistoryList.append(m_arrHistoryList.get(i)+ SEPERATOR);
						}
					}
                    return sbHistoryList.toString();
                }
                else
                {
                    return  "";
                }
            }
    	}else{
    		return getHistory(bLast);
    	}
    }
    
    /**
     * With bLast, returns index 0, the most recently added code; otherwise returns all codes
     * tab-joined in the format saveHistory writes.
     */
    public String getHistory(boolean bLast)
    {
        if (m_arrHistoryList == null || m_arrHistoryList.size() == 0)
        {
            return "";
        }
        StringBuffer sbHistoryList = new StringBuffer();
        if(bLast){
        	if(m_arrHistoryList.size() > 0){
        		return m_arrHistoryList.get(0);
        	}
        	else{
        		return "";
        	}
        }
        else{
            for(int i = 0 ; i < m_arrHistoryList.size() ;i++)
            {
            	sbHistoryList.append(m_arrHistoryList.get(i)+ SEPERATOR);
            }
            return sbHistoryList.toString();
        }
    }
    
    /**
     * Returns the live list, so edits made by a caller change the history and reach storage on the
     * next save.
     */
    public ArrayList<String> getHistroyList()
    {
        return m_arrHistoryList;
    }

    /**
     * Filters the CodeInfo history by the type CodeList.getMarketType derives from each code,
     * keeping newest-first order, and builds a new list on each call.
     */
    public ArrayList<CodeInfo> getCodeInfoHistroyList(int nCodeDueType)
    {
    	ArrayList<CodeInfo> m_arrHistoryCodeList = new ArrayList<CodeInfo>();

        for(int j = 0 ; j < m_arrHistoryCodeInfo.size() ;j++ ){
        	int nCodeType = m_mainInterface.getCodeList().getMarketType(m_arrHistoryCodeInfo.get(j).strCode);
			switch (nCodeDueType)
			{
				case CodeInfo.CodeTypeStockALL:
					// continue moves on to the next entry, which drops CW and FU codes; codes
					// getMarketType cannot map (-1) are kept.
					if(nCodeType == CodeInfo.CodeTypeCW ||
							nCodeType == CodeInfo.CodeTypeFU)
						continue;
					m_arrHistoryCodeList.add(m_arrHistoryCodeInfo.get(j));
					break;
				
				case CodeInfo.CodeTypeFU:
					if( nCodeType == CodeInfo.CodeTypeFU){
						m_arrHistoryCodeList.add(m_arrHistoryCodeInfo.get(j));
					}
					break;
					
				case CodeInfo.CodeTypeCW:
					if(nCodeType == CodeInfo.CodeTypeCW){
						m_arrHistoryCodeList.add(m_arrHistoryCodeInfo.get(j));						
					}
					break;
					
				default:
					m_arrHistoryCodeList.add(m_arrHistoryCodeInfo.get(j));
					break;
			}
        }
        return m_arrHistoryCodeList;
    }
    
    public void addHistory(String strCode)
    {
		if (strCode == null || strCode.trim().length() < 1) return;
        strCode = strCode.trim();

        //기존에 있는 히스토리는 삭제후
        removeHistory(strCode);

		m_arrHistoryList.add(0, strCode); //맨 앞에 삽입

		// A code absent from the full list still enters m_arrHistoryList but gets no CodeInfo, and
		// the next loadHistory drops it.
		addHistoryCodeInfo(strCode);
		
		// Only one entry is added per call, so removing index HISTORY_LIST_MAX_COUNT drops the
		// oldest: a full list of 15 grows to 16 and then loses its last element.
		if (m_arrHistoryList.size() > HISTORY_LIST_MAX_COUNT)
		{
			m_arrHistoryList.remove(HISTORY_LIST_MAX_COUNT);
		}
		
		if (m_arrHistoryCodeInfo.size() > HISTORY_LIST_MAX_COUNT)
		{
			m_arrHistoryCodeInfo.remove(HISTORY_LIST_MAX_COUNT);
		}
		saveHistory();		
    }
	/**
	 * Inserts at the front with no duplicate check, so the code should be removed first, as
	 * addHistory does; codes absent from m_allCodeList are skipped.
	 */
	public void addHistoryCodeInfo(String strCode ) {

		for( int i = 0; i < m_allCodeList.size(); i++){

			if(m_allCodeList.get(i).strCode.toLowerCase().equals(strCode.toLowerCase())){

				m_arrHistoryCodeInfo.add(0, m_allCodeList.get(i));
				break;
			}
		}
	}
	/**
	 * Removes the instance found in m_allCodeList. CodeInfo does not override equals, so the match
	 * is by identity, which works because history entries are taken from that list.
	 */
	public void removeHistoryCodeInfo(String strCode) {

		for( int i = 0; i < m_allCodeList.size(); i++){

			if(m_allCodeList.get(i).strCode.toLowerCase().equals(strCode.toLowerCase())){

				m_arrHistoryCodeInfo.remove(m_allCodeList.get(i));
				break;
			}
		}
	}

	
}

/*
 * Loads every code group once from CodeParser during construction. For each group it keeps the
 * parser's HashMap keyed by code and a list sorted by strCode. Lookups by code search these maps
 * in a fixed order and return "", null or -1 when nothing matches. getSortCodeData hands out the
 * internal lists themselves, which CodeHistoryList keeps and scans.
 */
package com.elvafen.code;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CodeList
{
	private Context m_context;

	private CodeParser m_parser;

	/**
	 * Each sorted list holds the same CodeInfo objects as the map of its group.
	 */
	private ArrayList <CodeInfo> m_arrALL = null;
	private ArrayList<CodeInfo> m_arrStockALL = null;
	private ArrayList<CodeInfo> m_arrINDEX = null;
	private ArrayList<CodeInfo> m_arrHOSE = null;
	private ArrayList<CodeInfo> m_arrHNX = null;
	private ArrayList<CodeInfo> m_arrUPCOM = null;
	private ArrayList<CodeInfo> m_arrCW = null;
	private ArrayList<CodeInfo> m_arrFU = null;
	private ArrayList<CodeInfo> m_arrETF = null;
	
	/**
	 * Lookups pass the caller's string to these maps unchanged, so matching is case-sensitive,
	 * unlike in CodeHistoryList.
	 */
	private HashMap<String, CodeInfo> m_hashALL;
	private HashMap<String, CodeInfo> m_hashStockALL;
	private HashMap<String, CodeInfo> m_hashINDEX;
	private HashMap<String, CodeInfo> m_hashHOSE;
	private HashMap<String, CodeInfo> m_hashHNX;
	private HashMap<String, CodeInfo> m_hashUPCOM;
	private HashMap<String, CodeInfo> m_hashCW;
	private HashMap<String, CodeInfo> m_hashFU;
	private HashMap<String, CodeInfo> m_hashETF;
    
	public CodeList(Context mContext)
	{
		m_context = mContext;
		initialize();
	}
	
	/**
	 * Every group must be present in the parser's map: a missing group gives null, and
	 * sortCodeList then throws NullPointerException at keySet.
	 */
	private void initialize()
	{
		m_parser = new CodeParser(m_context);
		HashMap <Integer, HashMap<String, CodeInfo>> hashAllList = m_parser.getAllCodeList();
		
		m_hashALL = hashAllList.get(CodeInfo.CodeTypeALL);
		m_arrALL = sortCodeList(m_hashALL);
		m_hashStockALL = hashAllList.get(CodeInfo.CodeTypeStockALL);
		m_arrStockALL = sortCodeList(m_hashStockALL);
		m_hashHOSE = hashAllList.get(CodeInfo.CodeTypeHOSE);
		m_arrHOSE = sortCodeList(m_hashHOSE);
		m_hashHNX = hashAllList.get(CodeInfo.CodeTypeHNX);
		m_arrHNX = sortCodeList(m_hashHNX);
		m_hashUPCOM = hashAllList.get(CodeInfo.CodeTypeUPCOM);
		m_arrUPCOM = sortCodeList(m_hashUPCOM);
		m_hashCW = hashAllList.get(CodeInfo.CodeTypeCW);
		m_arrCW = sortCodeList(m_hashCW);
		m_hashETF = hashAllList.get(CodeInfo.CodeTypeETF);
		m_arrETF = sortCodeList(m_hashETF);
		
		//선물은 "VN30"으로 시작하는 종목을 먼저 두고 나머지를 뒤에 붙인다
		m_hashFU = hashAllList.get(CodeInfo.CodeTypeFU);
		// Splitting the sorted list keeps each part in code order, so AB, VN30X, VN30Y, ZZ becomes
		// VN30X, VN30Y, AB, ZZ. startsWith is case-sensitive, so a code beginning with vn30 lands
		// in the second part.
		ArrayList<CodeInfo> m_arrStartVN30 = new ArrayList<CodeInfo>();
		ArrayList<CodeInfo> m_arrEtcVN30 = new ArrayList<CodeInfo>();
		ArrayList<CodeInfo> m_arrTemp = sortCodeList(m_hashFU);
		for( int i =0 ; i < m_arrTemp.size() ;i++  )
		{
	    	if ( m_arrTemp.get(i).strCode.startsWith("VN30"))
	    		m_arrStartVN30.add( m_arrTemp.get(i) );
	    	else
	    		m_arrEtcVN30.add( m_arrTemp.get(i) );
		}
		m_arrStartVN30.addAll(m_arrEtcVN30); //VN30으로 시작하는 종목 먼저..


		// Only the list order changes; m_hashFU stays as parsed.
		m_arrFU = m_arrStartVN30;
		m_hashINDEX = hashAllList.get(CodeInfo.CodeTypeINDEX);
		m_arrINDEX = sortCodeList(m_hashINDEX);

	}
	
	//정렬
	private ArrayList<CodeInfo> sortCodeList(HashMap<String, CodeInfo> hash)
	{
		// Copies the map's values into a new ArrayList and sorts them with String.compareTo, which
		// compares character by character and is case-sensitive: "A10" sorts before "A2", and
		// uppercase sorts before lowercase. The cast on return holds because the list was created
		// as an ArrayList.
		List<CodeInfo> objectList = new ArrayList<CodeInfo>();

		for (String key : hash.keySet()) {
			CodeInfo obj = (CodeInfo)hash.get(key);
			objectList.add(obj);
		}

		Collections.sort(objectList, new Comparator<CodeInfo>(){ //Comparator이용(object)
		 
		public int compare(CodeInfo a, CodeInfo b) { //compare메서드 구현(code기준으로 정렬)
			return a.strCode.compareTo(b.strCode);
		}
	   });

		return (ArrayList<CodeInfo>) objectList;		 
	}

	/**
	 * Looks up the exact key in the chosen group's map; returns null for an unknown type or for a
	 * code not in that group.
	 */
	public CodeInfo getCodeInfo(int nType, String strCode)
	{
		if (nType == CodeInfo.CodeTypeALL)
		{
			return m_hashALL.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeStockALL)
		{
			return m_hashStockALL.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeINDEX)
		{
			return m_hashINDEX.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeHOSE)
		{
			return m_hashHOSE.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeHNX)
		{
			return m_hashHNX.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeUPCOM)
		{
			return m_hashUPCOM.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeCW)
		{
			return m_hashCW.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeFU)
		{
			return m_hashFU.get(strCode);
		}
		else if (nType == CodeInfo.CodeTypeETF)
		{
			return m_hashETF.get(strCode);
		}
		
		return null;
	}
	
	
	/**
	 * Reads only m_hashALL, and returns "" for a missing code; getMargin works the same way.
	 */
	public String getCodeName(String strCode)
	{
		if(m_hashALL.get(strCode) != null)
		{
			return m_hashALL.get(strCode).strCodeName;
		}
		else
		{
			return "";
		}
	}

	/**
	 * The first map holding the code supplies the answer, searched in the order ALL, StockALL,
	 * INDEX, HOSE, HNX, UPCOM, CW, FU, ETF. getEnglishCodeName and getVietnameseCodeName use the
	 * same order.
	 */
	public String getMarketName(String strCode)
	{
		if(m_hashALL.get(strCode) != null)
		{
			return m_hashALL.get(strCode).strMarket;
		}
		else if(m_hashStockALL.get(strCode) != null)
		{
			return m_hashStockALL.get(strCode).strMarket;
		}
		else if(m_hashINDEX.get(strCode) != null)
		{
			return m_hashINDEX.get(strCode).strMarket;
		}
		else if(m_hashHOSE.get(strCode) != null)
		{
			return m_hashHOSE.get(strCode).strMarket;
		}
		else if(m_hashHNX.get(strCode) != null)
		{
			return m_hashHNX.get(strCode).strMarket;
		}
		else if(m_hashUPCOM.get(strCode) != null)
		{
			return m_hashUPCOM.get(strCode).strMarket;
		}
		else if(m_hashCW.get(strCode) != null)
		{
			return m_hashCW.get(strCode).strMarket;
		}
		else if(m_hashFU.get(strCode) != null)
		{
			return m_hashFU.get(strCode).strMarket;
		}
		else if(m_hashETF.get(strCode) != null)
		{
			return m_hashETF.get(strCode).strMarket;
		}
		else
		{
			return "";
		}
	}
	
	public String getMargin(String strCode)
	{
		if(m_hashALL.get(strCode) != null)
		{
			return m_hashALL.get(strCode).strMargin;
		}
		else
		{
			return "";
		}
	}
	
	public String getEnglishCodeName(String strCode)
	{
		if(m_hashALL.get(strCode) != null)
		{
			return m_hashALL.get(strCode).strCodeNameE;
		}
		else if(m_hashStockALL.get(strCode) != null)
		{
			return m_hashStockALL.get(strCode).strCodeNameE;
		}
		else if(m_hashINDEX.get(strCode) != null)
		{
			return m_hashINDEX.get(strCode).strCodeNameE;
		}
		else if(m_hashHOSE.get(strCode) != null)
		{
			return m_hashHOSE.get(strCode).strCodeNameE;
		}
		else if(m_hashHNX.get(strCode) != null)
		{
			return m_hashHNX.get(strCode).strCodeNameE;
		}
		else if(m_hashUPCOM.get(strCode) != null)
		{
			return m_hashUPCOM.get(strCode).strCodeNameE;
		}
		else if(m_hashCW.get(strCode) != null)
		{
			return m_hashCW.get(strCode).strCodeNameE;
		}
		else if(m_hashFU.get(strCode) != null)
		{
			return m_hashFU.get(strCode).strCodeNameE;
		}
		else if(m_hashETF.get(strCode) != null)
		{
			return m_hashETF.get(strCode).strCodeNameE;
		}
		else
		{
			return "";
		}
	}

	public String getVietnameseCodeName(String strCode)
	{
		if(m_hashALL.get(strCode) != null)
		{
			return m_hashALL.get(strCode).strCodeNameV;
		}
		else if(m_hashStockALL.get(strCode) != null)
		{
			return m_hashStockALL.get(strCode).strCodeNameV;
		}
		else if(m_hashINDEX.get(strCode) != null)
		{
			return m_hashINDEX.get(strCode).strCodeNameV;
		}
		else if(m_hashHOSE.get(strCode) != null)
		{
			return m_hashHOSE.get(strCode).strCodeNameV;
		}
		else if(m_hashHNX.get(strCode) != null)
		{
			return m_hashHNX.get(strCode).strCodeNameV;
		}
		else if(m_hashUPCOM.get(strCode) != null)
		{
			return m_hashUPCOM.get(strCode).strCodeNameV;
		}
		else if(m_hashCW.get(strCode) != null)
		{
			return m_hashCW.get(strCode).strCodeNameV;
		}
		else if(m_hashFU.get(strCode) != null)
		{
			return m_hashFU.get(strCode).strCodeNameV;
		}
		else if(m_hashETF.get(strCode) != null)
		{
			return m_hashETF.get(strCode).strCodeNameV;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Returns the internal list rather than a copy, so a caller that changes it changes this
	 * CodeList; returns null for an unrecognised type. CodeTypeFU gives the list with VN30 codes
	 * first.
	 */
	public ArrayList<CodeInfo> getSortCodeData(int type)
	{
		if(type == CodeInfo.CodeTypeALL)
			return m_arrALL;
		else if(type == CodeInfo.CodeTypeStockALL)
			return m_arrStockALL;
		else if(type == CodeInfo.CodeTypeINDEX)
			return m_arrINDEX;
		else if(type == CodeInfo.CodeTypeHOSE)
			return m_arrHOSE;
		else if(type == CodeInfo.CodeTypeHNX)
			return m_arrHNX;
		else if(type == CodeInfo.CodeTypeUPCOM)
			return m_arrUPCOM;
		else if(type == CodeInfo.CodeTypeCW)
			return m_arrCW;
		else if(type == CodeInfo.CodeTypeFU)
			return m_arrFU;
		else if(type == CodeInfo.CodeTypeETF)
			return m_arrETF;
		else
			return null;
	}
	
	/**
	 * Uses the same search order as getMarketName but skips CW and FU, so a code found only in
	 * those groups gives "".
	 */
	public String getNumberCode(String strCode)
	{
		if(m_hashALL.get(strCode) != null)
		{
			return m_hashALL.get(strCode).strNumberCode;
		}
		else if(m_hashStockALL.get(strCode) != null)
		{
			return m_hashStockALL.get(strCode).strNumberCode;
		}
		else if(m_hashINDEX.get(strCode) != null)
		{
			return m_hashINDEX.get(strCode).strNumberCode;
		}
		else if(m_hashHOSE.get(strCode) != null)
		{
			return m_hashHOSE.get(strCode).strNumberCode;
		}
		else if(m_hashHNX.get(strCode) != null)
		{
			return m_hashHNX.get(strCode).strNumberCode;
		}
		else if(m_hashUPCOM.get(strCode) != null)
		{
			return m_hashUPCOM.get(strCode).strNumberCode;
		}
		else if(m_hashETF.get(strCode) != null)
		{
			return m_hashETF.get(strCode).strNumberCode;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Maps the strMarket of the m_hashALL entry to a CodeType constant, for example "HNX" to 4
	 * (CodeTypeHNX). Returns -1 when the code is not in m_hashALL or its market matches none of
	 * the six strings, and never returns CodeTypeINDEX.
	 */
	public int getMarketType(String strCode) {

		if (m_hashALL.get(strCode) != null) {
			String strMarket = m_hashALL.get(strCode).strMarket;

			if (strMarket.equals(CodeInfo.STR_MARKET_HOSE)) {
				return CodeInfo.CodeTypeHOSE;
			}
			else if(strMarket.equals(CodeInfo.STR_MARKET_HNX)) {
				return CodeInfo.CodeTypeHNX;
			}
			else if(strMarket.equals(CodeInfo.STR_MARKET_UPCOM)) {
				return CodeInfo.CodeTypeUPCOM;
			}
			else if(strMarket.equals(CodeInfo.STR_MARKET_CW)) {
				return CodeInfo.CodeTypeCW;
			}
			else if(strMarket.equals(CodeInfo.STR_MARKET_FU)) {
				return CodeInfo.CodeTypeFU;
			}
			else if(strMarket.equals(CodeInfo.STR_MARKET_ETF)) {
				return CodeInfo.CodeTypeETF;
			}
		}
		return -1;
	}
}

/*
 * Holds one instrument's code, numeric code, market, names and margin as public strings that
 * default to "". It also holds int and string constants that CodeList uses to pick a code group
 * and to map strMarket to a group.
 */
package com.elvafen.code;

public class CodeInfo
{
	public final static int CodeTypeALL = 0 ;

	public final static int CodeTypeStockALL = 1 ;
	public final static int CodeTypeINDEX = 2 ;
	
	public final static int CodeTypeHOSE = 3 ;
	public final static int CodeTypeHNX = 4 ;
	public final static int CodeTypeUPCOM = 5 ;
	public final static int CodeTypeCW = 6 ;
	public final static int CodeTypeFU = 7 ;
	public final static int CodeTypeETF = 8 ;
	
	public final static int HistoryTypeALL = 0 ;
	public final static int HistoryTypeINDEX = 1 ;
	public final static int HistoryTypeSTOCK = 2 ;

	/**
	 * CodeList.getMarketType compares strMarket with these strings exactly to choose the matching
	 * CodeType value.
	 */
	public final static String STR_MARKET_HOSE = "HOSE";
	public final static String STR_MARKET_HNX = "HNX";
    public final static String STR_MARKET_UPCOM = "UPCOM";
	public final static String STR_MARKET_CW = "CW";
	public final static String STR_MARKET_FU = "FU";
	public final static String STR_MARKET_ETF = "ETF";

	/**
	 * These numbers differ from the CodeType values for the same market: HOSE is 3 as a CodeType
	 * and 1 here.
	 */
	public final static int MarketTypeALL = 0;

	public final static int MarketTypeHOSE = 1;
	public final static int MarketTypeHNX = 2;
	public final static int MarketTypeUPCOM = 3;

	public String strCode = "";
	public String strNumberCode = "";
	public String strMarket ="";

	public String strCodeName="";
    public String strCodeNameE = "";
    public String strCodeNameV = "";

	public String strMargin ="";

}

/*
 * Loads a pipe-separated color table into a map keyed by color ID, then turns color names into
 * theme-specific color values. The white or black theme is read from app preferences and saved
 * back to them. initChartColorManager builds the single shared instance, and
 * sharedChartColorManager returns it, or null before init has run. The constructor reads the table
 * file, splits it into lines on newline bytes decoded as MS949, splits each line on "|" and keeps
 * only rows with at least four fields. getIntColor, getStringColor and getColorArray resolve a
 * color in the same order: a non-empty override first, then the table entry for the current theme,
 * then the input string itself.
 */
package com.quarinex.axis.chartsolution.util;

import android.content.Context;

import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class AxChartColorManager {
    /**
     * Keyed by the first field exactly as written, without trimming; a later row with the same ID
     * replaces the earlier one.
     */
    private 		HashMap<String,ChartColorInfo> 		m_arrColorTable;	

    /**
     * BLACK_COLOR selects strColorBlack; any other value, including WHITE_COLOR, selects
     * strColorWhite.
     */
    private 		int                                 m_nTheme;
    public          static int                          BLACK_COLOR = 1;
    public          static int                          WHITE_COLOR = 0;

    public          Context             		    	m_pContext = null;
	private         static 		AxChartColorManager t_colorChartManager;
    public          static 		AxChartColorManager sharedChartColorManager(){return t_colorChartManager;}

    // 컬러 관련 매니져 초기화 함수   
    public  static  void 	initChartColorManager(Context context) 
    {
		// Replaces any earlier instance, so the table file is read again and the theme is reloaded
		// from preferences.
		t_colorChartManager = new AxChartColorManager(context);
	}    
    
    /**
     * One table row: ID, white-theme color, black-theme color and an info field, in that column
     * order.
     */
    public class ChartColorInfo
    {
        public String strID;
        public String strColorWhite;
        public String strColorBlack;
        public String strInfo;

        public ChartColorInfo()
        {
            strID = "";
            strColorWhite = "";
            strColorBlack = "";
            strInfo = "";
        }
    } // end of inner class    
    
	public AxChartColorManager(Context context)
    {
		m_pContext = context;
        // setThemeState writes this preference as a decimal string; an empty value means nothing
        // was saved, so the theme falls back to white.
        String theme = ChartGFunction.getAppPreferences(m_pContext, ChartInfoDefine.SITE_NAME, "CHARTSETTING_THEMA_STATE");
        if(theme.equals(""))
        {
            m_nTheme = WHITE_COLOR;
        }
        else
        {
            m_nTheme = Integer.parseInt(theme);
        }
        byte[] arrBuffer = LoadFile(String.format("%s.%s", ChartInfoDefine.COLOR_TABLE, ChartInfoDefine.FILE_EXTENSION));
        ArrayList<String> arrParsed = new ArrayList<String>();
        ArrayList<String> arrRowString = new ArrayList<String>();
        m_arrColorTable = new HashMap<String,ChartColorInfo>();

        // Row 0 is the header and is skipped by the loop below; a file with only a header leaves
        // the map empty.
        int nCount = ParsingCharByteArray(arrBuffer, arrParsed, '\n');
        for(int i = 1; i < nCount; i++)   // 첫 번째 행은 항상 스킵
        {
            arrRowString.clear();
            // A trailing "|" adds no empty field, so "id|w|b|" yields 3 fields and is dropped,
            // while "id|w|b|info" yields 4 and is kept.
            int nArrCount = ParsingCharString(arrParsed.get(i), arrRowString, "|");
            if(nArrCount > 3)
            {
            	// Rows whose ID is blank after trimming are skipped, but the stored key keeps its
            	// original spacing.
            	if(arrRowString.get(0).trim().length() < 1)
            		continue;
                ChartColorInfo pColorInfo = new ChartColorInfo();
                pColorInfo.strID = arrRowString.get(0);
                pColorInfo.strColorWhite = arrRowString.get(1);
                pColorInfo.strColorBlack = arrRowString.get(2);
                pColorInfo.strInfo = arrRowString.get(3);
                m_arrColorTable.put(arrRowString.get(0), pColorInfo);
            }
        }
    }

    // 컬러 문자열로 전달할때 
    public int getIntColor(String strColor, String strOverRideColor)
    {
        // A non-empty override always wins, even when strColor is in the table.
        if(strOverRideColor != null && !strOverRideColor.equals(""))
        {
            return ChartGFunction.colorFromString(strOverRideColor);
        }
        // When the table is empty this returns 0 without parsing strColor, whereas a missing ID
        // with a non-empty table parses strColor as a literal color.
        if(m_arrColorTable.size() > 0)
        {
        	ChartColorInfo pOb = m_arrColorTable.get(strColor);
            if(pOb != null)
            {
                if(m_nTheme == BLACK_COLOR)
                {
                 	return ChartGFunction.colorFromString(pOb.strColorBlack);
                }
                else
                {
                    return ChartGFunction.colorFromString(pOb.strColorWhite);
                }
            }
            else
            {
                return ChartGFunction.colorFromString(strColor);
            }
        }
        return 0;
    }

    public String getStringColor(String strColor, String strOverRideColor)
    {
        String strReportColor;
        if(strOverRideColor != null && !strOverRideColor.equals(""))
            return strOverRideColor;
        
        // Same lookup order as getIntColor, but it returns the raw string; an empty table gives
        // "0x00000000".
        if(m_arrColorTable.size() > 0)
        {
            ChartColorInfo pOb = m_arrColorTable.get(strColor);
            if(pOb != null)
            {
                if(m_nTheme == BLACK_COLOR)
                {
                    strReportColor = pOb.strColorBlack;
                }
                else
                {
                    strReportColor = pOb.strColorWhite;
                }
                return strReportColor;
            }
            else
            {
                return strColor;
            }
        }
        return "0x00000000";
        
    }

    // 컬러 배열을 전달할때 
    public ArrayList<String> getColorArray(ArrayList<String> arrNewData, ArrayList<String> arrColorData)
    {
        ArrayList<String> arrReturn = new ArrayList<String>();

        // With no per-item colors, each name is resolved through the table on its own.
        if(arrColorData == null || arrColorData.size() == 0)
        {
            if(arrNewData == null)
                return arrReturn;
            else
            {
                for(int i = 0; i < arrNewData.size(); i++)
                {
                    String strColor = getStringColor(arrNewData.get(i), "");
                    arrReturn.add(strColor);
                }
                return arrReturn;
            }
        }
        else
        {
            // The output has min(arrColorData, arrNewData) entries; e.g. names [A,B,C] and colors
            // ["","#FF0000"] give [resolved A, "#FF0000"], because an empty entry does not count
            // as an override.
            for(int i = 0; i < arrColorData.size(); i++)
            {
                if(arrNewData.size() > i)
                {
                    String strNewColor = getStringColor(arrNewData.get(i), arrColorData.get(i));
                    arrReturn.add(strNewColor);
                }
            }
            return arrReturn;
        }
    }
    public void setThemeState(int nToggle)
    {
        // Saved both in memory and in preferences, so a later initChartColorManager restores the
        // same theme.
        m_nTheme = nToggle;
        ChartGFunction.setAppPreferences(m_pContext, ChartInfoDefine.SITE_NAME, "CHARTSETTING_THEMA_STATE", String.format("%d", nToggle));
    }
    public int getThemeState()
    {
        return m_nTheme;
    }
    
    // 파일 읽기 (화일 화일 경로 입력하면 바이트배열을 리턴)
    public byte[] LoadFile(String strFileName)
    {
        byte[] btPData = null;

        try
        {
            // Tries the external storage path first; any exception there falls back to the asset
            // folder, and failure there too returns null.
            InputStream fis = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + strFileName);
            btPData = new byte [fis.available()];
            fis.read(btPData);
            fis.close();
        }
        catch (Exception e)
        {
            try
            {
                InputStream fis = m_pContext.getResources().getAssets().open(ChartInfoDefine.STORAGE_ASSET_FOLDER_NAME + strFileName);
                btPData = new byte [fis.available()];
                fis.read(btPData);
                fis.close();
            }
            catch (Exception e1)
            {
                return null;
            }
        }

        return btPData;
    }
    
    // 문자열 파싱후 배열에 담기
    public static int ParsingCharString(String strData, ArrayList<String> arrayParsedData, String cParsingChar)
    {
        // Returns the number of pieces added. Inner empty pieces are kept ("a||b" gives 3) but a
        // trailing empty piece is dropped ("a|b|" gives 2). Only one character past each match is
        // skipped, so the delimiter is treated as one character.
        int nIndex = 0, nCount = 0;
        nIndex = strData.indexOf(cParsingChar);

        if(nIndex < 0)
        {
            arrayParsedData.add(strData);
            return 1;
        }

        while (nIndex >= 0)
        {
            String strTemp = strData.substring(0, nIndex);
            arrayParsedData.add(strTemp);
            nIndex += 1;
            strData = strData.substring(nIndex);

            nIndex = strData.indexOf(cParsingChar);

            if (nIndex < 0 && strData.length() > 0)
            {
                arrayParsedData.add(strData.substring(0, strData.length()));
                nCount++;
            }
            nCount++;
        }
        return nCount;	
    }

    // 문자열 파싱후 배열에 담기
    public static int ParsingCharByteArray(byte[] arrData, ArrayList<String> arrayParsedData, char cParsingChar)
    {
        // Byte-level version of ParsingCharString: a buffer with no delimiter comes back whole as
        // count 1. A trailing delimiter adds no empty line, e.g. "a\nb\n" gives 2. An encoding
        // failure returns the count reached so far.
        int nIndex = 0, nPreIndex = 0, nCount = 0;

        try 
        {
	        nIndex = FindChar(arrData, nPreIndex, cParsingChar);
	        
	        if(nIndex < 0)
	        {
	            String strText = GetString(arrData, 0, arrData.length, true);
	            arrayParsedData.add(strText);
	            return 1;
	        }	
	
	        while (nIndex >= 0)
	        {
                String strTemp = GetString(arrData, nPreIndex, nIndex, true);
                arrayParsedData.add(strTemp);
                nPreIndex = nIndex + 1;
                nIndex = FindChar(arrData, nPreIndex, cParsingChar);
	            
	            if (nIndex < 0 && nPreIndex < arrData.length)
	            {
	                String strText =  GetString(arrData, nPreIndex, arrData.length, true);
		            if(strText.length() > 0)
		            {
		                arrayParsedData.add(strText);
		                nCount++;
		            }
	            }
	            nCount++;
	        }
        } 
        catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

        return nCount;	
    }    
    
    
    /**
     * nLen is an exclusive end index, not a length; the slice is nLen - nStartIdx bytes.
     */
    public static String GetString(byte[] arrBuffer, int nStartIdx, int nLen, boolean isMs949) throws UnsupportedEncodingException
    {
        int nBufferLen = nLen - nStartIdx;
        byte[] arrBData = new byte[nBufferLen];
        for (int i = 0; i < nBufferLen; i++)
        {
            arrBData[i] = arrBuffer[nStartIdx + i];
        }
    
        if(isMs949)
        {
        	return new String(arrBData, "MS949");
        }
        else
        {
            return new String(arrBData);
        }
    }

    /**
     * Returns -10 for both "not found" and a negative start; callers only test for a negative
     * result. Signed bytes are compared with the char, so only delimiters below 0x80, such as
     * '\n', can match.
     */
    public static int FindChar(byte[] arrBuffer, int nStartIdx, char cFindChar)
    {
        if(nStartIdx < 0) 
        {
            return -10;
        }
        else
        {
            for (int i = nStartIdx; i < arrBuffer.length; i++)
            {
                if(arrBuffer[i] == cFindChar)
                {
                    return i;
                }
            }
            return -10;
        }
    }    
    
}

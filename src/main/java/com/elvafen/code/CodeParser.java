/*
 * Reads two tab-separated code files through AxisMainManager.readFile when constructed and turns
 * each line with at least six fields into a CodeInfo, indexed by its code in nine per-market maps
 * held in m_hCodeList. initialize creates the maps, then initStockCode and initFutCode fill them
 * in that order. Every accepted line of either file lands in map 0, so a futures code equal to a
 * stock code replaces it there. getAllCodeList hands out the live outer map.
 */
package com.elvafen.code;

import android.content.Context;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

public class CodeParser {

    /**
     * Outer key is the market group number set up in initialize, and inner key is the code string.
     * One CodeInfo object can sit in several inner maps at once: for example, a HOSE line is
     * stored under keys 0, 1 and 3.
     */
    private HashMap<Integer, HashMap<String, CodeInfo>> m_hCodeList;

    /**
     * Stays null when the no-argument constructor is used and is passed unchanged to
     * AxisMainManager.readFile.
     */
    private Context m_context;

    private final String DIRECTORY_CODE_FILE = "tab";
    private String ENCODING = "UTF-8";
    private final String FILE_NAME_STOCK_CODE = "vncode.cod";
    private final String FILE_NAME_FUT_CODE = "vncodf.cod";


    public CodeParser(){
        initialize();
    }

    public CodeParser(Context pContext){
        this.m_context = pContext;
        initialize();
    }

    /**
     * The inner maps must exist before the loaders run, because both loaders fetch them by key and
     * put into them directly. A missing key would give null and then a NullPointerException, which
     * neither loader catches.
     */
    private void initialize(){
        m_hCodeList = new HashMap<Integer, HashMap<String, CodeInfo>>();

        m_hCodeList.put(0, new HashMap<String, CodeInfo>());         //ALL
        m_hCodeList.put(1, new HashMap<String, CodeInfo>());         //HOSE, HNX, UPCOM and ETF together
        m_hCodeList.put(2, new HashMap<String, CodeInfo>());
        m_hCodeList.put(3, new HashMap<String, CodeInfo>());         //HOSE
        m_hCodeList.put(4, new HashMap<String, CodeInfo>());         //HNX
        m_hCodeList.put(5, new HashMap<String, CodeInfo>());         //UPCOM
        m_hCodeList.put(6, new HashMap<String, CodeInfo>());         //CW
        m_hCodeList.put(7, new HashMap<String, CodeInfo>());         //FU
        m_hCodeList.put(8, new HashMap<String, CodeInfo>());         //ETF

        // Stock lines are loaded first, so in maps 0 and 7 a futures line with the same code
        // overwrites the stock entry.
        initStockCode();
        initFutCode();
    }

    private void initFutCode(){
        BufferedReader br = null;
        try {
            HashMap<String, CodeInfo> allMarketList = m_hCodeList.get(0);
            HashMap<String, CodeInfo> tradingMarketList = m_hCodeList.get(1);
            HashMap<String, CodeInfo> FUMarketList = m_hCodeList.get(7);

            br = AxisMainManager.readFile(m_context,MainInterface.RESOURCE_FOLDER_NAME, DIRECTORY_CODE_FILE, FILE_NAME_FUT_CODE, ENCODING);
            // A null reader ends loading for this file only; the maps keep whatever the stock file
            // already added.
            if(br==null ){
                return;
            }

            String info;
            while ((info = br.readLine()) != null)
            {
                // The -1 limit keeps trailing empty fields. A line with code, market, number and
                // three empty columns still yields six entries instead of three, so it passes the
                // length check.
                String [] Codes = info.split("\t", -1);

                // fields 0..5 are read below
                if(Codes.length < 6){
                    continue;
                }

                CodeInfo ci = new CodeInfo();
                ci.strCode = Codes[0];
                // Column order is 0 code, 1 market, 2 number code, 3 and 4 the E and V names, 5
                // margin.
                ci.strNumberCode = Codes[2];

                ci.strMarket = Codes[1];
                ci.strCodeNameE = Codes[3];
                ci.strCodeNameV = Codes[4];

                // A margin of "0" after trimming becomes an empty string, and any other value is
                // kept untrimmed, so " 0 " gives "" and "15 " stays "15 ".
                if(Codes[5].trim().equals("0")){
                    ci.strMargin = "";
                } else {
                    ci.strMargin = Codes[5];
                }

                // ENG and KOR both take the E name and every other language type takes the V name.
                // The choice is fixed when the line is loaded.
                if(!MainActivity.getLanguageType().equals("ENG") && !MainActivity.getLanguageType().equals("KOR"))
                {
                    ci.strCodeName = ci.strCodeNameV;
                }
                else
                {
                    ci.strCodeName = ci.strCodeNameE;
                }

                // Only a trimmed market of exactly "FU" reaches map 7; lines with other markets in
                // this file are stored in map 0 only.
                if(ci.strMarket.trim().equals("FU")){
                    FUMarketList.put(ci.strCode, ci);
                }


                // Keyed by code, so a later line with a repeated code replaces the earlier entry.
                allMarketList.put(ci.strCode, ci);
            }
            // These puts store the same map objects that were fetched above and already filled in
            // place.
            m_hCodeList.put(7, FUMarketList);
            m_hCodeList.put(0, allMarketList);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initStockCode(){
        BufferedReader br = null;
        try {
            HashMap<String, CodeInfo> allMarketList = m_hCodeList.get(0);
            HashMap<String, CodeInfo> tradingMarketList = m_hCodeList.get(1);
            HashMap<String, CodeInfo> HOSEMarketList = m_hCodeList.get(3);
            HashMap<String, CodeInfo> HNXMarketList = m_hCodeList.get(4);
            HashMap<String, CodeInfo> UPCOMMarketList = m_hCodeList.get(5);
            HashMap<String, CodeInfo> CWMarketList = m_hCodeList.get(6);
            HashMap<String, CodeInfo> FUMarketList = m_hCodeList.get(7);
            HashMap<String, CodeInfo> ETFMarketList = m_hCodeList.get(8);

            br = AxisMainManager.readFile(m_context,MainInterface.RESOURCE_FOLDER_NAME, DIRECTORY_CODE_FILE, FILE_NAME_STOCK_CODE, ENCODING);
            if(br==null ){
                return;
            }

            String info;
            while ((info = br.readLine()) != null)
            {
                String [] Codes = info.split("\t", -1);

                // Lines with fewer than six fields are dropped silently.
                if(Codes.length >= 3){
                    CodeInfo ci = new CodeInfo();
                    // fields 0..5 are read below
                    if(Codes.length >= 6){

                        ci.strCode = Codes[0];
                        ci.strNumberCode = Codes[2];

                        ci.strMarket = Codes[1];
                        ci.strCodeNameE = Codes[3];
                        ci.strCodeNameV = Codes[4];

                        if(Codes[5].trim().equals("0")){
                            ci.strMargin = "";
                        } else {
                            ci.strMargin = Codes[5];
                        }

                        if(!MainActivity.getLanguageType().equals("ENG") && !MainActivity.getLanguageType().equals("KOR"))
                        {
                            ci.strCodeName = ci.strCodeNameV;
                        }
                        else
                        {
                            ci.strCodeName = ci.strCodeNameE;
                        }

                        // HOSE, HNX, UPCOM and ETF lines go to their own map and to map 1. CW and
                        // FU lines go to their own map only, and any other market goes only to map
                        // 0 below. For example, an HNX line ends up in maps 0, 1 and 4.
                        if (ci.strMarket.trim().equals("HOSE")) {
                            HOSEMarketList.put(ci.strCode, ci);
                            tradingMarketList.put(ci.strCode, ci);
                        } else if (ci.strMarket.trim().equals("HNX")) {
                            HNXMarketList.put(ci.strCode, ci);
                            tradingMarketList.put(ci.strCode, ci);
                        } else if (ci.strMarket.trim().equals("UPCOM")) {
                            UPCOMMarketList.put(ci.strCode, ci);
                            tradingMarketList.put(ci.strCode, ci);
                        } else if (ci.strMarket.trim().equals("ETF")) {
                            ETFMarketList.put(ci.strCode, ci);
                            tradingMarketList.put(ci.strCode, ci);
                        } else if (ci.strMarket.trim().equals("CW")) {
                            CWMarketList.put(ci.strCode, ci);
                        } else if (ci.strMarket.trim().equals("FU")) {
                            FUMarketList.put(ci.strCode, ci);
                        }

                        allMarketList.put(ci.strCode, ci);

                    }
                }
            }
            m_hCodeList.put(0, allMarketList);
            m_hCodeList.put(1, tradingMarketList);
            m_hCodeList.put(3, HOSEMarketList);
            m_hCodeList.put(4, HNXMarketList);
            m_hCodeList.put(5, UPCOMMarketList);
            m_hCodeList.put(6, CWMarketList);
            m_hCodeList.put(7, FUMarketList);
            m_hCodeList.put(8, ETFMarketList);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the internal map itself, so any change a caller makes is seen by every other user of
     * this parser's lists.
     */
    public HashMap<Integer, HashMap<String, CodeInfo>> getAllCodeList()
    {
        return this.m_hCodeList;
    }
}

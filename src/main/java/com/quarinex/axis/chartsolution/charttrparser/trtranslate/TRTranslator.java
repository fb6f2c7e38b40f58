/*
 * Reads TR layout definition files and a name-to-value table as UTF-8 text. It looks first in the
 * external chart folder, and otherwise loads the file from the TR asset folder and writes it out
 * so later reads find it there. One lazily created shared instance keeps the context and the
 * define-value table. setContext should run first, because it loads that table and readFile needs
 * the context for the asset fallback. loadFile fills a caller's TRInfo with the TR name, format
 * and item lists, and parseReceiveData hands received bytes to that TRInfo for decoding.
 */
package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

import android.content.Context;
import android.content.res.AssetManager;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class TRTranslator {
    /**
     * Layout files hold one entry per line in the form DIVISION=data, where data holds
     * comma-separated items of symbol:length:option; the colon also separates fields in the
     * define-value file.
     */
    static final String SP_LINE = "\n";
    static final String SP_ITEM = ",";
    static final String SP_BASE = "=";
    static final String SP_SUBITEM = ":";


    /**
     * Division names are matched exactly against the text before the first '=', with no trimming.
     */
    static final String KEY_TYPE_TR = "TR";
    static final String KEY_TYPE_FORMAT = "FORMAT";
    static final String KEY_TYPE_INPUT = "IN";
    static final String KEY_TYPE_OUTPUT = "OUT";
    static final String KEY_TYPE_GRIDOUTPUT = "GRIDOUT";
    static final String KEY_TYPE_GRID = "GRID";


    /**
     * FORMAT values; parseTRLayout maps OOP to type 0, STRUCTURE to 1 and anything else to 0.
     */
    static final String TRTYPE_OOP = "OOP";				//입력,출력 구조체 구분
    static final String TRTYPE_STRUCTURE = "STRUCTURE";

    /** TR 테이블에서 이름:값 가져오기 위한 케쉬 */
    private HashMap<String, HashMap< String, Integer > > m_hashTRDefineValueTable = new HashMap<String, HashMap<String,Integer>>();

    private static TRTranslator singleton = null;

    private static final String TRTABLE_DEFINE_VALUE_FILE_NAME = "CHART_TR_DEFINE_VALUE";

    /** IST 파일의 문자열 구분을 위한 기본 케릭터셋 */
    private static final String STRING_ENCODING = "UTF-8";

    /**
     * 내부에서 사용할 Context 정보 <BR>
     * 에셋 파일 접속을 위해 사용 됨
     */
    private Context m_pContext = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the context
     * and define-value table are shared by all callers.
     */
    public static TRTranslator getInstance(){
        if(singleton == null) singleton = new TRTranslator();
        return singleton;
    }

    /**
     * TR 정의 데이타가 들어있는 테이블을 반환한다.
     *
     * @return TR 정의 데이타 테이블
     */
    public HashMap<String, HashMap<String, Integer>> getDefineValueTable()
    {
        // Callers get the map held by this instance itself, keyed first by name and then by table
        // name.
        return m_hashTRDefineValueTable;
    }

    public void setContext(Context pContext)
    {
        // The context is kept for readFile's asset fallback in later loadFile calls too.
        m_pContext = pContext;

        try {
            byte[] fileBytes  = readFile(m_pContext,TRTABLE_DEFINE_VALUE_FILE_NAME);
            if(fileBytes == null) return;
            String[] lines = new String(fileBytes,STRING_ENCODING).split(SP_LINE);

            // The first line is skipped as a header, so a file with fewer than two lines adds
            // nothing.
            if(lines.length < 2) return;
            for(int i=1; i<lines.length; i++){
                // Each row is name:value:table; for 'PRICE:3:DAY' the table gains PRICE -> {DAY ->
                // 3}. Rows with fewer than three parts are skipped, and only the table name is
                // trimmed, so a value like ' 3' makes parseInt throw a NumberFormatException that
                // the catch below does not handle.
                String[] row = lines[i].split(SP_SUBITEM);
                if(row.length>=3){
                    String strName = row[0];
                    Integer nValue = Integer.parseInt(row[1]);
                    String strTableName = row[2].trim();
                    HashMap<String, Integer> hashData = m_hashTRDefineValueTable.get(strName);
                    // Reusing the existing inner map lets one name collect values for several
                    // tables; a repeated name and table pair keeps the later value, and entries
                    // from an earlier setContext call are not cleared.
                    if(hashData == null) hashData = new HashMap<String, Integer>();

                    hashData.put(strTableName, nValue);
                    m_hashTRDefineValueTable.put(strName, hashData);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** 파일을 읽어서 파싱한다. **/
    public void loadFile(String strDefineFileName, TRInfo trinfo) {
        parseTRLayout(strDefineFileName, trinfo);
    }

    /**
     * 요청하는 TR 정의 파일을 읽어 trinfo 에 TR 명, 형식, 입출력 항목을 채워넣는다.<br>
     *
     * @param strDefineFileName
     *            읽어들일 정의 파일 이름
     * @param trinfo
     *            파싱 결과를 채워넣을 TR 정보
     */
    private void parseTRLayout(String strDefineFileName, TRInfo trinfo) {
        String strBuffer;
        String[] lines, words;

        // If neither storage nor assets has the file, trinfo is left as it was.
        byte[] fileBytes  = readFile(m_pContext,strDefineFileName);
        if(fileBytes == null) return;

        try {
            // A leading BOM would otherwise stick to the first division and stop it matching TR.
            strBuffer = new String(fileBytes,STRING_ENCODING).replaceAll("\uFEFF", "");        //BOM 제거
            lines = strBuffer.split(SP_LINE);

            /********************
             *   형식 체크 변수 *
             ********************/
            int		nEqualIdx	= -1;
            String	strDivision	= "";
            String	strData		= "";

            for(int i=0; i<lines.length;i++){
                if(lines[i] == null || lines[i].length() == 0) continue;

                //Parse Division, Data
                nEqualIdx	= lines[i].indexOf(SP_BASE);
                // Lines without '=' are ignored; splitting at the first '=' lets the data itself
                // contain '='.
                if(nEqualIdx == -1) continue;

                strDivision = lines[i].substring(0, nEqualIdx);
                strData		= lines[i].substring(nEqualIdx + 1);

                //Process Data by Division
                if(strDivision.equals(KEY_TYPE_TR)){
                    trinfo.m_strTRName = strData.trim();
                    continue;
                }
                else if(strDivision.equals(KEY_TYPE_FORMAT)){
                    // 0 : OOP, 1 : STRUCTURE
                    if(strData.trim().equals(TRTYPE_OOP)){
                        trinfo.m_nTRType = 0;
                    }
                    else if(strData.trim().equals(TRTYPE_STRUCTURE)){
                        trinfo.m_nTRType = 1;
                    }
                    else{
                        trinfo.m_nTRType = 0;
                    }
                }
                else if(strDivision.equals(KEY_TYPE_INPUT)){
                    // Lists are created only when absent, so loading into the same TRInfo twice
                    // appends items rather than replacing them.
                    if(trinfo.m_arrInput == null)
                        trinfo.m_arrInput = new ArrayList<TRItem>();

                    words = strData.split(SP_ITEM);
                    for(int j=0; j<words.length; j++){
                        String[] lexemes = words[j].split(SP_SUBITEM);
                        // For 'IN=CODE:6:A, CNT:4:N' this yields items CODE/6/A and CNT/4/N, the
                        // leading space going away through trim; parts with fewer than three
                        // fields are dropped and extra fields ignored.
                        if(lexemes.length >= TRItem.TRITEM_COUNT){
                            TRItem item = new TRItem();
                            item.symbol = lexemes[TRItem.KEY_SYMBOL].trim();
                            // The length is not trimmed, so ' 6' or a non-number throws
                            // NumberFormatException, which leaves this method because only the
                            // encoding exception is caught.
                            item.length = Integer.parseInt(lexemes[TRItem.KEY_LENGTH]);
                            item.option = lexemes[TRItem.KEY_OPTION].trim();
                            trinfo.m_arrInput.add(item);
                        }
                    }
                }
                else if(strDivision.equals(KEY_TYPE_OUTPUT)){
                    // OUT, GRIDOUT and GRID entries are parsed the same way as IN, each into its
                    // own list.
                    if(trinfo.m_arrOutput == null)
                        trinfo.m_arrOutput = new ArrayList<TRItem>();

                    words = strData.split(SP_ITEM);
                    for(int j=0; j<words.length; j++){
                        String[] lexemes = words[j].split(SP_SUBITEM);
                        if(lexemes.length >= TRItem.TRITEM_COUNT){
                            TRItem item = new TRItem();
                            item.symbol = lexemes[TRItem.KEY_SYMBOL].trim();
                            item.length = Integer.parseInt(lexemes[TRItem.KEY_LENGTH]);
                            item.option = lexemes[TRItem.KEY_OPTION].trim();
                            trinfo.m_arrOutput.add(item);
                        }
                    }
                }
                else if(strDivision.equals(KEY_TYPE_GRIDOUTPUT)){
                    if(trinfo.m_arrGridOutput == null)
                        trinfo.m_arrGridOutput = new ArrayList<TRItem>();

                    words = strData.split(SP_ITEM);
                    for(int j=0; j<words.length; j++){
                        String[] lexemes = words[j].split(SP_SUBITEM);
                        if(lexemes.length >= TRItem.TRITEM_COUNT){
                            TRItem item = new TRItem();
                            item.symbol = lexemes[TRItem.KEY_SYMBOL].trim();
                            item.length = Integer.parseInt(lexemes[TRItem.KEY_LENGTH]);
                            item.option = lexemes[TRItem.KEY_OPTION].trim();
                            trinfo.m_arrGridOutput.add(item);
                        }
                    }
                }
                else if(strDivision.equals(KEY_TYPE_GRID)){
                    if(trinfo.m_arrGrid == null)
                        trinfo.m_arrGrid = new ArrayList<TRItem>();

                    words = strData.split(SP_ITEM);
                    for(int j=0; j<words.length; j++){
                        String[] lexemes = words[j].split(SP_SUBITEM);
                        if(lexemes.length >= TRItem.TRITEM_COUNT){
                            TRItem item = new TRItem();
                            item.symbol = lexemes[TRItem.KEY_SYMBOL].trim();
                            item.length = Integer.parseInt(lexemes[TRItem.KEY_LENGTH]);
                            item.option = lexemes[TRItem.KEY_OPTION].trim();
                            trinfo.m_arrGrid.add(item);
                        }
                    }
                }//if(strDivision.equals..
            }  //for..
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /** TR Data Translation **/
    public void parseReceiveData(byte[] data, AxChartData chartData, TRInfo info) {
        // Decoding the received bytes into chartData is done by the TRInfo itself, using the items
        // loaded into it.
        info.parseReceiveData(data,chartData);
    }

    /**
     * Common Methods for File Read
     */
    public static byte[] readFile(Context context, String fileName)
    {
        byte[] temp = null;

        try
        {
            /** 먼져 외부에서 파일을 찾아오고 - 있으면 해당 파일을 그대로 사용 */
            InputStream is = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + fileName);
            temp = new byte[ is.available() ];
            is.read(temp);
            is.close();
        }
        catch(Exception e)
        {
                /** 외부 디렉토리에 파일이 존재하지 않는다면 에셋 파일을 로딩하고, 외부 디렉토리에 저장한다 */
                try {

                    // Reached when the external file cannot be opened or read; with a null context
                    // this line throws, and the catch below turns that into a null result.
                    AssetManager assetManager = context.getResources().getAssets();
                    // The asset is looked up under the TR asset folder, that is charttr/ followed
                    // by the given name.
                    InputStream ims = assetManager.open(ChartInfoDefine.TR_STORAGE_ASSET_FOLDER_NAME + fileName);
                    temp = new byte[ ims.available() ];
                    ims.read(temp);
                    ims.close();

                    try {
                    // The asset bytes are decoded as UTF-8 and written back as UTF-8 text into the
                    // external chart folder, so later reads of this name take the first branch.
                    String strTR = new String(temp,"UTF-8");

                    File folder = new File (ChartInfoDefine.STORAGE_OUT_PATH, ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);

                    if( !folder.exists() )
                    {
                        folder.mkdirs();
                    }

                    FileOutputStream fos = new FileOutputStream( ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + fileName );
                    try {
                    OutputStreamWriter osw = new OutputStreamWriter( fos, "UTF-8" );

                    BufferedWriter bw = new BufferedWriter( osw );
                    bw.write(strTR);
                    bw.flush();

                    bw.close();
                    osw.close();
                    } finally {
                    // The finally closes the file stream even when writing throws.
                    fos.close();
                    }
                    }
                    catch (Exception e2) {
                        // A failed copy is only logged; the bytes already read from the asset are
                        // still returned.
                        e2.printStackTrace();
                    }
                }
                catch (Exception e1) {

                    e1.printStackTrace();

                    // Null tells callers that neither location had the file; setContext and
                    // parseTRLayout return early on it.
                    return null;
                }
        }

        return temp;
    }
}

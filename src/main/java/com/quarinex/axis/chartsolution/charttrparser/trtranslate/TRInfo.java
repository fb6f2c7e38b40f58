/*
 * Builds the text of an outgoing TR request and parses the matching response into an AxChartData,
 * in one of two formats picked by m_nTRType. In OOP the request and response are delimited text:
 * fields are split by TrSymbol separators, and the grid section starts with a gridHGraph header.
 * In STRUCTURE they are fixed-width byte blocks whose layout comes from each TRItem's length. In
 * both formats each item's option is mapped to an integer code through the TRTranslator define
 * tables "IN", "OUT" and "GRIDOUT". setTRInput must be called before getTRData or
 * parseReceiveData, because both read m_pInput. m_bDataPageKey carries the page key from one
 * parsed OOP response into the grid header of the next request.
 */
package com.quarinex.axis.chartsolution.charttrparser.trtranslate;

import com.quarinex.axis.chartsolution.chart.data.AxChartData;
import com.quarinex.axis.chartsolution.chart.data.AxChartSiseData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.charttrparser.CommonFunction;
import com.elvafen.push.socket.AxisAnyTimeFunction;
import com.quarinex.axis.chartsolution.charttrparser.gridHGraph;
import com.quarinex.axis.chartsolution.define.ChartSymbol;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * @설명 TR값
 *
 */
public class TRInfo {
	
	/** TR 타입 **/
	public int m_nTRType;
	
	/** TR 명 **/
	public String m_strTRName;

	/**	RTS Code. 실시간을 위한 code  **/
	public String m_strRTSCode;

	/**	TR Input	 **/
	ArrayList<TRItem> m_arrInput;
	
	/**	TR Output	 **/
	ArrayList<TRItem> m_arrOutput;
	
	/**	Grid Output	 **/
	ArrayList<TRItem> m_arrGridOutput;
	
	/**	Grid	 **/
	ArrayList<TRItem> m_arrGrid;
	
	/** TR Key */
	public byte [] m_bDataPageKey;
	
	/** Grid Input 정보 */
	private TRInput m_pInput;
	
	/** 
	 * 전송시 TR 값 생성
	  */
	public String getTRData()
	{
		// OOP request layout, in order: the input fields; each output symbol followed by subSEP;
		// the grid block; each grid output symbol followed by lfCHAR; and a closing subSEP.
		// STRUCTURE sends only the fixed-width input block, and any other type yields an empty
		// string.
		StringBuffer strData = new StringBuffer();
		strData.append("");
		
		/**	OOP 시.   **/
		if(m_nTRType == TRType.OOP)
		{
			/**	INPUT 값 생성	**/
			strData.append(getInputString());
			
			/**	OUTPUT 값 생성	**/
			strData.append(getOutputString());
			
			/**	Grid 값 생성	**/
			gridHGraph grid = getTRGrid(m_pInput.m_nRealTimePeriod, m_pInput.m_strNextKey, m_pInput.m_bAdjustedPrice, m_bDataPageKey);
			
			// The grid block opens with '?', then the symbol of the first m_arrGrid item, gnCHAR
			// and the header text of the gridHGraph built above. This requires m_arrGrid to hold
			// at least one item.
			strData.append(String.format("?%s%c%s", 
					m_arrGrid.get(0).symbol,
					TrSymbol.gnCHAR, 
					grid.getGridH()));
			
			strData.append(getGridString());
			strData.append(TrSymbol.subSEP);
		}
		/**	Strucutre 시.   **/
		else if(m_nTRType == TRType.STRUCTURE)
		{
			/**	INPUT 값 생성	**/
			strData.append(getInputString());
		}
		
		return strData.toString();
	}
	
	/**
	 * @설명 Receive TR Data
	 * @return void
	 * @param byte [] received 수신받은 값
	 * @param AxChartData pData 처리할 데이터 (Input)
	 */
	public void parseReceiveData(byte [] received, AxChartData pData)
	{
		// Set before any branch, so the float flag reaches the chart property even when parsing
		// returns early below.
		pData.getChartDataProperty().m_isJisuType = m_pInput.m_bFloatType;
		
		/**	OOP 시.   **/
		if(m_nTRType == TRType.OOP)
		{
			/**	수신된 데이터를 다시쪼갬 **/
			try {

				// A trimmed response shorter than a grid header cannot hold the grid section and
				// is ignored, leaving pData untouched apart from the flag above.
				String receiveString = AxisAnyTimeFunction.GetString(received, 0, received.length, true).trim();	// 공백 다 잘라냄	
				
				/**	Grid 헤더 길이보다 짧으면 처리하지 않음	**/
				if(receiveString.length() < gridHGraph.LENGTH)
				{
					return;
				}
				/**	pParsingOutString 테이블에 정보에 위배될시 던져버림(정보개수랑 다름)	**/
				ArrayList<String> pParsingOutString = new ArrayList<String>();
				// Tokens are split on subSEP and paired by position with m_arrOutput, so a
				// response with fewer tokens than output items is dropped. When the counts are
				// equal, the last token serves both as the last output value and as the grid
				// section read below.
				CommonFunction.ParsingCharString(receiveString, pParsingOutString, TrSymbol.subSEP);
				if(pParsingOutString.size() < this.m_arrOutput.size())
				{
					return;
				}
				AxChartSiseData chartSiseData = new AxChartSiseData();
				
				// nIndex advances once per output item, including blank tokens, so token k always
				// pairs with output item k.
				int nIndex = 0;
				for(int i = 0; i < m_arrOutput.size(); i++)
				{
					TRItem symbol = m_arrOutput.get(i);	
					int nTemp = -1;
					// An option missing from the "OUT" table leaves nTemp at -1, which matches no
					// case, so that token is read and skipped.
					if(((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("OUT")).get(symbol.option) != null)
					{	
						nTemp = (Integer)((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("OUT")).get(symbol.option);
					}
					String strValue = pParsingOutString.get(nIndex++).trim();
					// A blank token leaves the corresponding AxChartSiseData field at its default.
					if(strValue.length() < 1)
					{
						continue;
					}
					switch(nTemp)
					{
						case TRTableDefineSymbol.OUTPUT_CODENAME:
							pData.setCodeName("");  
							break;

						case TRTableDefineSymbol.OUTPUT_CODE: 
							pData.setCode(strValue);
							break;
							
						case TRTableDefineSymbol.OUTPUT_START:
							try
							{ 
							// Each numeric summary field falls back to 0 when its text is not a
							// number, so one bad field does not stop the rest of the parse.
							chartSiseData.m_dOpen = Double.parseDouble(strValue);
							}
							catch(NumberFormatException e)
							{
								chartSiseData.m_dOpen = 0;
								e.printStackTrace();
							}
							break;

						case TRTableDefineSymbol.OUTPUT_HIGH:
							try
							{ 

							chartSiseData.m_dHigh = Double.parseDouble(strValue);
							}
							catch(NumberFormatException e)
							{
								chartSiseData.m_dHigh = 0;
								e.printStackTrace();
							}
							break;

						case TRTableDefineSymbol.OUTPUT_LOW:	
							try
							{ 
							chartSiseData.m_dLow = Double.parseDouble(strValue);
							}
							catch(NumberFormatException e)
							{
								chartSiseData.m_dLow = 0;
								e.printStackTrace();
							}
							break;

						case TRTableDefineSymbol.OUTPUT_CLOSE: 
							try
							{ 
							chartSiseData.m_dClose = Double.parseDouble(strValue);
							}
							catch(NumberFormatException e)
							{
								chartSiseData.m_dClose = 0;
								e.printStackTrace();
							}
							break;

						case TRTableDefineSymbol.OUTPUT_VOLUME:
							try
							{ 
							chartSiseData.m_dVolume = Double.parseDouble(strValue);
							}
							catch(NumberFormatException e)
							{
								chartSiseData.m_dVolume = 0;
								e.printStackTrace();
							}
							break;

						case TRTableDefineSymbol.OUTPUT_UPPER:  
							try
							{ 
							chartSiseData.m_dUpper = Double.parseDouble(strValue);
							}
							catch(NumberFormatException e)
							{
								chartSiseData.m_dUpper = 0;
								e.printStackTrace();
							}
							break;

						case TRTableDefineSymbol.OUTPUT_LOWER: 
							try
							{ 
							chartSiseData.m_dLower = Double.parseDouble(strValue);
							}
							catch(NumberFormatException e)
							{
								chartSiseData.m_dLower = 0;
								e.printStackTrace();
							}
							break;

						case TRTableDefineSymbol.OUTPUT_STANDARDPRICE:
							if(m_pInput.m_bFloatType == false)
							{
								try
								{ 
								chartSiseData.m_dStanard = Double.parseDouble(strValue);
								}
								catch(NumberFormatException e)
								{
									chartSiseData.m_dStanard = 0;
									e.printStackTrace();
								}
							}
							else
							{
								try
								{ 
								chartSiseData.m_dStanard = Double.parseDouble(strValue);
								}
								catch(NumberFormatException e)
								{
									chartSiseData.m_dStanard = 0;
									e.printStackTrace();
								}
							}
							break;

						// The RTS code is kept on this TRInfo rather than written into pData.
						case TRTableDefineSymbol.OUTPUT_RTS_CODE:
							m_strRTSCode = strValue.trim(); 
							break;
					}
				}
				
				// The summary is stored before the grid is parsed, so it is kept even if the grid
				// section turns out to be short or empty.
				pData.setChartSiseData(chartSiseData);
				
				/** 마지막 항목에서 Grid 헤더와 Grid 데이터를 가져옴 */
				receiveString = pParsingOutString.get(pParsingOutString.size()-1);
				
				if(receiveString.length() < gridHGraph.LENGTH)
				{
					return;
				}
				// The header bytes come from String.getBytes with the platform default charset
				// before gridHGraph reads its fields from them.
				String strGridHeader = receiveString.substring(0, gridHGraph.LENGTH);
				
				/**	Grid 받은 데이터 처리	**/
				gridHGraph pTRGrid = new gridHGraph(strGridHeader.getBytes());
				
				/**	실시간 주기	**/
				pData.setRealTimePeriod(m_pInput.m_nRealTimePeriod);
			
				/**	마지막 틱데이터	**/	
				String strTmp = AxisAnyTimeFunction.GetString(pTRGrid.ltic, 0, pTRGrid.ltic.length, true);
				// A non-numeric last-tick field is recorded as 0 instead of aborting the parse.
				try
				{
					pData.setLastTickData(Integer.parseInt(strTmp));
				}
				catch(NumberFormatException e)
				{
					pData.setLastTickData(0);
					e.printStackTrace();
				}
				
				/**	다음데이터 key	**/
				pData.setNextKey(new String(pTRGrid.save));
				// The page bytes are copied only when the decoded save field has a non-zero
				// length. The copy is stored in m_bDataPageKey, which the next getTRData call
				// passes to getTRGrid.
				if(pData.getNextKey() != null && pData.getNextKey().length() != 0)
				{
					/**	다음데이터 page	**/
					m_bDataPageKey = AxisAnyTimeFunction.AllocMemCopy(pTRGrid.page, 0, pTRGrid.page.length);
					
				}
						
				/**	기본데이터 ?	**/
				if(pTRGrid.option2[0] == '"')
				{
					// These are the two option2 bytes that getTRGrid writes ('!' for TR data, '"'
					// for real-time). Here '!' means base data and '"' means not; any other byte
					// leaves the flag as it was.
					pData.setBaseData(false);
				}
				else if(pTRGrid.option2[0] == '!')
				{
					pData.setBaseData(true);
				}
				
				/**	다음데이터 ?	**/
				if(pTRGrid.xpos[0] == gridHGraph.statEND)
				{
					// Any xpos byte other than statEND means more data is available. getTRGrid
					// writes 66 into xpos when it asks for the next page.
					pData.setNext(false);
				}
				else if(pTRGrid.xpos[0] != gridHGraph.statEND)
				{
					pData.setNext(true);
				}
				
				ArrayList<String> pParsingString = new ArrayList<String>();
				// Rows after the header are split on lfCHAR, and each row is later split on
				// gridSEP into columns. A grid with no row text produces no rows and returns
				// below.
				CommonFunction.ParsingCharString(receiveString.substring(gridHGraph.LENGTH), pParsingString, TrSymbol.lfCHAR);

				//pParsingString 값에 row, column을 처리하면 이 pParsingString 개수 만큼 Row를 처리해야함	//
				int nRow = 0;
				
				
				nRow = pParsingString.size();
				
				/**	Row가 없을시 Return	**/
				if(nRow == 0)
				{	
					return;
				}

				/**	pUnit 목적지 할당  **/
				UnitData [] pUnit = new UnitData[nRow];

				/**	Grid Row처리	**/
				for(int gRow = 0; gRow < nRow; gRow++)
				{
					/**	pParsingStorage 테이블에 저장한다.  **/
					ArrayList<String> pParsingStorage = new ArrayList<String>();
					// Column k of every row pairs with grid output item k. A short row leaves the
					// trailing slots at 0.
					CommonFunction.ParsingCharString(pParsingString.get(gRow), pParsingStorage, TrSymbol.gridSEP);
					
					/**	gRow처리	**/
					UnitData unitData = new UnitData();
					
					// Slot layout in OOP TR data: 0 open, 1 high, 2 low, 3 close, 4 volume, 5
					// volume price, 6 rate, 8 FRMS, 9 ORMS; slot 7 is not written here. The
					// real-time branch reuses slots 0 and 1.
					double [] arrValue = new double[10];
					
					
					for(int index = 0; index < arrValue.length; index++)
					{
						arrValue[index] = 0;				
					}
					
					/**	gCol처리	**/
					for(int gCol = 0; gCol < m_arrGridOutput.size(); gCol++)
					{
						TRItem pTRItem = m_arrGridOutput.get(gCol);
						
						// Columns whose option is not in the "GRIDOUT" table are skipped, but gCol
						// still counts them, so the positions of the following columns stay
						// aligned.
						if(((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("GRIDOUT")).get(pTRItem.option) != null )
						{
							int nSymbol = (Integer)((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("GRIDOUT")).get(pTRItem.option);
							
							if(pParsingStorage.size() > gCol)
							{
								String strValue = pParsingStorage.get(gCol).trim();
								if(strValue.length() < 1)
								{
									continue;
								}
								
								/**	TR 데이터에 의한 GridOutput처리	**/
								if(m_pInput.m_bTRData == true)
								{
									switch(nSymbol)
									{
										/**	Data DATE	**/
										case TRTableDefineSymbol.GRIDOUTPUT_DATE:
											// Date and time keep the raw column text, while the
											// numeric cases parse the trimmed strValue.
											unitData.m_strDate = pParsingStorage.get(gCol);
											break;

										/**	Data TIME	**/
										case TRTableDefineSymbol.GRIDOUTPUT_TIME:
											unitData.m_strTime = pParsingStorage.get(gCol);
											break;

										/**	Data START	**/
										case TRTableDefineSymbol.GRIDOUTPUT_START:
											if(m_pInput.m_bFloatType == true)
											{
												// Grid cells are parsed without a fallback, so a
												// non-numeric cell throws NumberFormatException out
												// of parseReceiveData. The catch below handles only
												// UnsupportedEncodingException.
												arrValue[0] = Double.parseDouble(strValue);
											}
											else
											{
												arrValue[0] = Double.parseDouble(strValue);
											}
											break;

										/**	Data HIGH	**/
										case TRTableDefineSymbol.GRIDOUTPUT_HIGH:
											if(m_pInput.m_bFloatType == true)
											{
												arrValue[1] = Double.parseDouble(strValue);
											}
											else
											{
												arrValue[1] = Double.parseDouble(strValue);
											}   
											break;

										/**	Data LOW	**/
										case TRTableDefineSymbol.GRIDOUTPUT_LOW:
											if(m_pInput.m_bFloatType == true)
											{
												arrValue[2] = Double.parseDouble(strValue);
											}
											else
											{
												arrValue[2] = Double.parseDouble(strValue);
											}
											break;
							
										/**	Data END	**/
										case TRTableDefineSymbol.GRIDOUTPUT_CLOSE:
											if(m_pInput.m_bFloatType == true)
											{
												arrValue[3] = Double.parseDouble(strValue);
											}
											else
											{
												arrValue[3] = Double.parseDouble(strValue);		
											}
											break;

										/**	Data VOLUME	**/
										case TRTableDefineSymbol.GRIDOUTPUT_VOLUME:
											// A volume of exactly "inf" is stored as 0 instead of
											// being parsed.
											if(!strValue.equals("inf")) {
												arrValue[4] = Double.parseDouble(strValue);
											}
											else
												arrValue[4] = 0;
											break;

										/**	Data VOLUMEPRICE	**/
										case TRTableDefineSymbol.GRIDOUTPUT_VOLUMEPRICE:	
											arrValue[5] = Double.parseDouble(strValue);	
											break;
										/**	Data RATE	**/	
										case TRTableDefineSymbol.GRIDOUTPUT_RATE:	
											arrValue[6] = Double.parseDouble(strValue);	
											break;
										case TRTableDefineSymbol.GRIDOUTPUT_FRMS:
											arrValue[8] = Double.parseDouble(strValue);
											break;
										case TRTableDefineSymbol.GRIDOUTPUT_ORMS:
											arrValue[9] = Double.parseDouble(strValue);
											break;
									}
								}
								else
								{
									// For real-time data only date, time, NSMS (slot 0) and NSMP
									// (slot 1) are taken; any other column code is ignored.
									switch(nSymbol)
									{
										/**	Data DATE	**/
										case TRTableDefineSymbol.GRIDOUTPUT_DATE:
											unitData.m_strDate = pParsingStorage.get(gCol);
											break;

										/**	Data TIME	**/
										case TRTableDefineSymbol.GRIDOUTPUT_TIME:
											unitData.m_strTime = pParsingStorage.get(gCol);
											break;
							
										/**	실시간일 경우 Data NSMS	**/
										case TRTableDefineSymbol.GRIDOUTPUT_NSMS:
											arrValue[0] = Double.parseDouble(strValue);
											break;

										/**	실시간일 경우 Data NSMP	**/
										case TRTableDefineSymbol.GRIDOUTPUT_NSMP:
											arrValue[1] = Double.parseDouble(strValue);   
											break;
									}

								}																									
							}
						}
					}	

					unitData.m_arrData = arrValue;
					
					/**	확정된 Grid Data 추가	**/
					if(gRow < nRow)
					{
						pUnit[gRow] = unitData;
					}
				}
				if(nRow == 0)
				{
					return;
				}
						
				/**	Grid 행이 없을 경우	**/
				if(pUnit[0] == null)
				{
					return;
				}
				
			
			// Rows are appended when the chart already holds unit data, for example when a next
			// page arrives, and set as the whole series otherwise.
			if(pData.getChartDataFormat().getUnitData() != null &&
					pData.getChartDataFormat().getUnitData().length != 0)
			{
				pData.getChartDataFormat().appendUnitData(pUnit, false);
			}
			else
			{
				/**	AxDataFormat에 Grid Data 할당	**/
				pData.getChartDataFormat().setUnitData(pUnit);			}
			} 
			catch (UnsupportedEncodingException e) {
				// pData may already hold the summary and header values when this exception is
				// reached.
				e.printStackTrace();
			}
		}
		/**	Strucutre 시.   **/
		else if(m_nTRType == TRType.STRUCTURE)
		{
		
		
			try {

				// The text form is used only for the 4-character row count of the
				// bm2163/bm4110/hm4134 names. The fields themselves are cut from the raw bytes by
				// offset.
				String receiveString = AxisAnyTimeFunction.GetString(received, 0, received.length, true);
						
				AxChartSiseData chartSiseData = new AxChartSiseData();
				int nTotalCount = 0;
				int nIndex = 0;
				
				/**	Output 처리 **/
				if(m_arrOutput != null)
				{
					for(int i = 0; i < m_arrOutput.size(); i++)
					{
						TRItem pTRItem = m_arrOutput.get(i);
						
						// Each output field is cut from received between nIndex and nIndex plus
						// the item's length.
						String strValue = AxisAnyTimeFunction.GetString(received, nIndex, nIndex+pTRItem.length, true);
						
						if(strValue.length() < 1)
						{
							continue;
						}
						int nTemp =-1;
						if(((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("OUT")).get(pTRItem.option) != null )
						{	
							nTemp = (Integer)((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("OUT")).get(pTRItem.option);
						}

						switch(nTemp)
						{
							case TRTableDefineSymbol.OUTPUT_CODENAME:
								pData.setCodeName(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_START:
								chartSiseData.m_dOpen = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_HIGH:
								chartSiseData.m_dHigh = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_LOW: 
								chartSiseData.m_dLow = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_CLOSE: 
								chartSiseData.m_dClose = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_VOLUME:
								chartSiseData.m_dVolume = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_UPPER:  
								chartSiseData.m_dUpper = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_LOWER: 
								chartSiseData.m_dLower = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_STANDARDPRICE:
								chartSiseData.m_dStanard = Double.parseDouble(strValue);
								break;

							case TRTableDefineSymbol.OUTPUT_NEXTKEY:
								pData.setNextKey(strValue); 
								break;

							case TRTableDefineSymbol.OUTPUT_COUNT:
								// The count is trimmed and parsed with no fallback. A value of 1
								// or less, or no count field at all (which leaves 0), ends parsing
								// once the summary has been stored.
								nTotalCount =  Integer.parseInt(strValue.trim()); 

								break;
						}
						
						// Offsets accumulate the item lengths. For example, widths 6, 20 and 10
						// give offsets 0, 6 and 26, and nIndex ends at 36.
						nIndex += pTRItem.length;
					}
					pData.setChartSiseData(chartSiseData);
	
					// These two flags are set only when m_arrOutput exists, and then this path
					// reports no base data and no next page.
					pData.setBaseData(false);
					pData.setNext(false);	
	
				/**	데이터 개수가 1 이하이면 처리하지 않음	**/
					if(nTotalCount <= 1)
					{
						return;
					}
				}
	
				/** Grid 시작 위치 **/
				int nGridStart = nIndex + m_arrGrid.get(0).length;
				
				// Row count: codes containing "STR" use a fixed 30 rows; the three listed TR names
				// read it from the first 4 characters; every other case stays at 0 and returns at
				// the size check, so no grid is parsed.
				int nResize =0;
				if(m_pInput.m_strCode.contains("STR"))
				{
					nResize = 30;
	
				}
				else if(m_pInput.m_strTRName.contains("bm2163")  == true ||
						m_pInput.m_strTRName.contains("bm4110")  == true ||
						m_pInput.m_strTRName.contains("hm4134")  == true) 
				{
				
					if(receiveString.length() < 4)
					{
						return;
					}
					// receiveString is replaced by its first 4 characters, so "0025" yields a
					// request count of 25. A non-numeric prefix throws NumberFormatException.
					receiveString = receiveString.substring(0, 4);
					/**	남겨진 String에서 요청개수를 Count로 할당	**/
					nResize = Integer.parseInt(receiveString.trim());
					
					/**	수신된 데이터에 들어있는 행 수를 넘지 않도록 제한	**/
					int nRowLength = 0;
					for(int nCol = 0; nCol < m_arrGridOutput.size(); nCol++)
					{
						nRowLength += m_arrGridOutput.get(nCol).length;
					}
					if(nRowLength > 0)
					{
						// The count is capped by what the buffer can hold. With column widths
						// 8+10+10 = 28 and a 564-byte response, (564-4)/28 = 20, so a count of 25
						// becomes 20.
						int nMaxRow = Math.max(0, received.length - 4) / nRowLength;
						if(nResize > nMaxRow)
						{
							nResize = nMaxRow;
						}
					}
				}
				UnitData [] pUnit = null;
				
				if(nResize <= 0)
				{
					return;
				}
				pUnit = new UnitData[nResize];
				
				
				// The default start is nGridStart-1, that is the output block end plus the first
				// m_arrGrid item's length, minus one. "STR" codes start at byte 107, and the three
				// listed TR names start at byte 4, just after the count prefix.
				int nStartIdx = nGridStart-1;
				if(m_pInput.m_strCode.contains("STR"))
				{
					nStartIdx = 107;
				}
				else if(m_pInput.m_strTRName.contains("bm2163")  == true ||
						m_pInput.m_strTRName.contains("bm4110")  == true ||
						m_pInput.m_strTRName.contains("hm4134")  == true) 
				{
					nStartIdx = 4;
				}
				double [] arrValue = null;
				for(int nRow = 0; nRow < nResize; nRow++)
				{
					UnitData unitData = new UnitData();
					// Only slots 0 to 5 exist here, which is enough for every case below.
					arrValue = new double[6];
					
					for(int nCol = 0; nCol < m_arrGridOutput.size(); nCol++)
					{
						TRItem pTRItem = m_arrGridOutput.get(nCol);
						// There is no null check on this lookup, so every grid output option must
						// be present in the "GRIDOUT" table, or unboxing throws
						// NullPointerException.
						int nIndex1 = (Integer)((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("GRIDOUT")).get(pTRItem.option);
						
						// nStartIdx carries on from row to row, so row n's fields follow row n-1's
						// fields directly in the buffer.
						String strValue = AxisAnyTimeFunction.GetString(received, nStartIdx, nStartIdx+pTRItem.length, true);
						
						if(strValue.length() < 1)
						{
							continue;
						}
						
						/**TR 데이터에 의한 GridOutput처리	**/
						if(m_pInput.m_bTRData== true)
						{
							switch(nIndex1)
							{
								/**	Data DATE	**/
								case TRTableDefineSymbol.GRIDOUTPUT_DATE:
									unitData.m_strDate = strValue;
									break;

								/**	Data TIME	**/
								case TRTableDefineSymbol.GRIDOUTPUT_TIME:
									unitData.m_strTime = strValue;
									break;
							
								/**	Data START	**/
								case TRTableDefineSymbol.GRIDOUTPUT_START:
									// In float mode open, high, low and close are divided by 100,
									// so "12345" becomes 123.45. Volume and volume price are not
									// scaled.
									if(m_pInput.m_bFloatType == true)	
									{
										/**	등락일때는 다시 100을 나눠줌	**/
										arrValue[0] = Double.parseDouble(strValue)/100;
									}
									else
									{	
										arrValue[0] = Double.parseDouble(strValue);
									}
									break;

								/**	Data HIGH	**/
								case TRTableDefineSymbol.GRIDOUTPUT_HIGH:
									if(m_pInput.m_bFloatType == true)
									{
										arrValue[1] = Double.parseDouble(strValue)/100; 
									}
									else
									{
										arrValue[1] = Double.parseDouble(strValue); 			
									}                
									break;

								/**	Data LOW	**/
								case TRTableDefineSymbol.GRIDOUTPUT_LOW:
									if(m_pInput.m_bFloatType == true)
									{
										arrValue[2] = Double.parseDouble(strValue)/100; 
									}
									else
									{
										arrValue[2] = Double.parseDouble(strValue); 
									}
									break;
							
								/**	Data END	**/
								case TRTableDefineSymbol.GRIDOUTPUT_CLOSE:
									if(m_pInput.m_bFloatType == true)
									{
										arrValue[3] = Double.parseDouble(strValue)/100; 
									}
									else
									{
										arrValue[3] = Double.parseDouble(strValue); 								
									}
									break;

								/**	Data VOLUME	**/
								case TRTableDefineSymbol.GRIDOUTPUT_VOLUME:	
									
										arrValue[4] = Double.parseDouble(strValue);	
									break;

								/**	Data VOLUMEPRICE	**/
								case TRTableDefineSymbol.GRIDOUTPUT_VOLUMEPRICE:	
									arrValue[5] = Double.parseDouble(strValue);	
									break;
							}
						}
						else
						{
							switch(nIndex1)
							{
								/**	Data DATE	**/
								case TRTableDefineSymbol.GRIDOUTPUT_DATE:
									unitData.m_strDate = strValue.trim();
									break;

								/**	Data TIME	**/
								case TRTableDefineSymbol.GRIDOUTPUT_TIME: 
									unitData.m_strTime = strValue.trim(); 
									break;

								/**	실시간일 경우 Data REALPURCHASE	**/
								case TRTableDefineSymbol.GRIDOUTPUT_REALPURCHASE:
									// REALPURCHASE, SMSU, NSMS and RATE all write slot 0, so when
									// several are present the rightmost column wins.
									arrValue[0] = Double.parseDouble(strValue.trim());
									break;

								/**	실시간일 경우 Data SMSU	**/
								case TRTableDefineSymbol.GRIDOUTPUT_SMSU:
									arrValue[0] = Double.parseDouble(strValue.trim()); 
									break;							

								/**	실시간일 경우 Data NSMS	**/
								case TRTableDefineSymbol.GRIDOUTPUT_NSMS:
									arrValue[0] = Double.parseDouble(strValue.trim());
									break;
								case TRTableDefineSymbol.GRIDOUTPUT_RATE: 
									// For bm2163 the first character of the trimmed rate is
									// dropped before parsing, so "+1.50" parses as 1.50.
									if(m_pInput.m_strTRName.contains("bm2163")  == true)
										arrValue[0] = Double.parseDouble(strValue.trim().substring(1));
									else
										arrValue[0] = Double.parseDouble(strValue.trim());
									break;
									
								case TRTableDefineSymbol.GRIDOUTPUT_CLOSE:
									// Real-time close goes to slot 3, the same slot as the TR-data
									// close.
									arrValue[3] = Double.parseDouble(strValue.trim());
									break;
							}
			
						}
												 
						nStartIdx += pTRItem.length;
					}
						
					unitData.m_arrData = arrValue;
					/**	역순 저장 처리  **/
					if( m_pInput.m_strCode.contains("STR") == true  ||
						m_pInput.m_strTRName.contains("bm2163")  == true ||
						m_pInput.m_strTRName.contains("hm4134")  == true)
					{
						// For "STR" codes, bm2163 and hm4134 (but not bm4110), rows are stored in
						// reverse. With nResize 3, rows 0, 1 and 2 land in slots 2, 1 and 0.
						pUnit[nResize-nRow-1] = unitData;
					}else
					{ 
						pUnit[nRow] = unitData;
					}
				}
			
				/**	Row가 없을시 Return	**/
				if(nResize == 0)
				{	
					return;
				}
						
				/**	Grid 행이 없을 경우	**/
				if(pUnit[0] == null)
				{
					return;
				}

			
				// As in the OOP path, rows are appended when unit data exists and set as the whole
				// series otherwise.
				if(pData.getChartDataFormat().getUnitData() != null &&
						pData.getChartDataFormat().getUnitData().length != 0)
				{
					pData.getChartDataFormat().appendUnitData(pUnit, false);
				}
				else
				{
			
				/**	AxDataFormat에 Grid Data 할당	**/
					pData.getChartDataFormat().setUnitData(pUnit);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * @설명 Add Grid Output
	 * @return void
	 * @param ArrayList<TRItem> arrTRItem
	 */
	public void addGridOutput( ArrayList<TRItem> arrTRItem)
	{
		// Null or empty input is a no-op. The target list is not created here, so m_arrGridOutput
		// must be non-null before this call.
		if(arrTRItem == null || arrTRItem.size() < 1)
		{
			return;
		}

		/**	전부 복사함	**/
		for(int nIndex = 0; nIndex < arrTRItem.size(); nIndex++)
		{
			TRItem pTrItem = arrTRItem.get(nIndex);
			// Each item is copied field by field into a new TRItem, so the stored entries are
			// separate objects from the caller's items.
			TRItem pTRItem = new TRItem();
			pTRItem.symbol = pTrItem.symbol;
			pTRItem.length = pTrItem.length;
			pTRItem.option = pTrItem.option;
			
			m_arrGridOutput.add(pTRItem);
		}	
	}
	
	/**
	 * @설명 INPUT TR Data
	 * @return String
	 */
	private String getInputString()
	{
		if(m_arrInput == null)
			return "";
		
		StringBuffer strData = new StringBuffer();
		strData.append("");
		
		/**	OOP 시.   **/
		if(m_nTRType == TRType.OOP)
		{
			/**	값할당	**/
			TRItem pTRItem = null;

			for(int i = 0; i < m_arrInput.size(); i++)
			{
				pTRItem = m_arrInput.get(i);
				// OOP inputs use the option as given, with no trim. An option absent from the "IN"
				// table throws NullPointerException on unboxing.
				int nTemp = (Integer)((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("IN")).get(pTRItem.option); 
					
				/**	TR 데이터에 의한 Input처리 (Real면 ? 없음)	**/
				if(m_pInput.m_bTRData == true)
				{
					// For "sector" TR names the code must be at least 20 characters long.
					// Characters 0-3 (trimmed) go to INPUT_CODE, 4-11 to INPUT_FDAY and 12-19 to
					// INPUT_TDAY, each written as symbol, gnCHAR, value and subSEP.
					if(m_pInput.m_strTRName != null && m_pInput.m_strTRName.contains("sector"))
					{
						if(nTemp == TRTableDefineSymbol.INPUT_CODE)
						{	
							/**	코드 할당	**/
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(0, 4).trim(), 
									TrSymbol.subSEP));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_FDAY)
						{
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(4, 12),
									TrSymbol.subSEP));	
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_TDAY)
						{
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(12, 20),
									TrSymbol.subSEP));
						}
					}
					else if(nTemp == TRTableDefineSymbol.INPUT_CODE)
					{	
						/**	코드 할당	**/
						strData.append(String.format("%s%c%s%c", 
								pTRItem.symbol,
								TrSymbol.gnCHAR,
								m_pInput.m_strCode,
								TrSymbol.subSEP));	
					}
				}
				else	/**	실시간 TR 처리	( DATA 없음)	**/
				{
					// For "trading" real-time requests the code is split 1/4/rest, so "ABCDEFG"
					// sends "A", "BCDE" and "FG".
					if(m_pInput.m_strTRName.contains("trading") == true)
					{
						if(nTemp == TRTableDefineSymbol.INPUT_SJCD)
						{
							/**	코드 할당	**/
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(0, 1),
									TrSymbol.subSEP));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_TJCD)
						{
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(1, 5),
									TrSymbol.subSEP));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_UPCD)
						{
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(5),
									TrSymbol.subSEP));
						}
					}
					else	/**	일반 Chart TR 처리	**/
					{ 
						// Other real-time requests split the first six characters in pairs, so
						// "AABBCC" sends "AA", "BB" and "CC". A shorter code throws
						// StringIndexOutOfBoundsException.
						if(nTemp == TRTableDefineSymbol.INPUT_SJCD)
						{
							/**	코드 할당	**/
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(0, 2),
									TrSymbol.subSEP));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_TJCD)
						{
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(2, 4),
									TrSymbol.subSEP));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_UPCD)
						{
							strData.append(String.format("%s%c%s%c", 
									pTRItem.symbol,
									TrSymbol.gnCHAR,
									m_pInput.m_strCode.substring(4, 6),
									TrSymbol.subSEP));
						}
					}
				}
			}
		}
		else if(m_nTRType == TRType.STRUCTURE)
		{
			/**	값할당	**/
			TRItem pTRItem = null;
			
			for(int i = 0; i < m_arrInput.size(); i++)
			{
				pTRItem = m_arrInput.get(i);
				// Structure inputs are joined with no separators, so field positions depend only
				// on item order and each item's length. Unlike the OOP path, the option is trimmed
				// before lookup.
				int nTemp = (Integer)((HashMap<?, ?>)TRTranslator.getInstance().getDefineValueTable().get("IN")).get(pTRItem.option.trim()); 
				
				/**	TR 데이터에 의한 Input처리 (Real면 ? 없음)	**/
				if(m_pInput.m_bTRData == true)
				{
					if(m_pInput.m_strTRName.contains("bm2163") == true)
					{
							// For bm2163 the code is cut 0-3 for GUCD and 3-9 for CODE, so it
							// needs at least 9 characters.
							if(nTemp == TRTableDefineSymbol.INPUT_GUCD) {
								/** 코드 할당 **/
								strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(0, 3),  m_arrInput.get(i).length));
							}
							else if(nTemp == TRTableDefineSymbol.INPUT_CODE) {
								strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(3, 9),  m_arrInput.get(i).length));
							}
					}
					else if(m_pInput.m_strTRName.contains("hm4134") == true)
					{
						// For hm4134 the code is cut 0-2 for GUCD and 2-10 for TDAY, so it needs
						// at least 10 characters.
						if(nTemp == TRTableDefineSymbol.INPUT_GUCD) {
							/** 코드 할당 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(0, 2),  m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_TDAY) {
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(2, 10),  m_arrInput.get(i).length));
						}
					}
					else
					{
						if(nTemp == TRTableDefineSymbol.INPUT_CODE)
						{		
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode, m_arrInput.get(i).length));		
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_REALTIME)
						{
							// The period and the data count are sent as plain decimal text, ADJUST
							// sends the constant "1", and DUMMY sends the item's own symbol as its
							// value.
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_nRealTimePeriod + "", m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_NEXTKEY)
						{	
							/** 다음텀 확인차 전달함 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strNextKey, m_arrInput.get(i).length));							
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_DATACOUNT)
						{	
							/** 데이터 수 지정 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_nTRDataCount + "", m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_ADJUST)
						{	
							/** 등락/가격 여부 포함 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString("1", m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_DUMMY)
						{
							/** 기본 지원 리턴 데이터에 대한 요청**/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_arrInput.get(i).symbol, m_arrInput.get(i).length));
						}
						  
					}
				}
				else	/**	실시간 TR 처리	( DATA 없음)	**/
				{
					// The "STR" code check runs before any TR-name check. Characters 0-2 are not
					// sent; 3-5 go to GUCD, 6-11 to CODE, 12-19 to FDAY and the rest to TDAY.
					if(m_pInput.m_strCode.contains("STR") == true )
					{
						if(nTemp == TRTableDefineSymbol.INPUT_GUCD)
						{	
							/** 코드 할당 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(3, 6),  m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_CODE)
						{
							/** 코드 할당 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(6, 12),  m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_FDAY)
						{
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(12, 20),  m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_TDAY)
						{
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(20),  m_arrInput.get(i).length));
						}
					}
					else if(m_pInput.m_strTRName.contains("bm2163") == true)
					{
						if(nTemp == TRTableDefineSymbol.INPUT_GUCD)
						{	
							/** 코드 할당2 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(0, 3),  m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_CODE)
						{
							/** 코드 할당 **/
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(3, 9),  m_arrInput.get(i).length));
						}
					}
					else if(m_pInput.m_strTRName.contains("bm4110") == true)	
					{
						// bm4110 sends only the whole code, as INPUT_CODE.
						if(nTemp == TRTableDefineSymbol.INPUT_CODE)
						{	
							/** 코드 할당 */
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode, m_arrInput.get(i).length));
						}
					}
					else	/** 현물 처리	**/
					{
						// Fields are cut from the code by position, and GUCD and CODE overlap. For
						// "123456ABC", GUCD is "12", CODE "123456", TJCD "A", GUBN "B" and UNIT
						// "C".
						if(nTemp == TRTableDefineSymbol.INPUT_GUCD)
						{	
							/** 코드 할당 */
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(0, 2),m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_CODE)
						{	
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(0, 6), m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_TJCD)
						{
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(6, 7),m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_GUBN)
						{   
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(7, 8),m_arrInput.get(i).length));
						}
						else if(nTemp == TRTableDefineSymbol.INPUT_UNIT)
						{
							strData.append(AxisAnyTimeFunction.ConvertStringToNString(m_pInput.m_strCode.substring(8, 9),	m_arrInput.get(i).length));
						}
					}
				}
			} 
		} 	
		return strData.toString();
	}
	
	/**
	 * @설명 OOP 일때 Output TR Data
	 * @return String
	 */
	private String getOutputString()
	{
		if(m_arrOutput == null)
			return "";
		
		StringBuffer strData = new StringBuffer();
		strData.append("");
		
		/**	OOP 시.   **/
		if(m_nTRType == TRType.OOP)
		{
			/**	Symbols	**/
			for(int i = 0;  i < m_arrOutput.size(); i++)
			{
				// Symbols "a" and "b" yield "a" subSEP "b" subSEP. For STRUCTURE the result is
				// empty, because its responses are read by offset.
				strData.append(String.format("%s%c", m_arrOutput.get(i).symbol ,TrSymbol.subSEP));
			}
			
		}
		
		return strData.toString();
	}
	
	/**
	 * @설명 The Grid Output String
	 * @return String
	 */
	private String getGridString()
	{
		if(m_arrGridOutput == null)
			return "";
			
		String gridString = "";
		
		/** OOP 시. **/
		if(m_nTRType == TRType.OOP)
		{
			/**	값할당	**/
			for(int i = 0; i < m_arrGridOutput.size(); i++)
			{
				TRItem item = m_arrGridOutput.get(i);
					// Each grid output symbol is followed by lfCHAR, the same separator the
					// response uses between grid rows.
					gridString += String.format("%s%c", item.symbol, TrSymbol.lfCHAR);
			}	
		} 
		
		return gridString;
	}
	
	/**
	 * @설명 Grid 헤더 생성
	 * @return gridHGraph
	 * @param int nPeriod
	 * @param String nextKey
	 * @param byte nPrice
	 * @param byte []pageKey
	 */
	private gridHGraph getTRGrid(int nPeriod, String nextKey, byte nPrice, byte [] pageKey)
	{ 
		// Several fields are set more than once, and the last write wins. lgap is always replaced
		// by the period branch below, and dindex keeps the 1 set here only when nPeriod is at or
		// above PERIOD_DAY but is not day, week or month.
		gridHGraph pTGrid = new gridHGraph();
		pTGrid.dindex[0] = gridHGraph.GI_DAY;
		
		/**	일자에 맞게 date 넣어줌 현재값으로 set	**/
		Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// pday gets a zero-filled text whose length equals that of a yyyyMMdd date, which is 8.
		// The formatted date supplies only that length.
		pTGrid.pday = AxisAnyTimeFunction.ConvertStringToBytes("00000000", 
				sdf.format(cal.getTime()).length());
		/**	자료수 현재값으로 set	**/
		String strDigits = String.format("%06d", m_pInput.m_nTRDataCount);
		// The count is zero-padded to six digits, so 300 becomes "000300", then fitted to the
		// count field's length.
		pTGrid.count = AxisAnyTimeFunction.ConvertStringToBytes(strDigits, pTGrid.count.length);
		
		pTGrid.dkey[0] =	1;		// DATA TAG
		pTGrid.dunit[0] =	1;		// DATA UNIT
		pTGrid.dindex[0] =	1;
		pTGrid.lgap =	AxisAnyTimeFunction.ConvertStringToBytes(String.format("%04d", 10), pTGrid.lgap.length);
		
		/**	가격구분 현재값으로 set	**/
		pTGrid.option1[0] = nPrice;
		/**	자료,초기화 ('!', '"') 현재값으로 set	**/
		/** TRDATA일경우 초기화  **/
		if(m_pInput.m_bTRData == true)
		{
			// parseReceiveData reads this byte back from the response header to set the base-data
			// flag.
			pTGrid.option2[0] = '!';
		}
		else	/** Real반환 **/
		{
			pTGrid.option2[0] = '"';
		}
		
		/**	nextKey가 있으면 다음 데이터 요청	**/
		if(nextKey.length() != 0)
		{
			pTGrid.ikey[0] = gridHGraph.statNEXT; 
			pTGrid.xpos[0] = 66;	// 'B';
			pTGrid.page = pageKey;
			byte [] nextkey = AxisAnyTimeFunction.ConvertStringToBytes(nextKey, 80);
		
			pTGrid.save = nextkey;
		}
		else
		{
			pTGrid.count = AxisAnyTimeFunction.ConvertStringToBytes(strDigits, pTGrid.count.length);
		}


		
		if(nPeriod >= ChartSymbol.PERIOD_TICK)
		{
			// The tick count starts at 1, so nPeriod equal to PERIOD_TICK+4 gives 5, written as
			// "0005".
			int nTick = nPeriod - ChartSymbol.PERIOD_TICK + 1;
			strDigits = String.format("%04d", nTick);
			pTGrid.lgap = AxisAnyTimeFunction.ConvertStringToBytes(strDigits,pTGrid.lgap.length);
			pTGrid.dindex[0] =	gridHGraph.GI_TICK;		// DATA INDEX
			pTGrid.option1[0] = gridHGraph.GUI_TODAY;		// DATE OPTION	
		}
		else if( nPeriod < ChartSymbol.PERIOD_DAY)
		{
			// Minute periods are used directly as the gap, so 15 becomes "0015".
			strDigits = String.format("%04d", nPeriod);
			pTGrid.lgap = AxisAnyTimeFunction.ConvertStringToBytes(strDigits,pTGrid.lgap.length);
			pTGrid.dindex[0] =	gridHGraph.GI_MINUTE;		// DATA INDEX
		}
		else
		{	
			strDigits = String.format("%04d", 0);
			pTGrid.lgap = AxisAnyTimeFunction.ConvertStringToBytes(strDigits,pTGrid.lgap.length);
			if( nPeriod == ChartSymbol.PERIOD_DAY)
				pTGrid.dindex[0] =	gridHGraph.GI_DAY;		// DATA INDEX
			else if(nPeriod == ChartSymbol.PERIOD_WEEK)
				pTGrid.dindex[0] =	gridHGraph.GI_WEEK;
			else if(nPeriod == ChartSymbol.PERIOD_MONTH)
				pTGrid.dindex[0] =	gridHGraph.GI_MONTH;
		}
		
		return pTGrid;
	}	
	
	/**
	 * @설명 Interface 할당 ( Input 타입)
	 * @return void
	 * @param TRInput pInput
	 */
	public void setTRInput(TRInput pInput)
	{
		// The reference is stored, not copied, so later changes to the TRInput affect the next
		// request or parse.
		m_pInput = pInput;
	}
	
	/**
	 * @설명 TrSymbol
	 *
	 */
	private static class TrSymbol
	{
		/**	Sub SEP OOP구분자	**/
		public static final char subSEP = 0x13;
		/**	Grid SEP OOP구분자	**/
		public static final char gridSEP = 0x09;
		/**
		 * gnCHAR joins an item's symbol to its value in OOP input, and subSEP ends each OOP field.
		 */
		public static final char gnCHAR = 0x7F;
		public static final char crCHAR = 0x0D;
		/**
		 * lfCHAR separates grid rows in responses and follows each grid output symbol in requests.
		 * gridSEP separates the columns within a row.
		 */
		public static final char lfCHAR = 0x0A;
		
	}
	
	/**
	 * @설명 TRType
	 *
	 */
	public class TRType
	{
		/**	OOP	**/
		public static final int OOP = 0;
		/**	Structure	**/
		public static final int STRUCTURE = 1;
	}
	
	/**
	 * @설명 TR Input Define
	 *
	 */
	private class TRTableDefineSymbol
	{
		/**	INPUT 값	 **/
		public static final int INPUT_CODE = 0;
		/**
		 * These are the "IN" table values. Input, output and grid codes reuse the same numbers
		 * because each is looked up in its own table.
		 */
		public static final int INPUT_REALTIME = 1;
		public static final int INPUT_NEXTKEY = 2;
		public static final int INPUT_DATACOUNT = 3;
		public static final int INPUT_ADJUST = 4;
		public static final int INPUT_DUMMY = 5;
		public static final int INPUT_SJCD = 6;
		public static final int INPUT_TJCD = 7;
		public static final int INPUT_UPCD = 8;
		public static final int INPUT_GUBN = 9;
		public static final int INPUT_UNIT = 10;
		public static final int INPUT_GUCD = 11;
		public static final int INPUT_FDAY = 12;
		public static final int INPUT_TDAY = 13;
		
		/**	OUTPUT 값	 **/
		public static final int OUTPUT_CODENAME = 0;
		/**
		 * These are the "OUT" table values. OOP parsing reads CODE and RTS_CODE, while STRUCTURE
		 * parsing reads NEXTKEY and COUNT.
		 */
		public static final int OUTPUT_START = 1;
		public static final int OUTPUT_HIGH = 2;
		public static final int OUTPUT_LOW = 3;
		public static final int OUTPUT_CLOSE = 4;
		public static final int OUTPUT_VOLUME = 5;
		public static final int OUTPUT_VOLUMEPRICE = 6;
		public static final int OUTPUT_UPPER = 7;
		public static final int OUTPUT_LOWER = 8;
		public static final int OUTPUT_STANDARDPRICE = 9;
		public static final int OUTPUT_NEXTKEY = 10;
		public static final int OUTPUT_DUMMY = 11;
		public static final int OUTPUT_COUNT = 12;
		public static final int OUTPUT_TMCD = 13;
		public static final int OUTPUT_CODE = 14;
		public static final int OUTPUT_RTS_CODE = 15;
		
		
		/**	GRID OUTPUT 값	 **/
		public static final int GRIDOUTPUT_DATE = 0;
		/**
		 * These are the "GRIDOUT" table values. The grid loops map them to arrValue slots rather
		 * than to object fields.
		 */
		public static final int GRIDOUTPUT_TIME = 1;
		public static final int GRIDOUTPUT_START = 2;
		public static final int GRIDOUTPUT_HIGH = 3;
		public static final int GRIDOUTPUT_LOW = 4;
		public static final int GRIDOUTPUT_CLOSE = 5;
		public static final int GRIDOUTPUT_VOLUME = 6;
		public static final int GRIDOUTPUT_VOLUMEPRICE = 7;
		public static final int GRIDOUTPUT_DUMMY = 8;
		public static final int GRIDOUTPUT_REALPURCHASE = 9;
		public static final int GRIDOUTPUT_DIFF = 10;
		public static final int GRIDOUTPUT_RATE = 11;
		public static final int GRIDOUTPUT_DVOL = 12;
		public static final int GRIDOUTPUT_SVOL = 13;
		public static final int GRIDOUTPUT_SMSU = 14;
		public static final int GRIDOUTPUT_NSMS = 15;
		public static final int GRIDOUTPUT_CVOL = 16;
		public static final int GRIDOUTPUT_SPGR = 17;
		public static final int GRIDOUTPUT_NSMP = 18; 
		/**
		 * FRMS and ORMS are stored only by the OOP TR-data path, in slots 8 and 9.
		 */
		public static final int GRIDOUTPUT_FRMS = 19; 
		public static final int GRIDOUTPUT_ORMS = 20; 
		
	}
}

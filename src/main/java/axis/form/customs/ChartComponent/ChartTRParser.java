/*
 * Builds the text body of a chart TR request from a stock code, a period and a data count.
 * getChartTRBody joins four parts: the input string with the code, the output keys, a grid header
 * with the gridHGraph that getTRGrid fills, and the real-time output keys. getTRGrid turns the
 * period into a gap and a data-unit index and stamps today's date. The four getChart* hooks supply
 * the key strings and return empty or null here, and getChartTRBody reads the length of the arrays
 * they return.
 */
package axis.form.customs.ChartComponent;

import com.elvafen.push.socket.AxisAnyTimeFunction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChartTRParser {
	/**
	 * Any exception is printed and the method returns the empty string it started with, including
	 * one from a null array returned by a hook.
	 */
	public String getChartTRBody(int chartType, String strCode, int realTimePeriod, int dataCount, boolean bTRFlag, byte chartOption)
	{
		String strTrData = "";
		try {
			String strInputSrc = getChartInputString(chartType, 1) + ChartSymbol.gnCHAR + strCode + ChartSymbol.subSEP;
			String[] strOutputSrc = getChartOutputString(chartType, 1);
			int cntOuputSrc = strOutputSrc.length;

			String strOutputKey = "";
			for (int i = 0; i < cntOuputSrc; i++) {
				strOutputKey += strOutputSrc[i];
				strOutputKey += ChartSymbol.subSEP;
			}

			//그리드 구분
			gridHGraph InputGrid = getTRGrid(realTimePeriod, "", chartOption, null, dataCount, bTRFlag, chartType);
			// The grid part is '?', then the header, gnCHAR and the serialized grid.
			String strInputGridH = String.format("?%s%c%s", getChartGridHeaderString(chartType, 1), ChartSymbol.gnCHAR, InputGrid.getGridH());

			String[] strOutputRTKey = getChartGridOutputString(chartType, 1);
			String strOutputRTKeyAll = "";
			for (int nLoop = 0; nLoop < strOutputRTKey.length; nLoop++)
			{
				// Each real-time key ends with a newline, and a single subSEP closes the whole
				// list rather than each key.
				strOutputRTKeyAll += strOutputRTKey[nLoop] + "\n";
			}

			strOutputRTKeyAll += ChartSymbol.subSEP;

			strTrData = strInputSrc + strOutputKey + strInputGridH + strOutputRTKeyAll;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return strTrData;
	}
	
	// ---------------------------------------------------------------------------
	// InputGridH Set
	// ---------------------------------------------------------------------------

	// 차트 조회용 그리드
	public gridHGraph getTRGrid(int nRealTimePeriod, String strNextKey, byte option, byte[] szPageKey, int nTRDataCount, boolean bTRFlag, int chartType)
	{
		gridHGraph dGrid = new gridHGraph();
		dGrid.dindex[0] = (byte)gridHGraph.GI_DAY;

		// pday gets the current local date as eight yyyyMMdd digits, except for the simple-line
		// chart type, which leaves pday untouched.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String strDay = sdf.format(cal.getTime());

		if (chartType != ChartSymbol.CHART_TYPE_SIMPLE_LINE)
			dGrid.pday = AxisAnyTimeFunction.ConvertStringToBytes(strDay, strDay.length());

		// The count is zero-padded to six digits, so 300 becomes 000300.
		String strTRCount = String.format("%06d", nTRDataCount);		// 6
		dGrid.count = AxisAnyTimeFunction.ConvertStringToBytes(strTRCount, dGrid.count.length);

		dGrid.dkey[0] = 1;
		dGrid.dunit[0] = 1;
		dGrid.dindex[0] = 1;

		// This 0010 gap is a default that one of the three period branches below always replaces.
		dGrid.lgap = AxisAnyTimeFunction.ConvertStringToBytes(String.format("%04d", 10), dGrid.lgap.length);
		
		dGrid.option1[0] = (byte)option;

		dGrid.option2[0] = (byte)33;

		// 다음 키가 있으면 연속 조회 정보를 설정한다
		if (strNextKey.length() != 0)
		{
			dGrid.ikey[0] = (byte)gridHGraph.statNEXT;
			dGrid.xpos[0] = 66;

			// Without a caller page key the page defaults to 0001, and the next key is written
			// into save at a length of 80.
			if (szPageKey == null)
				dGrid.page = "0001".getBytes();
			else
				dGrid.page = szPageKey;

			dGrid.save = AxisAnyTimeFunction.ConvertStringToBytes(strNextKey, 80);

		}
		else
		{
			dGrid.count = AxisAnyTimeFunction.ConvertStringToBytes(strTRCount, dGrid.count.length);
		}

		// For tick periods, 366 gives gap 0001, 370 gives 0005, and dindex becomes GI_TICK.
		if (nRealTimePeriod >= ChartSymbol.PERIOD_TICK)
		{
			dGrid.lgap = AxisAnyTimeFunction.ConvertStringToBytes(String.format("%04d", (nRealTimePeriod - ChartSymbol.PERIOD_TICK + 1)), dGrid.lgap.length);
			dGrid.dindex[0] = (byte)gridHGraph.GI_TICK;
		}
		else if (nRealTimePeriod < ChartSymbol.PERIOD_DAY)
		{
			// A minute period below 361 is sent as the gap itself, so 5 becomes 0005.
			dGrid.lgap = AxisAnyTimeFunction.ConvertStringToBytes(String.format("%04d", nRealTimePeriod), dGrid.lgap.length); 
			dGrid.dindex[0] = (byte)gridHGraph.GI_MINUTE;
		}
		else
		{
			// Day, week and month send a zero gap. PERIOD_30SECOND (365) also lands here but
			// matches none of the checks, so dindex stays at 1.
			dGrid.lgap = AxisAnyTimeFunction.ConvertStringToBytes(String.format("%04d", 0), dGrid.lgap.length);
			if (nRealTimePeriod == ChartSymbol.PERIOD_DAY)
				dGrid.dindex[0] = (byte)gridHGraph.GI_DAY;
			else if (nRealTimePeriod == ChartSymbol.PERIOD_WEEK)
				dGrid.dindex[0] = (byte)gridHGraph.GI_WEEK;
			else if (nRealTimePeriod == ChartSymbol.PERIOD_MONTH)
				dGrid.dindex[0] = (byte)gridHGraph.GI_MONTH;
		}

		return dGrid;
	}

	//기초 정보 그리드  - 그리드 헤더정보 (기본값은 빈 문자열)
	public String getChartGridHeaderString(int chartType, int codeType) {
		return "";
	}

	//기초 정보 그리드  - 그리드 출력결과 (기본값 없음)
	public String[] getChartGridOutputString(int chartType, int codeType) {
		return null;
	}

	// 입력 정보 (기본값은 빈 문자열)
	public String getChartInputString(int chartType, int codeType) {
		return "";
	}

	// 출력 정보 (기본값 없음)
	public String[] getChartOutputString(int chartType, int codeType) {
		return null;
	}
}

/*
 * Holds the shared constants for the chart classes: chart kinds, period codes, chart types and
 * major keys, the unused-value markers, and the separator characters that ChartTRParser places
 * between the parts of a TR request body.
 */
package axis.form.customs.ChartComponent;

/*
	차트 관련 상수를 정의한다

	차트의 종류
	CHART_KIND_STOCK	:	국내 주식
	CHART_KIND_INDEX :	국내 지표
	CHART_KIND_FUTURE_OPTION	:	지수선물옵션
	CHART_KIND_FOREIGN: 해외
*/
public class ChartSymbol {
	////////////////////////////////////////////////////////////
	// 차트 종류
	public static final int CHART_KIND_STOCK = 0;
	public static final int CHART_KIND_INDEX = 1;
	public static final int CHART_KIND_FUTURE_OPTION = 2;
	public static final int CHART_KIND_FOREIGN = 3;

	// TR 핸들러 키
	public static final int HANDLER_KEY_RECEIVE_TR = 100;

	// 주기 타입
	public static final int PERIOD_MINUTE = 1;
	/**
	 * ChartTRParser.getTRGrid reads any period below PERIOD_DAY as a minute count, so 5 means
	 * five-minute bars.
	 */
	public static final int PERIOD_DAY = 361;
	public static final int PERIOD_WEEK = 362;
	public static final int PERIOD_MONTH = 363;

	public static final int PERIOD_30SECOND = 365;
	/**
	 * getTRGrid treats any period at or above PERIOD_TICK as a tick period and sends period - 366
	 * + 1 as the gap, so 366 gives 1 and 370 gives 5.
	 */
	public static final int PERIOD_TICK = 366;

	// 실제 차트 타입
	public final static int CHART_TYPE_DAY = 0x0;
	public final static int CHART_TYPE_MINI = 0x1;
	public final static int CHART_TYPE_SIMPLE_LINE = 0x2;
	public final static int CHART_TYPE_DAILY_CANDLE = 0x3;
	public final static int CHART_TYPE_WEEK = 0x4;

	// 차트의 메이저 키
	public final static int MAJOR_KEY_CHART_DAILY_CANDLE = 100;
	public final static int MAJOR_KEY_CHART_DAY = 101;
	public final static int MAJOR_KEY_CHART_MINI = 102;
	public final static int MAJOR_KEY_CHART_MULTI_BAR = 103;
	public final static int MAJOR_KEY_CHART_PI = 104;
	public final static int MAJOR_KEY_CHART_POWER_SIGNAL = 105;
	public final static int MAJOR_KEY_CHART_SIGNAL = 106;
	public final static int MAJOR_KEY_CHART_SIMPLE_LINE = 107;

	// 사용하지 않는 값임을 표시
	public final static double CHART_UNUSED = -(1E20);
	public final static double CHART_UNUSED2 = (1E20);

	////////////////////////////////////////////////////////////
	//공통구분자 정의
	public final static char gnCHAR = (char) 0x7f;
	/**
	 * getChartTRBody uses gnCHAR and subSEP as its part separators; lfCHAR, crCHAR and gridSEP are
	 * line feed, carriage return and tab.
	 */
	public final static char lfCHAR = (char) 0x0a;
	public final static char crCHAR = (char) 0x0d;
	public final static char gridSEP = (char) 0x09;
	public final static char subSEP = (char) 0x13;
}

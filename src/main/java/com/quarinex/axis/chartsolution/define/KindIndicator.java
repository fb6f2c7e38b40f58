/*
 * Maps integer chart and indicator codes to their text names and back, and sorts a name into main
 * chart, overlay or sub-indicator. Every code-to-name pair goes into one map, filled once when the
 * single shared instance is first built, and no method changes it afterwards. getItem reads that
 * map directly, folding the units digit of a code into its parent code. getKey scans the map's
 * values to turn a name back into a code, and also accepts a "/SIGNAL" suffix or a "+n" offset.
 * getOriginalKey and getIndicatorKind both go through getKey.
 */
package com.quarinex.axis.chartsolution.define;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Code layout: main charts are multiples of ten below 1000, overlays run from 1000 to 3999, and
 * sub-indicators start at SUB_MACD (4000). Within a group the tens and hundreds digits pick the
 * indicator, units 1 to 6 pick one of its lines, and units 9 marks a signal line.
 */
public class KindIndicator {

	public static final String STR_MAIN_COMPARE_CHART			=	"MAIN_COMPARE_CHART"			;
 	/**
 	 * Evaluates to 900, the largest main code; it stays below 1000, so getIndicatorKind still
 	 * classes it as main.
 	 */
 	public static final int MAIN_COMPARE_CHART			=	20*45						;
	public static final String STR_KEY_INDI_LIST								= "KEY_INDI_LIST"				;
	/**
	 * For getItem(-1), Java's -1 % 10 is -1, so the else branch looks up (-1/10)*10 = 0; the
	 * constructor adds no key 0, so the result is null. getKey("KEY_INDI_LIST") does return -1.
	 */
	public static final int KEY_INDI_LIST										=	-1							;
	public static final String STR_MAIN_CANDLE									=	"MAIN_CANDLE"				;
 	/**
 	 * Main codes end in 0, which leaves the units digit free for the signal flag:
 	 * getKey("MAIN_CANDLE/SIGNAL") gives 10 + 9 = 19, and getItem(19) gives back
 	 * "MAIN_CANDLE/SIGNAL".
 	 */
 	public static final int MAIN_CANDLE			=	10*1							;
	public static final String STR_MAIN_LINE									=	"MAIN_LINE"					;
 	public static final int MAIN_LINE			=	10*2							;
	public static final String STR_MAIN_BAR										=	"MAIN_BAR"					;
 	public static final int MAIN_BAR			=	10*3							;
	public static final String STR_MAIN_PNF										=	"MAIN_PNF"					;
 	public static final int MAIN_PNF			=	10*10							;
	public static final String STR_MAIN_SAMSUN									=	"MAIN_SAMSUN"				;
 	public static final int MAIN_SAMSUN			=	10*11							;
	public static final String STR_MAIN_RENKO									=	"MAIN_RENKO"				;
 	public static final int MAIN_RENKO			=	10*12							;
	public static final String STR_MAIN_SWING									=	"MAIN_SWING"				;
 	public static final int MAIN_SWING			=	10*13							;
	public static final String STR_MAIN_CLOSE_SHADE = "MAIN_CLOSE_SHADE"	;
 	public static final int MAIN_CLOSE_SHADE	=	10*4							;
	public static final String STR_MAIN_KAGI									=	"MAIN_KAGI"					;
 	public static final int MAIN_KAGI			=	10*14							;
	public static final String STR_MAIN_REVERSE_CLOCK				=	"MAIN_REVERSE_CLOCK"			;
 	public static final int MAIN_REVERSE_CLOCK			=	10*71							;
	public static final String STR_MAIN_CANDLE_VOLUME			=	"MAIN_CANDLE_VOLUME"			;
	public static final int MAIN_CANDLE_VOLUME			=	10*6							;
	public static final String STR_MAIN_FLOW									=	"MAIN_FLOW"					;
	public static final int MAIN_FLOW										=	10*5						;
	public static final String STR_MAIN_STAIR									=	"MAIN_STAIR"				;
	public static final int MAIN_STAIR										=	10*7						;
	public static final String STR_MAIN_VARIANCE								=	"MAIN_VARIANCE"				;
	public static final int MAIN_VARIANCE				=	10*70					;

	public static final String STR_SUB_VOLUME											=	"SUB_VOLUME"														;
	/**
	 * At 6000 this code falls in the sub range, so getIndicatorKind returns KEY_INDI_SUB for it,
	 * although it is declared beside the main charts.
	 */
	public static final int SUB_VOLUME											=	1000*6													;
	public static final String STR_OVERRAY_SELLING_BAR						=	"OVERRAY_SELLING_BAR"										;
	/**
	 * Evaluates to 1010, the lowest overlay code and the first one past the main bound of 1000.
	 */
	public static final int OVERRAY_SELLING_BAR							=	1000*1 + 10											;

	public static final String STR_OVERRAY_MA 								= "OVERRAY_MA"											;
	public static final String STR_OVERRAY_PARABOLIC_SAR					= "OVERRAY_PARABOLIC_SAR"									;
	public static final String STR_OVERRAY_NET											=		"OVERRAY_NET"					;
	public static final String STR_OVERRAY_ILMOK							= "OVERRAY_ILMOK"								;
	public static final String STR_OVERRAY_ILMOK_BASE						= "OVERRAY_ILMOK/BASE"							;
	public static final String STR_OVERRAY_ILMOK_CHANGE					= "OVERRAY_ILMOK/CHANGE"						;
	public static final String STR_OVERRAY_ILMOK_ESCORT					= "OVERRAY_ILMOK/ESCORT"						;
	public static final String STR_OVERRAY_ILMOK_PRECEDE1					= "OVERRAY_ILMOK/PRECEDE1"						;
	public static final String STR_OVERRAY_ILMOK_PRECEDE2					= "OVERRAY_ILMOK/PRECEDE2"						;
	public static final String STR_OVERRAY_ILMOK_INTERSECTION			= "OVERRAY_ILMOK/INTERSECTION"					;
	public static final String STR_OVERRAY_ENVELOPE						= "OVERRAY_ENVELOPE"							;
	public static final String STR_OVERRAY_ENVELOPE_LOWER					= "OVERRAY_ENVELOPE/LOWER"						;
	public static final String STR_OVERRAY_ENVELOPE_UPPER					= "OVERRAY_ENVELOPE/UPPER"						;
	public static final String STR_OVERRAY_BOLLINGER_BAND					= "OVERRAY_BOLLINGER_BAND"						;
	public static final String STR_OVERRAY_BOLLINGER_BAND_LOWER			= "OVERRAY_BOLLINGER_BAND/LOWER"				;
	public static final String STR_OVERRAY_BOLLINGER_BAND_UPPER			= "OVERRAY_BOLLINGER_BAND/UPPER"				;
	public static final String STR_OVERRAY_PIVOT							= "OVERRAY_PIVOT"								;
	public static final String STR_OVERRAY_PIVOT_RESIST1					= "OVERRAY_PIVOT/RESIST1"						;
	public static final String STR_OVERRAY_PIVOT_RESIST2					= "OVERRAY_PIVOT/RESIST2"						;
	public static final String STR_OVERRAY_PIVOT_SUPPORT1					= "OVERRAY_PIVOT/SUPPORT1"						;
	public static final String STR_OVERRAY_PIVOT_SUPPORT2					= "OVERRAY_PIVOT/SUPPORT2"						;
	public static final String STR_OVERRAY_PRICECHANNEL					= "OVERRAY_PRICECHANNEL"						;
	public static final String STR_OVERRAY_PRICECHANNEL_LOWER				= "OVERRAY_PRICECHANNEL/LOWER"					;
	public static final String STR_OVERRAY_PRICECHANNEL_UPPER				= "OVERRAY_PRICECHANNEL/UPPER"					;
	public static final String STR_OVERRAY_DEMARK							= "OVERRAY_DEMARK"								;
	public static final String STR_OVERRAY_DEMARK_LOWER					= "OVERRAY_DEMARK/LOWER"						;
	public static final String STR_OVERRAY_DEMARK_UPPER					= "OVERRAY_DEMARK/UPPER"						;
	public static final String STR_OVERRAY_ZIGZAG							= "OVERRAY_ZIGZAG"								;
	/**
	 * getItem appends this suffix for codes ending in 9, and getKey strips it. Because it starts
	 * with "/", getOriginalKey also cuts it off along with any line suffix.
	 */
	public static final String STR_KEY_SIGNAL			= "/SIGNAL"												;
	/**
	 * Overlay lines add units 1 to 6 to the parent code; for example OVERRAY_ILMOK_BASE is 2000 +
	 * 300 + 1 = 2301.
	 */
	public static final int OVERRAY_MA			=	1000*2										;
	public static final int OVERRAY_PARABOLIC_SAR	=	1000*2
										+ 10*10								;
	public static final int OVERRAY_NET			=	1000*2
									+ 10*20									;
	public static final int OVERRAY_ILMOK			=	1000*2
									+ 10*30								;
	public static final int OVERRAY_ILMOK_BASE				=	 1000*2
											+ 10*30 + 1						;
	public static final int OVERRAY_ILMOK_CHANGE				=	1000*2
											+ 10*30 + 2						;
	public static final int OVERRAY_ILMOK_ESCORT				=	1000*2
  									+ 10*30 + 3							;
	public static final int OVERRAY_ILMOK_PRECEDE1			=	1000*2
   							+ 10*30 + 4							;
	public static final int OVERRAY_ILMOK_PRECEDE2			=	1000*2
 							+ 10*30 + 5							;
	public static final int OVERRAY_ILMOK_INTERSECTION			=	1000*2
							+ 10*30 + 6								;
	/**
	 * Band lines use units 1 for upper and 2 for lower here, and the Bollinger, price channel and
	 * DeMark entries do the same, so 3001 is the upper envelope and 3002 the lower.
	 */
	public static final int OVERRAY_ENVELOPE	=	1000*3								;
	public static final int OVERRAY_ENVELOPE_LOWER	=	1000*3
											+ 2						;
	public static final int OVERRAY_ENVELOPE_UPPER	=	1000*3
										+ 1						;
	public static final int OVERRAY_BOLLINGER_BAND	=	1000*3
										+ 10*10								;
	public static final int OVERRAY_BOLLINGER_BAND_LOWER	=	1000*3
										+ 10*10 + 2						;
	public static final int OVERRAY_BOLLINGER_BAND_UPPER	=	1000*3
										+ 10*10 + 1						;
	public static final int OVERRAY_PIVOT	=	1000*3
									+ 20*10									;
	public static final int OVERRAY_PIVOT_RESIST1	=	1000*3
											+ 20*10 + 1						;
	public static final int OVERRAY_PIVOT_RESIST2	=	1000*3
									+ 20*10 + 2								;
	public static final int OVERRAY_PIVOT_SUPPORT1	=	 1000*3
									+ 20*10 + 3								;
	public static final int OVERRAY_PIVOT_SUPPORT2	=	1000*3
									+ 20*10 + 4								;
	public static final int OVERRAY_PRICECHANNEL	=	1000*3
									+ 10*30								;
	public static final int OVERRAY_PRICECHANNEL_LOWER	=	1000*3
											+ 10*30 + 2						;
	public static final int OVERRAY_PRICECHANNEL_UPPER	=	1000*3
											+ 10*30 + 1						;
	/**
	 * DeMark and zigzag sit in the 2000 block (2400 to 2402 and 2500) even though they are
	 * declared after the 3000 block; they do not collide with the Ilmok codes 2300 to 2306.
	 */
	public static final int OVERRAY_DEMARK			=	1000*2
									+ 10*40									;
	public static final int OVERRAY_DEMARK_UPPER	=	1000*2
											+ 10*40 + 1						;
	public static final int OVERRAY_DEMARK_LOWER	=	1000*2
										+ 10*40 + 2							;
	public static final int OVERRAY_ZIGZAG			=	1000*2
									+ 10*50									;

	/**
	 * 9 serves two roles: it is the units digit that getItem tests for a signal, and a map key of
	 * its own whose name is "/SIGNAL".
	 */
	public static final int KEY_SIGNAL			=	9							;
 	/**
 	 * The KEY_INDI values 0, 1 and 2 are what getIndicatorKind returns. They are not codes; 0 is
 	 * not a map key, so getKey can use 0 to mean not found.
 	 */
 	public static final int KEY_INDI_MAIN										= 	0							;
	public static final int KEY_INDI_OVERRAY								=	1							;
	public static final int KEY_INDI_SUB										= 	KEY_INDI_OVERRAY + 1		;

	public static final String STR_SUB_MACD											=	"SUB_MACD"							;
	/**
	 * 4000 is the upper bound getIndicatorKind uses for overlays; every code from here up is a
	 * sub-indicator.
	 */
	public static final int SUB_MACD				=	1000*4													;
	public static final String STR_SUB_MACD_OSC										=	"SUB_MACD_OSC"						;
	public static final int SUB_MACD_OSC			=	1000*4						+10*1						;
	public static final String STR_SUB_RSI											=	"SUB_RSI"							;
	public static final int SUB_RSI					=	1000*4						+10*2						;
	public static final String STR_SUB_CCI											=	"SUB_CCI"							;
	public static final int SUB_CCI					=	1000*4						+10*3						;
	public static final String STR_SUB_TRIX											=	"SUB_TRIX"							;
	public static final int SUB_TRIX				=	1000*4						+10*4						;
	public static final String STR_SUB_ADX																=	"SUB_ADX"		;
	public static final int SUB_ADX					=	1000*4						+10*5						;
	/**
	 * The ADX lines are 4051 and 4052. getItem folds both back to 4050 and returns "SUB_ADX",
	 * while getKey("SUB_ADX/DMI_PLUS") finds the exact name and returns 4051.
	 */
	public static final int SUB_ADX_DMI_PLUS		=	1000*4						+10*5			+1				;
	public static final String STR_SUB_ADX_DMI_PLUS									=	"SUB_ADX/DMI_PLUS"									;
	public static final int SUB_ADX_DMI_MINUS	=	1000*4						+10*5			+2				;
	public static final String STR_SUB_ADX_DMI_MINUS								=	"SUB_ADX/DMI_MINUS"									;
	public static final String STR_SUB_DMI															=	"SUB_DMI"										;
	public static final int SUB_DMI					=	1000*4					+10*6						;
	public static final String STR_SUB_DMI_PLUS							=	"SUB_DMI/PLUS"									;
	public static final int SUB_DMI_PLUS		=	1000*4						+10*6 			+1				;
	public static final String STR_SUB_DMI_MINUS										=	"SUB_DMI/MINUS"									;
	public static final int SUB_DMI_MINUS		=	1000*4						+10*6 			+2				;
	public static final String STR_SUB_REVERSE											=	"SUB_REVERSE"						;
	public static final int SUB_REVERSE				=	1000*4						+10*7						;
	public static final String STR_SUB_STDEV											=	"SUB_STDEV"							;
	public static final int SUB_STDEV				=	1000*4						+10*8						;
	public static final String STR_SUB_ADLINE												=	"SUB_ADLINE"					;
	public static final int SUB_ADLINE		=	1000*4						+10*9						;
	public static final String STR_SUB_PRICE_OSC									=	"SUB_PRICE_OSC"						;
	/**
	 * 10*10 carries into the hundreds digit, which gives 4100. That is still unique and below the
	 * 5000 block.
	 */
	public static final int SUB_PRICE_OSC	=	1000*4						+10*10						;
	public static final String STR_SUB_DISPARITY									=	"SUB_DISPARITY"						;
	/**
	 * The 5000 block begins here; SFAST through STOCHASTIC_OSC use 5100 to 5190, and the ABRATIO
	 * lines are 5121 and 5122.
	 */
	public static final int SUB_DISPARITY	=	1000*5												;
	public static final String STR_SUB_SFAST													=	"SUB_SFAST"										;
	public static final int SUB_SFAST	=	1000*5						+10*10						;
	public static final String STR_SUB_SSLOW													=	"SUB_SSLOW"										;
	public static final int SUB_SSLOW	=	1000*5						+10*11						;
	public static final String STR_SUB_ABRATIO																		=	"SUB_ABRATIO"							;
	public static final int   SUB_ABRATIO=	1000*5						+10*12						;
	public static final String STR_SUB_ABRATIO_A														=	"SUB_ABRATIO/A"				;
	public static final int   SUB_ABRATIO_A=	1000*5						+10*12+1					;
	public static final String STR_SUB_ABRATIO_B														=	"SUB_ABRATIO/B"				;
	public static final int   SUB_ABRATIO_B=	1000*5						+10*12+2					;
	public static final String STR_SUB_WILLIAMSR												=	"SUB_WILLIAMSR"					;
	public static final int SUB_WILLIAMSR	=	1000*5						+10*13						;
	public static final String STR_SUB_CHAIKINS_OSC											=	"SUB_CHAIKINS_OSC"					;
	public static final int SUB_CHAIKINS_OSC	=	1000*5						+10*14						;
	public static final String STR_SUB_MOMENTUM											=	"SUB_MOMENTUM"						;
	public static final int SUB_MOMENTUM	=	1000*5						+10*15						;
	public static final String STR_SUB_SONAR											=	"SUB_SONAR"							;
	public static final int SUB_SONAR	=	1000*5						+10*16						;
	public static final String STR_SUB_SONAMOMENTUM											=	"SUB_SONAMOMENTUM"				;
	public static final int SUB_SONAMOMENTUM	=	1000*5						+10*17						;
	public static final String STR_SUB_PRICE_ROC											=	"SUB_PRICE_ROC"						;
	public static final int SUB_PRICE_ROC	=	1000*5						+10*18						;
	public static final String STR_SUB_STOCHASTIC_OSC											=	"SUB_STOCHASTIC_OSC"			;
	public static final int SUB_STOCHASTIC_OSC	=	1000*5						+10*19						;
	public static final String STR_SUB_VOLUME_MA											=	"SUB_VOLUME_MA"						;
	public static final int SUB_VOLUME_MA	=	1000*6						+10*1						;
	public static final String STR_SUB_OBV											=	"SUB_OBV"							;
	public static final int SUB_OBV	=	1000*6						+10*20						;
	public static final String STR_SUB_MFI											=	"SUB_MFI"							;
	public static final int SUB_MFI	=	1000*6						+10*21						;
	public static final String STR_SUB_VR											=	"SUB_VR"							;
	public static final int SUB_VR	=	1000*6						+10*22						;
	public static final String STR_SUB_VOLUME_OSC											=	"SUB_VOLUME_OSC"					;
	public static final int SUB_VOLUME_OSC	=	1000*6						+10*23						;
	public static final String STR_SUB_MASS_INDEX											=	"SUB_MASS_INDEX"					;
	public static final int SUB_MASS_INDEX	=	1000*6						+10*24						;
	public static final String STR_SUB_STRAIGHT_PURCHASE						=	"SUB_STRAIGHT_PURCHASE"											;
	public static final int SUB_STRAIGHT_PURCHASE	=	1000*6						+10*30									;
	public static final String STR_SUB_PSYCHOLOGY												=	"SUB_PSYCHOLOGY"											;
	public static final int SUB_PSYCHOLOGY	=	1000*7											;
	public static final String STR_SUB_NVI															=	"SUB_NVI"										;
	public static final int SUB_NVI	=	1000*7						+10*1								;
	public static final String STR_SUB_PERSONAL												=	"SUB_PERSONAL"											;
	/**
	 * Codes from 9000 up are sub-indicators as well, since getIndicatorKind has no upper bound.
	 */
	public static final int SUB_PERSONAL	=	1000*9						+10*1								;
	public static final String STR_SUB_FOREIGN													=	"SUB_FOREIGN"									;
	public static final int SUB_FOREIGN	=	1000*9						+10*2											;
	public static final String STR_SUB_ORGANIZATION											=	"SUB_ORGANIZATION"										;
	public static final int SUB_ORGANIZATION	=	1000*9						+10*3									;

	/**
	 * The constructor enters every code once and every name once, with no repeated key or value.
	 * So each name matches exactly one key, and the order in which the HashMap iterates does not
	 * change what getKey returns.
	 */
	private HashMap<Integer  , String > m_hash =new HashMap<Integer  , String >();
      /**
       * Created on the first getInstance call and handed out on every later call.
       */
      private static KindIndicator singleton = null; 
	 
      public static KindIndicator getInstance(){ 
		 if(singleton==null){ 
			singleton = new KindIndicator(); 
		} 
		return singleton; 
	} 

	/**
	 * The constructor is private, so getInstance is the only way in; the order of puts does not
	 * matter because no key repeats.
	 */
	private KindIndicator(){ 
		m_hash.put(MAIN_COMPARE_CHART, STR_MAIN_COMPARE_CHART);
		m_hash.put(KEY_INDI_LIST, STR_KEY_INDI_LIST);
		m_hash.put(MAIN_CANDLE, STR_MAIN_CANDLE);
		m_hash.put(MAIN_LINE, STR_MAIN_LINE);
		m_hash.put(MAIN_BAR, STR_MAIN_BAR);

		m_hash.put(MAIN_PNF, STR_MAIN_PNF);
		m_hash.put(MAIN_SAMSUN, STR_MAIN_SAMSUN);
		m_hash.put(MAIN_RENKO, STR_MAIN_RENKO);
		m_hash.put(MAIN_SWING, STR_MAIN_SWING);
		m_hash.put(MAIN_CLOSE_SHADE, STR_MAIN_CLOSE_SHADE);
		m_hash.put(MAIN_KAGI, STR_MAIN_KAGI);
		m_hash.put(MAIN_REVERSE_CLOCK, STR_MAIN_REVERSE_CLOCK);
		m_hash.put(MAIN_CANDLE_VOLUME, STR_MAIN_CANDLE_VOLUME);
		m_hash.put(MAIN_FLOW, STR_MAIN_FLOW);
		m_hash.put(MAIN_STAIR, STR_MAIN_STAIR);
		m_hash.put(MAIN_VARIANCE,STR_MAIN_VARIANCE );

		m_hash.put(SUB_VOLUME,STR_SUB_VOLUME);

		m_hash.put(OVERRAY_SELLING_BAR,STR_OVERRAY_SELLING_BAR);
		m_hash.put(OVERRAY_MA,STR_OVERRAY_MA);

		m_hash.put(OVERRAY_PARABOLIC_SAR,STR_OVERRAY_PARABOLIC_SAR);
		m_hash.put(OVERRAY_NET,STR_OVERRAY_NET);
		m_hash.put(OVERRAY_ILMOK,STR_OVERRAY_ILMOK);
		m_hash.put(OVERRAY_ILMOK_BASE,STR_OVERRAY_ILMOK_BASE);
		m_hash.put(OVERRAY_ILMOK_CHANGE,STR_OVERRAY_ILMOK_CHANGE);
		m_hash.put(OVERRAY_ILMOK_ESCORT,STR_OVERRAY_ILMOK_ESCORT);
		m_hash.put(OVERRAY_ILMOK_PRECEDE1,STR_OVERRAY_ILMOK_PRECEDE1);
		m_hash.put(OVERRAY_ILMOK_PRECEDE2,STR_OVERRAY_ILMOK_PRECEDE2);
		m_hash.put(OVERRAY_ILMOK_INTERSECTION,STR_OVERRAY_ILMOK_INTERSECTION);
		m_hash.put(OVERRAY_ENVELOPE,STR_OVERRAY_ENVELOPE);
		m_hash.put(OVERRAY_ENVELOPE_LOWER,STR_OVERRAY_ENVELOPE_LOWER);
		m_hash.put(OVERRAY_ENVELOPE_UPPER,STR_OVERRAY_ENVELOPE_UPPER);
		m_hash.put(OVERRAY_BOLLINGER_BAND,STR_OVERRAY_BOLLINGER_BAND);
		m_hash.put(OVERRAY_BOLLINGER_BAND_LOWER,STR_OVERRAY_BOLLINGER_BAND_LOWER);
		m_hash.put(OVERRAY_BOLLINGER_BAND_UPPER,STR_OVERRAY_BOLLINGER_BAND_UPPER);
		m_hash.put(OVERRAY_PIVOT,STR_OVERRAY_PIVOT);
		m_hash.put(OVERRAY_PIVOT_RESIST1,STR_OVERRAY_PIVOT_RESIST1);
		m_hash.put(OVERRAY_PIVOT_RESIST2,STR_OVERRAY_PIVOT_RESIST2);
		m_hash.put(OVERRAY_PIVOT_SUPPORT1,STR_OVERRAY_PIVOT_SUPPORT1);
		m_hash.put(OVERRAY_PIVOT_SUPPORT2,STR_OVERRAY_PIVOT_SUPPORT2);
		m_hash.put(OVERRAY_PRICECHANNEL,STR_OVERRAY_PRICECHANNEL);
		m_hash.put(OVERRAY_PRICECHANNEL_UPPER,STR_OVERRAY_PRICECHANNEL_UPPER);
		m_hash.put(OVERRAY_PRICECHANNEL_LOWER,STR_OVERRAY_PRICECHANNEL_LOWER);
		m_hash.put(OVERRAY_DEMARK,STR_OVERRAY_DEMARK);
		m_hash.put(OVERRAY_DEMARK_UPPER,STR_OVERRAY_DEMARK_UPPER);
		m_hash.put(OVERRAY_DEMARK_LOWER,STR_OVERRAY_DEMARK_LOWER);
		m_hash.put(OVERRAY_ZIGZAG,STR_OVERRAY_ZIGZAG);
		// This entry only lets getKey resolve the exact string "/SIGNAL" to 9. A signal name such
		// as "SUB_RSI/SIGNAL" is resolved by removing the suffix instead.
		m_hash.put(KEY_SIGNAL,STR_KEY_SIGNAL);

		m_hash.put(SUB_MACD, STR_SUB_MACD);
		m_hash.put(SUB_MACD_OSC, STR_SUB_MACD_OSC);
		m_hash.put(SUB_RSI, STR_SUB_RSI);
		m_hash.put(SUB_CCI, STR_SUB_CCI);
		m_hash.put(SUB_TRIX, STR_SUB_TRIX);
		m_hash.put(SUB_ADX, STR_SUB_ADX);
		m_hash.put(SUB_ADX_DMI_MINUS, STR_SUB_ADX_DMI_MINUS);
		m_hash.put(SUB_ADX_DMI_PLUS, STR_SUB_ADX_DMI_PLUS);
		m_hash.put(SUB_DMI, STR_SUB_DMI);
		m_hash.put(SUB_DMI_MINUS, STR_SUB_DMI_MINUS);
		m_hash.put(SUB_DMI_PLUS, STR_SUB_DMI_PLUS);
		m_hash.put(SUB_REVERSE, STR_SUB_REVERSE);
		m_hash.put(SUB_STDEV, STR_SUB_STDEV);
		m_hash.put(SUB_ADLINE, STR_SUB_ADLINE);
		m_hash.put(SUB_PRICE_OSC, STR_SUB_PRICE_OSC);
		m_hash.put(SUB_DISPARITY, STR_SUB_DISPARITY);
		m_hash.put(SUB_SFAST, STR_SUB_SFAST);
		m_hash.put(SUB_SSLOW, STR_SUB_SSLOW);
		m_hash.put(SUB_ABRATIO, STR_SUB_ABRATIO);
		m_hash.put(SUB_ABRATIO_A, STR_SUB_ABRATIO_A);
		m_hash.put(SUB_ABRATIO_B, STR_SUB_ABRATIO_B);
		m_hash.put(SUB_WILLIAMSR, STR_SUB_WILLIAMSR);
		m_hash.put(SUB_CHAIKINS_OSC, STR_SUB_CHAIKINS_OSC);
		m_hash.put(SUB_MOMENTUM, STR_SUB_MOMENTUM);
		m_hash.put(SUB_SONAR, STR_SUB_SONAR);
		m_hash.put(SUB_SONAMOMENTUM, STR_SUB_SONAMOMENTUM);
		m_hash.put(SUB_PRICE_ROC, STR_SUB_PRICE_ROC);
		m_hash.put(SUB_STOCHASTIC_OSC, STR_SUB_STOCHASTIC_OSC);
		m_hash.put(SUB_VOLUME_MA, STR_SUB_VOLUME_MA);
		m_hash.put(SUB_OBV, STR_SUB_OBV);
		m_hash.put(SUB_MFI, STR_SUB_MFI);
		m_hash.put(SUB_VR, STR_SUB_VR);
		m_hash.put(SUB_VOLUME_OSC, STR_SUB_VOLUME_OSC);
		m_hash.put(SUB_MASS_INDEX, STR_SUB_MASS_INDEX);
		m_hash.put(SUB_PERSONAL, STR_SUB_PERSONAL);
		m_hash.put(SUB_FOREIGN, STR_SUB_FOREIGN);
		m_hash.put(SUB_ORGANIZATION, STR_SUB_ORGANIZATION);
		m_hash.put(SUB_PSYCHOLOGY, STR_SUB_PSYCHOLOGY);
		m_hash.put(SUB_NVI, STR_SUB_NVI);
		return; 
	} 
	/**
	 * Returns the name for a code, or null if the code, once rounded as shown below, has no entry.
	 */
	public String getItem(int keyKind){ 
		// The units digit picks the case: 9 is a signal, 0 is an exact code, and any other digit
		// is a line of a parent indicator.
		int nKeyTemp = keyKind%10;
		if(nKeyTemp==KEY_SIGNAL){
			// Example: 4029 rounds down to 4020, which is "SUB_RSI", and the method returns
			// "SUB_RSI/SIGNAL".
			return m_hash.get((keyKind/10)*10) + STR_KEY_SIGNAL;
		}
		
		if(nKeyTemp==0){
			return m_hash.get(keyKind); 
		}
		else{
			// Line codes are rounded down to their parent, so 2301 returns "OVERRAY_ILMOK", not
			// the "/BASE" name.
			return m_hash.get((keyKind/10)*10); 
		}
		
		
	} 
	/**
	 * Strips any line or offset suffix and returns the parent code: "OVERRAY_ILMOK/BASE" gives
	 * 2300, "SUB_RSI/SIGNAL" gives 4020, and "OVERRAY_MA+1" gives 2000.
	 */
	public int getOriginalKey(String strValue){

		// "/" is tested first, so a name containing both characters is cut at the "/".
		if(strValue.contains("/")){
			strValue = strValue.substring(0, strValue.indexOf("/"));
		}
		else if(strValue.contains("+")){
			strValue = strValue.substring(0, strValue.indexOf("+"));
		}
		// A name that is not in the map after cutting comes back as 0 from getKey.
		return getKey(strValue);
	}
	/**
	 * return :  원함수 code값
	 * @param strValue : indicator name, optionally with "/SIGNAL" or "+offset"
	 * @return
	 */
	public int getKey(String strValue){
		// The signal branch is checked before the "+" branch, so a name carrying both is handled
		// here.
		if(strValue.contains(STR_KEY_SIGNAL)){
			// replace removes every occurrence of "/SIGNAL", not just the last one.
			strValue = strValue.replace(STR_KEY_SIGNAL, "");
			
			// A reverse lookup has to scan every entry, so each call is linear in the map size.
			Iterator<Integer> iter = m_hash.keySet().iterator();
			int nKey=0;
			Integer integer;
			while (iter.hasNext()) {
				integer = iter.next();
				if(m_hash.get(integer).equals(strValue)){
					// Example: "SUB_CCI" matches 4030, and 4030 + 9 gives 4039.
					nKey = integer + KEY_SIGNAL;
					break;
				}
			}
			
			// Returns 0 if the base name is unknown; a bare "/SIGNAL" reduces to "", which matches
			// nothing, so it also gives 0.
			return nKey;
		}
		else if(strValue.contains("+")){
			// 이면평균선1+1 처리
			int nPlusIndex = strValue.indexOf("+");
			// The offset is parsed before the name is searched. A non-numeric suffix throws
			// NumberFormatException even when the name is unknown, and a suffix such as "+-1"
			// subtracts.
			int ndiff = Integer.parseInt(strValue.substring(nPlusIndex+1));
			Iterator<Integer> iter = m_hash.keySet().iterator();
			int nKey=0;
			Integer integer;
			while (iter.hasNext()) {
				integer = iter.next();
				
				// Only the text before the first "+" is compared, so "OVERRAY_MA+1" looks up
				// "OVERRAY_MA".
				if(m_hash.get(integer).equals(strValue.substring(0, nPlusIndex))){
					// Example: "OVERRAY_MA+1" gives 2000 + 1 = 2001. The offset is added without
					// any range check, so it can move into another indicator's codes.
					nKey = integer + ndiff;
					break;
				}
			}
			
			return nKey;
			
			
		}
		else{
			
			// Plain names must match exactly; line names such as "OVERRAY_PIVOT/RESIST1" (3201)
			// are found here because "/" alone does not trigger either suffix branch.
			for (Integer key : m_hash.keySet()) {
				if (m_hash.get(key).equals(strValue)) {
					return key ;
				}
			}
			// Returns 0 when nothing matches. 0 is not a map key, so it cannot be confused with a
			// real code.
			return 0;
		}
		
	}
	
	/**
	 * Returns KEY_INDI_MAIN, KEY_INDI_OVERRAY or KEY_INDI_SUB based on the range of the resolved
	 * code.
	 */
	public int getIndicatorKind(String strKey){
		
		// The full string goes to getKey, so signal and offset forms are classed by their adjusted
		// code, e.g. "MAIN_CANDLE/SIGNAL" gives 19, which is main.
		int nKey=getKey(strKey);
		
		// An unknown name resolves to 0 and a list code to -1, and both fall under 1000, so they
		// are reported as main. Example: 1010 is below 4000, so overlay, and 6000 is sub.
		if(nKey<1000){			return KEY_INDI_MAIN;		}
		else if(nKey<SUB_MACD){			return KEY_INDI_OVERRAY;		}
		else 							return KEY_INDI_SUB;		
		
		
	}	
	
}

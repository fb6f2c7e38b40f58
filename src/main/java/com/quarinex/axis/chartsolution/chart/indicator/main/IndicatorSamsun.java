/*
 * Turns a series of units into a list of two-value bars. calculate walks the value at index 3 of
 * every unit after the start position. It adds a bar each time the value moves further in the
 * current direction, but adds a reversal bar only when the move passes a threshold taken from
 * recent bars. calculateMaxMin then spans the opens and closes of those bars, and getLabel shows
 * the last threshold stored by calculate. The constructor must load the title text before calling
 * setIndicatorIndex, because addDataFormat reads it.
 */
package com.quarinex.axis.chartsolution.chart.indicator.main;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorStick;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorSamsun extends IndicatorStick {
	/**
	 * Direction codes returned by getState and kept in calculate's nState; EMPTY means no movement
	 * and is also the state before the first bar.
	 */
	private final int INC = 1;
	private final int EMPTY = 0;
	private final int DEC = -1;

	/**
	 * Threshold shown by getLabel; calculate sets it each time it runs to the end, and it is 0
	 * when no reversal check happened.
	 */
	private double m_dStandardPrice;
	
	public IndicatorSamsun(AxChartNode pNode, Paint pPaint, int index, int endIndex) {
		super(pNode, pPaint, index, endIndex);

		// Text is looked up under the ID rounded down to a multiple of ten, so ID 110 uses key
		// "110"; addDataFormat needs at least two DataText entries and getLabel needs one
		// LabelText entry.
		strDataTitle = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{ String.valueOf(getIndicatorID() - getIndicatorID() % 10), "DataText"});
		strLabelText = (ArrayList<String>)AxChartText.getInstance().getChildNode(strInfoBoard, new String[]{ String.valueOf(getIndicatorID() - getIndicatorID() % 10), "LabelText"});

		m_isPrice = true;
		setIndicatorIndex();
	}

	@Override
	public void addDataFormat() {
		ArrayList<AxChartDataTitleFormat> titleFormatList = new ArrayList<AxChartDataTitleFormat>();
		AxChartDataTitleFormat chartDataTitleFormat = new AxChartDataTitleFormat();
		chartDataTitleFormat.label = strDataTitle.get(0);
		titleFormatList.add(chartDataTitleFormat);
		
		chartDataTitleFormat = new AxChartDataTitleFormat();
		chartDataTitleFormat.label = strDataTitle.get(1);
		titleFormatList.add(chartDataTitleFormat);
		
		m_pData.setTitle(titleFormatList);
	}

	@Override
	public void calculate() {
		// nState is the direction of the last bar added (EMPTY until the first one), while
		// oldState is the direction of the current unit compared with dCurrent.
		int nState = EMPTY, oldState;

		ArrayList<UnitData> listBarData = new ArrayList<UnitData>();

		UnitData[] paFormatedData = this.m_pChartData.getChartDataFormat().getUnitData();
		if (null == paFormatedData) {
			m_pData.setUnitData(null);
			return;
		}

		int nCount = paFormatedData.length;
		if (0 == nCount) {
			m_pData.setUnitData(null);
			return;
		}

		int nLastIndex = paFormatedData.length - 1;
		int nStartIndex = getStartPosition(this.m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE));
		// At least one unit must follow the start position: with 5 units nLastIndex is 4, so a
		// start of 4 yields no bars.
		if( nStartIndex > nLastIndex - 1 ) {
			m_pData.setUnitData(null);
			return;
		}
		if( nStartIndex > nLastIndex - 1 ) {
			m_pData.setUnitData(null);
			return;
		}

		// Each array holds up to three earlier bar opens, oldest first; once full, a new entry
		// shifts the oldest out, and index 0 then becomes the reversal threshold.
		double[] dbDecPrice = new double[3];			//하락할때 기준 가격
		double[] dbIncPrice = new double[3];			//상승할때 기준 가격
		double dbPastClose = 0;
		// dCurrent is the value the last bar ended at, or the start unit's value, and every later
		// unit is compared with it.
		double dCurrent = paFormatedData[nStartIndex].m_arrData[3];
		double dbOriginPrice = 0;
		int nDecIndex = 0;
		int nIncIndex = 0;
		double dbIncStandard = 0;
		double dbDecStandard = 0;

		for(int i = nStartIndex + 1; i < nCount; i++) {
			dbPastClose = paFormatedData[i].m_arrData[3];

			oldState = getState(dCurrent, dbPastClose);
			if(oldState == INC) {
				if(nState == DEC) {
					// a reversal upwards needs a close above the highest of the last falling lines
					if (nDecIndex == 3) {
						dbDecStandard = dbDecPrice[0];
					} else {
						// With fewer than three stored opens, the threshold is the highest open or
						// close among the last four bars; m stops early at index 0.
						int nIndex = listBarData.size() - 1;
						dbDecStandard = -1E20;
						for(int m = nIndex; m != -1 && m >= nIndex - 3; m--) {
							dbDecStandard = Math.max(Math.max(dbDecStandard, listBarData.get(m).m_arrData[0]), listBarData.get(m).m_arrData[1]);
						}
					}

					// If the rise does not pass the threshold, no bar is added and dCurrent stays,
					// so later units are still measured from the old end.
					if(dbDecStandard < dbPastClose) {
						// The reversal bar starts at the previous bar's open rather than at
						// dCurrent, and that open becomes the first stored rising price.
						listBarData.add(addBarData(paFormatedData[i].m_strDate, paFormatedData[i].m_strTime, dbOriginPrice, dbPastClose));
						dbIncPrice[0] = dbOriginPrice;
						dCurrent = dbPastClose;
						nState = INC;
						nIncIndex = 1;
					}
				} else if(nState == EMPTY || nState == INC) {
					// Stores the previous end before extending; starting at 100 and then seeing
					// 103 and 105, dbIncPrice gets 100 and then 103.
					if (nIncIndex != 3) {
						dbIncPrice[nIncIndex] = dCurrent;
						nIncIndex++;
					} else {
						dbIncPrice[0] = dbIncPrice[1];
						dbIncPrice[1] = dbIncPrice[2];
						dbIncPrice[2] = dCurrent;
					}

					dbOriginPrice = dCurrent;
					listBarData.add(addBarData(paFormatedData[i].m_strDate, paFormatedData[i].m_strTime, dCurrent, dbPastClose));
					dCurrent = dbPastClose;
					nState = INC;
				}
			} else if(oldState == DEC) {
				if(nState == INC) {
					// a reversal downwards needs a close below the lowest of the last rising lines
					if (nIncIndex == 3) {
						dbIncStandard = dbIncPrice[0];
					} else {
						// Mirror of the upward case: the threshold is the lowest open or close
						// among the last four bars.
						int nIndex = listBarData.size() - 1;
						dbIncStandard = 1E20;
						for(int m = nIndex; m != -1 && m >= nIndex - 3; m--) {
							dbIncStandard = Math.min(Math.min(dbIncStandard, listBarData.get(m).m_arrData[0]), listBarData.get(m).m_arrData[1]);
						}
					}

					if(dbIncStandard > dbPastClose) {
						listBarData.add(addBarData(paFormatedData[i].m_strDate, paFormatedData[i].m_strTime, dbOriginPrice, dbPastClose));
						dbDecPrice[0] = dbOriginPrice;
						dCurrent = dbPastClose;
						nState = DEC;
						nDecIndex = 1;
					}
				} else if(nState == EMPTY || nState == DEC) {
					if (nDecIndex != 3) {
						dbDecPrice[nDecIndex] = dCurrent;
						nDecIndex++;
					} else {
						dbDecPrice[0] = dbDecPrice[1];
						dbDecPrice[1] = dbDecPrice[2];
						dbDecPrice[2] = dCurrent;
					}

					listBarData.add(addBarData(paFormatedData[i].m_strDate, paFormatedData[i].m_strTime, dCurrent, dbPastClose));
					dbOriginPrice = dCurrent;
					dCurrent = dbPastClose;
					nState = DEC;
				}
			} else {
				// Equal values add no bar, and this assignment leaves dCurrent unchanged.
				dCurrent = dbPastClose;
			}
		}

		// Keeps the threshold last computed for leaving the current direction.
		if (nState == DEC)
			m_dStandardPrice = dbDecStandard;
		else 
			m_dStandardPrice = dbIncStandard;

		m_pData.setUnitData(listBarData.toArray(new UnitData[0]));
		// The range is reported as 0 to the bar count, because bars do not line up one-to-one with
		// the source units.
		mListener.onSetBaseSIndexwithEIndexwithCount(0, listBarData.size(), listBarData.size());
	}
	
	@Override
	public void calculateMaxMin() {
		super.calculateMaxMin();
		double [][] paData = m_pData.getMultiRawData();
		if( paData == null ) {
			return;
		}
		double max , min;
		// Covers every bar, not just a visible range, using the higher and the lower of each bar's
		// open and close.
		for( int i = 0 ; i < paData.length ; i++ ) {
			max = Math.max( paData[i][0] , paData[i][1] );
			min = Math.min( paData[i][0] , paData[i][1] );
			m_dMax = Math.max( m_dMax , max );
			m_dMin = Math.min( m_dMin , min );
		}
	}

	/**
	 * Each bar carries the date and time of the unit whose value completed it.
	 */
	private UnitData addBarData(String strDate, String strTime, double openPrice, double closePrice) {
		UnitData unitData = new UnitData();
		unitData.m_arrData = new double[] { openPrice, closePrice };
		unitData.m_strDate = strDate;
		unitData.m_strTime = strTime;
		
		return unitData;
	}

	@Override
	public String getLabel() {
		String pFormat = getFormat();

		double data = m_dStandardPrice;

		String label = String.format(pFormat, data);
		// Result is a leading space, the first LabelText entry, and the formatted threshold in
		// brackets.
		return String.format(" %s[%s]", strLabelText.get(0), label);
	}

	@Override
	protected void setIndicatorIndex() {
		this.m_bAbstractTick = false;
		addDataFormat();
	}

	/**
	 * The previous end comes first and the new value second, so a higher new value such as 100
	 * then 103 gives INC.
	 */
	private int getState( double dbClose, double dbCurrent ) {
		if( dbClose > dbCurrent ) return DEC;
		if( dbClose < dbCurrent ) return INC;
		return EMPTY;
	}

	@Override
	public int getIndicatorID() {
		return 110;
	}
}

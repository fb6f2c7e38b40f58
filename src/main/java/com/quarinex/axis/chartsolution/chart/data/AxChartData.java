/*
 * Holds one chart series and folds real-time records into its candle units. The units live in the
 * chart data format, while the code, flags, period and next-key live in the data property.
 * updateData routes each record by realTimePeriod. Values of 366 and above build bars from fixed
 * tick counts, and m_nTickCount carries how full the last bar is between calls. Values 361 to 363
 * use the day-based path, and every other value uses the minute path, where 365 steps by 30
 * seconds. Clearing the series notifies the listener, but only for non-base data.
 */
package com.quarinex.axis.chartsolution.chart.data;

import com.quarinex.axis.chartsolution.util.Calculator;

// 유닛데이터 m_arrData 배열: 0 시가, 1 고가, 2 저가, 3 종가, 4 거래량, 5 거래대금

public class AxChartData {

	private AxChartSiseData m_pDataSise; // 시세데이터
	private AxChartDataProperty m_pDataProperty; // 데이터 프로퍼티 - 인스턴스
	private int m_nDataIndex; // 데이터 식별을 위한 변수
	private AxChartDataFormat m_pChartDataFormat;
	/**
	 * A flag separate from the property's bNext; it is only written by setHasNext and read by
	 * isHasNext.
	 */
	private boolean m_bHasNext;
	/**
	 * When true (the default), a minute update that lands several cycles past the last bar inserts
	 * flat filler bars for the skipped cycles; when false it adds at most one new bar.
	 */
	private boolean m_bSetEmptyBong = true;

	/**
	 * The number of ticks already in the last bar on the tick path. It is set to 1 when the first
	 * unit is seeded and can be preset through setLastTickData.
	 */
	private int m_nTickCount;

	OnAxChartDataEventListener mListener;

	public AxChartData() {
		m_pDataProperty = new AxChartDataProperty();
		m_pChartDataFormat = new AxChartDataFormat();
		m_bHasNext = false;
	}

	public void setHasNext(boolean bSet) {
		m_bHasNext = bSet;
	}

	public boolean isHasNext() {
		return m_bHasNext;
	}

	public void setEmptyBong(boolean bSet) {
		m_bSetEmptyBong = bSet;
	}

	public void setChartDataFormat(AxChartDataFormat chartDataFormat) {
		m_pChartDataFormat = chartDataFormat;
	}

	public AxChartDataFormat getChartDataFormat() {
		return m_pChartDataFormat;
	}

	public interface OnAxChartDataEventListener {
		public void onRemove(AxChartData data);
	}

	public void setCode(String code) {
		m_pDataProperty.code = code;
	}

	public String getCode() {
		return m_pDataProperty.code;
	}

	public void setCodeName(String codeName) {
		m_pDataProperty.codeName = codeName;
	}

	public String getCodeName() {
		return m_pDataProperty.codeName;
	}

	/**
	 * On the first update, a unit is built from the record's own fields and its siblings are
	 * ignored. After that, only the siblings are processed, each in list order. Tick periods
	 * bypass this and seed from the first sibling instead.
	 */
	public void updateData(AxChartRTSData rtsData) {

		if (m_pDataProperty.realTimePeriod >= 366) {
			updateTickUnitData(rtsData);

		} else {
			// 기본 유닛데이터가 없을때, 즉 한번도 업데이트가 되지 않은 상태의 데이터 처리
			UnitData pData[] = m_pChartDataFormat.getUnitData();
			if (pData == null || m_pChartDataFormat.getUnitData().length == 0) {
				UnitData newUnitData[] = new UnitData[1];
				newUnitData[0] = new UnitData();
				newUnitData[0].m_strDate = rtsData.date;
				newUnitData[0].m_strTime = rtsData.time;

				// A seeded bar starts flat: open, high, low and close all equal the first price.
				newUnitData[0].m_arrData = new double[] { rtsData.price, rtsData.price, rtsData.price, rtsData.price,
						rtsData.volume, rtsData.volumePrice };

				m_pChartDataFormat.setUnitData(newUnitData);
				m_nTickCount = 1;
			} else {
				for (int i = 0; i < rtsData.m_arrSibling.size(); i++) {
					updateUnitData(rtsData.m_arrSibling.get(i));
				}
			}
		}
	}

	/**
	 * Expects a non-empty unit array, because the day path reads the last element without a null
	 * check; updateData only calls this after seeding.
	 */
	public void updateUnitData(AxChartRTSData rtsData) {

		switch (m_pDataProperty.realTimePeriod) {
		case 361:
		case 362:
		case 363:
			updateDayUnitData(rtsData);
			break;

		default: // 분
			updateMinuteUnitData(rtsData);
			break;
		}
	}

	private void updateDayUnitData(AxChartRTSData rtsData) {
		UnitData data[] = m_pChartDataFormat.getUnitData();
		UnitData pData = data[data.length - 1];

		// Dates are compared after trimming spaces. A matching date moves the close, widens high
		// and low, and adds only non-negative volume and value.
		if (pData.m_strDate.trim().equals(rtsData.date.trim())) {
			pData.m_strTime = rtsData.time;
			pData.m_arrData[3] = rtsData.price;

			if (rtsData.price > pData.m_arrData[1]) {
				pData.m_arrData[1] = rtsData.price;
			}
			if (rtsData.price < pData.m_arrData[2]) {
				pData.m_arrData[2] = rtsData.price;
			}

			if (rtsData.volume >= 0) {
				pData.m_arrData[4] += rtsData.volume;
			}

			if (rtsData.volumePrice >= 0) {
				pData.m_arrData[5] += rtsData.volumePrice;
			}

		} else {
			// 일봉 업데이트 시에는 새로 데이터 쌓는다.
			if (m_pDataProperty.realTimePeriod == 361) {
				UnitData data2[] = new UnitData[1];
				data2[0] = new UnitData();

				data2[0].m_strDate = rtsData.date;
				data2[0].m_strTime = rtsData.time;
				double arrData[] = new double[6];
				arrData[3] = rtsData.price;
				arrData[0] = rtsData.price;
				arrData[1] = rtsData.price;
				arrData[2] = rtsData.price;
				arrData[4] = 0;
				arrData[5] = 0;

				if (rtsData.price > arrData[1]) {
					arrData[1] = rtsData.price;
				}
				if (rtsData.price < arrData[2]) {
					arrData[2] = rtsData.price;
				}

				if (rtsData.volume >= 0) {
					arrData[4] += rtsData.volume;
				}
				if (rtsData.volumePrice >= 0) {
					arrData[5] += rtsData.volumePrice;
				}

				data2[0].m_arrData = arrData;
				// appned 하고 zoom value 는 true
				m_pChartDataFormat.appendUnitData(data2, true);
			} else {
				// For periods 362 and 363, a new date still folds into the last unit, and that
				// unit keeps its old date.
				pData.m_strTime = rtsData.time;
				pData.m_arrData[3] = rtsData.price;

				if (rtsData.price > pData.m_arrData[1]) {
					pData.m_arrData[1] = rtsData.price;
				}
				if (rtsData.price < pData.m_arrData[2]) {
					pData.m_arrData[2] = rtsData.price;
				}

				if (rtsData.volume >= 0) {
					pData.m_arrData[4] += rtsData.volume;
				}

				if (rtsData.volumePrice >= 0) {
					pData.m_arrData[5] += rtsData.volumePrice;
				}

			}
		}
	}

	/**
	 * Compares the record time with a base time from the last units to decide whether to merge
	 * into the last bar or start new ones. A new date always starts a new bar.
	 */
	private void updateMinuteUnitData(AxChartRTSData rtsData) {
		UnitData data[] = m_pChartDataFormat.getUnitData();
		if (data == null) {
			return;
		}

		UnitData pData = data[data.length - 1];
		int nLenData = data.length; // 데이터의 유닛 갯수

		if (pData.m_strDate.equals(rtsData.date)) {

			int nDefaultTicTime = 0;
			String strDefaultTicTime = "";
			// With only one unit, the base time is the fixed "090000".
			if (nLenData < 2) {
				strDefaultTicTime = "090000";
			}

			else {
				// The base is the second-last unit's time, moved back one cycle if the last two
				// units are more than a cycle apart. For example, with period 5 and units at
				// 10:00:00 and 10:20:00, the gap of 1200 s exceeds 300 s, so the base becomes
				// 09:55:00.
				if (data[nLenData - 2].m_strDate.equals(rtsData.date)) {
					strDefaultTicTime = data[nLenData - 2].m_strTime;

					// 기본 주기값에 맞춘다.
					int nMainCycleTime = m_pDataProperty.realTimePeriod * 60;

					// 직전 유닛데이터 시간에서 현재 시간 차이가 기본시간보다 크면 직전유닛의 시간을 현재
					// 유닛시간에서 기본 주기 만큼 줄인 값으로 설정한다.
					int nAmount = Calculator.ToSecondTime(data[nLenData - 1].m_strTime)
							- Calculator.ToSecondTime(strDefaultTicTime);
					if (nAmount > nMainCycleTime) {
						strDefaultTicTime = Calculator.ToHourTime(Calculator.ToSecondTime(strDefaultTicTime)
								- nMainCycleTime);
					}

				} else {
					// When the second-last unit is from an earlier date, the last unit's time is
					// the base; for 1-minute charts it is pulled back 60 s.
					strDefaultTicTime = data[nLenData - 1].m_strTime;

					if (m_pDataProperty.realTimePeriod == 1) {
						int nMainCycleTime = m_pDataProperty.realTimePeriod * 60;
						strDefaultTicTime = Calculator.ToHourTime(Calculator.ToSecondTime(strDefaultTicTime)
								- nMainCycleTime);
					}
				}
			}

			// Seconds elapsed from the base to the record time; this decides merging versus adding
			// bars below.
			nDefaultTicTime = Calculator.ToSecondTime(rtsData.time) - Calculator.ToSecondTime(strDefaultTicTime);

			int nCheckTime = m_pDataProperty.realTimePeriod * 60;
			if (m_pDataProperty.realTimePeriod == 365) {
				nCheckTime = 30;
			}

			// For 1-minute charts the elapsed time is reduced by one more cycle. From a base of
			// 10:00:00, a record at 10:01:30 gives 90-60=30, which is under 60, so it merges.
			if (m_pDataProperty.realTimePeriod == 1) {
				nDefaultTicTime -= nCheckTime;
			}

			// pData is the same last unit written through getUnitData, so high and low compare
			// against the bar being updated.
			if (nCheckTime > nDefaultTicTime) { // 주기 안이면 마지막 유닛에 합산

				m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[3] = rtsData.price;
				if (rtsData.price > pData.m_arrData[1]) {
					m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[1] = rtsData.price;
				}
				if (rtsData.price < pData.m_arrData[2]) {
					m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[2] = rtsData.price;
				}
	
				if (rtsData.volume >= 0) {
					m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[4] += rtsData.volume;
				}
				if (rtsData.volumePrice >= 0) {
					m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[5] += rtsData.volumePrice;
				}
			} else {
				// 주기 이상 지난 경우
				if (m_bSetEmptyBong) {
					// 빈 봉을 채워 넣는다.
					// rtsData 시간이 15:30:00일때 최종 시간이 15:25:00임
					// 따라서 rtsData - lastTime = 5분
					// nCount = 5/1 = 5
					int nCount = nDefaultTicTime / nCheckTime;

					UnitData newUnitData[] = new UnitData[nCount];
					double dLastPrice = 0;
					// The loop runs nCount+1 times. Step 0 re-times the last unit to base+cycle
					// and takes its close, the middle steps make flat bars at that close, and the
					// final step carries the record price. With period 5, base 15:15:00 and a
					// record at 15:31:00, elapsed is 960, so nCount is 3: fillers at 15:25:00 and
					// 15:30:00, and a live bar at 15:35:00.
					for (int i = 0; i < nCount + 1; i++) {
						if (i < nCount) {
							newUnitData[i] = new UnitData();
						}

						// 현재의 반환되는 시간이 이전 유닛데이터와 같음 여기서 현재 시간 데이터를 가져와서 거기에
						// 데이터를 쌓도록한다.
						int nCountTime = Calculator.ToSecondTime(strDefaultTicTime);
						String nHourTime = Calculator.ToHourTime(nCountTime + (i + 1) * nCheckTime);

						if (i == 0) {
							m_pChartDataFormat.getUnitData()[nLenData - 1].m_strTime = nHourTime; // 시간
							dLastPrice = m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[3];

						} else if (nCount == i) {
							newUnitData[i - 1].m_strTime = nHourTime; // 시간
							newUnitData[i - 1].m_strDate = m_pChartDataFormat.getUnitData()[nLenData - 1].m_strDate; // 날짜

							double arrData[] = new double[6];
							arrData[0] = rtsData.price;
							arrData[1] = rtsData.price;
							arrData[2] = rtsData.price;
							arrData[3] = rtsData.price;
							// A zero or negative volume or value is stored as 0.
							if (rtsData.volume > 0)
								arrData[4] = rtsData.volume;
							else
								arrData[4] = 0;
							if (rtsData.volumePrice > 0)
								arrData[5] = rtsData.volumePrice;
							else
								arrData[5] = 0;
							newUnitData[i - 1].m_arrData = arrData;

						} else {
							newUnitData[i - 1].m_strTime = nHourTime; // 시간
							newUnitData[i - 1].m_strDate = m_pChartDataFormat.getUnitData()[nLenData - 1].m_strDate; // 날짜

							double arrData[] = new double[6];
							arrData[0] = dLastPrice;
							arrData[1] = dLastPrice;
							arrData[2] = dLastPrice;
							arrData[3] = dLastPrice;
							arrData[4] = 0;
							arrData[5] = 0;
							newUnitData[i - 1].m_arrData = arrData;
						}
					}

					m_pChartDataFormat.appendUnitData(newUnitData, true);

				} else {
					// 1분처리 일 경우
					if (m_pDataProperty.realTimePeriod == 1) {
						// Snaps the last unit's time down to a whole cycle, so 10:03:25 becomes
						// 10:03:00.
						int nTic = Calculator.ToSecondTime(m_pChartDataFormat.getUnitData()[nLenData - 1].m_strTime);
						nTic = (nTic % nCheckTime);
						int nDelTic = (nDelTic = Calculator.ToSecondTime(m_pChartDataFormat.getUnitData()[nLenData - 1].m_strTime)
								- nTic);
						String strTime = Calculator.ToHourTime(nDelTic);
						m_pChartDataFormat.getUnitData()[nLenData - 1].m_strTime = strTime;
					}

					// 들어올 데이터 시간을 주기 단위로 맞춘다.
					int nOriginAmount = Calculator.ToSecondTime(rtsData.time);
					nOriginAmount = (nOriginAmount % nCheckTime);
					int nOriginDelTic = (nOriginDelTic = (Calculator.ToSecondTime(rtsData.time) - nOriginAmount));
					String strOriginTime = Calculator.ToHourTime(nOriginDelTic);

					strOriginTime = (m_pDataProperty.realTimePeriod != 1) ? Calculator
							.ToHourTime(nOriginDelTic + nCheckTime) : strOriginTime;

					// The gap is measured from the last unit for 1-minute charts and from the
					// second-last otherwise, so other periods need at least two units here. A gap
					// of one cycle or more appends a bar; otherwise the record merges into the
					// last one.
					int nPrevPos = (m_pDataProperty.realTimePeriod == 1) ? nLenData - 1 : nLenData - 2;
					int nPrevMK2Time = Calculator.ToSecondTime(rtsData.time)
							- Calculator.ToSecondTime(data[nPrevPos].m_strTime);
					if (nPrevMK2Time >= nCheckTime) {
						UnitData newUnitData[] = new UnitData[1];
						newUnitData[0] = new UnitData();
						newUnitData[0].m_strTime = strOriginTime;
						newUnitData[0].m_strDate = m_pChartDataFormat.getUnitData()[nLenData - 1].m_strDate; // 날짜

						double arrData[] = new double[6];
						arrData[0] = rtsData.price;
						arrData[1] = rtsData.price;
						arrData[2] = rtsData.price;
						arrData[3] = rtsData.price;
						if (rtsData.volume > 0)
							arrData[4] = rtsData.volume;
						else
							arrData[4] = 0;
						if (rtsData.volumePrice > 0)
							arrData[5] = rtsData.volumePrice;
						else
							arrData[5] = 0;
						newUnitData[0].m_arrData = arrData;

						m_pChartDataFormat.appendUnitData(newUnitData, true);

					} else {
						// Unlike the in-cycle merge above, this merge adds volume and value only
						// when they are strictly positive.
						m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[3] = rtsData.price;
						if (m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[1] < rtsData.price)
							m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[1] = rtsData.price;
						if (m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[2] > rtsData.price)
							m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[2] = rtsData.price;

						if (rtsData.volume > 0)
							m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[4] += rtsData.volume;

						if (rtsData.volumePrice > 0)
							m_pChartDataFormat.getUnitData()[nLenData - 1].m_arrData[5] += rtsData.volumePrice;
					}
				}
			}

		} else // 날짜가 바뀌었으므로 새로운 데이터를 만든다.
		{
			// 기본주기값에 맞춘다.
			int nCycleTime = m_pDataProperty.realTimePeriod * 60;

			// A new date starts a bar at the floored cycle time, plus one cycle for periods other
			// than 1. With period 5, 09:03:20 is 32600 s; 32600 % 300 = 200, so the floor is
			// 09:00:00 and the label is 09:05:00.
			int nAmount = Calculator.ToSecondTime(rtsData.time);
			nAmount = (nAmount % nCycleTime);
			int nDelTic = (nDelTic = (Calculator.ToSecondTime(rtsData.time) - nAmount));
			String strTime = Calculator.ToHourTime(nDelTic);

			strTime = (m_pDataProperty.realTimePeriod != 1) ? Calculator.ToHourTime(nDelTic	+ nCycleTime) : strTime;

			UnitData newUnitData[] = new UnitData[1];
			newUnitData[0] = new UnitData();
			newUnitData[0].m_strTime = strTime;
			newUnitData[0].m_strDate = rtsData.date; // 날짜

			double arrData[] = new double[6];
			arrData[0] = rtsData.price;
			arrData[1] = rtsData.price;
			arrData[2] = rtsData.price;
			arrData[3] = rtsData.price;
			if (rtsData.volume > 0)
				arrData[4] = rtsData.volume;
			else
				arrData[4] = 0;
			if (rtsData.volumePrice > 0)
				arrData[5] = rtsData.volumePrice;
			else
				arrData[5] = 0;
			newUnitData[0].m_arrData = arrData;

			m_pChartDataFormat.appendUnitData(newUnitData, true);
		}
	}

	// 틱 주기 실시간 데이터 처리
	private void updateTickUnitData(AxChartRTSData rtsData) {

		// Builds bars of defaultTic ticks each. Incoming ticks first fill the last bar's remaining
		// room, then whole new bars are made, then one partial bar for any remainder.
		UnitData data[] = m_pChartDataFormat.getUnitData();
		if (data == null) {
			return;
		}

		// With no units yet, the first sibling seeds a bar and is removed from the record's own
		// list, so the list is changed for the caller.
		if (data.length == 0) {
			UnitData newUnitData[] = new UnitData[1];

			newUnitData[0] = new UnitData();
			newUnitData[0].m_strDate = rtsData.m_arrSibling.get(0).date;
			newUnitData[0].m_strTime = rtsData.m_arrSibling.get(0).time;

			newUnitData[0].m_arrData = new double[] { rtsData.m_arrSibling.get(0).price, rtsData.m_arrSibling.get(0).price,
					rtsData.m_arrSibling.get(0).price, rtsData.m_arrSibling.get(0).price, rtsData.m_arrSibling.get(0).volume,
					rtsData.m_arrSibling.get(0).volumePrice };

			m_nTickCount = 1;
			m_pChartDataFormat.setUnitData(newUnitData);
			data = m_pChartDataFormat.getUnitData();

			rtsData.m_arrSibling.remove(0);
		}

		UnitData lastUnit = data[data.length - 1];
		// Period 366 means one tick per bar and 370 means five.
		int defaultTic = (m_pDataProperty.realTimePeriod - 366) + 1; // 한 봉의 틱 수
		int arrSize = rtsData.m_arrSibling.size(); // 수신데이터 카운트
		int preCompTic = defaultTic - m_nTickCount; // 마지막 봉에 더 채울 수 있는 틱 수

		int index = 0;
		// Folds up to the free room into the last bar. For example, with five ticks per bar, a
		// count of 3 and 9 incoming ticks, 2 ticks fold in and 7 remain.
		if (preCompTic > 0 && arrSize > 0) {
			int arrCompTic = Math.min(preCompTic, arrSize); // 마지막 봉에 합산할 틱 수
			double avr = lastUnit.m_arrData[4];
			double avr2 = lastUnit.m_arrData[5];
			double high = lastUnit.m_arrData[1];
			double low = lastUnit.m_arrData[2];
			for (int i = 0; i < arrCompTic; i++) {
				high = Math.max(rtsData.m_arrSibling.get(index).price, high);
				low = Math.min(rtsData.m_arrSibling.get(index).price, low);
				avr += rtsData.m_arrSibling.get(index).volume;
				avr2 += rtsData.m_arrSibling.get(index).volumePrice;
				index++;
			}

			// Steps back to the last folded tick to read the close and time, then moves past it
			// again, so index ends equal to the number folded.
			index = (index == 0) ? 0 : index - 1; // 0 일경우 만을 처리하지 않으면 .. 해당 변수 접근에서 문제가 생긴다.
			double close = rtsData.m_arrSibling.get(index).price;
			String time = rtsData.m_arrSibling.get(index).time;
			index++; // 다음 변수를 가르키도록 한다.

			lastUnit.m_strTime = time;
			lastUnit.m_arrData[1] = high;
			lastUnit.m_arrData[2] = low;
			lastUnit.m_arrData[3] = close;
			lastUnit.m_arrData[4] = avr;
			lastUnit.m_arrData[5] = avr2;

			// unitdata 증가.
			m_nTickCount += arrCompTic;
			arrSize -= arrCompTic;
		}

		// Stops if the last bar still has room or every tick was used. Only a bar that is full, or
		// already over the limit, lets new bars start.
		preCompTic -= index;
		if (preCompTic > 0 || arrSize == 0)
			return;

		// In the example, 7 remaining ticks make 1 full bar of 5 plus a partial bar of 2.
		m_nTickCount = 1;
		int count = (arrSize / defaultTic);
		int notMatchTic = (arrSize % defaultTic);
		UnitData newUnitData[] = new UnitData[count];

		for (int i = 0; i < count; i++) {
			newUnitData[i] = new UnitData();
			newUnitData[i].m_strDate = lastUnit.m_strDate;

			double open = rtsData.m_arrSibling.get(index).price;
			double high = -1e20;
			double low = 1e20;
			double vol = 0;
			double price = 0;

			for (int k = 0; k < defaultTic; k++) {
				double compData = rtsData.m_arrSibling.get(index).price;
				high = Math.max(compData, high);
				low = Math.min(compData, low);
				vol += rtsData.m_arrSibling.get(index).volume;
				price += rtsData.m_arrSibling.get(index).volumePrice;
				index++;
			}

			// The inner loop leaves index one past the bar, so it steps back to read the closing
			// tick.
			index--; // 가리키는 인덱스가 존재하히 않는 경우를 차단한다.
			double close = rtsData.m_arrSibling.get(index).price;
			String time = rtsData.m_arrSibling.get(index).time;

			newUnitData[i].m_strTime = time;
			double arrBase[] = new double[6];
			arrBase[0] = open;
			arrBase[1] = high;
			arrBase[2] = low;
			arrBase[3] = close;
			// Summed volume and value are clamped at zero.
			arrBase[4] = Math.max(vol, 0);
			arrBase[5] = Math.max(price, 0);
			newUnitData[i].m_arrData = arrBase;
			index++; // 다음 변수를 가르키도록 한다.
		}

		m_pChartDataFormat.appendUnitData(newUnitData, true);
		// The remainder ticks form one open bar, which later calls keep filling through the fold
		// step.
		if (notMatchTic > 0) {
			UnitData addUnitData[] = new UnitData[1];
			addUnitData[0] = new UnitData();
			addUnitData[0].m_strDate = lastUnit.m_strDate;

			double open = rtsData.m_arrSibling.get(index).price;
			double high = -1e20;
			double low = 1e20;
			double vol = 0;
			double price = 0;

			for (int m = 0; m < notMatchTic; m++) {
				high = Math.max(rtsData.m_arrSibling.get(index).price, high);
				low = Math.min(rtsData.m_arrSibling.get(index).price, low);
				vol += rtsData.m_arrSibling.get(index).volume;
				price += rtsData.m_arrSibling.get(index).volumePrice;
				index++;
			}

			index--; // 가리키는 인덱스가 존재하히 않는 경우를 차단한다.
			double close = rtsData.m_arrSibling.get(index).price;
			String time = rtsData.m_arrSibling.get(index).time;
			addUnitData[0].m_strTime = time;
			double arrBase[] = new double[6];
			arrBase[0] = open;
			arrBase[1] = high;
			arrBase[2] = low;
			arrBase[3] = close;
			arrBase[4] = Math.max(vol, 0);
			arrBase[5] = Math.max(price, 0);
			addUnitData[0].m_arrData = arrBase;
			notMatchTic--;
			m_pChartDataFormat.appendUnitData(addUnitData, true);
		}
		// This leaves the count at the remainder size after a partial bar (2 in the example), and
		// at 1 when the ticks divided evenly.
		m_nTickCount = notMatchTic + 1; // 마지막 봉의 틱 수
	}

	public void setRealTimePeriod(int iPeriod) {
		m_pDataProperty.realTimePeriod = iPeriod;
	}

	/**
	 * Tells the tick path how many ticks the current last bar already holds.
	 */
	public void setLastTickData(int nLastCompTic) {
		m_nTickCount = nLastCompTic;
	}

	public int getRealtimePeriod() {
		return m_pDataProperty.realTimePeriod;
	}

	// 클리어될 사에만 사용.
	public void clearChartData() {
		// Clears the units and properties, then notifies the listener through removeChartData,
		// which skips base data.
		m_pChartDataFormat.clearChartData();
		m_pDataProperty.clearChartDataProperty();
		removeChartData();
	}

	/**
	 * This writes chartKind, the same field setChartKind writes.
	 */
	public void setChartCountType(int iCompCount) {
		m_pDataProperty.chartKind = iCompCount;
	}

	public void setBaseData(boolean bBaseData) {
		m_pDataProperty.bBase = bBaseData;
	}

	public boolean isBaseData() {
		return m_pDataProperty.bBase;
	}

	// 베이스 데이터가 아닐 경우 리스너에 삭제를 알린다.
	public void removeChartData() {

		// Base data is never reported as removed; for other data, the listener is called only if
		// one is set.
		if (m_pDataProperty.bBase == false) {
			if (null != mListener) {
				mListener.onRemove(this);
			}
		}
	}

	// 데이터 인덱스 설정
	public void setDataIndex(int nIndex) {
		m_nDataIndex = nIndex;
	}

	public int getDataIndex() {
		return m_nDataIndex;
	}

	public void setNext(boolean bNext) {
		m_pDataProperty.bNext = bNext;
		// Clearing the next flag also resets the next key to a single space.
		if (bNext == false)
			m_pDataProperty.nextKey = " ";
	}

	public boolean isNext() {
		return m_pDataProperty.bNext;
	}

	public void setNextKey(String strNextKey) {
		m_pDataProperty.nextKey = strNextKey;
	}

	public String getNextKey() {
		return m_pDataProperty.nextKey;
	}

	public void setOnAxChartDataEventListener(OnAxChartDataEventListener listener) {
		mListener = listener;
	}

	public OnAxChartDataEventListener getOnAxChartDataEventListener() {
		return mListener;
	}

	public void setUnitData() {

	}

	public void setBeforeUnitData() {

	}

	public void setChartKind(int chartKind) {
		m_pDataProperty.chartKind = chartKind;
	}

	public int getChartKind() {
		return m_pDataProperty.chartKind;
	}

	public void setChartDataProperty(AxChartDataProperty chartDataProperty) {
		// Stores a new property object built from the argument rather than keeping the caller's
		// reference.
		m_pDataProperty = new AxChartDataProperty(chartDataProperty);
	}

	public AxChartDataProperty getChartDataProperty() {
		return m_pDataProperty;
	}

	public AxChartSiseData getChartSiseData() {
		return m_pDataSise;
	}

	public void setChartSiseData(AxChartSiseData chartSiseData) {
		m_pDataSise = chartSiseData;
	}
}

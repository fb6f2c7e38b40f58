package com.quarinex.axis.chartsolution.util;

import com.quarinex.axis.chartsolution.define.ChartSymbol;
import com.quarinex.axis.chartsolution.figure.ChartRect;

public class Calculator 
{
    /**
     * 넘겨진 배열이 크기를 구함
     * @param w 실제 너비
     * @param h 실제 높이
     * @param oRectArr 기분배 배열 (기본 배열)
     */
    public static ChartRect[] convertRect(int w, int h, ChartRect[] oRectArr)
    {
        ChartRect[] oRetArr = new ChartRect[oRectArr.length];
        float fSW = (float)w;
        float fSH = (float)h;

        // The largest right and bottom across all rects define the base size that maps onto w by
        // h. The array must be non-empty.
        double dBaseW = oRectArr[0].right;
        double dBaseH = oRectArr[0].bottom;

        for(int i = 1; i < oRectArr.length; i++)
        {
            dBaseW = Math.max(dBaseW, oRectArr[i].right);
            dBaseH = Math.max(dBaseH, oRectArr[i].bottom);
        }

        double dxRatio = fSW / dBaseW;
        double dyRatio = fSH / dBaseH;

        for(int i = 0; i < oRectArr.length; i++)
        {
            double dX = oRectArr[i].left * dxRatio;
            double dW = oRectArr[i].width * dxRatio;
            double dY = oRectArr[i].top * dyRatio;
            double dH = oRectArr[i].height * dyRatio;

            // Adding 0.5 before the cast rounds non-negative values to nearest. With base right
            // 200 and w 400, a left of 10.3 becomes 20.6, then 21.
            oRetArr[i] = new ChartRect((int)(dX+0.5), (int)(dY+0.5), (int)(dW+0.5), (int)(dH+0.5));
        }
        return oRetArr;
    }

    /**
     * 그리드의 x축 갯수를 계산한다.
     * @param oRect 그리드의 영역
     * @param nGridValCount 그리드의 x축 라인의 갯수
     * @return 계산된 x축 방면 그리드 창의 갯수
     */
    public static int getGridWidth(ChartRect oRect, int nGridValCount)
    {
        if(oRect == null) return 0;
        return getGridWidth((int)oRect.width, nGridValCount);
    }

    /**
     * 그리드의 x축 갯수를 계산한다.
     * @param nW 그리드의 너비
     * @param nGridValCount 그리드의 x축 라인의 갯수
     * @return 계산된 x축 방면 그리드 창의 갯수
     */
    public static int getGridWidth(int nW, int nGridValCount)
    {
        // A zero line count returns 0 instead of dividing by zero.
        if(nGridValCount == 0) return 0;

        // Examples: 500 / 20 = 25 gives 23, 300 / 50 = 6 gives 5, and 30 / 20 = 1 gives 0, which
        // is raised to the minimum of 1.
        int nGridXCount = nW / nGridValCount;
        int nGridXEach;
        if(nGridXCount >= 10) nGridXEach = nGridXCount - 2;
        else 				  nGridXEach = nGridXCount - 1;

        if(nGridXEach > nGridXCount)
        {
            if(nGridXEach >= 10) nGridXEach = nGridXCount - 2;
            else 				 nGridXEach = nGridXCount - 1;

        }
        if(nGridXEach < 1)   nGridXEach = 1;
        return nGridXEach;
    }

    /**
     * Ticktime을 대응하는 Intervka 만큼 반환
     * @param strStartTime 시작 시간
     * @param strEndTime 최종 시간
     * @param nInterval 설정 인터벌
     */
    public static String[] getExtendCandleInterval(String strStartTime, String strEndTime, int nInterval )
    {
        //STEP . 1 기본 변수 설정 및 초기화
        String[] arrRetTime = null;


        int nSTime = 0;
        int nETime = 0;
        int nSHour = 0;
        int nSMin = 0;
        int nEHour = 0;
        int nEMin = 0;
        int nIIntervalHour = 0;
        int nIIntervalMin = 0;

        //STEP 3. 분만 존재하는 각각의 시간을 조사한다.
        if(strStartTime != null){
            nSTime = Integer.parseInt(strStartTime);
        }
        int nSRawTime = nSTime;
        // Times are HHMMSS integers: 91500 splits into hour 9 and minute 15, seconds are ignored,
        // and it later becomes 555 minutes.
        nSHour = nSTime / 10000;
        nSMin = (nSTime % 10000) / 100;

        // 종료 시간은 시작 시간이 있을 때만 읽는다.
        if(strStartTime != null && strEndTime != null){
            nETime = Integer.parseInt(strEndTime);
        }
        nEHour = nETime / 10000;
        nEMin = (nETime % 10000) / 100;

        nSTime = nSHour * 60 + nSMin;
        nETime = nEHour * 60 + nEMin;

        //STEP 4. 시간 차이를 인터벌로 나눈 개수를 구한다.
        int nTimeRes = nETime - nSTime;
        // nInterval must be non-zero. The count ignores whether the end comes before the start.
        int nResultCount = Math.abs(nTimeRes) / nInterval;

        //STEP 5. 결과 설정
        arrRetTime = new String[nResultCount];
        nIIntervalHour = nInterval / 60;
        nIIntervalMin = nInterval % 60;
        for(int i = 0; i < nResultCount; i++)
        {
            int nTimeValue = nSRawTime % 100;
            int nTempMin = nSTime + nInterval * (i + 1);
            int nTempHour = nTempMin / 60;
            nTempMin = nTempMin % 60;
            nTimeValue += (nTempHour * 10000 + nTempMin * 100);
            arrRetTime[i] = String.valueOf(nTimeValue);
            //최종 결과 배열에 넣는다. (STEP 5.)
        }
        return arrRetTime;
    }

    /**
     * 일반 이동평균선 계산하기(기존 주가 데이터가 양수만 존재하지 않기 때문에 기준값(예. 0)을 -1e20으로 대체함)
     * @return 이동평균선
     */
    public static double[] MoveAverage(double[] dataArr, int nPeriod)
    {
        // 주가 계산 배열의 최초 유효한 값의 index를 구한다.
        int nDataIdx = 0;
        double [] dAvgResultArr = new double [dataArr.length];

        // 주가 데이터의 최초 유효한 인덱스를 구한다.
        for(nDataIdx = 0; nDataIdx < dataArr.length; nDataIdx++)
        {
            // Leading -1e20 values mark missing data and stay -1e20 in the result. The first valid
            // value stops the scan.
            dAvgResultArr[nDataIdx] = ChartSymbol.CHART_UNUSED;
            if(dataArr[nDataIdx] != ChartSymbol.CHART_UNUSED) break;
        }

        // 계산 할 주가 데이터의 길이가 nPeriod 에 지정된 기간 보다 짧으면 null을 반환한다!
        int nCalculatedIdxFirstTime = nPeriod + nDataIdx;
        // Null when fewer than nPeriod values follow the leading missing ones.
        if(dataArr.length < nCalculatedIdxFirstTime) return null;

        //-------------------------------------------------------------------------------------------------
        // nDataIdx 값은 유유효 주가 데이터가 시작되는 배열의 인덱스를 포함하고 있다(배열의 0~nDataIdx-1 번째 데이터까지는 유효하지 않음)
        // 최초 유효 주가 데이터 인덱스 부터 nPeriod(예를 들어 5일 이평선 구한다면 nPeriod는 5가 된다.)만큼의 주가값을 더한다.
        //-------------------------------------------------------------------------------------------------
        double dTempSum = 0;
        for(int i = nDataIdx; i < nCalculatedIdxFirstTime; i++)
        {
            dAvgResultArr[i] = ChartSymbol.CHART_UNUSED;
            dTempSum += dataArr[i];
        }
        // Example: for data [-1e20, 1, 2, 3, 4] and period 3, indexes 1 to 3 sum to 6, so index 3
        // holds 2. Index 4 then gets (6 + 4 - 1) / 3 = 3.
        dAvgResultArr[nCalculatedIdxFirstTime-1] = dTempSum / nPeriod;


        // 2번째 주가 계산 부터는 (합계 + 현 주가 - 기간 이전 주가) / n 의 수식을 이용하여 평균선을 구한다.
        for(int i = nCalculatedIdxFirstTime; i < dataArr.length; i++)
        {
            // 일반 이동평균선의 수식
            dTempSum = dTempSum + dataArr[i] - dataArr[i-nPeriod];
            dAvgResultArr[i] = (dTempSum) / nPeriod;
        }

        return dAvgResultArr;
    }

    public static double[] CalcEMA(double[] dataArr, int nSignal)
    {
        int nLen = dataArr.length;
        double [] dEMAResultArr = new double [nLen];

        // 초기화
        for(int i = 0; i < nLen; i++){
            dEMAResultArr[i] = ChartSymbol.CHART_UNUSED;
        }

        // 유효한 인덱스를 구한다
        int nDataIdx = 0;
        while(nDataIdx < nLen && dataArr[nDataIdx] == ChartSymbol.CHART_UNUSED) nDataIdx++;

        // 상수 정의
        int nResultLen = nLen - nDataIdx;
        if(nResultLen < nSignal) return null;

        double dMulValue = (double)2 / (double)(nSignal +1);
        double dSumValue = 0.0;
        double dResultValue = 0.0;

        // 초기값 설정
        int nStartIdx = nDataIdx + nSignal-1;
        // The seed expands an EMA started at the first valid value. With nSignal 3 the weight is
        // 0.5 and the seed is 0.25*x0 + 0.25*x1 + 0.5*x2, with weights summing to 1.
        dSumValue = Math.pow(1-dMulValue, nSignal-1)*dataArr[nDataIdx];
        for(int n = nStartIdx; n > nStartIdx-nSignal+1; n--){
            dSumValue += (Math.pow(1-dMulValue, nStartIdx-n)*dMulValue*dataArr[n]);
        }
        dResultValue = dSumValue;

        // 결과 설정
        dEMAResultArr[nStartIdx] = dResultValue;
        nStartIdx++;
        for(int n = nStartIdx; n < nLen; n++){
            dResultValue =  dataArr[n]* dMulValue+ dEMAResultArr[n-1]*(1-dMulValue);
            dEMAResultArr[n] = dResultValue;
        }

        return dEMAResultArr;
    }

    public static float Average(float[] MACD) {
        float fVal = 0;
        if(MACD == null) return 0;

        for(int i = 0; i < MACD.length; i++)
        {
            fVal = fVal + MACD[i];
        }

        // An empty array gives 0 / 0, which is NaN for floats.
        fVal = fVal / MACD.length;
        return fVal;
    }

    public static double[] getMACD(double[] dCalcArray, int nShort, int nLong) {
        double dEMAShort[] = null;
        double dEMALong[] = null;

        dEMAShort = CalcEMA(dCalcArray, nShort);
        dEMALong = CalcEMA(dCalcArray, nLong);

        // Null if either period has too few valid values. Otherwise values begin only where both
        // EMAs exist.
        if(dEMAShort == null || dEMALong == null) return null;

        int nArrLen = dCalcArray.length;
        double[] dMACDData = new double[nArrLen];

        for(int i = 0; i < dMACDData.length; i++)
        {
            if(dEMAShort[i] != ChartSymbol.CHART_UNUSED && dEMALong[i] != ChartSymbol.CHART_UNUSED){
                dMACDData[i] = dEMALong[i] -dEMAShort[i];
            }
            else{
                dMACDData[i] = ChartSymbol.CHART_UNUSED;
            }
        }

        return dMACDData;
    }

    public static double[] Variation(double[] dCalcArray, int nPeriod) {
        double[] dMoveAVG = null;
        dMoveAVG = MoveAverage(dCalcArray, nPeriod);
        if(dMoveAVG == null) return null;

        double[] dMoveAVGVTN = new double[dMoveAVG.length];
        for(int n = 0; n < dMoveAVGVTN.length; n++){
            dMoveAVGVTN[n] = 0;
        }
        for(int n = 0; n < dCalcArray.length; n++){
            if(n >= nPeriod-1 && dMoveAVG[n] != ChartSymbol.CHART_UNUSED){
                for(int i = n - nPeriod + 1; i <= n; i++){
                    // Population variance around the moving average ending at n: a window [1, 2,
                    // 3] with mean 2 gives (1 + 0 + 1) / 3, about 0.667.
                    dMoveAVGVTN[n] += Math.pow(dCalcArray[i] - dMoveAVG[n], 2);
                }
            }
            else{
                dMoveAVGVTN[n] = ChartSymbol.CHART_UNUSED;
            }
        }

        for(int n = 0; n < dMoveAVGVTN.length; n++){
            if(dMoveAVGVTN[n] != ChartSymbol.CHART_UNUSED){
                dMoveAVGVTN[n] = dMoveAVGVTN[n] / nPeriod;
            }
        }

        return dMoveAVGVTN;
    }

    public static double[] StandardDeviation(double[] dCalcArray, int nPeriod)
    {
        if(dCalcArray == null) return null;
        double[] dResultArr = Variation(dCalcArray, nPeriod);
        if(dResultArr == null) return null;

        for(int i = 0; i < dResultArr.length; i++)
        {
            if(dResultArr[i] != ChartSymbol.CHART_UNUSED){
                // The cast to float keeps only about seven significant digits.
                dResultArr[i] = (float)Math.pow(dResultArr[i], 0.5);
            }
        }

        return dResultArr;
    }

    public static double[] ArrMaxPriceForPeriod(double[] dObjectArr, int nPeriod)
    {
        if(dObjectArr.length < nPeriod) return null;

        double[] dResultArr = new double[dObjectArr.length];
        for(int i = 0; i < nPeriod; i++){
            dResultArr[i] = ChartSymbol.CHART_UNUSED;
        }

        // Each result is the extreme of the nPeriod values ending at i. The first nPeriod - 1
        // entries stay -1e20.
        for(int i = (nPeriod-1); i < dObjectArr.length; i++){
            double dMax = -Double.MAX_VALUE;
            for(int n = i-nPeriod+1; n <= i; n++){
                dMax = Math.max(dMax, dObjectArr[n]);
            }
            dResultArr[i] = dMax;
        }
        return dResultArr;
    }

    public static double[] ArrMinPriceForPeriod(double[] dObjectArr, int nPeriod)
    {
        if(dObjectArr.length < nPeriod) return null;

        double[] dResultArr = new double[dObjectArr.length];
        for(int i = 0; i < nPeriod; i++){
            dResultArr[i] = ChartSymbol.CHART_UNUSED;
        }

        for(int i = (nPeriod-1); i < dObjectArr.length; i++){
            double dMin = 1.0000000200408773E20;
            for(int n = i-nPeriod+1; n <= i; n++){
                dMin = Math.min(dMin, dObjectArr[n]);
            }
            dResultArr[i] = dMin;
        }
        return dResultArr;
    }


    /**
     * 지수 이동평균선 계산하기(기존 주가 데이터가 양수만 존재하지 않기 때문에 기준값(예. 0)을 -1e20으로 대체함)
     * @return 지수 이동평균선
     */
    public static double[] ExpoMoveAverage(double[] dataArr, int nPeriod)
    {
        // 주가 계산 배열의 최초 유효한 값의 index를 구한다.
        int nDataIdx = 0;
        int stPeriod = dataArr.length;
        double [] dAvgResultArr = new double [stPeriod];

        double dExpoTemp = 2.00 / (1+nPeriod);

        // 주가 데이터의 최초 유효한 인덱스를 구한다.
        for(nDataIdx = 0; nDataIdx < stPeriod; nDataIdx++)
        {
            dAvgResultArr[nDataIdx] = ChartSymbol.CHART_UNUSED;
            if(dataArr[nDataIdx] != ChartSymbol.CHART_UNUSED) break;
        }

        // 계산 할 주가 데이터의 길이가 nPeriod 에 지정된 기간 보다 짧으면 null을 반환한다!
        int nCalculatedIdxFirstTime = nPeriod + nDataIdx;
        if(dataArr.length < nCalculatedIdxFirstTime) return null;

        //-------------------------------------------------------------------------------------------------
        // nDataIdx 값은 유유효 주가 데이터가 시작되는 배열의 인덱스를 포함하고 있다(배열의 0~nDataIdx-1 번째 데이터까지는 유효하지 않음)
        // 최초 유효 주가 데이터 인덱스 부터 nPeriod(예를 들어 5일 이평선 구한다면 nPeriod는 5가 된다.)만큼의 주가값을 더한다.
        //-------------------------------------------------------------------------------------------------
        double dTempSum = 0;
        for(int i = nDataIdx; i < nCalculatedIdxFirstTime; i++)
        {
            dAvgResultArr[i] = ChartSymbol.CHART_UNUSED;
            dTempSum += dataArr[i];
        }
        // Seeded with the simple average of the first nPeriod valid values, then smoothed with
        // weight 2 / (1 + nPeriod). Period 3 gives 0.5, so data 1, 2, 3, 4 yields 2 at index 2 and
        // 3 at index 3.
        dAvgResultArr[nCalculatedIdxFirstTime-1] = dTempSum / nPeriod;


        for(int i = nCalculatedIdxFirstTime; i < dataArr.length; i++)
        {
            // 지수 이동평균선  (전주가 x (1- 가중치)) + (당일 주가 x 가중치)
            double dEMATemp =  dAvgResultArr[i-1] * (1-dExpoTemp) + dataArr[i] * dExpoTemp;
            dAvgResultArr[i] = dEMATemp;
        }

        return dAvgResultArr;
    }

    /**
     * 6자리 시간(HHMMSS)을 초 단위 시간으로 바꿈
     * @param strTime 6자리 시간
     * @return 초 단위 시간
     */
    public static int ToSecondTime(String strTime)
    {
        int nTime = 0;
        if(strTime == null || strTime.length() == 0) nTime = Integer.parseInt("000000");
        else							     nTime = Integer.parseInt(strTime);
        // Example: "093015" parses as 93015, giving 9*3600 + 30*60 + 15 = 34215 seconds. Null or
        // empty input gives 0.
        return (nTime / 10000) * 60 * 60 + ((nTime % 10000) / 100) *60 + nTime % 100 ;
    }

    
    public static String ToHourTime(int nTime){
        int nHour = nTime / (60 * 60);
        int nMin = (nTime - (nHour * 60 * 60)) / (60);
        int nSecond = nTime % 60;
        // %2d pads with spaces, which are then turned into zeros: 34215 gives " 93015", then
        // "093015". Hours above 99 widen the result.
        String strTime = String.format("%2d%2d%2d", nHour, nMin, nSecond);
        strTime = strTime.replace(" ", "0");
        return strTime;
    }

    public static int getChartDataCountwithStartTimewithEndTime(int nInterval, String strStartTime, String strEndTime)
    {
        int nSTime = 0;
        int nETime = 0;
        int nSHour = 0;
        int nSMin = 0;
        int nEHour = 0;
        int nEMin = 0;

        if(strStartTime != null){
            nSTime = Integer.parseInt(strStartTime);
        }
        nSHour = nSTime / 10000;
        nSMin = (nSTime % 10000) / 100;


        if(strEndTime != null)
        {
            nETime = Integer.parseInt(strEndTime);
        }

        nEHour = nETime / 10000;
        nEMin = (nETime % 10000) / 100;

        // Counts bars from start to end inclusive at an interval in minutes, dividing the minutes
        // between them. Example: interval 5 from 090000 to 153000 gives 390 / 5 + 1 = 79.
        return ( ((nEHour - nSHour) * 60 + (nEMin - nSMin)) / nInterval ) + 1;
    }

    public static int getTickTimeIndex(String strTickTime, String strStartTime, String strEndTime, int nInterval )
    {
        int nSTime = 0;
        int nETime = 0;

        int nTickTime = 0;


        int nDataCount = getChartDataCountwithStartTimewithEndTime(nInterval, strStartTime, strEndTime);

        if(strStartTime != null){
            nSTime = Integer.parseInt(strStartTime);
        }
        int nSHour = nSTime / 10000;
        int nSMin = (nSTime % 10000) / 100;

        // 종료 시간이 없으면 시작 시간을 그대로 사용한다.
        nETime = nSTime;
        if(strEndTime != null)
        {
            nETime = Integer.parseInt(strEndTime);
        }
        int nEHour = nETime / 10000;
        int nEMin = (nETime % 10000) / 100;

        // 틱 시간이 없으면 직전에 읽은 시간을 그대로 사용한다.
        nTickTime = nETime;
        if(strTickTime != null)
        {
            nTickTime = Integer.parseInt(strTickTime);
        }
        int nTick = (nTickTime / 10000) * 60 + ((nTickTime % 10000) / 100);

        nSTime = nSHour * 60 + nSMin;
        nETime = nEHour * 60 + nEMin;

        // Scales the tick's minute offset onto the bar count and rounds up. With the range above,
        // a tick at 093000 gives 79 * 30 / 390 = 6.08, so 7. If end equals start, the quotient is
        // NaN or an infinity, which the int cast turns into 0, Integer.MAX_VALUE or
        // Integer.MIN_VALUE.
        return (int)Math.ceil( (double)(nDataCount * (nTick - nSTime)) / (nETime - nSTime) );
    }
}

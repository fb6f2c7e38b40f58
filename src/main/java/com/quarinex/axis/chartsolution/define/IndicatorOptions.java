/*
 * Integer option codes for indicators, grouped into nested classes by option family. The nested
 * classes are non-static but hold only compile-time constants, so their fields are read through
 * the class name without any instance.
 */
package com.quarinex.axis.chartsolution.define;

public class IndicatorOptions {
    public class AxIndicatorCandleOption {
        /**
         * Two separate sets share this class: price standard codes 0 and 10, and cross candle
         * color codes 0 to 2. The value 0 appears in both sets.
         */
        public static final int AxIndicatorCandlePriceStandardTodayClose = 0;
        public static final int AxIndicatorCandlePriceStandardTodayOpen = 10;
        public static final int AxIndicatorCandleCrossCandleYesterdayColor = 0;
        public static final int AxIndicatorCandleCrossCandleUpColor = 1;
        public static final int AxIndicatorCandleCrossCandleDownColor = 2;
    }

    public class AxIndicatorCandleColorOption {
        /**
         * Four codes, 0 to 3, one for each pairing of Positive or Negative with Up or Down.
         */
        public static final int AxIndicatorCandlePositiveUpColor = 0;
        public static final int AxIndicatorCandlePositiveDownColor = 1;
        public static final int AxIndicatorCandleNegativeUpColor = 2;
        public static final int AxIndicatorCandleNegativeDownColor = 3;
    }

    public class AxIndicatorVolumeOption {
        /**
         * Option codes step by ten from 0 to 40. AxIndicatorVolume and AxIndicatorVolumePrice, at
         * 4 and 5, sit outside that sequence.
         */
        public static final int AxIndicatorVolumeOptionNone = 0;
        public static final int AxIndicatorVolumeOptionYesterdayClose = 10;
        public static final int AxIndicatorVolumeOptionYesterdayHigh = 20;
        public static final int AxIndicatorVolumeOptionYesterdayVolume = 30;
        public static final int AxIndicatorVolumeOptionTodayColor = 40;
        public static final int AxIndicatorVolume = 4;
        public static final int AxIndicatorVolumePrice = 5;
    }

    public class AxIndicatorSellingBarOption {
        public static final int AxIndicatorSellingBarNone = 0;
        public static final int AxIndicatorSellingBarVolumeText = 1;
        public static final int AxIndicatorSellingBarRatioText = 2;
        public static final int AxIndicatorSellingBarAllText = 3;
    }

    public class AxIndicatorCompareLine {
        /**
         * Codes 0 to 3 pair Overray or Seperate with Ratio or Price. SectorRatio is 6, and 4 and 5
         * are not used in this class.
         */
        public static final int AxIndicatorCompareLineOverrayRatio = 0;
        public static final int AxIndicatorCompareLineSeperateRatio = 1;
        public static final int AxIndicatorCompareLineOverrayPrice = 2;
        public static final int AxIndicatorCompareLineSeperatePrice = 3;
        public static final int AxIndicatorCompareLineSectorRatio = 6;
    }


}

/*
 * Draws one Bollinger band, upper or lower, as middle ± m_fConstant × standard deviation of the
 * close over m_nPeriod. The middle comes from the IndicatorBollingerBand passed in, read from its
 * data at index 0. That indicator should therefore calculate before this one, or the band is built
 * from stale or missing middle values. Points where the middle holds the -1E20 empty marker stay
 * empty here too.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorBollingerBandLimit extends IndicatorLine {
    private float m_fConstant;
    private int m_nPeriod;
    private boolean m_bUp;
    private IndicatorBollingerBand m_pIndicator;

    public IndicatorBollingerBandLimit(AxChartNode pAxChartNode, Paint pPaint, int nChartId, int indicatorID, IndicatorBollingerBand pIndicator, boolean bUp) {
        super(pAxChartNode, pPaint, nChartId, indicatorID);
        // m_bUp is still false at this point, so getIndicatorID returns 3102 and the key is
        // "3100". The upper side, 3101, would give the same key.
        this.strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText", "BollingerLimit"});
        this.m_bUp = bUp;
        this.m_pIndicator = pIndicator;
        this.m_isPrice = true;
        setIndicatorIndex();
    }

    public void calculate() {
        UnitData[] pUnit = this.m_pChartData.getChartDataFormat().getUnitData();
        // The unit data is cleared before any check, so each early return leaves this line with no
        // unit data.
        this.m_pData.setUnitData(null);
        if (pUnit == null) {
            return;
        }
        if (pUnit.length == 0) {
            return;
        }
        // A zero period stops the calculation before the standard deviation is requested.
        if (this.m_nPeriod == 0) {
            return;
        }
        AxIndicatorData pIndicatorData = this.m_pIndicator.getIndicatorData();
        if (pIndicatorData == null) {
            return;
        }
        // The output has exactly the middle band's length; stdDev is indexed in step with it.
        double[] dba = pIndicatorData.getRawDataAtIndex(0);
        if (dba == null) {
            return;
        }
        int nSize = dba.length;
        double[] dbData = new double[nSize];
        // -1E20 marks an empty value
        for (int i = 0; i < nSize; i++) {
            dbData[i] = -1.0E20d;
        }
        double[] stdDev = Calculator.StandardDeviation(this.m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE), this.m_nPeriod);
        double middle;
        if (this.m_bUp) {
            for (int i = 0; i < nSize; i++) {
                middle = dba[i];
                // Skipping empty middles keeps the leading bars, which have no full period yet,
                // empty in the band as well.
                if (middle != -1.0E20d) {
                    // For example, middle 100, constant 2 and stdDev 3 give 106 here and 94 on the
                    // lower side.
                    dbData[i] = middle + (this.m_fConstant * stdDev[i]);
                }
            }
        } else {
            for (int i = 0; i < nSize; i++) {
                middle = dba[i];
                if (middle != -1.0E20d) {
                    dbData[i] = middle - (this.m_fConstant * stdDev[i]);
                }
            }
        }
        this.m_pData.setRawData(dbData);
    }

    protected void addDataFormat() {
        // Title entry 0 labels the upper band and entry 1 labels the lower band.
        String strLabel = this.m_bUp ? this.strDataTitle.get(0) : this.strDataTitle.get(1);
        ArrayList<AxChartDataTitleFormat> pListFormat = new ArrayList();
        AxChartDataTitleFormat pDataFormat = new AxChartDataTitleFormat();
        pDataFormat.label = strLabel;
        pListFormat.add(pDataFormat);
        this.m_pData.setTitle(pListFormat);
    }

    public int getIndicatorID() {
        // The upper band reports 3101 and the lower band reports 3102.
        int indicator = this.m_bUp ? 1 : 2;
        return indicator + 3100;
    }

    protected void setIndicatorIndex() {
        this.m_nPeriod = this.m_arrIndicatorIndex.get(0).intValue();
        // The constant is kept as a float here, while the middle indicator keeps it as a double.
        this.m_fConstant = this.m_arrIndicatorIndex.get(1).floatValue();
        addDataFormat();
    }
}

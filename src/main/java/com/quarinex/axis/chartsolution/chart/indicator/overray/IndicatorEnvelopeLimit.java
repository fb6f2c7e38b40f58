/*
 * Produces one envelope line by scaling each value of the middle line from the given
 * IndicatorEnvelope by (1 + depth/100) for the upper side or (1 − depth/100) for the lower side.
 * The middle is read from that indicator's data at index 0, so it should calculate first. Values
 * marked -1E20 stay empty. A period below 1 or a depth below 1 produces no line at all.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.AxIndicatorData;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorEnvelopeLimit extends IndicatorLine {
    /**
     * These three fields are package-private, unlike the private reference to the middle
     * indicator.
     */
    double m_dDepth;
    int m_nPeriod;
    boolean m_bUp;
    private IndicatorEnvelope m_pIndicator;

    public IndicatorEnvelopeLimit(AxChartNode pAxChartNode, Paint pPaint, int nChartID, int nIndicatorID, IndicatorEnvelope pIndicator, boolean bUp) {
        super(pAxChartNode, pPaint, nChartID, nIndicatorID);
        // getIndicatorID sees m_bUp still false here and returns 3002, so the key is "3000", the
        // same one the middle envelope uses.
        this.strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText", "EnvelopeLimit"});
        this.strInfoText = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "InforBoardText", "EnvelopeLimit"});
        this.m_isPrice = true;
        this.m_isJisuType = true;
        this.m_bUp = bUp;
        this.m_pIndicator = pIndicator;
        setIndicatorIndex();
    }

    public String getLabel() {
        // Info text entry 0 is the upper label and entry 1 is the lower label.
        return this.m_bUp ? this.strInfoText.get(0) : this.strInfoText.get(1);
    }

    public void calculate() {
        UnitData[] pUnit = this.m_pChartData.getChartDataFormat().getUnitData();
        this.m_pData.setUnitData(null);
        if (pUnit == null) {
            return;
        }
        if (pUnit.length == 0) {
            return;
        }
        if (this.m_nPeriod < 1) {
            return;
        }
        // The depth must be at least 1, so a depth of 0.5 draws nothing even though the middle
        // envelope still shows it.
        if (this.m_dDepth < 1.0d) {
            return;
        }
        AxIndicatorData pIndicatorData = this.m_pIndicator.getIndicatorData();
        if (pIndicatorData == null) {
            return;
        }
        // The output has the middle line's length, not the unit count.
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
        double middle;
        if (this.m_bUp) {
            for (int i = 0; i < nSize; i++) {
                middle = dba[i];
                if (middle != -1.0E20d) {
                    // With depth 5, a middle of 200 gives 1.05 × 200 = 210, and the lower side
                    // gives 0.95 × 200 = 190.
                    dbData[i] = ((this.m_dDepth / 100.0d) + 1.0d) * middle;
                }
            }
        } else {
            for (int i = 0; i < nSize; i++) {
                middle = dba[i];
                if (middle != -1.0E20d) {
                    dbData[i] = middle * (1.0d - (this.m_dDepth / 100.0d));
                }
            }
        }
        this.m_pData.setRawData(dbData);
    }

    protected void addDataFormat() {
        String strLabel = this.m_bUp ? this.strDataTitle.get(0) : this.strDataTitle.get(1);
        ArrayList<AxChartDataTitleFormat> pListFormat = new ArrayList();
        AxChartDataTitleFormat pDataFormat = new AxChartDataTitleFormat();
        pDataFormat.label = strLabel;
        pListFormat.add(pDataFormat);
        this.m_pData.setTitle(pListFormat);
    }

    public int getIndicatorID() {
        // The upper line reports 3001 and the lower line reports 3002.
        int indicator = this.m_bUp ? 1 : 2;
        return indicator + 3000;
    }

    protected void setIndicatorIndex() {
        this.m_nPeriod = this.m_arrIndicatorIndex.get(0).intValue();
        // Period and depth are read from the same parameter positions as the middle envelope, 0
        // and 1.
        this.m_dDepth = this.m_arrIndicatorIndex.get(1).doubleValue();
        addDataFormat();
    }
}

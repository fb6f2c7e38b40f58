/*
 * Computes a DeMark projected high (m_bUp) or low for each bar from the previous bar's open, high,
 * low and close in m_arrData[0..3]. A weighted sum is taken: high twice when close is above open,
 * low twice when below, otherwise high + low with the close doubled. Half of that sum plus close
 * is X, and the line is X − L for the up side or X − H for the down side. The indicator has no
 * parameters, so setIndicatorIndex only sets the label.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

public class IndicatorDemark extends IndicatorLine {
    private boolean m_bUp;

    public IndicatorDemark(AxChartNode pAxChartNode, Paint pPaint, int nChartId, int indicatorID, boolean bUp) {
        super(pAxChartNode, pPaint, nChartId, indicatorID);
        // m_bUp is not yet assigned here, so getIndicatorID returns 2402 and the key is "2400" for
        // both sides.
        this.strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText"});
        this.m_bUp = bUp;
        this.m_isPrice = true;
        setIndicatorIndex();
    }

    public void calculate() {
        UnitData[] pUnit = this.m_pChartData.getChartDataFormat().getUnitData();
        // The unit data is cleared first, so a null or empty unit array leaves no line.
        this.m_pData.setUnitData(null);
        if (pUnit != null) {
            int nSize = pUnit.length;
            if (nSize != 0) {
                double[] dbData = new double[nSize];
                // Bar 0 has no previous bar, so it gets the -1E20 empty marker.
                dbData[0] = -1.0E20d;
                // projected high/low from the previous bar's open, high, low and close
                for (int i = 1; i < nSize; i++) {
                    double C;
                    UnitData pPreUnit = this.m_pChartData.getChartDataFormat().getUnitData()[i - 1];
                    double O = pPreUnit.m_arrData[0];
                    double H = pPreUnit.m_arrData[1];
                    double L = pPreUnit.m_arrData[2];
                    double Ci = pPreUnit.m_arrData[3];
                    if (Ci > O) {
                        C = (H * 2.0d) + L;
                    } else if (Ci < O) {
                        C = (L * 2.0d) + H;
                    } else {
                        C = H + L;
                        // Doubling Ci in the tie case makes X = (H + L + 2·close) / 2.
                        Ci *= 2.0d;
                    }
                    double X = (C + Ci) / 2.0d;
                    if (this.m_bUp) {
                        // Example: O=10, H=12, L=9, close 11. The close is above the open, so C =
                        // 24 + 9 = 33 and X = (33 + 11) / 2 = 22. The up line is then 22 − 9 = 13
                        // and the down line is 22 − 12 = 10.
                        dbData[i] = X - L;
                    } else {
                        dbData[i] = X - H;
                    }
                }
                this.m_pData.setRawData(dbData);
            }
        }
    }

    protected void addDataFormat() {
        String strLabel = this.m_bUp ? this.strDataTitle.get(0) : this.strDataTitle.get(1);
        ArrayList<AxChartDataTitleFormat> pListFormat = new ArrayList();
        AxChartDataTitleFormat pDataFormat = new AxChartDataTitleFormat();
        pDataFormat.label = strLabel;
        pListFormat.add(pDataFormat);
        this.m_pData.setTitle(pListFormat);
    }

    protected void setIndicatorIndex() {
        addDataFormat();
    }

    public int getIndicatorID() {
        // The up line reports 2401 and the down line reports 2402.
        if (this.m_bUp) {
            return 2401;
        }
        return 2402;
    }
}

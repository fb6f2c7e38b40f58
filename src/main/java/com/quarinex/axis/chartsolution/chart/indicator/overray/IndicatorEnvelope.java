/*
 * Builds the middle line of an envelope overlay: calculate stores Calculator.MoveAverage of the
 * close series over m_nPeriod. m_dDepth, a percentage, only appears in the labels here;
 * IndicatorEnvelopeLimit reads this line and applies the depth. The constructor loads both
 * data-title and info-board text, then setIndicatorIndex reads period and depth and builds the
 * label.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;
import com.quarinex.axis.chartsolution.util.Calculator;

import java.util.ArrayList;

public class IndicatorEnvelope extends IndicatorLine {
    private double m_dDepth;
    private int m_nPeriod;

    public IndicatorEnvelope(AxChartNode pAxChartNode, Paint pPaint, int nChartID, int nIndicatorID) {
        super(pAxChartNode, pPaint, nChartID, nIndicatorID);
        this.strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText", "Envelope"});
        // The info text is fetched once here, so getInformationBoardTitle reuses it without
        // another lookup.
        this.strInfoText = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "InforBoardText", "Envelope"});
        this.m_isPrice = true;
        this.m_isJisuType = true;
        setIndicatorIndex();
    }

    public void calculate() {
        UnitData[] pUnit = this.m_pChartData.getChartDataFormat().getUnitData();
        // Clearing first means a null unit array returns with no data; the later setUnitData(null)
        // calls repeat the same clear.
        this.m_pData.setUnitData(null);
        if (pUnit == null) {
            return;
        }
        if (pUnit.length == 0) {
            this.m_pData.setUnitData(null);
        } else if (this.m_nPeriod == 0) {
            this.m_pData.setUnitData(null);
        } else {
            this.m_pData.setRawData(Calculator.MoveAverage(this.m_pChartData.getChartDataFormat().getRawData(UnitData.CLOSE), this.m_nPeriod));
        }
    }

    protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> pListFormat = new ArrayList();
        AxChartDataTitleFormat pDataFormat = new AxChartDataTitleFormat();
        // %.01f prints one decimal, so period 20 and depth 2.5 show as "<t0>[<t1>:20, <t2>:2.5]
        // <t3>", and a depth of 3 shows as 3.0.
        pDataFormat.label = String.format("%s[%s:%d, %s:%.01f] %s", new Object[]{this.strDataTitle.get(0), this.strDataTitle.get(1), Integer.valueOf(this.m_nPeriod), this.strDataTitle.get(2), Double.valueOf(this.m_dDepth), this.strDataTitle.get(3)});
        pListFormat.add(pDataFormat);
        this.m_pData.setTitle(pListFormat);
    }

    public String[] getInformationBoardTitle() {
        return new String[]{String.format("%s[%d, %.01f] %s", new Object[]{this.strInfoText.get(0), Integer.valueOf(this.m_nPeriod), Double.valueOf(this.m_dDepth), this.strInfoText.get(1)})};
    }

    protected void setIndicatorIndex() {
        this.m_nPeriod = this.m_arrIndicatorIndex.get(0).intValue();
        // The depth is kept at full double precision, unlike the Bollinger constant, which passes
        // through a float.
        this.m_dDepth = this.m_arrIndicatorIndex.get(1).doubleValue();
        addDataFormat();
    }

    public int getIndicatorID() {
        // 3000 is also the base that the envelope limit lines add 1 or 2 to.
        return 3000;
    }
}

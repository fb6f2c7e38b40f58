/*
 * Builds the middle line of a Bollinger overlay: calculate stores the Calculator.MoveAverage of
 * the close series over m_nPeriod as this indicator's raw data. The constructor loads the
 * data-title strings, then setIndicatorIndex reads period and constant from m_arrIndicatorIndex
 * and builds the label. IndicatorBollingerBandLimit reads this line to place its upper and lower
 * bands.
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

public class IndicatorBollingerBand extends IndicatorLine {
    private double m_fConstant;
    private int m_nPeriod;

    public IndicatorBollingerBand(AxChartNode pAxChartNode, Paint pPaint, int nChartID, int nIndicatorID) {
        super(pAxChartNode, pPaint, nChartID, nIndicatorID);
        // The text key strips the last digit of the ID, so 3100 - 0 gives "3100"; the Bollinger
        // limit lines resolve to the same key.
        this.strDataTitle = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "DataText", "Bollinger"});
        this.m_isPrice = true;
        this.m_isJisuType = true;
        // This runs after strDataTitle is assigned because addDataFormat reads title entries 0 to
        // 3.
        setIndicatorIndex();
    }

    /**
     * A null or empty unit array, or a period of 0, sends null to setUnitData and computes
     * nothing; otherwise the middle band is stored as raw data.
     */
    public void calculate() {
        UnitData[] pUnit = this.m_pChartData.getChartDataFormat().getUnitData();
        if (pUnit == null) {
            this.m_pData.setUnitData(null);
        } else if (pUnit.length == 0) {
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
        // %.0f shows the constant without decimals, so period 20 and constant 2.0 show as
        // "<t0>[<t1>:20, <t2>:2] <t3>".
        pDataFormat.label = String.format("%s[%s:%d, %s:%.0f] %s", new Object[]{this.strDataTitle.get(0), this.strDataTitle.get(1), Integer.valueOf(this.m_nPeriod), this.strDataTitle.get(2), Double.valueOf(this.m_fConstant), this.strDataTitle.get(3)});
        pListFormat.add(pDataFormat);
        this.m_pData.setTitle(pListFormat);
    }

    public String[] getInformationBoardTitle() {
        // The info-board text is looked up again on every call, not once in the constructor.
        this.strInfoText = (ArrayList) AxChartText.getInstance().getChildNode(this.strInfoBoard, new String[]{String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "InforBoardText"});
        return new String[]{String.format("%s[%d, %.0f] %s", new Object[]{this.strInfoText.get(0), Integer.valueOf(this.m_nPeriod), Double.valueOf(this.m_fConstant), this.strInfoText.get(1)})};
    }

    protected void setIndicatorIndex() {
        this.m_nPeriod = this.m_arrIndicatorIndex.get(0).intValue();
        // The constant is read through floatValue and then widened into the double field.
        this.m_fConstant = this.m_arrIndicatorIndex.get(1).floatValue();
        addDataFormat();
    }

    public int getIndicatorID() {
        return 3100;
    }
}

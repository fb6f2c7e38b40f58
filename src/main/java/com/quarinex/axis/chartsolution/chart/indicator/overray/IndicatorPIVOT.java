/*
 * Computes one pivot-point series from the previous bar's high, low and close, with the subID
 * choosing pivot, first or second resistance, or first or second support. Each bar's value depends
 * only on the bar before it, and the result is stored as the single raw series. The title and the
 * label are both taken from info-board strings at the index of the chosen type.
 */
package com.quarinex.axis.chartsolution.chart.indicator.overray;

import android.graphics.Paint;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataTitleFormat;
import com.quarinex.axis.chartsolution.chart.data.UnitData;
import com.quarinex.axis.chartsolution.chart.indicator.IndicatorLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.jsonparser.AxChartText;

import java.util.ArrayList;

/**
 * @desc : PIVOT
 */

public class IndicatorPIVOT extends IndicatorLine {
    /**
     * Line types. The subID passed to the constructor picks one of them, and it also selects the
     * label and offsets the indicator ID.
     */
    public static final int PIVOT 	= 0;
    public static final int RESIST1 = 1;
    public static final int RESIST2 = 2;
    public static final int SUPPORT1 = 3;
    public static final int SUPPORT2 = 4;

    private int m_nType;

    public IndicatorPIVOT(AxChartNode chartNode, Paint paint, int mainID, int subID) {
        super(chartNode, paint, mainID, subID);
        // Loads the label strings before setIndicatorIndex, whose addDataFormat reads them. IDs
        // 3200 to 3204 all round down to the key 3200.
        strInfoText = (ArrayList) AxChartText.getInstance().getChildNode(strInfoBoard, new String[] {String.valueOf(getIndicatorID() - (getIndicatorID() % 10)), "InforBoardText"});
        m_nType = subID;
        m_isPrice = true;

        setIndicatorIndex();
    }

    @Override
    public void calculate() {
        UnitData[] data = m_pChartData.getChartDataFormat().getUnitData();
        m_pData.setUnitData(null);

        if (data == null)
            return;

        int nLen = data.length;
        if (nLen == 0)
            return;

        double[] dPIVOT = new double[nLen];
        // Bar 0 has no previous bar, so it gets the -1E20 marker.
        dPIVOT[0] = -1E20d;

        // m_arrData: 1 = high, 2 = low, 3 = close
        if(m_nType == PIVOT) {
            for(int ix=1; ix<nLen; ix++)
                dPIVOT[ix] = (data[ix-1].m_arrData[3] + data[ix-1].m_arrData[1] + data[ix-1].m_arrData[2])/3.0d;
        } else if(m_nType == RESIST1) {
            for(int ix=1; ix<nLen; ix++)
                dPIVOT[ix] = 2.0d * (data[ix-1].m_arrData[3] + data[ix-1].m_arrData[1] + data[ix-1].m_arrData[2])/3.0d - data[ix-1].m_arrData[2];
        } else if(m_nType == SUPPORT1) {
            for(int ix=1; ix<nLen; ix++)
                dPIVOT[ix] = 2.0d * (data[ix-1].m_arrData[3] + data[ix-1].m_arrData[1] + data[ix-1].m_arrData[2])/3.0d - data[ix-1].m_arrData[1];
        } else if(m_nType == RESIST2) {
            for(int ix=1; ix<nLen; ix++)
                dPIVOT[ix] = (data[ix-1].m_arrData[3] + data[ix-1].m_arrData[1] + data[ix-1].m_arrData[2])/3.0d + data[ix-1].m_arrData[1] - data[ix-1].m_arrData[2];
        } else if(m_nType == SUPPORT2) {
            for(int ix=1; ix<nLen; ix++)
                dPIVOT[ix] = (data[ix-1].m_arrData[3] + data[ix-1].m_arrData[1] + data[ix-1].m_arrData[2])/3.0d - data[ix-1].m_arrData[1] + data[ix-1].m_arrData[2];
        }

        m_pData.setRawData(dPIVOT);
    }

    @Override
    protected void addDataFormat() {
        ArrayList<AxChartDataTitleFormat> arrCharData = new ArrayList<AxChartDataTitleFormat>();
        AxChartDataTitleFormat chartData = new AxChartDataTitleFormat();
        chartData.label = getTitleFormatLabel();
        arrCharData.add(chartData);
        m_pData.setTitle(arrCharData);
    }

    @Override
    public String getLabel() {
        // The label index is the type, so the info-board list needs an entry at each type index in
        // use.
        return strInfoText.get(m_nType);
    }

    @Override
    public int getIndicatorID() {
        // Gives 3200 to 3204, depending on the type.
        return m_nType + 3200;
    }

    private String getTitleFormatLabel() {
        return strInfoText.get(m_nType);
    }

    @Override
    protected void setIndicatorIndex() {
        addDataFormat();
    }
}

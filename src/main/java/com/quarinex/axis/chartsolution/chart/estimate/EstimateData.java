package com.quarinex.axis.chartsolution.chart.estimate;

import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;

public class EstimateData {

    public ArrayList<EstimateDataFormat> m_arrData;
    public int estimate_id;
    public ChartLine line;

    public EstimateData() {
        m_arrData = new ArrayList<EstimateDataFormat>();
        line = new ChartLine();
    }

    /**
     * The list is new but holds the same EstimateDataFormat objects, so moving a point in one copy
     * moves it in the other.
     */
    public EstimateData(EstimateData pData) {
        m_arrData = new ArrayList<EstimateDataFormat>(pData.m_arrData);
        estimate_id = pData.estimate_id;
        line = new ChartLine(pData.line);
    }

    /**
     * Writes the points, line style and tool id into node.
     */
    public void getChartNode(AxChartNode node) {
        node.putAttributewithData("estimate_data", m_arrData);
        node.putAttributewithData("estimate_line", AxChartJsonParser.getInstance().convertChartLinetoHash(line));
        node.putAttributewithData("estimate_id", estimate_id);
    }

    public void clear() {
        m_arrData.clear();
    }
}

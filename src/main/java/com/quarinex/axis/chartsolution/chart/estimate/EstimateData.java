/*
 * Carries one tool's points, tool id and line style, and moves them to and from an AxChartNode as
 * plain maps. getChartNode writes each point's date, time and price, and setChartNode reads them
 * back. Bar indices are not stored, so they are resolved later against chart data.
 */
package com.quarinex.axis.chartsolution.chart.estimate;

import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.util.ArrayList;
import java.util.HashMap;

public class EstimateData {

    public ArrayList<EstimateDataFormat> m_arrData;
    public int estimate_id;
    public ChartLine line;

    public EstimateData() {
        m_arrData = new ArrayList<EstimateDataFormat>();
        line = new ChartLine();
    }

    public EstimateData(EstimateData pData) {
        // Copies the list but not its points, so both objects share the same EstimateDataFormat
        // entries and moving a point in one moves it in the other.
        m_arrData = new ArrayList<EstimateDataFormat>(pData.m_arrData);
        estimate_id = pData.estimate_id;
        line = new ChartLine(pData.line);
    }

    /**
     * Writes the points (each one's date, time and price), line style and tool id into node.
     */
    public void getChartNode(AxChartNode node) {
        ArrayList<Object> arrData = new ArrayList<Object>();
        for (EstimateDataFormat format : m_arrData) {
            HashMap<String, Object> hash = new HashMap<String, Object>();
            hash.put("date", format.date);
            hash.put("time", format.time);
            hash.put("price", format.price);
            arrData.add(hash);
        }
        node.putAttributewithData("estimate_data", arrData);
        node.putAttributewithData("estimate_line", AxChartJsonParser.getInstance().convertChartLinetoHash(line));
        node.putAttributewithData("estimate_id", estimate_id);
    }

    /**
     * Reads back the points getChartNode wrote. Their indices stay -1 until receiveChartData
     * looks their date and time up.
     */
    public void setChartNode(AxChartNode node) {
        // Appends to the current points, so reading into data that already holds points leaves
        // duplicates. Price is read through Number, so integer and decimal values both load.
        for (Object obj : (ArrayList<Object>) node.getAttribute("estimate_data")) {
            HashMap<String, Object> hash = (HashMap<String, Object>) obj;
            EstimateDataFormat format = new EstimateDataFormat();
            format.date = (String) hash.get("date");
            format.time = (String) hash.get("time");
            format.price = ((Number) hash.get("price")).doubleValue();
            m_arrData.add(format);
        }
    }

    public void clear() {
        m_arrData.clear();
    }
}

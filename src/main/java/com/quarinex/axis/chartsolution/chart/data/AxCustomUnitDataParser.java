/*
 * Has only an empty no-argument constructor and holds no state.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class AxCustomUnitDataParser
{
    public AxCustomUnitDataParser()
    {
    }
}

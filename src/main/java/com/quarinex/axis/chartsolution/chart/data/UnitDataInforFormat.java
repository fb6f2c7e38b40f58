/*
 * Holds a label string and a data string, both null until assigned.
 */
package com.quarinex.axis.chartsolution.chart.data;

public class UnitDataInforFormat
{
	public String label;
	public String data;
}

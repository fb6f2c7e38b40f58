/*
 * Pairs a position and an x/y float point with a list of label and data entries, and the list
 * starts empty.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class UnitDataInfor
{
    public int nPosition;
    public float floatX, floatY;
    
    public ArrayList<UnitDataInforFormat> pUnitData;
    
    public UnitDataInfor( )
    {
        pUnitData = new ArrayList<UnitDataInforFormat>( );
    }
}

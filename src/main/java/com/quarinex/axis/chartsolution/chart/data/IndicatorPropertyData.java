/*
 * Holds drawing settings for one indicator: label, width, color lists, option, visibility, and
 * dash and fill lists. Also provides a copy constructor and a multi-line text description.
 */
package com.quarinex.axis.chartsolution.chart.data;

import java.util.ArrayList;

public class IndicatorPropertyData
{
    public String               label;
    public float                width;
    public ArrayList<String>    color;
    public ArrayList<String>    colorDefault;
    public int                  option;
    public boolean              visible;
    public ArrayList<Float>     dashOption;
    public ArrayList<Boolean>   fillOption;
    
    public IndicatorPropertyData()
    {
        this.color = new ArrayList<String>( );
        this.colorDefault = new ArrayList<String>( );
        this.dashOption = new ArrayList<Float>( );
        this.fillOption = new ArrayList<Boolean>( );
    }
    
    /**
     * Null label or list fields in the source become an empty string or an empty list. Non-null
     * lists are copied into new ArrayLists holding the same elements.
     */
    public IndicatorPropertyData( IndicatorPropertyData data )
    {
        if( data.label == null )
        	this.label = new String( "" );
        else
        	this.label = new String( data.label );
     	
        if( data.color == null )
        	this.color = new ArrayList<String>( );
        else
        	this.color = new ArrayList<String>( data.color );
    
        if( data.colorDefault == null )
        	this.colorDefault = new ArrayList<String>( );
        else
        	this.colorDefault = new ArrayList<String>( data.colorDefault );
        
        this.width = data.width;
        this.visible = data.visible;
        
        if( data.dashOption == null )
        	this.dashOption = new ArrayList<Float>( );
        else
        	this.dashOption = new ArrayList<Float>( data.dashOption );
        
        if( data.fillOption == null )
        	this.fillOption = new ArrayList<Boolean>( );
        else
        	this.fillOption = new ArrayList<Boolean>( data.fillOption );
        
        this.option = data.option;
    }
    
    /**
     * Lists print through their toString, and %f shows width with six decimals, so 2.0 becomes
     * 2.000000.
     */
    public String description()
    {
    	return String.format( "label %s\n" +
    						  "width %f\n" +
    						  "color %s\n" +
    						  "colorDefault %s\n" +
    						  "option %d\n" +
    						  " visible %b\n" +
    						  "dash %s\n" +
    						  "filloption %s",
    						  label, width, color, colorDefault, option, visible, dashOption, fillOption );
    }
}

/*
 * Holds a candle's centre x, its width and its open, high, low and close prices. It turns the
 * body, the span between open and close, into a ChartRect. High and low appear only in toString.
 */
package com.quarinex.axis.chartsolution.figure;

public class ChartCandle {

    public double x;
    public double width;
    public double open;
    public double high;
    public double low;
    public double close;

    public ChartCandle(){}

    public ChartRect convertToChartRect(){
        // Example: x 10 and width 4 give left 8. Open 5 and close 3 give top 3 and height 2,
        // whichever of the two is larger.
        double left = this.x - this.width/2;
        double height = Math.abs(this.open - this.close);
        double top = Math.min(this.open,this.close);

        return new ChartRect(left, top, this.width, height);
    }

    public String toString(){
        return String.format("candle x : %f width %f open %f high %f low %f close %f", x, width, open, high, low, close);
    }

}

/*
 * A mutable pair of double coordinates x and y; the no-argument constructor leaves both at 0.
 */
package com.quarinex.axis.chartsolution.figure;

public class ChartPoint {

    public double x;
    public double y;

    public ChartPoint(){}

    public ChartPoint(double x, double y){
        this.x = x;
        this.y = y;
    }
}

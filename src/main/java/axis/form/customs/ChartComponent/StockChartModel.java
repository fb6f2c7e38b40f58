/*
 * Immutable candle data for one time point: open, close, high, low, total volume and a time
 * string.
 */
package axis.form.customs.ChartComponent;

public class StockChartModel {

    private float open;
    private float close;
    private float high;
    private float low;
    private float totVol;
    private String time;

    /**
     * Arguments go high, low, open, close, not in field order, so swapping them mixes up the
     * candle without any error.
     */
    public StockChartModel(float high,float low,float open,float close, float totVol,String time) {
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
        this.totVol = totVol;
        this.time = time;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }

    public String getTime() {
        return time;
    }
    public float getTotVol() {
        return totVol;
    }
}

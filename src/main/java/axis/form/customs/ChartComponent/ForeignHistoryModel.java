/*
 * Holds one immutable day of price history: high, low, close, open and a time label. The
 * constructor sets these values and only the getters read them.
 */
package axis.form.customs.ChartComponent;

/**
 * One day of a foreign index's history. Arguments are high, low, close, open.
 */
public class ForeignHistoryModel {

    private float high;
    private float low;
    private float close;
    private float open;
    private String time;

    /**
     * The argument order is high, low, close, open. All four are floats, so a swapped order still
     * compiles and silently stores the wrong prices.
     */
    public ForeignHistoryModel(float high, float low, float close, float open, String time) {
        this.high = high;
        this.low = low;
        this.close = close;
        this.open = open;
        this.time = time;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getClose() {
        return close;
    }

    public float getOpen() {
        return open;
    }

    public String getTime() {
        return time;
    }
}

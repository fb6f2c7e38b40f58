/*
 * Immutable pair of one current price and the time string it belongs to, used for a real-time
 * chart.
 */
package axis.form.customs.ChartComponent;

public class RealTimeChartModel {

    private float currentPrice;
    private String time;

    public RealTimeChartModel(float currentPrice, String time) {
        this.currentPrice = currentPrice;
        this.time = time;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public String getTime() {
        return time;
    }
}

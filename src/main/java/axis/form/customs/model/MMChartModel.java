/*
 * Holds one chart point: a time label and a float amount. Both are set once in the constructor and
 * only read afterwards.
 */
package axis.form.customs.model;

public class MMChartModel {
    private String timeDate;
    private float amount;

    public MMChartModel(String timeDate, float amount) {
        this.timeDate = timeDate;
        this.amount = amount;
    }

    public String getTimeDate() {
        return timeDate;
    }

    public float getAmount() {
        return amount;
    }

}

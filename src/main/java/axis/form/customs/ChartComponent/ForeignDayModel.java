package axis.form.customs.ChartComponent;

/**
 * One intraday point of a foreign index: its price and time label.
 */
public class ForeignDayModel {

    private float price;
    private String time;

    public ForeignDayModel(float price, String time) {
        this.price = price;
        this.time = time;
    }

    public float getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}

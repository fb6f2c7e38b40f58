/*
 * Holds one intraday point without setters: last price, change, two volumes and a time string.
 * CustomMarkerViewCurrent reads one model per chart x index and shows its last, lvol and time.
 */
package axis.form.customs.ChartComponent;

public class CurrentStockChartModel {
    private float last;
    private float chg;
    private float lvol;
    private float tvol;
    private String time;

    public CurrentStockChartModel(float last, float chg, float lvol, float tvol, String time) {
        this.last = last;
        this.chg = chg;
        this.lvol = lvol;
        this.tvol = tvol;
        this.time=time;
    }

    public float getLast() {
        return last;
    }

    public float getChg() {
        return chg;
    }

    public float getLvol() {
        return lvol;
    }

    public float getTvol() {
        return tvol;
    }

    public String getTime() {
        return time;
    }
}

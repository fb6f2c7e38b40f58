/*
 * Immutable holder for one time point of buy, sell and net figures, each as a volume and a value,
 * plus a time string.
 */
package axis.form.customs.ChartComponent;

public class DomesticChartModel {
    private float fBuyVal;
    private float fBuyVol;
    private float fSellVal;
    private float fSellVol;
    private float fNetVal;
    private float fNetVol;
    private String  time;

    /**
     * Parameters come volumes first, then values, which differs from the field order, so callers
     * must pass them in this order.
     */
    public DomesticChartModel(float fBuyVol, float fSellVol, float fNetVol, float fBuyVal, float fSellVal, float fNetVal, String time) {
        this.fBuyVol = fBuyVol;
        this.fSellVol = fSellVol;
        this.fNetVol = fNetVol;
        this.fBuyVal = fBuyVal;
        this.fSellVal = fSellVal;
        this.fNetVal = fNetVal;
        this.time = time;
    }

    public float getfBuyVol() {
        return fBuyVol;
    }

    public float getfSellVol() {
        return fSellVol;
    }

    public float getfNetVol() {
        return fNetVol;
    }

    public float getfBuyVal() {
        return fBuyVal;
    }

    public float getfSellVal() {
        return fSellVal;
    }

    public float getfNetVal() {
        return fNetVal;
    }

    public String getTime() {
        return time;
    }
}

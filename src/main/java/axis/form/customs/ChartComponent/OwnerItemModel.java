/*
 * Mutable row data for a chart legend entry: a colour string, a label and a percentage text, each
 * stored as given.
 */
package axis.form.customs.ChartComponent;

public class OwnerItemModel {

    /**
     * PieChartNoteAdapter passes this to Color.parseColor, so it must be in a form that method
     * accepts, such as "#FF8800".
     */
    private String strColor;
    private String textLabel;

    private String textPer;

    public OwnerItemModel(String strColor, String textLabel, String textPer) {
        this.strColor = strColor;
        this.textLabel = textLabel;
        this.textPer = textPer;
    }

    public void setStrColor(String strColor) {
        this.strColor = strColor;
    }

    public void setTextLabel(String textLabel) {
        this.textLabel = textLabel;
    }

    public void setTextPer(String textPer) {
        this.textPer = textPer;
    }

    public String getStrColor() {
        return strColor;
    }

    public String getTextLabel() {
        return textLabel;
    }

    public String getTextPer() {
        return textPer;
    }
}

package axis.form.customs.model;

/**
 * One money-market packet row, from the seven tab-separated fields of a record: id, name, type
 * ("3" = settlement), amount, from date, to date and term.
 */
public class MMManagerModel {
    private String id;
    private String name;
    private String type;
    private String amount;
    private String fromDate;
    private String toDate;
    private String timeTerm;

    public MMManagerModel(String id, String name, String type, String amount, String fromDate, String toDate, String timeTerm) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.amount = amount;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.timeTerm = timeTerm;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getTimeTerm() {
        return timeTerm;
    }
}

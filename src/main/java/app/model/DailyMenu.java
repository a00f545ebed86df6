/*
 * Serializable container for one day's list of BaseRecord entries, plus a date, a title and string
 * attributes.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DailyMenu implements Serializable {
    private List<BaseRecord> records;
    private Date date;
    private String title;
    /**
     * title and attributes have no setter or constructor argument, so they are null on an instance
     * built by either constructor.
     */
    private Map<String,String> attributes;

    public DailyMenu() {
        // Both constructors start records as an empty list, so getRecords returns a non-null list
        // unless setRecords is given null.
        this.records = new ArrayList<>();
    }

    public Date getDate() {
        return date;
    }

    public List<BaseRecord> getRecords() {
        return records;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setRecords(List<BaseRecord> records) {
        this.records = records;
    }

    public DailyMenu(Date date) {
        this.date = date;
        this.records = new ArrayList<>();
    }
}

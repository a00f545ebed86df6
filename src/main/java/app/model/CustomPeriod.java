/*
 * Mutable period record holding a key, a sort index, an end date and an enabled flag, with no
 * validation.
 */
package app.model;

import java.util.Date;

public class CustomPeriod {
    private String key;
    private int sortIndex;
    /**
     * Only an end date is held here, while the custom_periods table has both startDate and toDate
     * columns.
     */
    private Date endDate;
    private boolean enabled;


    public String getKey() {
        return key;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}

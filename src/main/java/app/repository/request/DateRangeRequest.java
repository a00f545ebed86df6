package app.repository.request;

import java.util.Date;

/**
 * Immutable date range for getCalendarItems; skipPastDates is passed through to the meal plan build
 * unchanged.
 */
public class DateRangeRequest {

    private final Date startDate;

    private final Date endDate;

    private final boolean skipPastDates;

    public DateRangeRequest(Date startDate, Date endDate, boolean skipPastDates) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.skipPastDates = skipPastDates;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isSkipPastDates() {
        return skipPastDates;
    }
}

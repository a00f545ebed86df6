package app.repository.request;

import java.util.Date;

/**
 * Immutable date range for getCalendarItems; includeEmpty is passed through to the meal plan build
 * unchanged.
 */
public class DateRangeRequest {

    private final Date startDate;

    private final Date endDate;

    private final boolean includeEmpty;

    public DateRangeRequest(Date startDate, Date endDate, boolean includeEmpty) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.includeEmpty = includeEmpty;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isIncludeEmpty() {
        return includeEmpty;
    }
}

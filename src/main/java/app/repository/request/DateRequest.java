/*
 * Immutable wrapper for the date that deleteDate stores as the source's start date.
 */
package app.repository.request;

import java.util.Date;

public class DateRequest {

    private final Date date;

    public DateRequest(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}

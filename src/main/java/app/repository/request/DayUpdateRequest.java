package app.repository.request;

import app.model2.Quantity;

/**
 * Immutable wrapper holding the day passed to updateDay.
 */
public class DayUpdateRequest {

    private final Quantity day;

    public DayUpdateRequest(Quantity day) {
        this.day = day;
    }

    public Quantity getDay() {
        return day;
    }
}

package app.repository.request;

import app.model2.Quantity;

/**
 * Immutable wrapper holding the day passed to addDay.
 */
public class DayRequest {

    private final Quantity day;

    public DayRequest(Quantity day) {
        this.day = day;
    }

    public Quantity getDay() {
        return day;
    }
}

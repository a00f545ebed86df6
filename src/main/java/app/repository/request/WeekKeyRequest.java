package app.repository.request;

/**
 * Immutable wrapper holding the key passed to deleteWeek.
 */
public class WeekKeyRequest {
    private final String weekKey;

    public WeekKeyRequest(String weekKey) {
        this.weekKey = weekKey;
    }

    public String getWeekKey() {
        return weekKey;
    }
}

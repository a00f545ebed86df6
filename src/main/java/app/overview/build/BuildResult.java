package app.overview.build;

import app.ui.adapter.CalendarAdapter;
import app.ui.adapter.WeekDayAdapter;

/**
 * The month grid's adapter and the adapter of the weekday names above it.
 */
public class BuildResult {
    private final CalendarAdapter data;
    private final WeekDayAdapter meta;

    public BuildResult(CalendarAdapter data, WeekDayAdapter meta) {
        this.data = data;
        this.meta = meta;
    }

    public CalendarAdapter getData() {
        return data;
    }

    public WeekDayAdapter getMeta() {
        return meta;
    }
}

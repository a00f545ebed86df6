package app.overview.build;

import app.ui.adapter.CalendarAdapter;
import app.ui.adapter.WeekDayAdapter;

/**
 * The month grid's adapter and the adapter of the weekday names above it.
 */
public class BuildResult {
    private final CalendarAdapter calendarAdapter;
    private final WeekDayAdapter weekDayAdapter;

    /**
     * Both adapters are built together by OverviewBuilder; the result only hands them on.
     */
    public BuildResult(CalendarAdapter calendarAdapter, WeekDayAdapter weekDayAdapter) {
        this.calendarAdapter = calendarAdapter;
        this.weekDayAdapter = weekDayAdapter;
    }

    public CalendarAdapter getCalendarAdapter() {
        return calendarAdapter;
    }

    public WeekDayAdapter getWeekDayAdapter() {
        return weekDayAdapter;
    }
}

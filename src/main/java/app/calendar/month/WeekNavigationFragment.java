/*
 * Turns the parent's month navigation into week steps: next and previous clear the cache, move the
 * shared calendar one week forward or back, redraw the header through the subclass's refreshWeek,
 * then reload the data.
 */
package app.calendar.month;

import java.util.Calendar;

public abstract class WeekNavigationFragment extends CalendarNavFragment {

    private void shiftWeek(Calendar calendar, int weeks) {
        calendar.add(Calendar.WEEK_OF_YEAR, weeks);
        refreshWeek();
    }

    @Override
    protected void onNextMonth() {
        clearCache();
        shiftWeek(calendar, 1);
        refreshWeek();
        reloadData();
    }

    @Override
    protected void onPreviousMonth() {
        clearCache();
        shiftWeek(calendar, -1);
        refreshWeek();
        reloadData();
    }

    protected abstract void refreshWeek();

}

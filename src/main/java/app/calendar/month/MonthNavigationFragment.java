package app.calendar.month;

import java.util.Calendar;

public abstract class MonthNavigationFragment extends CalendarNavFragment {

	/**
	 * Moves the calendar by whole months, negative for earlier; the caller notifies the subclass.
	 */
	private void shiftMonth(Calendar calendar, int months) {
		calendar.add(Calendar.MONTH, months);
	}

	@Override
	protected void onNextMonth() {
		// Runs before the calendar changes so the subclass can act on the month being left.
		clearCache();
		
		shiftMonth(calendar, 1);
		onMonthChanged();
		
		reloadData();
	}

	@Override
	protected void onPreviousMonth() {
		clearCache();
		
		shiftMonth(calendar, -1);
		onMonthChanged();
		
		reloadData();
	}
	
	protected void goNext() {
		onNextMonth();
	}
	
	protected void goPrevious() {
		onPreviousMonth();
	}
	
	protected abstract void onMonthChanged();

}

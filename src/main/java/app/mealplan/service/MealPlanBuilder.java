/*
 * Turns program records stored over a date range into one DailyMenu per day. buildDays first reads
 * all programs once and groups them under every calendar day they cover, then starts one thread
 * per day. Each thread clones that day's records, stamps them with the day's date and writes its
 * menu into its own slot of a shared array. The threads field holds the current run's threads so
 * joinThreads can wait for all of them before the list is returned.
 */
package app.mealplan.service;

import app.dao.DateRangeReader;
import app.dates.DateUtils;
import app.model.BaseRecord;
import app.model.DailyMenu;
import app.model.GroupedRecords;
import app.model.ProgramRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MealPlanBuilder implements MealDayProvider {
	private DateRangeReader store;

	public MealPlanBuilder(DateRangeReader store) {
		this.store = store;
	}

	/**
	 * Builds one day off the calling thread; the grouped data and map are only read here, and each
	 * thread writes a distinct index of days.
	 */
	private class DayBuildThread extends Thread {

		private final Date date;
		private final DailyMenu[] days;
		private final int index;
		private final GroupedRecords data;
		private final Map<String, DailyMenu> itemsByDate;
		private final boolean skipPastDates;

		DayBuildThread(DailyMenu[] days, int index, GroupedRecords data, Map<String, DailyMenu> itemsByDate, Date date, boolean skipPastDates) {
			this.days = days;
			this.index = index;
			this.data = data;
			this.itemsByDate = itemsByDate;
			this.date = date;
			this.skipPastDates = skipPastDates;
		}

		@Override
		public void run() {
			try {
				days[index] = buildDay(data, itemsByDate, date, skipPastDates);
			} catch (Exception e) {
				// An exception here ends only this thread; join does not rethrow it, so
				// days[index] stays null in the returned list.
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	private Thread[] threads;

	/**
	 * Reuses the map's menu for the formatted date if present, else makes a new one. Records are
	 * set for today and later, and for past days too when skipPastDates is false; with
	 * skipPastDates true, yesterday's menu comes back with no records set.
	 */
	private DailyMenu buildDay(GroupedRecords data, Map<String, DailyMenu> itemsByDate, Date day, boolean skipPastDates) throws CloneNotSupportedException {
		DailyMenu menu;
		String dateStr = DateUtils.formatDate(day);
		if(itemsByDate.containsKey(dateStr))
		{menu = itemsByDate.get(dateStr);}
		else {
			menu = new DailyMenu(day);
		}

		// Midnight of the current day, so any time today counts as not past.
		Date startDate = DateUtils.withTime(new Date(), 0,0);
		if(!day.before(startDate) || !skipPastDates) {
			List<BaseRecord> recordsForDate = getDayItems(data, dateStr);
			menu.setRecords(copyItemsForDate(data.getGroups(), day, menu, recordsForDate));
		}
		return menu;
	}

	private List<DailyMenu> buildDaysInParallel(GroupedRecords data, Date startDate, Date endDate, boolean skipPastDates) {
		Map<String, DailyMenu> itemsByDate = new HashMap<>();
		List<Date> dates = DateUtils.dateRange(startDate, endDate);
		DailyMenu[] days = new DailyMenu[dates.size()];

		// One thread per day; each stores its result at its own index
		threads = new Thread[dates.size()];
		for(int i = 0;i < dates.size();i++) {
			Date date = dates.get(i);
			Thread thread = new DayBuildThread(days, i, data, itemsByDate, date, skipPastDates);
			threads[i] = thread;
			thread.start();
		}

		// Must finish before days is read, or some slots may still be null.
		joinThreads();

		// Copied into an ArrayList because Arrays.asList is fixed-size; order follows dates, since
		// each thread wrote its own index.
		return new ArrayList<>(Arrays.asList(days));
	}

	private List<BaseRecord> getDayItems(GroupedRecords data, String day) {
		List<BaseRecord> recordsForDate = new ArrayList<>();
		addItemsForKey(data.getGroups(), day, recordsForDate);
		return recordsForDate;
	}

	/**
	 * One program object can sit in several days' lists, so each day gets its own clone, dated
	 * with the menu's date.
	 */
	private List<BaseRecord> copyItemsForDate(Map<String, List<BaseRecord>> list, Date date, DailyMenu menu, List<BaseRecord> items) throws CloneNotSupportedException {
		List<BaseRecord> recordsForDate = new ArrayList<>();
		for(int i = 0;i < items.size();i++) {
			BaseRecord record = (BaseRecord) items.get(i).clone();
			record.setDate(menu.getDate());
			recordsForDate.add(record);
		}
		return recordsForDate;
	}

	private GroupedRecords loadMealPlanData(Date dateFrom, Date dateTo) throws Exception {
		Map<String, List<BaseRecord>> groupedRecords = groupItemsByDate(dateFrom, dateTo);

		GroupedRecords data = new GroupedRecords();
		data.setGroups(groupedRecords);
		return data;
	}

	/**
	 * Adds nothing when the date has no programs, leaving that day's list empty.
	 */
	private void addItemsForKey(Map<String, List<BaseRecord>> items, String dateStr, List<BaseRecord> programs) {
		if(items.containsKey(dateStr)) {
			programs.addAll(items.get(dateStr));
		}
	}

	/**
	 * Joins each started thread in turn; an interrupt while waiting is rethrown unchecked.
	 */
	private void joinThreads() {
		if(threads != null) {
			for(Thread thread : threads) {
				if(thread != null) {
					try {
						thread.join();
					} catch (InterruptedException e) {
						throw new RuntimeException(e.getMessage());
					}
				}
			}
		}
	}

	@Override
	public List<DailyMenu> buildDays(Date dateFrom, Date dateTo, boolean skipPastDates) throws Exception {
		GroupedRecords data = loadMealPlanData(dateFrom, dateTo);
		return buildDaysInParallel(data, dateFrom, dateTo, skipPastDates);
	}

	/**
	 * Lists every day a program covers, keyed by the formatted date; start and end are cut to the
	 * start of the day. Programs are read up to 23:59 of dateTo's day, the last day built.
	 */
	public Map<String, List<BaseRecord>> groupItemsByDate(Date dateFrom, Date dateTo) throws Exception {
		List<ProgramRecord> programs = store.getProgramsBetween(dateFrom, DateUtils.withTime(dateTo, 23, 59));
		Map<String, List<BaseRecord>> itemsByDate = new HashMap<>();

		Calendar cal = Calendar.getInstance();
		for (ProgramRecord p : programs) {
			// Example: a program from the 2nd 10:00 to the 4th 09:00 has start and stop at the 2nd
			// and 4th 00:00; the loop adds the 2nd and 3rd, and the 4th follows since the end time
			// is not midnight. Ending at the 4th 00:00 covers only the 2nd and 3rd; a same-day
			// program gets its day only from the second step.
			Date start = DateUtils.startOfDay(p.getStartDate());
			cal.setTime(start);
			Date stop = DateUtils.startOfDay(p.getEndDate());
			List<Date> dates = new ArrayList<>();

			// Does not include the day equal to the stop date.
			while (cal.getTime().before(stop)) {
				dates.add(cal.getTime());
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}

			// The stop day is added only when the record's time is not midnight
			if (DateUtils.startOfDay(cal.getTime()).equals(DateUtils.startOfDay(p.getEndDate()))
					&& !DateUtils.isMidnight(new Date(p.getEndTime()))) {
				dates.add(cal.getTime());
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}

			for (Date iterate : dates) {
				String dateStr = DateUtils.formatDate(iterate);
				List<BaseRecord> list;
				if (itemsByDate.containsKey(dateStr)) {
					list = itemsByDate.get(dateStr);
					p.setDate(iterate);
					list.add(p);
					itemsByDate.put(dateStr, list);
				} else {
					list = new ArrayList<BaseRecord>();
					p.setDate(iterate);
					list.add(p);
					itemsByDate.put(dateStr, list);
				}
			}
		}
		return itemsByDate;
	}
}

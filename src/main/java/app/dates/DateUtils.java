package app.dates;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Months are 1-based (January is 1) in every method that takes one.
 */
public class DateUtils {
    /**
     * Formats both dates and joins them with a colon.
     */
    public static String formatRange(Date from, Date to) {
        return formatDate(from) + ":" + formatDate(to);
    }

    /**
     * Day-granular: all times of one day give the same text, so it also serves as the key that
     * groups records by day. A new format per call, because builders call this from many threads.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Full weekday name in the default locale, e.g. "Tuesday".
     */
    public static String dayNameOf(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }

    /**
     * Full month name in the context's locale, e.g. 3 gives "March".
     */
    public static String monthName(Context context, int month) {
        return new DateFormatSymbols(context.getResources().getConfiguration().locale).getMonths()[month - 1];
    }

    /**
     * The same day at hour:minute, with seconds and milliseconds cleared.
     */
    public static Date withTime(Date date, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date startOfDay(Date date) {
        return withTime(date, 0, 0);
    }

    public static boolean isMidnight(Date date) {
        return date.equals(startOfDay(date));
    }

    public static Date createDateTime(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTime();
    }

    /**
     * The day at 00:00.
     */
    public static Date createDate(int year, int month, int day) {
        return createDateTime(year, month, day, 0, 0);
    }

    public static Date dateFromMillis(long millis) {
        return new Date(millis);
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    public static int daysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(createDate(year, month, 1));
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * One date per day at 00:00, from the start's day up to and including the end's day.
     */
    public static List<Date> dateRange(Date start, Date end) {
        List<Date> dates = new ArrayList<>();
        for (Date day = startOfDay(start); !day.after(end); day = addDays(day, 1)) {
            dates.add(day);
        }
        return dates;
    }

    /**
     * The hour after the current one, on the given day.
     */
    public static Date nextSlotTime(Date date) {
        return withTime(date, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, 0);
    }

    /**
     * The locale's first day of the week as a Calendar day constant, e.g. Calendar.MONDAY.
     */
    public static int defaultFirstDayOfWeek() {
        return Calendar.getInstance().getFirstDayOfWeek();
    }
}

package app.dates;

import java.util.Date;

public class DateUtils {
    /**
     * Formats both dates and joins them with a colon.
     */
    public static String formatRange(Date from, Date to) {
        return DateUtils2.formatDate(from) + ":" + DateUtils2.formatDate(to);
    }
}

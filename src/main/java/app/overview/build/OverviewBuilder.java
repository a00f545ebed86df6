package app.overview.build;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dates.CalendarViews;
import app.dates.DateUtils;
import app.model2.Plan;
import app.model2.Report;
import app.settings.SettingsStore;
import app.ui.adapter.CalendarAdapter;
import app.ui.adapter.WeekDayAdapter;
import app.ui.cell.ContainerPair;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the month grid: six rows of eight cells, a week number followed by seven days that start
 * on the first day of the week from settings.
 */
public class OverviewBuilder {
    private final Context context;
    private final SettingsStore settings;
    private final List<Report> days;
    private final int cellHeight;
    private final int cellWidth;
    private final int headerHeight;

    public OverviewBuilder(Context context, SettingsStore settings, List<Report> days,
                           int cellHeight, int cellWidth, int headerHeight) {
        this.context = context;
        this.settings = settings;
        this.days = days;
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
        this.headerHeight = headerHeight;
    }

    /**
     * Days of the month are matched by their formatted date; the days before and after it that
     * fill the first and last rows are published, which the adapter shows grey and disabled.
     */
    public BuildResult build() {
        // Keyed by formatted date, so the time of day does not matter; of two reports on one date
        // the later one wins.
        Map<String, Report> daysByDate = new HashMap<>();
        for (Report day : days) {
            daysByDate.put(DateUtils.formatDate(day.getGeneratedDate()), day);
        }

        int firstDay = settings.getFirstDayInWeek();
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(firstDay);
        // days must not be empty; its first report picks the month shown.
        cal.setTime(days.get(0).getGeneratedDate());
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Back to the first day of the week, e.g. 2 days when the month starts on a Wednesday and
        // weeks on a Monday.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7));

        List<Object> items = new ArrayList<>();
        // Slots are indexed like items; week number slots 0, 8, 16 and so on stay null.
        ContainerPair[] groups = new ContainerPair[6 * 8];
        // Six weeks are 42 days, enough for any month however its first day falls.
        for (int row = 0; row < 6; row++) {
            // The week number follows the first day of the week set above.
            items.add(cal.get(Calendar.WEEK_OF_YEAR));
            for (int column = 0; column < 7; column++) {
                Report day = daysByDate.get(DateUtils.formatDate(cal.getTime()));
                if (day == null) {
                    day = new Report();
                    day.setGeneratedDate(cal.getTime());
                    // Filler days from the months around are created here and marked published.
                    day.setPublished(true);
                }
                // The slot is taken before the day is added, so it matches the day's index in
                // items.
                groups[items.size()] = new ContainerPair(createMealsView(day), CalendarViews.createDayRow(context, day));
                items.add(day);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // The week number column has no name.
        ArrayList<String> weekDays = new ArrayList<>();
        weekDays.add("");
        // getShortWeekdays is indexed by Calendar day, 1 to 7; with firstDay 2 (Monday) the names
        // run Monday to Sunday.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekDays.add(names[(firstDay - 1 + i) % 7 + 1]);
        }

        return new BuildResult(new CalendarAdapter(context, items, groups, cellHeight),
                new WeekDayAdapter(context, weekDays));
    }

    /**
     * One line per planned meal, its image and its name, in the part of the cell below the day
     * row.
     */
    private ViewGroup createMealsView(Report day) {
        LinearLayout meals = new LinearLayout(context);
        meals.setOrientation(LinearLayout.VERTICAL);
        // The cell height minus the header height leaves room for the day row.
        meals.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight - headerHeight));
        // The image side is a fifth of the cell width, e.g. 20 px for a 100 px cell.
        int imageSize = cellWidth / 5;
        for (Plan plan : day.getPlans()) {
            LinearLayout line = new LinearLayout(context);
            ImageView image = new ImageView(context);
            CalendarViews.setBackground(context, plan.getCategory(), image);
            line.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));
            TextView name = new TextView(context);
            name.setText(plan.getDescription());
            // Measured in sp, so the meal names follow the user's font size.
            name.setTextSize(10);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            line.addView(name);
            meals.addView(line);
        }
        return meals;
    }
}

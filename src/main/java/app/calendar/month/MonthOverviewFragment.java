/*
 * Shows one month as an eight-column grid of day cells and loads that month's reports off the main
 * thread. Setup runs as a chain: onCreateView reads settings and wires listeners and the start
 * date. It measures a sample day row if its height was never stored, then waits for the grid's
 * layout to size cells and call reloadData. loadMonthData turns the calendar into a
 * first-to-last-day range and cache key, then posts a refresh or starts a loader that fetches
 * reports and posts one. The refresh builds adapters or restores cached ones.
 */
package app.calendar.month;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dates.CalendarViews;
import app.dates.DateUtils;
import app.dates.ItemSorter;
import app.error.ErrorLogger;
import app.model2.Plan;
import app.model2.Report;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.repository.request.DateRangeRequest;
import app.settings.AppState;
import app.settings.AppUtils;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.CalendarAdapter;
import app.ui.adapter.WeekDayAdapter;
import app.ui.callback.CloseCallback;
import app.ui.callback.StringPairCallback;
import app.ui.cell.ContainerPair;
import app.ui.dialog.DayOverviewDialog;
import app.gesture.SwipeTouchListener;
import app.overview.build.BuildResult;
import app.overview.build.OverviewBuilder;

import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, grid-item, close and string-pair listener, and showEventsDialog makes
 * it the day dialog's target fragment.
 */
public class MonthOverviewFragment extends MonthNavigationFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, CloseCallback, StringPairCallback {
    /**
     * startLoading replaces this list each time, and a loader stores its result only while its own
     * thread is still in the current list, so a superseded loader's result is dropped.
     */
    private ArrayList<Thread> loaderThreads;
    /**
     * The loader thread writes this while holding the fragment's lock. buildAdapters reads it on
     * the main thread after joining the loaders.
     */
    private ArrayList<Report> days;
    private CalendarAdapter eventAdapter;
    private WeekDayAdapter weekDayAdapter;

    /**
     * Set by measureGrid from the laid-out grid, then passed to OverviewBuilder, as is
     * containerHeight.
     */
    private int cellHeight;
    private int cellWidth;
    /**
     * Day-row header height, read from settings or measured once from the sample row in
     * measureDummyContainer.
     */
    private int containerHeight;
    private Date currentDate;
    private Date startDate;

    private Date endDate;
    private SharedPreferencesSettings settings;
    /**
     * Formatted start-to-end range of the displayed month, set in loadMonthData and used as the
     * adapterCache key.
     */
    private String cacheKey;
    private List<ContainerPair> containerPairs = null;
    private Plan selectedMeal;
    /**
     * Adapters built for each month key, so returning to a month restores them without a
     * repository query. Nothing here removes entries, and cached adapters keep the cell sizes
     * measured when they were built.
     */
    private Map<String, AdapterPair> adapterCache = new HashMap<String, AdapterPair>();
    private Repository repository;

    /**
     * A DATE argument chooses the month shown. With no arguments or a null DATE, the current date
     * is used.
     */
    private void initCalendar() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            currentDate = (Date) bundle.getSerializable("DATE");
        }
        if (currentDate == null) {
            currentDate = new Date();
        }
        getCalendar().setTime(currentDate);
        setupLayout();
    }

    /**
     * Lays out a sample day row only to learn its height, saves that height so later setups skip
     * this step, then empties the row and moves on to measureGrid.
     */
    private void measureDummyContainer() {
        final ViewGroup dummy = createDummyContainer();
        getDummyContainer().addView(dummy);
        dummy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerHeight = dummy.getHeight();
                settings.setOverviewHeaderHeight(containerHeight);
                // removeOnGlobalLayoutListener exists from API 16. Older releases only offer the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    dummy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    dummy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                dummy.removeAllViews();
                measureGrid();
            }
        });
    }

    /**
     * Runs on the main thread through refreshData. The cached path reuses adapters and the other
     * path builds them, then the selected date, header title and loading indicator are updated.
     * Any failure goes to ErrorLogger.logAndThrow.
     */
    private void updateContent() {
        try {
            if (!hasCachedAdapters()) {
                buildAdapters();
            } else {
                restoreAdapters();
            }
            dateHolder.onDateSelected(getCalendar().getTime());
            onMonthChanged();
            hideLoading();
        } catch (final Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Making this fragment the target with request code 97 gives the dialog a route back here.
     */
    private void showEventsDialog(final Report day) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("CALENDAR_DAY ", day);
        final FragmentManager fm = getFragmentManager();
        final DayOverviewDialog dialog = new DayOverviewDialog();
        dialog.setArguments(bundle);
        dialog.setTargetFragment(this, 97);
        dialog.show(fm, "fragment_events_dialog");
    }

    /**
     * Opens the meal detail screen for a date and meal id, replacing this screen through
     * openFragment.
     */
    private void openMealDetail(final Date date, final String mealId) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("DATE", date);
        bundle.putString("MEAL_ID", mealId);
        final Fragment fragment = new DateMealDishFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * Only menu item 51 is acted on. A missing extra reads as -1 and is ignored.
     */
    private void onMenuItemResult(final Intent data) {
        final int id = data.getIntExtra("MENU_ITEM_ID", -1);
        if (id == 51) {
            openMealFragment(selectedMeal);
        }
    }

    /**
     * Moves the calendar to the chosen day and reloads that month. A result with no extras is
     * treated as an error and throws.
     */
    private void onDateResult(final Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle != null) {
            final int year = bundle.getInt("YEAR");
            final int month = bundle.getInt("MONTH");
            final int day = bundle.getInt("DAY");
            calendar.setTime(DateUtils.createDate(year, month, day));
            reloadData();
        } else {
            throw new RuntimeException("No bundle");
        }
    }

    /**
     * Callers check hasCachedAdapters first, because a missing key would give a null pair here.
     */
    private void restoreAdapters() {
        final AdapterPair pair = adapterCache.get(cacheKey);
        eventAdapter = pair.getEventAdapter();
        weekDayAdapter = pair.getWeekDayAdapter();
        getEventsGrid().setAdapter(eventAdapter);
        eventAdapter.notifyDataSetChanged();
        getWeekDaysGrid().setAdapter(weekDayAdapter);
        weekDayAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the loaders first so that days holds the finished result, then caches the new adapters
     * under the current key.
     */
    private void buildAdapters() {
        joinLoaderThreads();
        buildGridsFor(days, getEventsGrid(), getWeekDaysGrid());
        registerForContextMenu(getEventsGrid());
        getWeekDaysGrid().setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.gray, null));
        getEventsGrid().setAdapter(eventAdapter);
        eventAdapter.notifyDataSetChanged();
        getWeekDaysGrid().setAdapter(weekDayAdapter);
        weekDayAdapter.notifyDataSetChanged();
        adapterCache.put(cacheKey, new AdapterPair(eventAdapter, weekDayAdapter));
    }

    /**
     * An interrupted join is only logged, and the loop moves on to the next thread.
     */
    private void joinLoaderThreads() {
        if (loaderThreads != null) {
            for (int i = 0; i < loaderThreads.size(); i++) {
                try {
                    loaderThreads.get(i).join();
                } catch (final InterruptedException e) {
                    Log.e("Test", Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Passes the meal's title under DATE_MEAL_ID together with its date to the detail fragment.
     */
    private void openMealFragment(final Plan meal) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("DATE_MEAL_ID", meal.getTitle());
        bundle.putSerializable("DATE", meal.getDate());
        final Fragment fragment = new DateMealDishFragment();
        fragment.setArguments(bundle);
        openFragment(fragment);
    }

    /**
     * The sample report is given today's date so the row is laid out like a real day.
     */
    private ViewGroup createDummyContainer() {
        final Report dummyReport = new Report();
        dummyReport.setGeneratedDate(AppUtils.now());
        return CalendarViews.createDayRow(activity, dummyReport);
    }

    /**
     * Loads the month in the background, then posts refreshData to the main looper, since adapters
     * and views may only be touched there. The post happens even if loading threw. Only the latest
     * loader writes days, so an older month finishing late is not built under the new month's key.
     */
    private Thread createLoaderThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList loaded = (ArrayList) (repository.getCalendarItems(
                            new DateRangeRequest(startDate, endDate, settings.getHideOldEvents())));
                    synchronized (MonthOverviewFragment.this) {
                        if (loaderThreads.contains(Thread.currentThread())) {
                            days = loaded;
                        }
                    }
                } catch (final Exception e) {
                    ErrorLogger.logAndThrow(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }
        });
    }

    /**
     * Eight columns on both grids match the width divisor in measureGrid. The adapters come from
     * OverviewBuilder, which receives the measured cell sizes and header height.
     */
    private void buildGrids(ArrayList<Report> list, int cellHeight, int cellWidth, GridView gvEvents, GridView gvWeekDays) {
        OverviewBuilder builder = new OverviewBuilder(activity, settings, list, cellHeight, cellWidth, containerHeight);
        BuildResult result = builder.build();
        gvEvents.setNumColumns(8);
        gvWeekDays.setNumColumns(8);
        this.eventAdapter = result.getCalendarAdapter();
        this.weekDayAdapter = result.getWeekDayAdapter();
    }

    private boolean hasCachedAdapters() {
        return adapterCache.containsKey(cacheKey);
    }

    /**
     * Defers refreshData to the main looper, so a cached month reaches updateContent the same way
     * a freshly loaded month does.
     */
    private void postRefresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    /**
     * Synchronized on the fragment, the same lock the loader takes before checking membership, so
     * a loader never sees the list half-replaced. Each call makes earlier loaders' results be
     * discarded.
     */
    private synchronized void startLoading() {
        loaderThreads = new ArrayList<Thread>();
        loaderThreads.add(createLoaderThread());
        for (final Thread t : loaderThreads) {
            t.start();
        }
    }

    private GridView getEventsGrid() {
        return (GridView) rootView.findViewById(R.id.gvEvents);
    }

    private GridView getWeekDaysGrid() {
        return (GridView) rootView.findViewById(R.id.gvWeekDays);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. For example, Calendar.MONTH 1 gives month 2, so
     * the range runs from day 1 to daysInMonth(year, 2) of that month.
     */
    private void loadMonthData() {
        try {
            showLoading();
            final int year = getCalendar().get(Calendar.YEAR);
            final int month = getCalendar().get(Calendar.MONTH) + 1;
            startDate = DateUtils.createDate(year, month, 1);
            endDate = DateUtils.createDate(year, month, DateUtils.daysInMonth(year, month));
            cacheKey = DateUtils.formatRange(startDate, endDate);
            // A cached month needs no query, but its refresh still goes through the main looper.
            if (hasCachedAdapters()) {
                postRefresh();
            } else {
                startLoading();
            }
        } catch (final Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private ViewGroup getDummyContainer() {
        return (ViewGroup) rootView.findViewById(R.id.llDummyContainer);
    }

    /**
     * Cell size can only be known after the grid has been laid out. This listener also removes
     * itself so reloadData() runs once per measurement.
     */
    private void measureGrid() {
        getEventsGrid().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int gridHeight = getEventsGrid().getHeight();
                final int gridWidth = getEventsGrid().getWidth();
                // Same API-level split as in measureDummyContainer.
                if (Build.VERSION.SDK_INT >= 16) {
                    getEventsGrid().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getEventsGrid().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // the grid is laid out as six rows of eight columns
                cellHeight = gridHeight / 6;
                // Integer division drops leftover pixels. A 1000-px-wide grid gives 125-px
                // columns, and an 805-px-tall grid gives 134-px rows with 1 px to spare.
                cellWidth = gridWidth / 8;
                reloadData();
            }
        });
    }

    private void setupViews() {
        initSettings();
        initUi();
    }

    private void initRepository() {
        repository = RepositoryFactory.createRepository();
    }

    /**
     * A stored value of -1 means the header height was never saved. Once it is measured and
     * stored, setup goes straight to measureGrid.
     */
    private void setupLayout() {
        containerHeight = settings.getOverviewHeaderHeight();
        if (containerHeight == -1) {
            measureDummyContainer();
        } else {
            measureGrid();
        }
    }

    /**
     * Swiping left or down moves forward a month, and swiping right or up moves back.
     */
    private void setupEventsGrid() {
        getEventsGrid().setOnItemClickListener(this);
        getEventsGrid().setOnTouchListener(new SwipeTouchListener(activity, this) {
            @Override
            public void onSwipeLeft() {
                goNext();
            }

            @Override
            public void onSwipeUp() {
                goPrevious();
            }

            @Override
            public void onSwipeDown() {
                goNext();
            }

            @Override
            public void onSwipeRight() {
                goPrevious();
            }
        });
        getEventsGrid().setVerticalScrollBarEnabled(false);
    }

    private void initSettings() {
        settings = new SharedPreferencesSettings(activity);
    }

    /**
     * The repository and listeners must exist before initCalendar starts the layout chain that
     * ends in a load. Settings are already set by setupViews because setupLayout reads them.
     */
    private void initUi() {
        initRepository();
        hideToolbar();
        AppState.isActive = false;
        getPreviousButton().setOnClickListener(this);
        getNextButton().setOnClickListener(this);
        setupEventsGrid();
        getWeekDaysGrid().setVerticalScrollBarEnabled(false);
        initCalendar();
    }

    private void buildGridsFor(ArrayList<Report> list, GridView gvEvents, GridView gvWeekDays) {
        buildGrids(list, cellHeight, cellWidth, gvEvents, gvWeekDays);
    }

    @Override
    public boolean onBackPressed(final int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return false;
    }

    public void hideToolbar() {
        ((BaseActivity) activity).setSubMenuVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        loadMonthData();
    }

    @Override
    protected void onMonthChanged() {
        // Adds 1 to Calendar's 0-based month before building the title.
        setHeaderTitle(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 52:
                if (resultCode == Activity.RESULT_OK) {
                    onMenuItemResult(data);
                }
                break;
            case 64:
                if (resultCode == Activity.RESULT_OK) {
                    onDateResult(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onStringPair(String dateMealId, String mealId) {
        openMealDetail(AppState.appDate, mealId);
    }

    @Override
    public void onClose() {
        final Intent intent = activity.getIntent();
        activity.finish();
        startActivity(intent);
    }

    protected void setHeaderTitle(int year, int month) {
        final String title = DateUtils.monthName(activity, month) + " " + year;
        getHeaderView().setTextColor(Color.DKGRAY);
        getHeaderView().setText(title);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar_month_plus_overlapping_day_overview_view, container, false);
        setupViews();
        return rootView;
    }

    protected TextView getHeaderView() {
        return (TextView) rootView.findViewById(R.id.tvCalendarMonth);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        GridView grid = (GridView) parent.findViewById(R.id.gvEvents);
        final Object item = grid.getAdapter().getItem(position);
        if (item instanceof Report) {
            final Report day = (Report) item;
            dateHolder.onDateSelected(day.getGeneratedDate());
            ItemSorter.sortByTime(day.getPlans());
            showEventsDialog(day);
        }
    }

    /**
     * Target of both main-looper posts. It must run on the main thread because it touches adapters
     * and grids.
     */
    public void refreshData() {
        updateContent();
    }

    /**
     * Keeps the two adapters built for one month together, so they are always restored as a pair.
     */
    private class AdapterPair {
        private CalendarAdapter eventAdapter;
        private WeekDayAdapter weekDayAdapter;

        public AdapterPair(CalendarAdapter eventAdapter, WeekDayAdapter weekDayAdapter) {
            this.eventAdapter = eventAdapter;
            this.weekDayAdapter = weekDayAdapter;
        }

        public CalendarAdapter getEventAdapter() {
            return this.eventAdapter;
        }

        public WeekDayAdapter getWeekDayAdapter() {
            return this.weekDayAdapter;
        }
    }
}

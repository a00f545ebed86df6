package app.ui.cell;

import android.view.ViewGroup;

/**
 * The two views of one month cell: the day's meals and the day row the calendar adapter places in
 * a row.
 */
public class ContainerPair {
    private final ViewGroup mealsView;
    private final ViewGroup dayRow;

    /**
     * A view has only one parent, so each cell needs its own pair of views.
     */
    public ContainerPair(ViewGroup mealsView, ViewGroup dayRow) {
        this.mealsView = mealsView;
        this.dayRow = dayRow;
    }

    public ViewGroup getMealsView() {
        return mealsView;
    }

    public ViewGroup getDayRow() {
        return dayRow;
    }
}

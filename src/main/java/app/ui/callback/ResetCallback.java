/*
 * DayFragment passes one to its adapter, and onItemClicked opens the selected meal.
 */
package app.ui.callback;

public interface ResetCallback {
    void onItemClicked();
}

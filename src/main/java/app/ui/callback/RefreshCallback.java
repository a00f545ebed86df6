/*
 * SwipeCallback calls onRefresh when a drag ends; DayFragment saves the order there.
 */
package app.ui.callback;

public interface RefreshCallback {
    void onRefresh();
}

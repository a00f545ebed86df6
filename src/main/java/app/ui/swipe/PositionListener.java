/*
 * SwipeCallback reports drag steps to onItemMoved and swipes to onPositionChanged.
 */
package app.ui.swipe;

public interface PositionListener {
    boolean onItemMoved(int fromPosition, int toPosition);

    void onPositionChanged(int position);
}

/*
 * Two argument-free notifications, one for the start of a swipe and one for its end.
 */
package app.ui.swipe;

public interface SwipeStateListener {
    void onSwipeStart();

    void onSwipeEnd();
}

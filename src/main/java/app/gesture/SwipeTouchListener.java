/*
 * Turns touch events on a view into swipe callbacks. onTouch passes each event to a
 * GestureDetector, whose fling handler picks the dominant axis and calls one of the four onSwipe
 * methods. Subclasses override those methods. A fling with a missing start or end event calls the
 * CloseCallback instead.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ui.callback.CloseCallback;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final CloseCallback callback;

    public SwipeTouchListener(Context ctx, CloseCallback callback) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false lets the down event go on to the view's own touch handling rather
            // than being consumed here.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (e1 == null || e2 == null) {
                // A missing start or end event closes through the callback, and no swipe method is
                // called.
                callback.onClose();
                return false;
            }
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger of the horizontal and vertical movement decides the direction. For
                // example, a movement of -120 in x and 40 in y is a left swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both the distance, in pixels, and the velocity, in pixels per second, must
                    // exceed 30; shorter or slower flings return false.
                    if (Math.abs(diffX) > 30 && Math.abs(velocityX) > 30) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 30 && Math.abs(velocityY) > 30) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }

            } catch (Exception exception) {
                // result is set only after the swipe method returns, so a throwing swipe method
                // leaves it false.
                exception.printStackTrace();
            }
            return result;
        }
    }

    /**
     * These base versions throw, so a subclass must override every direction it handles.
     */
    public void onSwipeRight() {
        throw new NullPointerException();
    }

    public void onSwipeLeft() {
        throw new NullPointerException();
    }

    public void onSwipeUp() {
        throw new NullPointerException();
    }

    public void onSwipeDown() {
        throw new NullPointerException();
    }
}

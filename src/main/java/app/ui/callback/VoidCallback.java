/*
 * One method, onDone, taking no arguments and returning nothing.
 */
package app.ui.callback;

public interface VoidCallback {
    void onDone();
}

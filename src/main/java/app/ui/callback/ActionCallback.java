/*
 * A listener with one method, onAction, taking and returning nothing.
 */
package app.ui.callback;

public interface ActionCallback {
    void onAction();
}

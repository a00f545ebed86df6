/*
 * One notification method, onClose, with no arguments and no result.
 */
package app.ui.callback;

public interface CloseCallback {
    void onClose();
}

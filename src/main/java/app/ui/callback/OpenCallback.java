/*
 * One notification method, onOpen, taking no arguments and returning nothing.
 */
package app.ui.callback;

public interface OpenCallback {
    void onOpen();
}

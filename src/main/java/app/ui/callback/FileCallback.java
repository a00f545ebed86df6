/*
 * Hands over a File once the caller reports it as ready.
 */
package app.ui.callback;

import java.io.File;

public interface FileCallback {
    void onFileReady(File file);
}

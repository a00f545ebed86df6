package app.dates;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {
    /**
     * The sub folder of the app's external files folder of the given type, e.g. Pictures/Staging/.
     */
    public static File getDirectory(Context context, String type, String subFolder) {
        // getExternalFilesDir answers null when shared storage is not available; File then keeps
        // only the sub folder name.
        return new File(context.getExternalFilesDir(type), subFolder);
    }

    /**
     * Creates the folder, with its parents, when nothing exists at that path yet.
     */
    public static void ensureExists(File file) {
        if (!file.exists()) {
            // Anything already at the path, folder or not, is left as it is.
            file.mkdirs();
        }
    }

    /**
     * Asks the media scanner to index the file, so galleries list it.
     */
    public static void scanFile(Context context, String path) {
        // The scan runs in the background; null MIME types let the scanner judge the type from the
        // file.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}

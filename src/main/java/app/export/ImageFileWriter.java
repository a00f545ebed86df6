package app.export;

import android.content.Context;
import android.graphics.Bitmap;

import app.dates.BitmapUtils;

import java.io.File;

public class ImageFileWriter {
    /**
     * Writes the bitmap as JPEG through BitmapUtils, which reports its own errors; false when no
     * file stands at the path afterwards.
     */
    public static boolean saveBitmap(Context context, String filePath, Bitmap bitmap) {
        BitmapUtils.saveJpeg(bitmap, filePath);
        // A file that already stood at the path also answers true.
        return new File(filePath).exists();
    }
}

/*
 * Writes a downsized copy of an image file. It decodes the source at the requested size, rotates
 * it according to its EXIF orientation, and saves it under the given file name.
 */
package app.ui.main;

import android.graphics.Bitmap;

import app.dates.BitmapUtils;
import app.export.ImageFileWriter;

import com.an.mealplanner.app.App;

import java.io.File;

public class BitmapSaver {

    public static boolean saveScaledBitmap(String fileName,
                                           File srcFile,
                                           int newWidth,
                                           int newHeight) throws Exception {

        // Resize bitmap
        String fullPathFrom = srcFile.getAbsolutePath();
        Bitmap scaledBitmap = BitmapUtils
            .decodeScaled(fullPathFrom,
                    newWidth,
                    newHeight);

        // Fix rotation
        scaledBitmap = BitmapUtils
                .rotateByExif(scaledBitmap,
                        srcFile.getAbsolutePath());

        // Save scaled file
        File file = new File(fileName);
        String baseName = file.getAbsolutePath();
        // The writer's boolean result is passed straight through; the absolute path makes a
        // relative fileName resolve against the process working directory.
        if (!ImageFileWriter
            .saveBitmap(App.getCurrentContext(),
                baseName,
                scaledBitmap)) {
            return false;
        }

        return true;

    }

}

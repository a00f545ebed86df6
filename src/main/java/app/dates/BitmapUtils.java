/*
 * Loads, rotates and saves JPEG bitmaps from file paths. decodeScaled reads the image bounds
 * first, picks a sample size from the target width and height, then decodes through
 * decodeFileSafely, which turns decode errors and OutOfMemoryError into a plain Exception.
 * rotateByExif reads the file's EXIF orientation and returns a rotated copy. saveJpeg writes a
 * bitmap back out and reports failures through ErrorNotifier instead of throwing.
 */
package app.dates;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import app.ui.ErrorNotifier;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private static final String TAG = ErrorNotifier.class.getName();

    /**
     * Decode bitmap from file
     *
     * @param filePath to decode
     * @return Bitmap value
     */
    public static Bitmap decodeFileSafely(String filePath, BitmapFactory.Options options) throws Exception {
        InputStream stream = null;
        try {
            stream = new FileInputStream(filePath);
            // options come from the caller; decodeScaled passes its options with the sample size
            // and RGB_565 config already set.
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            throw new Exception("Unable to decode stream: " + e.getMessage());
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so the catch above would miss it
            // without this separate clause.
            throw new Exception("OutOfMemoryError: " + e.getMessage());
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public static Bitmap decodeScaled(String filePath, int width, int height) throws Exception {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(filePath, options);

        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int inSampleSize = 1;

        // RGB_565 stores two bytes per pixel instead of four, halving memory for the decoded
        // bitmap.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        if (imageHeight > height) {
            // For example, a 4000-pixel-tall image with a 1000-pixel target height gives 4.
            inSampleSize = Math.round((float) imageHeight / (float) height);
        }
        // If the width is still too large after height sampling, the width ratio replaces the
        // height ratio. For example, 3000 wide at sample 4 is 750, above a 500 target, so the
        // sample becomes round(3000 / 500) = 6.
        options.inSampleSize = imageWidth / inSampleSize > width ? Math.round((float) imageWidth / (float) width) : inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return decodeFileSafely(filePath, options);
    }

    public static Bitmap rotateByExif(Bitmap bitmap, String filePath) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        Log.i(TAG, "Rotation: " + orientation);

        Matrix matrix = new Matrix();
        // Any orientation other than these three leaves the matrix at identity, so the image keeps
        // its orientation.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                matrix.postRotate(90);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.postRotate(180);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.postRotate(270);
                break;
            }
        }
        // The last argument, true, filters the pixels while the matrix transform is applied.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveJpeg(Bitmap bitmap, String filePath) {
        // A null bitmap writes nothing and reports nothing.
        if (bitmap != null) {
            try {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath);
                    // Quality 90 on the 0 to 100 JPEG scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    ErrorNotifier.postError(e);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        ErrorNotifier.postError(e);
                    }
                }
            } catch (Exception e) {
                ErrorNotifier.postError(e);
            }
        }
    }
}

// Stand-in for uCrop: crops the image itself, centred to the aspect ratio, capped at the max size, and hands the result to the fragment.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    private static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private float aspectX;
    private float aspectY;
    private int maxWidth;
    private int maxHeight;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    /**
     * Crops later on the main thread, then calls the fragment's onActivityResult with REQUEST_CROP
     * and RESULT_OK and the output uri, or RESULT_ERROR and the error.
     */
    public void start(Context context, Fragment fragment) {
        // Real uCrop opens its own crop screen through the fragment's startActivityForResult. This
        // stub shows no screen: it crops the centre itself at the requested aspect ratio and
        // delivers the result by calling the fragment's onActivityResult directly on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent result = new Intent();
            int resultCode = Activity.RESULT_OK;
            try {
                crop(context);
                result.putExtra(EXTRA_OUTPUT_URI, destination);
            } catch (Exception | OutOfMemoryError e) {
                result.putExtra(EXTRA_ERROR, e);
                resultCode = RESULT_ERROR;
            }
            fragment.onActivityResult(REQUEST_CROP, resultCode, result);
        });
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    private void crop(Context context) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode image " + source);
        }
        // Decode at the smallest power-of-two sample that still covers the max size after cropping.
        int[] full = cropSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0
                && full[0] / (options.inSampleSize * 2) >= maxWidth
                && full[1] / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap image = decode(context, options);
        if (image == null) {
            throw new IOException("Cannot decode image " + source);
        }

        int[] size = cropSize(image.getWidth(), image.getHeight());
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0 && (size[0] > maxWidth || size[1] > maxHeight)) {
            scale = Math.min((float) maxWidth / size[0], (float) maxHeight / size[1]);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(image,
                (image.getWidth() - size[0]) / 2, (image.getHeight() - size[1]) / 2,
                size[0], size[1], matrix, true);

        try (OutputStream out = "file".equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath())
                : context.getContentResolver().openOutputStream(destination)) {
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write image " + destination);
            }
        } finally {
            if (cropped != image) {
                cropped.recycle();
            }
            image.recycle();
        }
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) throws IOException {
        try (InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : context.getContentResolver().openInputStream(source)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The largest centred width and height of the asked aspect ratio inside width x height. */
    private int[] cropSize(int width, int height) {
        if (aspectX <= 0 || aspectY <= 0) {
            return new int[] {width, height};
        }
        float ratio = aspectX / aspectY;
        if ((float) width / height > ratio) {
            return new int[] {Math.max(1, Math.round(height * ratio)), height};
        }
        return new int[] {width, Math.max(1, Math.round(width / ratio))};
    }
}

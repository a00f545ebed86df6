/*
 * Shares one meal as a file. MealExporter writes the export and calls back with the file. The file
 * is turned into a content URI through the app's FileProvider and sent in a multi-file share
 * chooser. The chooser is started for result with request code 93, which ActivityResultHandler
 * forwards to the current fragment unless the result is cancelled.
 */
package app.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.export.MealExporter;
import app.model2.Meal;
import app.ui.callback.FileCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class DataSharer {

    private Activity activity;

    public DataSharer(Activity activity) {
        this.activity = activity;
    }

    private void sendMultipleFiles(ArrayList<Uri> files) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.setType("application/txt");
        // Starting the chooser for result sends its outcome back through the activity's result
        // handling, under code 93.
        activity.startActivityForResult(Intent.createChooser
            (intent, "Share data to.."), 93);
    }

    public void shareData(Meal meal) throws UnsupportedEncodingException {
        new MealExporter()
            .exportAndShare(activity,
                meal,
                new FileShareCallback());
    }

    private class FileShareCallback implements FileCallback {
        @Override
        public void onFileReady(File file) {
            ArrayList<Uri> files = new ArrayList<>();
            // A content URI is needed because plain file URIs cannot be handed to other apps on
            // newer Android; the authority string must match the provider declared in the
            // manifest.
            files.add(FileProvider
                .getUriForFile(activity,
                    "com.nerenaapps.mealplanner.data" +
                        ".fileprovider",
                    file));

            sendMultipleFiles(files);
        }
    }

}

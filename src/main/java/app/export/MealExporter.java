/*
 * Turns a model2 Meal into text through MealTextBuilder, writes the text to Meal.txt in the app's
 * external documents directory and passes the file to the callback.
 */
package app.export;

import android.content.Context;
import android.os.Environment;

import app.model2.Meal;
import app.dates.FileUtils;

import app.ui.callback.FileCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class MealExporter {

    public static String buildExportText(Context context, Meal meal) throws UnsupportedEncodingException {

        return MealTextBuilder.buildText(context, meal);
    }

    public void exportAndShare(Context context, Meal record, FileCallback callback) throws UnsupportedEncodingException {
        String text = buildExportText(context, record);
        // getExternalFilesDir can return null when shared storage is unavailable.
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        FileUtils.ensureExists(directory);
        // The name is fixed, so every export targets the same path.
        File file = new File(directory, "Meal.txt");
        TextFileWriter.write(file, text);

        // Reached only after the write returns; if an earlier step throws, the callback is not
        // invoked.
        callback.onFileReady(file);
    }
}

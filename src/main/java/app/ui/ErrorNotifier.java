/*
 * Posts work to the main thread's looper and returns to the caller at once. postError logs and
 * rethrows the exception there, so the RuntimeException comes up on the main thread, not on the
 * caller's thread. showToast shows a long toast with a string resource through the app's current
 * context.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.error.ErrorLogger;
import app.settings.AppUtils;

import com.an.mealplanner.app.App;

public class ErrorNotifier {
    public static void postError(final Exception e){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ErrorLogger.logAndThrow(e);
            }
        });
    }

    public static void showToast(int messageResId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getCurrentContext(), AppUtils.getString(messageResId), Toast.LENGTH_LONG).show();
            }
        });
    }
}

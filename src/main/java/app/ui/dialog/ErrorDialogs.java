package app.ui.dialog;

import android.widget.Toast;

import app.settings.AppUtils;

import com.an.mealplanner.app.App;

/**
 * Shows an error message on the app's context, so it needs no host screen.
 */
public class ErrorDialogs {
    /**
     * messageId is a string resource, such as an ErrorCodeException's code; a non-null detail is
     * shown on the line below it.
     */
    public static void show(int messageId, String detail) {
        String message = AppUtils.getString(messageId);
        // A toast needs no activity window, unlike a dialog, so it shows even while no screen is
        // live.
        Toast.makeText(App.getCurrentContext(), detail == null ? message : message + "\n" + detail, Toast.LENGTH_LONG).show();
    }
}

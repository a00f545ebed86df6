package app.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, for rating it, and the maker's developer page, for its other apps.
 */
public class RatingHelper {
    // The maker's developer id on the store; it is not in the code and has to be filled in.
    private static final String DEVELOPER_ID = "";

    public static void showRating(Activity activity) {
        // The market scheme needs an app that handles it; otherwise startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void openWebsite(Activity activity) {
        // An https link opens in whatever app handles it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id=" + DEVELOPER_ID)));
    }
}

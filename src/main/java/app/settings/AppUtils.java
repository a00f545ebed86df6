/*
 * Static helpers: the current time as a Date, and lookup of a string resource through the app's
 * current context.
 */
package app.settings;

import com.an.mealplanner.app.App;

import java.util.Date;

public class AppUtils {
    public static Date now() {
        return new Date();
    }
    public static String getString(int resId) {
        return App.getCurrentContext().getResources().getString(resId);
    }
}

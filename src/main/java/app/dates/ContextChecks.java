package app.dates;

import android.app.Activity;
import android.content.Context;

public class ContextChecks {
    /**
     * A dialog needs a live activity window; a finishing or destroyed activity cannot show one.
     */
    public static boolean canShowDialog(Context context) {
        // Any non-activity context, such as the application context, always answers false.
        return context instanceof Activity && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed();
    }
}

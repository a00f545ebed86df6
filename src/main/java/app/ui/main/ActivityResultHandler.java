/*
 * Routes activity results. Cancelled results are dropped, and the two data transfer request codes
 * show a success toast. Any other code is forwarded to whichever fragment currently fills the
 * content frame, so fragments that started their own activities still get their results.
 */
package app.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.an.mealplanner.app.App;
import com.nerenaapps.mealplanner.R;

public class ActivityResultHandler {

    /**
     * The toast appears only for RESULT_OK; any other non-cancel result code shows nothing.
     */
    private static void showExportToast(Activity activity, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(App.getCurrentContext(),
                activity.getString(R.string.data_exported),
                Toast.LENGTH_SHORT).show();
        }
    }

    private static void showImportToast(Activity activity, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(App.getCurrentContext(),
                activity.getString(R.string.data_imported),
                Toast.LENGTH_LONG).show();
        }
    }

    public static void handleActivityResult(Activity activity,
        FragmentManager supportFragmentManager,
        int requestCode, int resultCode,
        Intent data) {
        // Zero is Activity.RESULT_CANCELED, so a cancelled request neither shows a toast nor
        // reaches the fragment.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            // export data
            case 80: {
                showExportToast(activity, resultCode);
                break;
            }
            // import data
            case 81: {
                showImportToast(activity, resultCode);
                break;
            }
            default: {
                // Results of requests started by fragments arrive at the activity, so they are
                // handed on here; with no fragment in flContent the result is dropped.
                Fragment fragment = supportFragmentManager
                    .findFragmentById(R.id.flContent);
                if (fragment != null) {
                    fragment
                        .onActivityResult(requestCode, resultCode, data);
                }

                break;
            }
        }
    }

}

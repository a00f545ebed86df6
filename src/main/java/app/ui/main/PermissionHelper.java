/*
 * Asks for external storage read and write access and runs a callback once both are held.
 * requestFilePermissions collects the missing permissions. It then either runs the callback at
 * once or starts a system request with code 567. The activity must pass the answer to
 * handlePermissionResult, which checks both permissions, shows a toast, and runs the callback only
 * when both were granted.
 */
package app.ui.main;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import app.settings.AppUtils;
import app.ui.callback.ClickCallback;

import com.an.mealplanner.app.App;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {

    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Below Android 6.0 permissions are granted at install, so nothing is added and true is
     * returned. From 6.0 on, a missing permission is appended, and the return value is whether the
     * system suggests showing a rationale; that is false on a first request.
     */
    public boolean addPermissionIfNeeded(List<String> permissions,
                                         String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);

                return activity.shouldShowRequestPermissionRationale(permission);
            }
        }

        return true;
    }

    public void handlePermissionResult(ClickCallback callback,
                                       String[] permissions,
                                       int[] grantResults) {
        // Make a collection of permission-result pairs
        Map<String, Integer> permissionResults = new HashMap<>();

        // Initialize the map with both permissions
        permissionResults.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Both permissions start as granted, so one that is absent from the result arrays counts
        // as granted; this covers a permission that was already held and therefore not requested.
        permissionResults.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Fill with actual results from user
        for (int i = 0; i < permissions.length; i++) {
            // Relies on the two arrays being the same length and aligned by index, as the system
            // delivers them.
            permissionResults.put(permissions[i], grantResults[i]);
        }
        // Check for read and write access
        if (permissionResults.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            &&
            permissionResults.get(WRITE_EXTERNAL_STORAGE)
                ==
                PackageManager.PERMISSION_GRANTED) {
            // All Permissions Granted
            Toast
                .makeText(App
                        .getCurrentContext(),
                    R.string.file_access_granted,
                    Toast.LENGTH_LONG)
                .show();
            callback.onClick();
        } else {
            // Permission Denied
            Toast.makeText(
                App.getCurrentContext(),
                AppUtils.getString(
                    R.string.some_permissions_were_denied),
                Toast.LENGTH_LONG).show();
        }
    }

    public void requestFilePermissions(ClickCallback callback) {

        List<String> permissions =
            new ArrayList<String>();
        addPermissionIfNeeded(permissions,
            READ_EXTERNAL_STORAGE);
        addPermissionIfNeeded(permissions,
            WRITE_EXTERNAL_STORAGE);

        // An empty list means both permissions are already held or the device is below 6.0, so the
        // action runs without a prompt.
        if (permissions.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives in the activity's onRequestPermissionsResult under code 567.
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
                    567);
            }
        } else {
            callback.onClick();
        }
    }

    public enum PermissionRequest {
        REQUEST_READ_AND_WRITE_FILE_PERMISSION,
        REQUEST_READ_CALENDAR_PERMISSION
    }

}

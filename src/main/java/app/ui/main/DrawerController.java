/*
 * Wraps the navigation drawer and its action bar toggle. setupDrawer must run before the methods
 * that use the layout or the toggle, because those fields stay null until then. A navigation
 * chosen from the drawer can be stored as a pending runnable. The toggle posts that runnable to
 * the handler once the drawer has finished closing, so the fragment swap does not run while the
 * drawer closes.
 */
package app.ui.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.ui.callback.FragmentCallback;

import com.nerenaapps.mealplanner.R;

public class DrawerController {

    private final Activity activity;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Handler handler;
    /**
     * Holds at most one navigation request; a later schedule call replaces an earlier one that has
     * not run yet.
     */
    private java.lang.Runnable pendingNavigation;

    public DrawerController(Activity activity) {
        this.activity = activity;
        handler = new Handler();
    }

    public void closeDrawer(View view) {
        drawerLayout.closeDrawer(view);
    }

    public void openDrawer(int gravity) {
        drawerLayout.openDrawer(gravity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void setDrawerLockMode(int lockMode) {
        drawerLayout.setDrawerLockMode(lockMode);
    }

    public void schedulePendingNavigation(Fragment fragment,
                                          FragmentCallback callback) {
        // Only stores the runnable; nothing happens until the drawer reports that it has closed.
        pendingNavigation = new Runnable() {
            @Override
            public void run() {
                callback.onFragmentReady(fragment);
            }
        };
    }

    public void setupDrawer() {
        drawerLayout =
                (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        drawerToggle =
                new ActionBarDrawerToggle
                        (activity,
                                drawerLayout,
                                R.string.drawer_open,
                                R.string.drawer_close) {
                    @Override
                    public void onDrawerOpened(View view) {
                        super.onDrawerOpened(view);
                    }

                    @Override
                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                        // Asks for the action bar menu to be rebuilt for the content now showing.
                        activity.invalidateOptionsMenu();

                        // Submit a pending navigation request, if any
                        if (pendingNavigation != null) {
                            // Posting defers the fragment change until after this close callback
                            // returns, and clearing the field makes each request run only once.
                            handler.post(pendingNavigation);
                            pendingNavigation = null;
                        }
                    }
                };

        drawerLayout.addDrawerListener(drawerToggle);
    }

    public void syncDrawerState() {
        // Makes the toggle icon match the drawer's current open or closed state.
        drawerToggle.syncState();
    }

}

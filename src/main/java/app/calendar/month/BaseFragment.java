package app.calendar.month;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.an.mealplanner.ui.activities.BaseActivity;

import app.ui.callback.DateCallback;
import app.ui.main.FragmentFactory;

/**
 * Base of the screens shown in the activity's content frame: keeps the host activity and the root
 * view, gets the activity's key events and shows other screens through the activity.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    protected View rootView;
    // The host activity; a date set here becomes the app's current date.
    protected DateCallback dateHolder;

    /**
     * The host must implement DateCallback; another host fails with ClassCastException here, at
     * attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        dateHolder = (DateCallback) context;
    }

    /**
     * Gets every key the activity receives; true consumes the event.
     */
    public abstract boolean onBackPressed(int keyCode);

    /**
     * Only works in a BaseActivity host; the activity decides how the screen is shown.
     */
    protected void openFragment(Fragment fragment) {
        ((BaseActivity) activity).showFragment(fragment);
    }

    /**
     * Back shows the screen FragmentFactory prefers, whatever screen came before.
     */
    protected void navigateBack() {
        openFragment(FragmentFactory.createPreferredFragment());
    }
}

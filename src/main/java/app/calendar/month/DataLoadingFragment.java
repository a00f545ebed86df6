package app.calendar.month;

import android.app.ProgressDialog;
import android.view.View;

/**
 * A screen that loads its data: shows a loading indicator while it loads and runs the subclass's
 * loader again on request.
 */
public abstract class DataLoadingFragment extends BaseFragment implements View.OnClickListener {
    private ProgressDialog progressDialog;

    /**
     * Loads the screen's data; the subclass ends the load with hideLoading.
     */
    public abstract void loadData();

    /**
     * Subclasses go through this rather than loadData, so later reload steps can be added here.
     */
    protected void reloadData() {
        loadData();
    }

    // Nothing is kept between loads here; subclasses call it before loading again.
    protected void clearCache() {
    }

    protected void showLoading() {
        // One dialog is made on first use and reused by later loads.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.show();
    }

    protected void hideLoading() {
        // Safe before any showLoading: with no dialog yet, nothing happens.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}

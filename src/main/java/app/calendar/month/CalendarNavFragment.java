/*
 * Base for month-paging screens: it keeps a Calendar that subclasses move, looks up the previous
 * and next image buttons in the inherited rootView, and sends clicks on them to the abstract
 * month-step hooks.
 */
package app.calendar.month;

import android.view.View;
import android.widget.ImageButton;

import com.nerenaapps.mealplanner.R;

import java.util.Calendar;

public abstract class CalendarNavFragment extends DataLoadingFragment {
    protected Calendar calendar = Calendar.getInstance();
    
    protected abstract void onNextMonth();
    protected abstract void onPreviousMonth();
    
    public Calendar getCalendar() {
    	return this.calendar;
    }

    protected ImageButton getNextButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnNext);
    }

    protected ImageButton getPreviousButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnPrevious);
    }

    @Override
    public void onClick(View view) {
        // Each view is compared by identity with a fresh lookup, so only the two navigation
        // buttons step the month and any other view does nothing.
        if (view == rootView.findViewById(R.id.imgBtnPrevious)) {
            onPreviousMonth();
        } else if (view == rootView.findViewById(R.id.imgBtnNext)) {
            onNextMonth();
        }        
    }
}

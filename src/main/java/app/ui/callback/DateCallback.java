/*
 * Hands over a date; BaseFragment requires its host activity to implement it.
 */
package app.ui.callback;

import java.util.Date;

public interface DateCallback {
    void onDateSelected(Date value);
}

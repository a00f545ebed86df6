package app.dates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.model2.Report;
import app.settings.AppUtils;

import com.nerenaapps.mealplanner.R;

import java.util.Calendar;
import java.util.Date;

public class CalendarViews {
    /**
     * An image reference is "/empty" for no image, a color as a decimal integer string, or else
     * the absolute path of an image file; only the path form contains "/" besides "/empty".
     */
    public static Drawable resolveDrawable(Context context, String imageRef) {
        // A null reference throws; a reference without "/" that is not a decimal integer throws
        // NumberFormatException.
        if (!imageRef.contains("/")) {
            return new ColorDrawable(Integer.parseInt(imageRef));
        }
        // A picture whose file is gone shows the no-image placeholder, as "/empty" does.
        Drawable image = imageRef.equals("/empty") ? null : Drawable.createFromPath(imageRef);
        // Both "/empty" and an unreadable file get the same placeholder.
        return image != null ? image
                : ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_image_with_no_frame, null);
    }

    /**
     * Shows the image reference in the view and clears any color an earlier pick left behind it.
     */
    public static void setBackground(Context context, String imageRef, ImageView imageView) {
        // The transparent background goes first, so a color from an earlier use does not show
        // behind the new image.
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setImageDrawable(resolveDrawable(context, imageRef));
    }

    /**
     * A dimension resource in dp (or sp for text sizes), e.g. for TextView.setTextSize.
     */
    public static float dimenToDp(Context context, int dimenResId) {
        // getDimension answers pixels; e.g. 32 px at density 2 gives 16.
        return context.getResources().getDimension(dimenResId) / context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel; e.g. 4 dp at density 2.625 is 10.5, which becomes 11.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The date and its weekday name; month is 1-based.
     */
    public static void bindDate(Context context, int year, int month, int day, int firstDayOfWeek,
                                TextView dateText, TextView weekDayText,
                                LinearLayout infoLayout, LinearLayout dateLayout) {
        Date date = DateUtils.createDate(year, month, day);
        dateText.setText(DateUtils.formatDate(date));
        weekDayText.setText(DateUtils.dayNameOf(date));
    }

    /**
     * The first and the last day of a range.
     */
    public static void bindDateRange(Context context, Date from, Date to, int firstDayOfWeek,
                                     TextView fromText, TextView toText,
                                     LinearLayout infoLayout, LinearLayout dateLayout) {
        fromText.setText(DateUtils.formatDate(from));
        toText.setText(DateUtils.formatDate(to));
    }

    /**
     * The header row of a day in the month grid: the day of the month of the report's date.
     */
    public static ViewGroup createDayRow(Context context, Report day) {
        // The day is read in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(day.getGeneratedDate());
        TextView dayText = new TextView(context);
        // Shown without padding, e.g. "7" rather than "07".
        dayText.setText(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));
        // Only the left padding is set, 4 dp converted to pixels.
        dayText.setPadding(dpToPx(context, 4), 0, 0, 0);
        LinearLayout row = new LinearLayout(context);
        row.addView(dayText);
        return row;
    }

    /**
     * The name of a Calendar day constant out of the three days settings offer; "" for any other.
     */
    public static String weekdayLabel(int dayOfWeek) {
        // Calendar numbers Sunday as 1, Monday as 2 and Saturday as 7.
        switch (dayOfWeek) {
            case Calendar.SATURDAY:
                return AppUtils.getString(R.string.saturday);
            case Calendar.SUNDAY:
                return AppUtils.getString(R.string.sunday);
            case Calendar.MONDAY:
                return AppUtils.getString(R.string.monday);
            default:
                return "";
        }
    }
}

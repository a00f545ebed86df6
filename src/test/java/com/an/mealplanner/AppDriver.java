package com.an.mealplanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.dao.db.DatabaseManager;
import app.model3.ItemInfo;
import app.settings.SharedPreferencesSettings;

import com.an.mealplanner.ui.activities.MainActivity;
import com.nerenaapps.mealplanner.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts MainActivity as a returning user who has read the startup dialogs, and works its drawer. */
public final class AppDriver {

    private AppDriver() {
    }

    public static SharedPreferencesSettings settings() {
        return new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
    }

    public static MainActivity start() {
        // These settings are written before the activity is built, so it reads them while it
        // starts.
        SharedPreferencesSettings settings = settings();
        settings.setCreatorDisclaimerShown(false);
        settings.setAdConsent(true);
        settings.setShowWhyBuyPremium(false);
        settings.setNewFunctionsDialogShown(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs main-looper tasks that fall due within two seconds, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The app keeps its database in a static that outlives a test: point it at this test's own files. */
    public static void freshDatabase() throws Exception {
        // Clearing the field makes the next repository open a new manager. This must run before
        // any repository is made in a test. If the field is renamed, this throws
        // NoSuchFieldException.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the drawer's slide run: it advances only while the window is drawn. */
    public static void animate(MainActivity activity) {
        // The bitmap's size does not matter; only the drawing moves the slide on. 50 frames of 20
        // ms cover one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 50; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        idle();
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Opens the drawer by its button and taps the entry with the given id. */
    public static void drawer(MainActivity activity, int entryId) {
        activity.findViewById(R.id.btnSettingsMenu).performClick();
        animate(activity);
        ListView list = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // An entry matches when its getCount() equals entryId.
            if (((ItemInfo) list.getAdapter().getItem(i)).getCount() == entryId) {
                list.performItemClick(list, i, i);
                animate(activity);
                return;
            }
        }
        // Fails the test when no entry matches.
        assertTrue("no drawer entry " + entryId, false);
    }
}

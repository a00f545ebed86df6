/*
 * Starts the app from its manifest's launch intent as a new user and answers each startup dialog
 * in turn until the day view shows. It then checks the ad container, toasts, the seeded meal types
 * and a screenshot. Other tests check that a second start shows no dialog and seeds nothing again,
 * and that a stored premium flag leads to the premium dialog. start builds whichever activity an
 * intent names and idles the main looper. When a dialog's answer finishes the activity, the loop
 * follows to the activity it started next.
 */
package com.an.mealplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.an.mealplanner.app.App;
import com.an.mealplanner.ui.activities.MainActivity;
import com.nerenaapps.mealplanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.calendar.month.DayFragment;
import app.repository.RepositoryFactory;
import app.repository.request.FlagRequest;
import app.settings.SharedPreferencesSettings;
import app.ui.consent.AdConsentDialog;
import app.ui.consent.NewFunctionsDialog;
import app.ui.consent.PremiumVersionDialog;
import app.ui.consent.TermsOfServiceDialog;
import app.ui.consent.WhyBuyPremiumDialog;

/** Starts the app from its manifest, as a new user does, and saves a picture of the first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void freshDatabase() throws Exception {
        AppDriver.freshDatabase();
    }

    @Test
    public void newUserGoesThroughTheStartupDialogsToTheDayView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms that the application instance is the app's own App class from the manifest.
        assertTrue(context instanceof App);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FragmentActivity activity = start(launch);
        Class<?>[] expected = {TermsOfServiceDialog.class, AdConsentDialog.class,
                WhyBuyPremiumDialog.class, NewFunctionsDialog.class};
        List<Class<?>> shown = new ArrayList<>();
        // The loop stops once the content fragment appears or once as many dialogs as expected
        // have been answered, so a dialog that leads nowhere cannot keep it running.
        while (content(activity) == null && shown.size() < expected.length) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each pass expects the newest dialog to be showing.
            assertTrue(dialog.isShowing());
            shown.add(dialog.getClass());
            View ok = dialog.findViewById(R.id.btnOk);
            (ok != null ? ok : dialog.findViewById(R.id.btnChooseShowRelevantAds)).performClick();
            // Runs the work the click posted, so the next dialog or the content appears before the
            // loop checks again.
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.isFinishing()) {
                // An answer may finish this activity and start another, and the test continues in
                // that one.
                activity = start(shadowOf(activity).getNextStartedActivity());
            }
        }
        // The dialogs must appear in exactly this order: terms, ad consent, why buy premium, new
        // functions.
        assertEquals(Arrays.asList(expected), shown);
        assertTrue(content(activity) instanceof DayFragment);
        // The ad container holds exactly one child view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.llAdViewContainer)).getChildCount());
        assertNull(ShadowToast.getLatestToast());
        // Writes to target/start-screen.png, which throws if the target directory does not exist.
        save(activity, "start-screen.png");
        assertEquals(3, RepositoryFactory.createRepository().getAllMealTypes().size());
    }

    @Test
    public void secondStartShowsNoDisclaimerAndSeedsOnce() throws Exception {
        AppDriver.start();
        MainActivity again = AppDriver.start();
        // The shown-dialog list covers both starts, so neither start showed a dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(content(again) instanceof DayFragment);
        // There are still 3 meal types and 1 category after two starts, so nothing was seeded
        // twice.
        assertEquals(3, RepositoryFactory.createRepository().getAllMealTypes().size());
        assertEquals(1, RepositoryFactory.createRepository().getAllCategories().size());
        // the month entry's row, reused for the day entry that has no icon, shows none
        ListView drawer = again.findViewById(R.id.left_drawer);
        View row = drawer.getAdapter().getView(0, null, drawer);
        // Passing row as the convert view makes the adapter rebind that same view for entry 1.
        drawer.getAdapter().getView(1, row, drawer);
        assertNull(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable());
    }

    @Test
    public void storedPremiumSkipsConsentAndShowsThePremiumDialog() throws Exception {
        SharedPreferencesSettings settings = AppDriver.settings();
        settings.setCreatorDisclaimerShown(false);
        MainActivity first = AppDriver.start();
        // The flag is stored after the first start, so only the dialog chosen next sees it.
        RepositoryFactory.createRepository().setFlag(new FlagRequest(true));
        settings.setAdConsent(false);
        // Chooses the next dialog again from the stored flag and settings.
        first.showNextDialog();
        AppDriver.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumVersionDialog);
    }

    private static FragmentActivity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
        // Runs posted start-up work, such as showing the first dialog, before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out size of the decor view. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

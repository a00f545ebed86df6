/*
 * Starts the main activity through AppDriver on a fresh database and opens drawer entries by their
 * numeric id. Each entry is checked by the toast, dialog or started intent it produces. Ids 1300
 * and 105 are locked views: without an ad they show the please_try_again toast, and after a
 * rewarded video they open the month and week fragments, become the preferred view and relabel
 * their drawer row. Buying ends in the billing-unavailable toast. Premium is switched on through a
 * BillingManager built with no activity, and a fresh start after that gets the premium dialog from
 * entry 1200.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import app.calendar.month.DayFragment;
import app.calendar.month.MonthOverviewFragment;
import app.calendar.month.WeekMealsFragment;
import app.model3.ItemInfo;
import app.repository.RepositoryFactory;
import app.settings.SharedPreferencesSettings;
import app.ui.consent.AdConsentDialog;
import app.ui.consent.NonPersonalizedAdsDialog;
import app.ui.consent.PremiumVersionDialog;
import app.ui.consent.WhyBuyPremiumDialog;

import com.an.mealplanner.AppDriver;
import com.an.mealplanner.ui.activities.MainActivity;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.nerenaapps.mealplanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The premium, consent, unlock and rating entries of the drawer, as a free and as a premium user. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * The exact toast expected whenever an entry needs the billing client, both from the buy entry
     * and from the consent dialog's no-ads choice.
     */
    private static final String UNAVAILABLE = "Error Billing service unavailable on device.";

    @Before
    public void freshDatabase() throws Exception {
        // Each test starts from a rebuilt database, so settings changed by one test do not reach
        // the next.
        AppDriver.freshDatabase();
    }

    @Test
    public void eachPremiumDrawerEntryDoesWhatItSays() throws Exception {
        MainActivity activity = AppDriver.start();
        SharedPreferencesSettings settings = AppDriver.settings();
        // Both locked views are tried with no ad loaded; the toast is reset each time so that each
        // entry's own message is checked.
        for (int locked : new int[] {1300, 105}) {
            ShadowToast.reset();
            AppDriver.drawer(activity, locked);
            assertEquals(activity.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        }
        // Entry 1000 shows the unavailable toast and leaves the user free and on the day view.
        AppDriver.drawer(activity, 1000);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isPremium() && AppDriver.content(activity) instanceof DayFragment);
        // Entry 1100 opens the explanation dialog, and its OK button dismisses it.
        AppDriver.drawer(activity, 1100);
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why instanceof WhyBuyPremiumDialog && why.isShowing());
        why.findViewById(R.id.btnOk).performClick();
        assertFalse(why.isShowing());
        // Entry 1600 opens a web page of the Play store developer listing.
        AppDriver.drawer(activity, 1600);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        // Entry 1700 opens the market details page for this app's own package.
        AppDriver.drawer(activity, 1700);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Entry 1500 opens the ad consent dialog.
        AppDriver.drawer(activity, 1500);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AdConsentDialog && consent.isShowing());
        // The toast is cleared so that the next assertion proves the no-ads button itself asked
        // for billing.
        ShadowToast.reset();
        consent.findViewById(R.id.btnChooseShowNoAds).performClick();
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        // Choosing non-personalized ads stores the consent, finishes the activity and starts it
        // again with its own intent.
        consent.findViewById(R.id.btnChooseShowIrrelevantAds).performClick();
        assertTrue(!settings.getShowPersonalizedAds() && settings.hasAdConsent() && activity.isFinishing());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        // activatePremium works with a null activity and writes to the settings the next start
        // reads.
        premium().activatePremium();
        settings.setPremiumDialogShown(false);
        // A new activity is started because the previous one is finishing after the consent
        // restart.
        activity = AppDriver.start();
        assertTrue(activity.isPremium());
        AppDriver.drawer(activity, 1200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PremiumVersionDialog && dialog.isShowing());
    }

    @Test
    public void rewardedAdUnlocksTheLockedView() throws Exception {
        MainActivity activity = AppDriver.start();
        // The app's rewarded video instance is used to load an ad, deliver a reward and so unlock
        // each locked view in turn.
        RewardedVideoAd ad = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(activity);
        // These are parallel arrays indexed together: drawer id, expected fragment class and
        // expected drawer label.
        int[] ids = {1300, 105};
        Class<?>[] views = {MonthOverviewFragment.class, WeekMealsFragment.class};
        int[] labels = {R.string.month_plus_overlapping_day_overview, R.string.week_overview};
        for (int i = 0; i < ids.length; i++) {
            ad.loadForTest();
            AppDriver.drawer(activity, ids[i]);
            // Delivering the reward with a null item is enough to unlock the view.
            ad.rewardForTest(null);
            // Animations are run to completion so that the fragment swap has happened before the
            // content is read.
            AppDriver.animate(activity);
            assertTrue(views[i].isInstance(AppDriver.content(activity)));
            // The preferred view is stored as the same number as the drawer id.
            assertEquals(ids[i], AppDriver.settings().getPreferredView());
            assertEquals(activity.getString(labels[i]), label(activity, ids[i]));
        }
    }

    @Test
    public void nonPersonalizedAdsDialogStoresConsentAndRestarts() throws Exception {
        MainActivity activity = AppDriver.start();
        // Consent is cleared first, so hasAdConsent being true afterwards proves that the dialog
        // set it.
        AppDriver.settings().setAdConsent(false);
        NonPersonalizedAdsDialog dialog = new NonPersonalizedAdsDialog(activity);
        // The activity is the dialog's callback, and initView must run before show so that the OK
        // button exists.
        dialog.setCallback(activity);
        dialog.initView();
        dialog.show();
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(AppDriver.settings().getShowPersonalizedAds());
        assertTrue(AppDriver.settings().hasAdConsent() && activity.isFinishing());
    }

    /**
     * Builds a manager with no activity, used only to call activatePremium on the shared settings.
     */
    private static BillingManager premium() {
        return new BillingManager(null, RepositoryFactory.createRepository(), AppDriver.settings());
    }

    /**
     * Scans the drawer adapter for the row whose getCount equals the drawer id, returns its label,
     * or returns null if no row matches.
     */
    private static String label(MainActivity activity, int id) {
        ListView list = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ItemInfo item = (ItemInfo) list.getAdapter().getItem(i);
            if (item.getCount() == id) {
                return item.getLabel();
            }
        }
        return null;
    }
}

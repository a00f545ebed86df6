/*
 * Drives a BillingManager built on a bare Robolectric activity and the app's repository and
 * settings. The tests feed it purchase results directly, then check the latest toast, the premium
 * flag and two callback counters. setUp connects the manager, installs counting callbacks and
 * calls free, so the trial is reset before each test as well as after it. The restore test moves
 * the resume counter and the trial end date to switch premium access on and off. The last test
 * starts the main activity and checks whether a store receiver gets registered.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import app.dates.DateUtils;
import app.repository.RepositoryFactory;
import app.settings.SharedPreferencesSettings;

import com.an.mealplanner.AppDriver;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import java.util.Date;


/** Purchase updates against the signature check, and when purchases are restored. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * A JSON prefix without a closing brace: each test appends a purchaseState and the brace,
     * state 0 in the signature test and state 4 in the pending case.
     */
    private static final String PREMIUM = "{\"productId\":\"premium_version\",\"purchaseToken\":\"t\",\"acknowledged\":true";

    /** Calls of the purchase listener and of the close callback. */
    private final int[] calls = new int[2];
    private SharedPreferencesSettings settings;
    private BillingManager billing;

    @Before
    public void setUp() throws Exception {
        // The database is rebuilt before settings and the manager are taken, so leftovers from
        // earlier tests cannot leak in.
        AppDriver.freshDatabase();
        settings = AppDriver.settings();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new BillingManager(activity, RepositoryFactory.createRepository(), settings);
        billing.connect();
        // calls[0] counts purchase-listener calls and calls[1] counts close-callback calls; the
        // assertions read them as plain counters.
        billing.setListener(() -> calls[0]++);
        billing.setCloseCallback(() -> calls[1]++);
        // free is also the @After method; calling it here means each test starts with the trial
        // reset.
        free();
    }

    @After
    public void free() {
        billing.resetTrial();
    }

    @Test
    public void unsignedOrWronglySignedPremiumPurchaseIsRefused() throws Exception {
        // State 0 makes the purchase look completed, so only the signature can cause a refusal.
        String json = PREMIUM + ",\"purchaseState\":0}";
        // This signs the exact JSON with a freshly generated RSA key, so the signature is well
        // formed but comes from a key the app cannot know.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        String otherKey = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // There are two cases, an empty signature and the foreign-key signature, and both must
        // give the same toast, no premium and no listener call.
        for (String signature : new String[] {"", otherKey}) {
            // The toast is cleared so that the assertion reads this iteration's toast and not the
            // previous one.
            ShadowToast.reset();
            billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(new Purchase(json, signature)));
            assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
            assertFalse(billing.isPremiumPurchased());
            assertEquals(0, calls[0]);
        }
    }

    @Test
    public void pendingCanceledAndOwnedUpdatesChangeNothing() throws Exception {
        // State 4 with an empty signature gives the pending message and not the invalid-purchase
        // one.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(new Purchase(PREMIUM + ",\"purchaseState\":4}", "")));
        assertEquals("Purchase is Pending. Please complete Transaction", ShadowToast.getTextOfLatestToast());
        // The canceled and already-owned codes are sent with a null purchase list.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        // This code gets no toast check; the following lines only confirm that premium stays off
        // and the listener is not called.
        billing.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertFalse(billing.isPremiumPurchased());
        assertEquals(0, calls[0]);
    }

    @Test
    public void restoreIsDueForFreeUsersAndForPremiumAfterTheTrialOrTenResumes() throws Exception {
        // 5 is below the resume threshold used later, so access here depends only on the user
        // being free.
        settings.setResumeCounter(5);
        assertTrue(billing.isPremiumAccessible());
        // The restore finishes asynchronously, so the looper is drained before the flag is read.
        // With no store purchase, a free user stays free.
        billing.restorePurchases();
        AppDriver.idle();
        assertFalse(billing.isPremiumPurchased());
        // After activation, with 5 resumes and a running trial, isPremiumAccessible turns false.
        billing.activatePremium();
        assertFalse(billing.isPremiumAccessible());
        // 11 resumes make it true again, even with the trial still running.
        settings.setResumeCounter(11);
        assertTrue(billing.isPremiumAccessible());
        settings.setResumeCounter(5);
        // Going back to 5 resumes and putting the trial end 33 days in the past makes it true
        // again through the date alone.
        billing.setTrialEndDate(DateUtils.addDays(new Date(), -33));
        assertTrue(billing.isPremiumAccessible());
        // This restore leaves the earlier activation in place, and neither restore fires the close
        // callback.
        billing.restorePurchases();
        AppDriver.idle();
        assertTrue(billing.isPremiumPurchased());
        assertEquals(0, calls[1]);
    }

    @Test
    public void resumeAsksTheStoreOnlyWhenRestoreIsDue() {
        // Premium is active and the counter is 0, so this start should not contact the store.
        billing.activatePremium();
        settings.setResumeCounter(0);
        settings.setPremiumDialogShown(false);
        AppDriver.start();
        // The billing client registers this receiver when it starts connecting to the store.
        Intent store = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        // No receiver for the billing broadcast means the billing client never began connecting.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(store));
        // With the counter at 10, the next start keeps premium and does register the receiver.
        settings.setResumeCounter(10);
        assertTrue(AppDriver.start().isPremium());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(store));
    }

    /**
     * Builds a BillingResult that carries only the response code, which is all that
     * onPurchasesUpdated is given here.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}

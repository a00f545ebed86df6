/*
 * Hosts the fragments and builds settings, fragment switching, repository, drawer, analytics and
 * billing on creation, seeding default data once on first launch. On a fresh start it walks a
 * chain of dialogs before showing the preferred fragment. The chain is an optional disclaimer,
 * then ad consent or one premium or promo dialog. Drawer clicks are dispatched by each item's
 * count code to navigation, purchases, dialogs or rewarded-ad unlocks. Banner and rewarded ads
 * load only for non-premium users and are paused, resumed and destroyed with the lifecycle.
 * Billing, dialogs and ad consent call back through the implemented interfaces, and onClose
 * restarts the activity.
 */
package com.an.mealplanner.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.billing.PremiumBilling;
import app.billing.BillingManager;
import app.calendar.month.BaseFragment;
import app.calendar.month.DateMealDishFragment;
import app.calendar.month.DayFragment;
import app.error.ErrorLogger;
import app.model3.ItemInfo;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.settings.AppState;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.settings.SharedPreferencesSettings;
import app.ui.adapter.NavigationAdapter;
import app.ui.callback.ClickCallback;
import app.ui.callback.CloseCallback;
import app.ui.callback.DateCallback;
import app.ui.callback.FragmentCallback;
import app.ui.callback.OpenCallback;
import app.ui.consent.NewFunctionsDialog;
import app.ui.consent.PremiumVersionDialog;
import app.ui.consent.TermsOfServiceDialog;
import app.ui.consent.WhyBuyPremiumDialog;
import app.ui.main.ActivityResultHandler;
import app.ui.main.AdManager;
import app.ui.main.AdRequests;
import app.ui.main.BannerAds;
import app.ui.main.DrawerController;
import app.ui.main.DrawerMenuItems;
import app.ui.main.FragmentFactory;
import app.ui.main.PermissionHelper;
import app.ui.main.RatingHelper;
import app.ui.main.RewardUnlockListener;
import app.ui.main.ViewFragmentLauncher;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Activity which contains all fragments
 * 
 */

public class MainActivity extends BaseActivity implements

        AdapterView.OnItemClickListener,
        View.OnClickListener,
        CloseCallback,
        FragmentCallback,
        OpenCallback,
        DateCallback,
        PremiumBilling.PurchaseListener {

    private static final String TAG = MainActivity.class.getName();


    /**
     * Banner view; null until loadBanner runs, and replaced by the newest banner on each later
     * load.
     */
    private AdView adView;
    /**
     * Rewarded video ad; stays null for premium users. It is nulled in onDestroy, so shouldLoadAds
     * sees it as absent.
     */
    private RewardedVideoAd interstitialAd;
    private DrawerController drawerToggle;
    private Repository dataStore = null;
    private FragmentFactory fragmentSwitcher;
    /**
     * Created lazily by showMenuFragment the first time the preferred fragment is opened.
     */
    private ViewFragmentLauncher subMenuHelper;
    private SettingsStore settings;
    private PremiumBilling subscriptionManager;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Stored by requestPermission and run by handlePermissionResult once the permission result
     * arrives.
     */
    private ClickCallback permissionCallback;


    // *********************************************************************************************
    // Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every creation, including recreation, because every field is rebuilt.
        initialize();
        // With saved state the restored fragment stays in place, so the startup dialogs are not
        // replayed after a rotation.
        if (savedInstanceState == null) {
            showStartupScreen();
        }
    }

    /**
     * Creates all components for this activity
     */
    private void initialize() {
        // Settings come first because the seeding check, billing and drawer items all read them.
        initSettings();
        ensureFragmentSwitcher();
        // Created before initBilling, which hands the repository to BillingManager.
        dataStore = RepositoryFactory.createRepository();
        drawerToggle = new DrawerController(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		/* Loading resources */
        if (!settings.isAppInitialized()) {
            loadData();
            syncData();
            settings.setAppInitialized();
        }
        // Must precede setupDrawer: building the menu calls isPremium, which reads
        // subscriptionManager.
        initBilling();

        setupDrawer();
        setupClickListeners();
    }

    /**
     * Called at the end of onResume; purchases are restored only when billing reports premium as
     * accessible.
     */
    private void refreshBillingState() {
        if (isBillingAvailable())
            subscriptionManager.restorePurchases();
    }

    private void closeDrawer() {
        drawerToggle.closeDrawer(getDrawerList());
    }

    private void syncData() {
        try {
            dataStore.ensureDefaultMealTypes();
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void loadData() {
        try {
            dataStore.ensureDefaultCategory();

        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    private void setupDrawer() {
        drawerToggle.setupDrawer();
        getDrawerList().setOnItemClickListener(this);
        // onItemClick rebuilds this same list and indexes it by position, so a fresh build must
        // keep the adapter's order.
        NavigationAdapter adapter = new NavigationAdapter(this, buildMenuItems());
        getDrawerList().setAdapter(adapter);
    }

    private ImageButton getSettingsMenuButton() {
        return (ImageButton) findViewById(R.id.btnSettingsMenu);
    }

    private ImageButton getSubMenuButton() {
        return (ImageButton) findViewById(R.id.btnSubMenu);
    }

    private TextView getFoodsView() {
        return (TextView) findViewById(R.id.tvFoods);
    }

    private LinearLayout getAdContainer() {
        return (LinearLayout) findViewById(R.id.llAdViewContainer);
    }

    private ListView getDrawerList() {
        return (ListView) findViewById(R.id.left_drawer);
    }

    private ArrayList<ItemInfo> buildMenuItems() {
        // The items depend on premium status and ad settings, so refreshDrawer rebuilds them when
        // these change.
        return DrawerMenuItems.buildDrawerItems(this, isPremium(), ViewFragmentLauncher.shouldShowAds(this, isPremium()), settings);
    }

    private ImageView getHomeButton() {
        return (ImageView) findViewById(R.id.ivHome);
    }

    private void showSubMenu(int count, View anchor) {
        // Only a DayFragment or DateMealDishFragment in flContent gets the request; any other
        // fragment ignores the button.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (fragment instanceof DayFragment)
            ((DayFragment) fragment).onMenuRequested(1, anchor);
        else if (fragment instanceof DateMealDishFragment)
            ((DateMealDishFragment) fragment).onMenuRequested(1, anchor);
    }

    /**
     * Reached from drawer code 1300. A non-premium user without the month view unlocked gets a
     * rewarded ad instead of the month overview.
     */
    private void onPurchaseItem(ItemInfo item) {
        // Unlock for rewarded ad
        if (!isPremium() && !settings.isCalendarMonthUnlocked())
            showRewardedAd(item);
        else {
            navigateToFragment(FragmentFactory.createMonthOverviewFragment());
            // The preferred view is saved only when the view actually opens, here 1300, the item's
            // count.
            settings.setPreferredView(item.getCount());
        }
    }

    /**
     * Reached from drawer code 105. It gates the week overview the same way the month overview is
     * gated, using the week-unlock flag.
     */
    private void onRestoreItem(ItemInfo item) {
        // Unlock for rewarded ad
        if (!isPremium() && !settings.isCalendarWeekUnlocked())
            showRewardedAd(item);
        else {
            navigateToFragment(FragmentFactory.createWeekOverviewFragment());
            settings.setPreferredView(item.getCount());
        }
    }

    private void handlePermissionResult(String[] permissions, int[] grantResults) {

        // Reached only for request code 567, as filtered in onRequestPermissionsResult.
        PermissionHelper permissionHelper = new PermissionHelper(this);
        // Once granted, the action that asked for the permission runs, unless this activity was
        // recreated since it asked.
        permissionHelper.handlePermissionResult(new ClickCallback() {
            @Override
            public void onClick() {
                if (permissionCallback != null) {
                    permissionCallback.onClick();
                }
            }
        }, permissions, grantResults);
    }

    private void incrementLaunchCount() {
        // Counts resumes, not launches: each onResume adds one, so a counter at 4 becomes 5.
        settings.setResumeCounter(settings.getResumeCounter() + 1);
        Log.e(TAG, "Counter" + settings.getResumeCounter());
    }


    // *********************************************************************************************
    // Show dialogs

    /**
     * Displays the dialogs which has to be shown before showing a fragment
     */
    private void showStartupScreen() {
        // The disclaimer dialog's close listener calls showNextDialog, so both branches end in the
        // same chain.
        if (settings.shouldShowCreatorDisclaimer())
            showTrialDialog();
        else
            showNextDialog();
    }

    /**
     * Displays some dialogs which are shown after the initial card.
     */
    public void showNextDialog() {
        try {
            // Resets the shared app date to now each time the chain runs.
            initGlobalState();


            // A non-premium user without ad consent gets only the consent request here; no ads are
            // prepared and no fragment is shown by this method.
            if (!isPremium() && !(settings.hasAdConsent())) {
                startPurchaseFlow();
            }

            /*
            Shows the premium version dialog if premium was bought
             */
            else if (shouldShowRenewal()) {
                // prepareAds does nothing for premium users, so calling it in each branch is
                // harmless for them.
                prepareAds();
                showRenewalDialog();
            }

			/*
             * Shows the Why buy premium dialog
			 */
            else if (shouldShowTrial()) {
                prepareAds();
                showSupportDialog();
            }

			/*
			 * Shows a dialog about new premium functions
			 */
            else if (shouldShowPromo()) {
                prepareAds();
                showSubscriptionDialog();
            } else {
                prepareAds();
                showMenuFragment();
            }
        } catch (Exception e) {
            ErrorLogger.logAndThrow(e);
        }
    }

    // *********************************************************************************************
    // Helpers

    private void ensureFragmentSwitcher() {
        // Creates the switcher only once, so both initialize and showFragment may call it.
        if (fragmentSwitcher == null) {
            fragmentSwitcher = new FragmentFactory(getSupportFragmentManager(), this);
        }
    }

    private void initBilling() {
        // Creates the subscriptionManager. Allows callbacks through its member activity
        subscriptionManager = new BillingManager(this, dataStore, settings);
        // Connects first, then registers this activity as close callback and purchase listener, so
        // billing can restart the activity or report a purchase.
        subscriptionManager.connect();
        subscriptionManager.setCloseCallback(this);
        subscriptionManager.setListener(this);
    }

    private void loadInterstitial() {
        // Skips when an ad instance already exists or the user is premium, so repeated prepareAds
        // calls keep an already loaded ad.
        if (shouldLoadAds()) {
            interstitialAd = MobileAds.getRewardedVideoAdInstance(this);
            refreshAdsConfig();
        }
    }

    private void initSettings() {
        settings = new SharedPreferencesSettings(this);
    }

    private void refreshAdsConfig() {
        // Requests a fresh rewarded video into the current instance. It is also used after a
        // failed show so a later tap can succeed.
        AdRequests.loadRewardedVideoAd(null, interstitialAd);
    }

    private void initGlobalState() {
        // AppState.appDate is shared global state; onDateSelected overwrites it later.
        AppState.appDate = AppUtils.now();
    }

    private void setupClickListeners() {
        getSubMenuButton().setOnClickListener(this);
        getSettingsMenuButton().setOnClickListener(this);
        getFoodsView().setOnClickListener(this);
        getHomeButton().setOnClickListener(this);
    }


    private void rateApp() {
        RatingHelper.showRating(this);
    }

    private void startPurchaseFlow() {
        // Despite the method name, this asks AdManager for ad consent; the activity is passed for
        // all three arguments, so its callbacks land here.
        AdManager manager = new AdManager(this, this, this);
        manager.requestConsent();
    }

    private boolean isBillingAvailable() {
        return subscriptionManager.isPremiumAccessible();
    }

    private boolean shouldLoadAds() {
        // True only when no ad instance exists yet and the user is not premium.
        return interstitialAd == null && !isPremium();
    }

    private boolean shouldShowPromo() {
        return !isPremium() && settings.shouldShowNewFunctionsDialog();
    }

    private boolean shouldShowTrial() {
        // Mutually exclusive with shouldShowRenewal: one requires the premium purchase and the
        // other its absence.
        return !subscriptionManager.isPremiumPurchased() && settings.shouldShowWhyBuyPremium();
    }

    private boolean shouldShowRenewal() {
        return subscriptionManager.isPremiumPurchased() && settings.shouldShowPremiumDialog();
    }

    private void prepareAds() {
        if (!isPremium()) {
            loadBanner();
            loadInterstitial();
        }
    }

    private void loadBanner() {
        // Called from prepareAds and on each resume of a consenting non-premium user; adView keeps
        // the latest banner.
        adView = BannerAds.createBanner(this, isPremium(), getAdContainer());
    }

    /**
     * Initiates a purchase of the premium functionality
     **/
    protected void buySubscription() {
        // Logs an analytics event before the purchase starts. Reached from onOpen and drawer code
        // 1000.
        Bundle params = new Bundle();
        params.putString("did_press", "yes");
        this.firebaseAnalytics.logEvent("pressed_buy_subscription",
                params);
        // Re-registers the listener so onPurchased reaches this activity before the purchase
        // starts.
        subscriptionManager.setListener(this); // Set listener
        subscriptionManager.startPurchase();
    }

    private void showAdConsentDialog() {
        AdManager manager = new AdManager(this, this, this);
        manager.showConsentDialog();
    }




    // Transitions to fragments

    /**
     * Shows trial dialog
     */
    private void showTrialDialog() {
        TermsOfServiceDialog dialog = new TermsOfServiceDialog(this);
        dialog.setCallback(this);
        // Closing the disclaimer continues the startup chain.
        dialog.setCloseListener(new ClickCallback() {
            @Override
            public void onClick() {
                showNextDialog();
            }
        });
        // initView must run before show, here and in the other dialogs.
        dialog.initView();
        dialog.show();
    }


    /**
     * Shows a dialog with all new features
     */
    private void showSubscriptionDialog() {
        NewFunctionsDialog dialog = new NewFunctionsDialog(this);
        dialog.setCallback(this);
        dialog.initView();
        dialog.show();
    }

    private void openWebsite() {
        RatingHelper.openWebsite(this);
    }

    /**
     * Shows the rewarded ad for the given fragmentId
     *
     * @param fragmentId
     */
    private void showRewardedAd(ItemInfo fragmentId) {
        // Shows only an ad that is already loaded; otherwise it requests a new one and asks the
        // user to retry.
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            // The unlock id is the drawer item's count: 1300 for the month view, 105 for the week
            // view.
            final int unlockId = fragmentId.getCount();

            // The listener receives settings and the unlock id; it is attached before show so the
            // reward callback is in place.
            interstitialAd.setRewardedVideoAdListener(new RewardUnlockListener(this, unlockId, settings));
            interstitialAd.show();
        } else {
            refreshAdsConfig();
            Toast.makeText(this, R.string.please_try_again,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the why buy premium dialog
     */
    private void showSupportDialog() {

        WhyBuyPremiumDialog dialog = new WhyBuyPremiumDialog(this);

        dialog.setCallback(this);
        dialog.initView();
        dialog.show();
    }

    private void showRenewalDialog() {
        PremiumVersionDialog dialog = new PremiumVersionDialog(this);

        dialog.setCallback(this);
        dialog.initView();
        dialog.show();
    }

    private void showMenuFragment() {
        // Created on first use with this activity as listener, and reused afterwards.
        if (subMenuHelper == null) {
            subMenuHelper = new ViewFragmentLauncher(this, settings);
            subMenuHelper.setListener(this);
        }
        // Which fragment opens depends on the saved preferred view and on premium status.
        Fragment fragment = subMenuHelper.openPreferredFragment(isPremium());
        showFragment(fragment);
    }

    public boolean isPremium() {
        // Requires initBilling to have run, since subscriptionManager is null before.
        return subscriptionManager.isPremiumPurchased();
    }

    private void openDrawer() {
        drawerToggle.openDrawer(Gravity.START);
    }

    @Override
    public void requestPermission(PermissionHelper.PermissionRequest request, ClickCallback callback) {
        switch (request) {
            // Only the file read-and-write request is supported; any other request throws.
            case REQUEST_READ_AND_WRITE_FILE_PERMISSION:
                // Stored before requesting so the callback can still run when the result arrives
                // later.
                permissionCallback = callback;
                PermissionHelper permissionHelper = new PermissionHelper(this);
                permissionHelper.requestFilePermissions(callback);
                break;
            default:
                throw new RuntimeException("Permission request code not implemented");
        }
    }

    @Override
    public void navigateToFragment(Fragment f) {
        // The fragment is handed to the drawer controller to schedule, and then the drawer is
        // closed.
        drawerToggle.schedulePendingNavigation(f, this);
        closeDrawer();
    }

    @Override
    public void setSubMenuVisibility(int visibility) {
        getSubMenuButton().setVisibility(visibility);
    }

    @Override
    public void showFragment(Fragment fragment) {

        Bundle params = new Bundle();
        // Logs the fragment title to analytics on every switch.
        params.putString("fragment", FragmentFactory.getFragmentTitle(fragment));
        firebaseAnalytics.logEvent("switch_fragment",
                params);

        // Guards against a call that arrives before the switcher exists.
        ensureFragmentSwitcher();
        fragmentSwitcher.showFragment(fragment);
    }

    @Override
    public void refreshDrawer() {
        // Clears the adapter first, then rebuilds the items so the drawer reflects the current
        // premium and ad state.
        getDrawerList().setAdapter(null);
        NavigationAdapter adapter = new NavigationAdapter(this, buildMenuItems());
        getDrawerList().setAdapter(adapter);
    }


    // *********************************************************************************************
    // Callbacks

    @Override
    public void onPurchased() {
        // A completed purchase restarts the activity so everything is rebuilt with premium status.
        onClose();
    }




    // *********************************************************************************************
    // Event-callbacks

    @Override
    public void onOpen() {
        // Reached from the dialogs, which receive this activity as their callback.
        buySubscription();
    }

    @Override
    public void onDateSelected(Date value) {
        AppState.appDate = value;
    }

    @Override
    public void onClose() {
        // Restarting with the same intent gives a fresh creation without saved state, so the
        // startup chain runs again.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onFragmentReady(Fragment fragment) {
        showFragment(fragment);
    }





    // *********************************************************************************************
    // Overridden callbacks/Ui

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result routing to fragments is handled by ActivityResultHandler.
        ActivityResultHandler.handleActivityResult(this, getSupportFragmentManager(), requestCode, resultCode, data);
    }

    @Override public void onClick(View v) {
        // Matches the clicked view by identity against the views in the layout.
        if (v == findViewById(R.id.btnSettingsMenu)) {
            openDrawer();
        } else if (v == findViewById(R.id.btnSubMenu)) {
            showSubMenu(1, v);
        } else if (v == findViewById(R.id.ivHome)) {
            showFragment(FragmentFactory.createDayOverviewFragment());
        } else if (v == findViewById(R.id.tvFoods)) {
            showFragment(FragmentFactory.createFoodsFragment());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Destroy the banner ad
        if (adView != null) {
            // Ads are released before super.onDestroy.
            adView.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy(this);
            // Nulled so a later instance does not reuse a destroyed ad.
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Action codes: 100 day, 101 foods, 104 meals, 105 week (gated), 106 settings, 1000 buy,
        // 1100 why-buy dialog, 1200 premium dialog, 1300 month (gated), 1500 consent, 1600
        // website, 1700 rating. Any other code does nothing.
        ItemInfo item = buildMenuItems().get(position);
        switch (item.getCount()) {
            case 101:
                navigateToFragment(FragmentFactory.createFoodsFragment());
                break;
            case 104:
                navigateToFragment(FragmentFactory.createMealsFragment());
                break;
            case 105:
                onRestoreItem(item);
                break;
            case 106:
                navigateToFragment(FragmentFactory.createSettingsFragment());
                break;
            case 100:
                // The day view is saved as preferred before navigating, unlike the gated views,
                // which save it only after access is allowed.
                settings.setPreferredView(item.getCount());
                navigateToFragment(FragmentFactory.createDayOverviewFragment());
                break;
            case 1000:
                // Dialog and action items close the drawer themselves; navigation items close it
                // through navigateToFragment.
                closeDrawer();
                buySubscription();
                break;
            case 1100:
                closeDrawer();
                showSupportDialog();
                break;
            case 1200:
                closeDrawer();
                showRenewalDialog();
                break;
            case 1300:
                onPurchaseItem(item);
                break;
            case 1500:
                closeDrawer();
                showAdConsentDialog();
                break;
            case 1600:
                closeDrawer();
                openWebsite();
                break;
            case 1700:
                closeDrawer();
                rateApp();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Assumes any fragment in flContent extends BaseFragment. Every key, not only back, is
        // passed to the fragment, whose return value decides whether the key is consumed.
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (currentFragment != null) {
            return currentFragment.onBackPressed(keyCode);
        } else {
            // With no fragment shown the key is reported as unhandled.
            return false;
        }
    }

    @Override
    public void onPause() {
        // Pause the ads
        if (adView != null) {
            // Both ads pause before super.onPause.
            adView.pause();
        }
        if (interstitialAd != null) {
            interstitialAd.pause(this);
        }
        super.onPause();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncDrawerState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass call above.
        if (requestCode == 567) {
            handlePermissionResult(permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // The soft keyboard pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        incrementLaunchCount();

        // Load ads
        if (!isPremium()&& settings.hasAdConsent())
            loadBanner();
        if (adView != null) {
            adView.resume();
        }

        // Resume the rewarded ad
        if (interstitialAd != null) {
            interstitialAd.resume(this);
        }
        super.onResume();
        // Purchases are refreshed after super.onResume, on every resume.
        refreshBillingState();
    }


}

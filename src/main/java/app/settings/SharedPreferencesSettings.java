/*
 * Stores each setting under its own string key in one private SharedPreferences file named by
 * prefsName. Every getter and setter reopens that file through the context, so no state is cached
 * in this object. Setters write with commit(), which finishes the disk write on the calling thread
 * before returning. When a key is absent, getters fall back to isDefaultEnabled,
 * isDefaultDisabled, isDefaultHourClock, a literal number or DateUtils. Most keys are shared by a
 * setter and a getter, so changing a key string on one side only makes that getter lose earlier
 * stored values and return its default.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.dates.DateUtils;

import java.util.Date;

public class  SharedPreferencesSettings implements SettingsStore {

    private final Context context;
    /**
     * Name of the single file that holds every key; with a different name, all getters return
     * defaults until values are written again.
     */
    private String prefsName = "SettingsMealPlannerData";

    public SharedPreferencesSettings(Context context) {
        this.context = context;
    }

    /**
     * Extra setter beyond the interface; it writes the same key isHourClock reads, and that getter
     * returns true until this has been called.
     */
    public void setHourClock(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HOUR_CLOCK", value);
        editor.commit();
    }

    public void setFirstDayInWeek(int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("FIRST_DAY_IN_WEEK", value);
        editor.commit();
    }

    /**
     * Writes the key that getOverviewHeaderHeight reads; until this runs, that getter returns -1.
     */
    public void setOverviewHeaderHeight(int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("OVERVIEW_VIEW_ITEM_HEADER_HEIGHT2", value);
        editor.commit();
    }

    /**
     * Shares its key with shouldShowNewFunctionsDialog, which returns true until a value is
     * written here.
     */
    public void setNewFunctionsDialogShown(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOULD_SHOW_NEW_FUNCTIONS_DIALOG8", value);
        editor.commit();
    }

    /**
     * No getter in this class reads this key back.
     */
    public void setTrialEndedDialogShown(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOULD_SHOW_TEST_TRIAL_PERIOD_HAS_ENDED_DIALOG", value);
        editor.commit();
    }


    /**
     * Writes the same key that shouldShowPremiumDialog reads, so the value passed here is exactly
     * what that getter returns later.
     */
    public void setPremiumDialogShown(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOULD_SHOW_YOU_HAVE_THE_PREMIUM_VERSION", value);
        editor.commit();
    }


    /**
     * No setter in this class writes this key, so it returns false unless the key is written some
     * other way.
     */
    public boolean getHideOldEvents() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("SHOULD_HIDE_OLD_EVENTS", isDefaultDisabled());
    }

    /**
     * Reads the key that setPersonalizedAds writes; it is true before any write.
     */
    public boolean getShowPersonalizedAds() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("SHOULD_SHOW_PERSONALIZED_ADS", isDefaultEnabled());
    }


    @Override
    public void setAdConsent(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HAS_MADE_AD_CONSENT", value);
        editor.commit();
    }
    /**
     * No getter in this class reads this key back.
     */
    @Override
    public void setTrialDialogShown(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOULD_SHOW_TEST_TRIAL_PERIOD_DIALOG", value);
        editor.commit();
    }
    /**
     * Stores milliseconds since the epoch from getTime(); a null endDate throws a
     * NullPointerException before anything is written. No getter in this class reads the value
     * back.
     */
    @Override
    public void setTrialEndDate(Date endDate) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("TRIAL_PERIOD_END_DATE", endDate.getTime());
        editor.commit();
    }

    /**
     * Reads the key that setPremiumDialogShown writes, and is true before any write.
     */
    @Override
    public boolean shouldShowPremiumDialog() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("SHOULD_SHOW_YOU_HAVE_THE_PREMIUM_VERSION", isDefaultEnabled());
    }
    @Override
    public boolean shouldShowCreatorDisclaimer() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("SHOW_INFO_THAT_CREATOR_CAN_NOT_BE_HELD_RESPONSIBLE_WHEN_USING_APP", isDefaultEnabled());
    }
    @Override
    public boolean shouldShowWhyBuyPremium() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("SHOULD_SHOW_WHY_BUY_PREMIUM_VERSION", isDefaultEnabled());
    }
    /**
     * Returns 35 while nothing is stored. That is above the limit of 10 in
     * BillingManager.hasExceededResumeLimit, so a fresh install counts as over the limit until
     * setResumeCounter stores a value.
     */
    @Override
    public int getResumeCounter() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getInt("ON_RESUME_CALLED_COUNTER", 35);
    }
    /**
     * Always writes true; nothing in this class sets the flag back to false.
     */
    @Override
    public void setAppInitialized() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IS_APP_INITIALIZED", true);
        editor.commit();
    }
    @Override
    public void setCalendarMonthUnlocked(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IS_CALENDAR_MONTH_PLUS_OVERLAPPING_DAY_OVERVIEW_UNLOCKED", value);
        editor.commit();
    }
    @Override
    public boolean isHourClock() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("HOUR_CLOCK", isDefaultHourClock());
    }
    /**
     * Returns 100 until setPreferredView stores a value.
     */
    @Override
    public int getPreferredView() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getInt("PREFERRED_VIEW", 100);
    }
    /**
     * Same key as setCalendarMonthUnlocked; false before any write.
     */
    @Override
    public boolean isCalendarMonthUnlocked() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("IS_CALENDAR_MONTH_PLUS_OVERLAPPING_DAY_OVERVIEW_UNLOCKED", isDefaultDisabled());
    }
    @Override
    public boolean shouldShowNewFunctionsDialog() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("SHOULD_SHOW_NEW_FUNCTIONS_DIALOG8", isDefaultEnabled());
    }
    @Override
    public void setCreatorDisclaimerShown(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOW_INFO_THAT_CREATOR_CAN_NOT_BE_HELD_RESPONSIBLE_WHEN_USING_APP", value);
        editor.commit();
    }
    /**
     * False until setAdConsent writes a value.
     */
    @Override
    public boolean hasAdConsent() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("HAS_MADE_AD_CONSENT", isDefaultDisabled());
    }
    @Override
    public void setShowWhyBuyPremium(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOULD_SHOW_WHY_BUY_PREMIUM_VERSION", value);
        editor.commit();
    }
    @Override
    public boolean isCalendarWeekUnlocked() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("IS_CALENDAR_WEEK_UNLOCKED", isDefaultDisabled());
    }
    /**
     * False until setAppInitialized has run once.
     */
    @Override
    public boolean isAppInitialized() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean("IS_APP_INITIALIZED", isDefaultDisabled());
    }
    @Override
    public void setPreferredView(int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PREFERRED_VIEW", value);
        editor.commit();
    }
    @Override
    public void setCalendarWeekUnlocked(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IS_CALENDAR_WEEK_UNLOCKED", value);
        editor.commit();
    }
    @Override
    public int getFirstDayInWeek() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // With no stored value the default comes from DateUtils rather than a constant.
        return settings.getInt("FIRST_DAY_IN_WEEK", DateUtils.defaultFirstDayOfWeek());
    }
    @Override
    public void setResumeCounter(int value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ON_RESUME_CALLED_COUNTER", value);
        editor.commit();
    }
    @Override
    public void setPersonalizedAds(boolean value) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SHOULD_SHOW_PERSONALIZED_ADS", value);
        editor.commit();
    }

    /**
     * Returns -1 until setOverviewHeaderHeight stores a value.
     */
    public int getOverviewHeaderHeight() {
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getInt("OVERVIEW_VIEW_ITEM_HEADER_HEIGHT2", -1);
    }

    private boolean isDefaultHourClock() {
        return true;
    }

    /**
     * Default for the dialog-display getters and personalized ads; changing it changes the unset
     * value of all of them together.
     */
    public boolean isDefaultEnabled() {
        return true;
    }

    /**
     * Default for hide old events, ad consent, app initialization and both calendar unlock flags;
     * changing it changes all of them together.
     */
    public boolean isDefaultDisabled() {
        return false;
    }


}

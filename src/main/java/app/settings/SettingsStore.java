/*
 * Persisted user and app settings: flags for dialogs already shown, ad consent and personalized
 * ads, the trial end date, the resume counter, calendar unlock flags, clock and view preferences,
 * and the first weekday. BillingManager reads the resume counter through this interface.
 * SharedPreferencesSettings implements it and decides the defaults that are returned before a
 * value is stored.
 */
package app.settings;

import java.util.Date;

public interface SettingsStore {
    boolean shouldShowPremiumDialog();
    boolean shouldShowCreatorDisclaimer();
    boolean shouldShowWhyBuyPremium();
    void setAdConsent(boolean hasConsented);
    void setTrialDialogShown(boolean val);
    void setTrialEndDate(Date endDate);
    int getResumeCounter();
    void setAppInitialized();
    void setCalendarMonthUnlocked(boolean unlocked);
    boolean isHourClock();
    int getPreferredView();
    boolean isCalendarMonthUnlocked();
    boolean shouldShowNewFunctionsDialog();
    void setCreatorDisclaimerShown(boolean shown);
    boolean hasAdConsent();
    void setShowWhyBuyPremium(boolean state);
    boolean isCalendarWeekUnlocked();
    boolean isAppInitialized();
    void setPreferredView(int value);
    void setCalendarWeekUnlocked(boolean value);
    int getFirstDayInWeek();
    void setResumeCounter(int value);
    void setPersonalizedAds(boolean value);
}

/*
 * Application class that keeps a static reference to itself so other code can reach its context
 * through getCurrentContext. It also sets up ACRA crash reporting, which shows a toast.
 */
package com.an.mealplanner.app;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.nerenaapps.mealplanner.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(mode = ReportingInteractionMode.TOAST, resToastText=R.string.crash_toast_text)
public class App extends MultiDexApplication {
    private Context appContext;
    private static App instance;

    private static App getInstance() {
        return instance;
    }

    /**
     * Usable only after onCreate, since instance is assigned there and is null before.
     */
    public static Context getCurrentContext() {
        return getInstance().getAppContext();
    }

    @Override
    protected void attachBaseContext(Context context) {
        this.appContext = context;
        super.attachBaseContext(context);
        // Runs after super.attachBaseContext so the base context is attached before ACRA is set
        // up.
        ACRA.init(this);
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setAppContext(appContext);
    }

}

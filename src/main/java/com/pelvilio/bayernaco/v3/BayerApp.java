package com.pelvilio.bayernaco.v3;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * The Application: keeps its context for the classes that have none, and starts Flurry.
 */
public class BayerApp extends Application
{
    private static Context appContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();

        // The key is a placeholder in strings.xml: set the app's own there.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getString(R.string.FLURRY_API_KEY));
    }

    public static Context getAppContext()
    {
        return appContext;
    }
}

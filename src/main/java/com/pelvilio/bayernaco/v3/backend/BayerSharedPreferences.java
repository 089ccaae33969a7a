/*
 * Stores whether the terms were accepted in a private SharedPreferences file. Reads go through
 * getPreferences, and each write uses a fresh editor from getEditor.
 */
package com.pelvilio.bayernaco.v3.backend;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvilio.bayernaco.v3.BayerApp;

@SuppressWarnings("unused")
public class BayerSharedPreferences
{
    /**
     * The file name keys the store, so renaming it drops every saved value.
     */
    private static SharedPreferences getPreferences()
    {
        return BayerApp.getAppContext().getSharedPreferences("com.pelvilio.bayer.BayerSharedPreferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor()
    {
        return getPreferences().edit();
    }

    public static boolean isTermsAccepted()
    {
        // Defaults to false when the key was never written, so a fresh install counts as not
        // accepted.
        return getPreferences().getBoolean("is_terms_accepted", false);
    }

    public static void setTermsAccepted(boolean accepted)
    {
        SharedPreferences.Editor edit = getEditor();
        edit.putBoolean("is_terms_accepted", accepted);
        // apply writes to disk asynchronously, but it updates the in-memory store at once, so a
        // following isTermsAccepted already sees the new value.
        edit.apply();
    }



}

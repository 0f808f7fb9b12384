/*
 * Holds the rate-us dialog's show listener, whose preferences and analytics must be injected
 * before the dialog shows.
 */
package com.ralrizo.viivo.common;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ralrizo.viivo.analytics.Analytics;

import javax.inject.Inject;

/** The request to rate the app. */
public class RateUs {

    /** Counts how often the request was shown. */
    public static class CountingOnShowListener implements DialogInterface.OnShowListener {
        static final String KEY_SHOWN = "rate_us_shown";

        @Inject SharedPreferences preferences;
        @Inject Analytics analytics;

        @Override
        public void onShow(DialogInterface dialog) {
            // Each show raises the stored count by one, starting from 0 when the key is missing,
            // and apply writes it in the background.
            preferences.edit().putInt(KEY_SHOWN, preferences.getInt(KEY_SHOWN, 0) + 1).apply();
            analytics.trackScreenView(this);
        }
    }
}

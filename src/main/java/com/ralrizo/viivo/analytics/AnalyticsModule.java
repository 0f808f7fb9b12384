/*
 * Supplies a Timber tree and a CrashlyticsCore that both rest on one Crashlytics kit. The kit is
 * created on the first call to either provider and kept in a field, so later calls from both
 * methods reuse it instead of starting Fabric again.
 */
package com.ralrizo.viivo.analytics;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class AnalyticsModule {
	private Crashlytics crashlytics;

	Timber.Tree provideTree(Context context) {
		if (crashlytics == null)
			crashlytics = provideCrashlytics(context);

		return new CrashlyticsTree(crashlytics.core);
	}

	CrashlyticsCore provideCrashlyticsCore(Context context) {
		if (crashlytics == null)
			crashlytics = provideCrashlytics(context);
		return crashlytics.core;
	}

	private Crashlytics provideCrashlytics(Context context) {
		Crashlytics crashlytics = new Crashlytics();
		// Fabric is started with the kit before the two static custom keys identifying the build
		// are attached to crash reports.
		Fabric.with(context, crashlytics);
		Crashlytics.setString("GIT_SHA", "52e9303");
		Crashlytics.setString("BUILD_TIME", "2015-08-07T15:11Z");
		return crashlytics;
	}
}

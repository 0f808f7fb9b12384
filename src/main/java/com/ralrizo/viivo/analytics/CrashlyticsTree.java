/*
 * Timber tree that forwards log messages and throwables to Crashlytics, accepting only priority 4
 * (info) and above. Any exception thrown while forwarding is printed and swallowed, so logging
 * never throws into the caller.
 */
package com.ralrizo.viivo.analytics;

import com.crashlytics.android.core.CrashlyticsCore;
import com.google.common.base.Preconditions;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.Tree {
	private final CrashlyticsCore crashlytics;

	public CrashlyticsTree(CrashlyticsCore crashlytics) {
		this.crashlytics = Preconditions.checkNotNull(crashlytics);
	}

	@Override
	protected void log(int priority, String tag, String message, Throwable t) {
		try {
			crashlytics.log(priority, tag, message);
			// Runs for every accepted message, including those logged without a throwable; a
			// failure in either call lands in the catch below.
			crashlytics.logException(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Only send info, warnings and errors
	@Override
	protected boolean isLoggable(int priority) {
		return priority >= 4;
	}
}

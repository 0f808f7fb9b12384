/*
 * Records app usage counters through MetaClient, each call naming a category and a value inside
 * it. The constructor keeps the MetaClient and writes the device year class into the Stats
 * settings once per instance. The track methods return this so calls can be chained.
 * onBandwidthStateChange lets the same object serve as a connection-class listener, counting each
 * network quality change under its enum name.
 */
package com.ralrizo.viivo.analytics;

import android.content.Context;

import com.facebook.device.yearclass.YearClass;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.metaclient.Stats;

import javax.inject.Inject;

public class Analytics implements ConnectionClassManager.ConnectionClassStateChangeListener {
 private final MetaClient metaClient;
	@Inject
	public Analytics(Context context, MetaClient metaclient, Stats stats) {
		metaClient = metaclient;

		// Set Year Class
		stats.setSettings("Year Class", YearClass.get(context));
	}

	public Analytics trackScreenView(Object screen) {
		// Screens are keyed by the runtime simple class name, so passing the about activity counts
		// a view under "AboutActivity" in the "Screen View" category.
		String screenName = screen.getClass().getSimpleName();
		metaClient.incrementStat("Screen View", screenName);
		return this;
	}

	public Analytics trackEncryptionPickedDestination(CharSequence destination) {
		metaClient.incrementStat("Encryption Destination", destination.toString());
		return this;
	}

	public Analytics trackEncryptionGrantedAccess(String destinationName, String id) {
		// An id with no "@" counts as a team and one containing "@" as an individual; for example
		// id "a@b" with destination "X" increments "Individual: X".
		boolean isTeam = !id.contains("@");

		if (isTeam) {
			metaClient.incrementStat("Encryption Granted Access", "Team: " + destinationName);
		} else {
			metaClient.incrementStat("Encryption Granted Access", "Individual: " + destinationName);
		}
		return this;
	}

	public Analytics trackDecryptionOneDrive(boolean installed) {
		if (installed) {
			metaClient.incrementStat("OneDrive decryption", "Installed");
		} else {
			metaClient.incrementStat("OneDrive decryption", "Not installed");
		}
		return this;
	}

	public Analytics trackAppRateClicked(int launchCount) {
		// Unlike the counters above, the three App Rate methods pass the launch count as the
		// value, recording at which launch the user made each choice.
		metaClient.setStat("App Rate", "Clicked", launchCount);
		return this;
	}

	public Analytics trackAppRateDismissed(int launchCount) {
		metaClient.setStat("App Rate", "Dismissed", launchCount);
		return this;
	}

	public Analytics trackAppRateNeverAgain(int launchCount) {
		metaClient.setStat("App Rate", "Never again", launchCount);
		return this;
	}

	public Analytics trackModifyAssetAttempt() {
		metaClient.incrementStat("Modify Asset", "Attempt");
		return this;
	}

	public Analytics trackModifyAssetFailure() {
		metaClient.incrementStat("Modify Asset", "Failure");
		return this;
	}

	@Override
	public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
		metaClient.incrementStat("Network Class", bandwidthState.name());
	}

	public Analytics trackETagPoll(boolean needless) {
		// true is counted as "Needless" and false as "Useful", under one "ETag Poll" category.
		metaClient.incrementStat("ETag Poll", needless ? "Needless" : "Useful");
		return this;
	}
}

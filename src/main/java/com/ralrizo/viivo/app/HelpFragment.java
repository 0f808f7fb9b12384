/*
 * Help preferences screen whose three entries open the online help page, start a feedback email to
 * support or start an email recommending the app. Each click listener returns true to mark the
 * click as handled. The email intents use ACTION_SENDTO with a mailto URI, so only email apps
 * match; if none is installed, a long toast is shown instead. sendFeedbackEmail is static so
 * AboutActivity can reuse it without the fragment.
 */
package com.ralrizo.viivo.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.common.ViivoPreferenceFragment;
import com.squareup.phrase.Phrase;

public class HelpFragment extends ViivoPreferenceFragment {
	private static final String KEY_HELP_ONLINE = "key_help_online";
	private static final String KEY_SEND_FEEDBACK = "key_send_feedback";
	private static final String KEY_TELL_FRIENDS = "key_tell_friends";

	public static HelpFragment newInstance() {
		return new HelpFragment();
	}

	public static void sendFeedbackEmail(Activity activity) {
		Intent email = new Intent(Intent.ACTION_SENDTO);
		String recipient = "support@vendor.example";

		CharSequence coded_subject = Phrase.from(activity, R.string.support_email_subject)
				.put("app_version", "3.1.582")
				.format();
		// The subject is percent-encoded before going into the mailto query, so spaces and "&"
		// cannot break the URI; for example "App 1" becomes "App%201".
		CharSequence subject = Uri.encode(coded_subject.toString());

		email.setData(Uri.parse("mailto:" + recipient + "?subject=" + subject));
		try {
			activity.startActivity(email);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, R.string.email_client_not_found, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.help);
		// Must follow addPreferencesFromResource, because findPreference only finds keys that have
		// already been loaded from the XML.
		initButtons();
	}

	private void initButtons() {
		findPreference(KEY_HELP_ONLINE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				openOnlineHelp();
				return true;
			}
		});
		findPreference(KEY_SEND_FEEDBACK).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				sendFeedbackEmail(getActivity());
				return true;
			}
		});
		findPreference(KEY_TELL_FRIENDS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				tellFriendsByEmail();
				return true;
			}
		});
	}

	private void openOnlineHelp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://vendor.example/mobile/help"));
		startActivity(intent);
	}

	private void tellFriendsByEmail() {
		Intent email = new Intent(Intent.ACTION_SENDTO);
		// A bare "mailto:" leaves the recipient to the user; the subject and body travel as intent
		// extras rather than in the URI.
		email.setData(Uri.parse("mailto:"));
		email.putExtra(Intent.EXTRA_TEXT, getString(R.string.tell_friends_text));
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tell_friends_subject));
		try {
			startActivity(email);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), R.string.email_client_not_found, Toast.LENGTH_LONG).show();
		}
	}
}

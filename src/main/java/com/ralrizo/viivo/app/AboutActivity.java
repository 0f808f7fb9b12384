/*
 * Shows the about screen with the app version, a support email line and a label for the
 * subscription tier. onCreate inflates the layout, binds the views, injects the fields and sets up
 * the toolbar with up navigation. onPostCreate then relies on the injected analytics and
 * entitlement. Choosing home navigates up to the parent activity.
 */
package com.ralrizo.viivo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.account.Entitlement;
import com.ralrizo.viivo.analytics.Analytics;
import com.ralrizo.viivo.common.ViivoActivity;
import com.squareup.phrase.Phrase;

import javax.inject.Inject;

public class AboutActivity extends ViivoActivity {
	@Inject Analytics analytics;
	@Inject Entitlement entitlement;

	@Bind(R.id.text_version) TextView textVersion;
	@Bind(R.id.text_support_email) TextView textSupportEmail;
	@Bind(R.id.viivo_subscription_label) TextView viivoSubscriptionLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// Binding must follow setContentView, since the ids are looked up in the inflated layout.
		ButterKnife.bind(this);
		// analytics and entitlement stay null until this call; onPostCreate, which runs after
		// onCreate, is the first to use them.
		ViivoApplication.get(this).inject(this);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Phrase fills the version_name key in the string resource pattern with the given version
		// text.
		CharSequence version = Phrase.from(this, R.string.version)
				.put("version_name", "3.1.582")
				.format();
		textVersion.setText(version);

		// Drop link handling on support_email; a click opens the feedback email instead
		textSupportEmail.setMovementMethod(null);
		textSupportEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpFragment.sendFeedbackEmail(AboutActivity.this);
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		analytics.trackScreenView(this);
		viivoSubscriptionLabel.setText(getSubscriptionLabel());
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, AboutActivity.class);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Returning true marks the up action as handled so it is not passed on.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private String getSubscriptionLabel() {
		int stringId;
		// Business is checked before Pro, so a user who is both gets the business label; a user
		// who is neither gets the free label.
		if (entitlement.isBusinessUser()) {
			stringId = R.string.viivo_for_android_business;
		} else if (entitlement.isProUser()) {
			stringId = R.string.viivo_for_android_pro;
		} else {
			stringId = R.string.viivo_for_android_free;
		}
		return getString(stringId);
	}
}

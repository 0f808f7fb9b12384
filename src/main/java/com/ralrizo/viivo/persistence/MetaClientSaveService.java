/*
 * Background service that writes MetaClient state to disk on the IntentService worker thread, but
 * only while the client reports a logged-in user. Injection happens in onCreate, before the first
 * intent is delivered, so both injected fields are set when onHandleIntent runs.
 */
package com.ralrizo.viivo.persistence;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.app.ViivoApplication;

import javax.inject.Inject;

@SuppressWarnings("WeakerAccess")
public class MetaClientSaveService extends IntentService {
	@Inject
	MetaClientStorage metaClientStorage;
	@Inject
	MetaClient metaClient;

	public MetaClientSaveService() {
		super(MetaClientSaveService.class.getName());
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, MetaClientSaveService.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ViivoApplication.get(this).inject(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (metaClient.isLoggedIn()) {
			metaClientStorage.save();
		}
	}
}

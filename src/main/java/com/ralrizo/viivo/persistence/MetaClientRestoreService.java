/*
 * Background service that loads the saved MetaClient state from disk on a worker thread.
 * Dependencies are injected in onCreate, which runs before any intent is handled, so
 * metaClientStorage is set when onHandleIntent uses it.
 */
package com.ralrizo.viivo.persistence;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.viivo.app.ViivoApplication;

import javax.inject.Inject;

@SuppressWarnings("WeakerAccess")
public class MetaClientRestoreService extends IntentService {
	@Inject
	MetaClientStorage metaClientStorage;

	public MetaClientRestoreService() {
		super(MetaClientRestoreService.class.getName());
	}

	public static Intent newIntent(Context context) {
		return new Intent(context, MetaClientRestoreService.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ViivoApplication.get(this).inject(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		metaClientStorage.load();
	}
}

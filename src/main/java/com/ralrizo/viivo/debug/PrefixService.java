package com.ralrizo.viivo.debug;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.app.ViivoApplication;

import javax.inject.Inject;

/** For testers: points the MetaClient at the server prefix that the "prefix" extra names. */
public class PrefixService extends IntentService {
    @Inject MetaClient metaClient;

    public PrefixService() {
        super(PrefixService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ViivoApplication.get(this).inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        metaClient.setPrefix(intent.getStringExtra("prefix"));
    }
}

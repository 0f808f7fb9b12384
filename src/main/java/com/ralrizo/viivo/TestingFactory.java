/*
 * Package-private static helpers, one returning the GcmNetworkManager instance for a context and
 * one constructing a MetaClient.Builder.
 */
package com.ralrizo.viivo;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;

public class TestingFactory {

    static GcmNetworkManager getGcmNetworkManager(Context context) {
        return GcmNetworkManager.getInstance(context);
    }

    static MetaClient.Builder getMetaClientBuilder(Context applicationContext) {
        return new MetaClient.Builder(applicationContext);
    }
}

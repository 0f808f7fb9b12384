/*
 * Supplies the objects the app shares: an event bus, a metadata client and its storage, an HTTP
 * client, a database helper, executors, an access guard and platform services. Each one is built
 * from the Application held in the single context field. Several providers take other providers'
 * results as parameters. The metadata client needs a ContentResolver, its storage needs that
 * client, the SQLiteDatabase comes from the open helper, and the Executor is the cached thread
 * pool. Methods carry @Singleton where one shared instance is wanted. buildOkHttpClient is static,
 * so it can be called without a module.
 */
package com.ralrizo.viivo;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.ralrizo.viivo.account.AccountStatusGuard;
import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.account.access.DelegatingAccessGuard;
import com.ralrizo.viivo.account.access.ImmediatePasscodeGuard;
import com.ralrizo.viivo.account.access.TimeoutPasscodeGuard;
import com.ralrizo.viivo.analytics.ConnectionClassInterceptor;
import com.ralrizo.viivo.analytics.NeedlessETagPollInterceptor;
import com.ralrizo.viivo.metaclient.RefreshingMetaClient;
import com.ralrizo.viivo.metaclient.SingleAssetManagerImpl;
import com.ralrizo.viivo.metaclient.Stats;
import com.ralrizo.viivo.persistence.MetaClientStorage;
import com.ralrizo.viivo.persistence.SqlOpenHelper;
import com.ralrizo.viivo.sync.ForegroundListener;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Singleton;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class GlobalModule {

    /**
     * Holds the Application given to the constructor, so every context-based provider works from
     * the application context rather than a shorter-lived one.
     */
    private Context context;

    public GlobalModule(Application context) {
        this.context = context;
    }

    @Singleton
    Bus provideEventBus() {
        // ThreadEnforcer.ANY lets events be posted and subscribers registered from any thread, not
        // only the main thread.
        return new Bus(ThreadEnforcer.ANY);
    }

    @Singleton
    MetaClient provideMetaClient(ContentResolver contentResolver) {
        String version;
        // Counts periods by comparing lengths with and without dots: "3.1.582" has 7 characters
        // and 5 without dots, so periods is 2.
        int periods = "3.1.582".length() - "3.1.582".replace(".", "").length();
        // Two periods keeps the version as it is. Three periods drops the last segment, so a.b.c.d
        // becomes a.b.c. Any other count throws, so the client is never built with an unexpected
        // version.
        if (periods == 2) {
            version = "3.1.582";
        } else if (periods == 3) {
            version = "3.1.582".substring(0, "3.1.582".lastIndexOf('.'));
        } else {
            throw new IllegalStateException("Unexpected version name");
        }
        MetaClient client = TestingFactory.getMetaClientBuilder(context)
                .applicationName("Viivo")
                .applicationVersion(version)
                .build();
        // API paths resolve against this prefix, and it is set on the raw client before wrapping.
        client.setPrefix("https://api.backend.example/mds/api/v1.0/");
        // Callers receive the refreshing wrapper, which is given the ContentResolver, instead of
        // the client built above.
        return new RefreshingMetaClient(client, contentResolver);
    }

    @Singleton
    MetaClientStorage provideMetaClientStorage(Context context, MetaClient client) {
        return new MetaClientStorage(context, client);
    }

    @Singleton
    Context provideApplicationContext() {
        return context;
    }

    /**
     * Has no singleton scope, so each call fetches the default preferences from the context again.
     */
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Singleton
    OkHttpClient provideOkHttpClient(ConnectionClassInterceptor ccInterceptor, NeedlessETagPollInterceptor eTagPollInterceptor) {
        return buildOkHttpClient(ccInterceptor, eTagPollInterceptor);
    }

    @Singleton
    SqlOpenHelper provideSqlOpenHelper() {
        return SqlOpenHelper.newInstance(context);
    }

    @Singleton
    ForegroundListener provideForegroundListener(Bus bus) {
        return new ForegroundListener(bus);
    }

    Stats provideStats() {
        return new Stats();
    }

    @Singleton
    AccessGuard provideAccessGuard(ImmediatePasscodeGuard immediateGuard, TimeoutPasscodeGuard timeoutGuard, AccountStatusGuard accountGuard) {
        // Guards are added in the order immediate passcode, then timeout passcode, then account
        // status, and the delegator holds them in that sequence.
        DelegatingAccessGuard delegator = new DelegatingAccessGuard();
        delegator.add(immediateGuard);
        delegator.add(timeoutGuard);
        delegator.add(accountGuard);
        return delegator;
    }

    ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    SQLiteDatabase provideSQLiteDatabase(SqlOpenHelper helper) {
        // Asks the helper for a writable database on each call, and the first open can create or
        // upgrade the schema.
        return helper.getWritableDatabase();
    }

    Executor provideExecutor(ExecutorService service) {
        // Returns the same cached pool, so code that injects Executor shares threads with code
        // that injects ExecutorService.
        return service;
    }

    @Singleton
    ExecutorService provideExecutorService() {
        // A cached pool starts threads on demand, reuses idle ones and sets no upper limit on
        // their number.
        return Executors.newCachedThreadPool();
    }

    SingleAssetManager provideSingleAssetManager() {
        return new SingleAssetManagerImpl();
    }

    GcmNetworkManager provideGcmNetworkManager(Context context) {
        // Obtained through TestingFactory, in the same way the metadata client builder is.
        return TestingFactory.getGcmNetworkManager(context);
    }

    NotificationManagerCompat provideNotificationManagerCompat(Context context) {
        return NotificationManagerCompat.from(context);
    }

    public static OkHttpClient buildOkHttpClient(ConnectionClassInterceptor ccInterceptor, NeedlessETagPollInterceptor eTagPollInterceptor) {
        // Creates a new client on every call. Only the provider above scopes it as a singleton.
        OkHttpClient client = new OkHttpClient();
        if ("release".equals("qa") || "release".equals("debug")) {
            CertificatePinner pinner = new CertificatePinner.Builder()
                    // first certificate of the QA host
                    .add("qa.backend.example", "sha1/5tGdwoUFE2XR+2ll7kjXBqBoAcw=")
                    // first intermediate certificate of the QA host
                    .add("qa.backend.example", "sha1/3Js0Jpf1o1vP1vhFb+Q4nPmv1Xw=")
                    // certificate of the dev host
                    .add("dev.backend.example", "sha1/ntU99fJ/XaA5Fm749ihVh6/WDsM=")
                    .build();
            client.setCertificatePinner(pinner);

            try {
                final TrustManager[] trustAllCerts = new TrustManager[] {
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                            }

                            @Override
                            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                            }

                            @Override
                            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                                return new java.security.cert.X509Certificate[] {};
                            }
                        }
                };

                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustAllCerts, null);
                client.setSslSocketFactory(sslContext.getSocketFactory());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                throw new RuntimeException("Couldn't configure SSL", e);
            }
        }
        // Both are network interceptors, so they see each request that actually goes to the
        // network. The connection-class interceptor runs before the ETag poll interceptor.
        client.networkInterceptors().add(ccInterceptor);
        client.networkInterceptors().add(eTagPollInterceptor);
        return client;
    }
}

/*
 * onCreate builds the object graph before anything else, because the injected fields and every
 * object later taken from appGraph or injected through inject depend on it. The content observer
 * on Contract.URI_META_CLIENT starts a save service on each change notification. Boolean events on
 * the bus reach onForegroundChanged, which passes the flag on for recording.
 */
package com.ralrizo.viivo.app;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.ralrizo.viivo.GlobalModule;
import com.ralrizo.viivo.persistence.Contract;
import com.ralrizo.viivo.persistence.MetaClientRestoreService;
import com.ralrizo.viivo.persistence.MetaClientSaveService;
import com.ralrizo.viivo.sync.ForegroundListener;
import com.ralrizo.viivo.sync.SyncScheduler;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Builds the application graph from GlobalModule, plants the analytics log tree, restores the
 * MetaClient state and saves it on each change, schedules a sync, and counts each time the app
 * comes to the front.
 */
public class ViivoApplication extends Application {

    @Inject Timber.Tree tree;
    @Inject ForegroundListener foregroundListener;
    @Inject Bus bus;
    @Inject SyncScheduler syncScheduler;

    private ObjectGraph objectGraph;

    public static ViivoApplication get(Context context) {
        // Works from any Context of this app because it goes through the application context. The
        // cast fails if the manifest names a different application class.
        return (ViivoApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        objectGraph = ObjectGraph.create(new GlobalModule(this));
        // Injection must follow graph creation and come before any use of tree,
        // foregroundListener, bus or syncScheduler below.
        objectGraph.inject(this);

        // Removing all trees first leaves the injected tree as the only log destination.
        Timber.uprootAll();
        Timber.plant(tree);
        // Registering here lets the listener see the lifecycle of every activity from the first
        // one on.
        registerActivityLifecycleCallbacks(foregroundListener);
        bus.register(this);
        startService(MetaClientRestoreService.newIntent(this));
        syncScheduler.schedule();
        // The false flag means changes to descendant URIs do not notify. The Handler is bound to
        // the looper of the thread running onCreate, which is the main thread.
        getContentResolver().registerContentObserver(Contract.URI_META_CLIENT, false, new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                startService(MetaClientSaveService.newIntent(ViivoApplication.this));
            }
        });
    }

    @Subscribe
    public void onForegroundChanged(Boolean inForeground) {
        // A new recorder is created for every event.
        new FrontStatsRecorder().call(inForeground);
    }

    public ObjectGraph appGraph() {
        return objectGraph;
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }
}

/*
 * Lists the available encryption destinations from an injected loader and reports the user's pick
 * to the hosting activity. That activity must be EncryptionActivity, because the fragment injects
 * itself from its graph and casts it to the listener.
 */
package com.ralrizo.viivo.encryption;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.analytics.Analytics;
import com.ralrizo.viivo.common.ResultOrException;

import java.util.List;

import javax.inject.Inject;

public final class EncryptionDestinationFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<ResultOrException<List<EncryptionDestination>, Exception>> {

    public static final String TAG = EncryptionDestinationFragment.class.getSimpleName();

    @Inject
    EncryptionDestinationLoader loader;

    @Inject
    Analytics analytics;

    private EncryptionDestinationAdapter adapter;

    private DestinationClickListener listener;

    public static EncryptionDestinationFragment newInstance() {
        return new EncryptionDestinationFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Once the activity exists, the fragment injects from its graph, takes it as the listener,
        // records the screen view and starts loader 0.
        super.onActivityCreated(savedInstanceState);
        ((EncryptionActivity) getActivity()).encryptionGraph.inject(this);
        listener = (DestinationClickListener) getActivity();
        analytics.trackScreenView(this);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        EncryptionDestination app = adapter.getItem(position);
        listener.onDestinationSelected(app);
        // The pick is forwarded first, then tracked by its label in analytics.
        analytics.trackEncryptionPickedDestination(app.label);
    }

    @Override
    public Loader<ResultOrException<List<EncryptionDestination>, Exception>> onCreateLoader(int id, Bundle args) {
        // The loader manager receives the injected instance rather than a newly built loader.
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ResultOrException<List<EncryptionDestination>, Exception>> loader, ResultOrException<List<EncryptionDestination>, Exception> data) {
        // A null result means loading failed, so the list shows an error text and
        // setListShown(true) replaces the progress indicator with it.
        if (data.result != null) {
            adapter = new EncryptionDestinationAdapter(getActivity(), data.result);
            setListAdapter(adapter);
        } else {
            setEmptyText(getString(R.string.error_loading_cloud_providers));
            setListShown(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<ResultOrException<List<EncryptionDestination>, Exception>> loader) {
    }

    /**
     * Implemented by the hosting activity, which is cast to this type in onActivityCreated.
     */
    interface DestinationClickListener {
        void onDestinationSelected(EncryptionDestination destination);
    }
}

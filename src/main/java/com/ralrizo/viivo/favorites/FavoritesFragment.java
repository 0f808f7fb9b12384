/*
 * Lists the favorited files, opens one when it is tapped, and removes one from favorites through a
 * context menu. onActivityCreated extends the application graph with FavoritesModule, injects
 * favorites and starts the list loader, so favorites and objectGraph are set only after that call.
 * A tap shows a waiting dialog and starts a decryption loader for that row. When it finishes, the
 * dialog is removed and the resulting intent is offered through a chooser, or the error goes to
 * Navigator.
 */
package com.ralrizo.viivo.favorites;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.DecryptionLoader;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.dialogs.IndeterminateWaitingDialogFragment;

import dagger.ObjectGraph;

import java.util.List;

import javax.inject.Inject;

/**
 * The screen where the list of the user's current favorites lives.
 */
public class FavoritesFragment extends ListFragment {
    /**
     * The ids must differ within this fragment's LoaderManager so that the list and decryption
     * loaders do not replace each other.
     */
    private static final int FAVORITES_LOADER_ID = 0;
    private static final int DECRYPTION_LOADER_ID = 1;

    /**
     * Bundle keys that carry the tapped file from onListItemClick to
     * DecryptionLoaderListener.onCreateLoader.
     */
    private static final String FILE_ID_KEY = "file_id";
    private static final String FILE_NAME_KEY = "file_name";

    @Inject Favorites favorites;

    private FavoritesAdapter adapter;

    /**
     * Kept so the decryption listener can get DecryptionLoader instances from the graph that holds
     * FavoritesModule's FileRetriever binding.
     */
    private ObjectGraph objectGraph;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        objectGraph = ViivoApplication.get(getActivity()).appGraph().plus(FavoritesModule.class);
        // Injection must come before initLoader, which may call onCreateLoader at once, and that
        // method uses favorites.list.
        objectGraph.inject(this);

        adapter = new FavoritesAdapter(getActivity());
        setListAdapter(adapter);
        getLoaderManager().initLoader(FAVORITES_LOADER_ID, null, new FavoritesLoaderListener());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        IndeterminateWaitingDialogFragment.newInstance(R.string.decrypting)
                .show(getActivity().getSupportFragmentManager(), IndeterminateWaitingDialogFragment.TAG);

        // getItem returns the shared cursor moved to this position, so both reads come from the
        // tapped row.
        String fileId = adapter.getItem(position).getString(FavoritesAdapter.Query.ID);
        String fileName = adapter.getItem(position).getString(FavoritesAdapter.Query.NAME);

        Bundle args = new Bundle();
        args.putString(FILE_ID_KEY, fileId);
        args.putString(FILE_NAME_KEY, fileName);
        // The id and name travel in args because onCreateLoader receives only this bundle.
        getLoaderManager().initLoader(DECRYPTION_LOADER_ID, args, new DecryptionLoaderListener());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The one item has no id, so onContextItemSelected treats any context item as removal.
        menu.add(getString(R.string.remove_from_favorites));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info gives the long-pressed position, which selects the row whose file id is
        // removed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        String id = adapter.getItem(info.position).getString(FavoritesAdapter.Query.ID);
        // remove runs on the executor and returns before the row is updated. The list changes once
        // the update notifies Contract.URI_FILES.
        favorites.remove(id);

        return true;
    }

    /**
     * Listener that loads the list of favorited files into the adapter.
     */
    private class FavoritesLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Returns only favorites not marked for deletion, sorted by display name, with columns
            // in the order FavoritesAdapter.Query indexes them.
            return favorites.list(FavoritesAdapter.Query.PROJECTION);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // swapCursor does not close the old cursor; the loader owns and closes it.
            adapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Drops the cursor before the loader closes it, so the adapter never reads a closed
            // cursor.
            adapter.swapCursor(null);
        }
    }

    private class DecryptionLoaderListener implements LoaderManager.LoaderCallbacks<ResultOrException<Intent, InternalException>> {
        @Override
        public Loader<ResultOrException<Intent, InternalException>> onCreateLoader(int id, Bundle args) {
            DecryptionLoader loader = objectGraph.get(DecryptionLoader.class);

            String fileId = args.getString(FILE_ID_KEY);
            String fileName = args.getString(FILE_NAME_KEY);
            // Only the id and name come from the row; the type is always OTHER.
            loader.item = new ItemReference(fileId, fileName, ItemReference.Type.OTHER);

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ResultOrException<Intent, InternalException>> loader,
                ResultOrException<Intent, InternalException> data) {
            // The dialog removal is posted rather than done inline because a fragment transaction
            // cannot be committed from inside onLoadFinished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = getFragmentManager().findFragmentByTag(IndeterminateWaitingDialogFragment.TAG);
                    if (fragment != null) {
                        getFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            });

            // A null result counts as failure, and the exception is then passed to Navigator.
            if (data.result != null) {
                Intent sendIntent = data.result;
                List<ResolveInfo> targets = getActivity().getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // When no activity can handle the intent, a toast is shown instead of an empty
                // chooser.
                if (!targets.isEmpty()) {
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.open_with)));
                } else {
                    Toast.makeText(getActivity(), R.string.no_compatible_apps, Toast.LENGTH_SHORT).show();
                }
            } else {
                Navigator.handleException(getActivity(), data.exception);
            }

            // Destroying the loader keeps this result from being delivered again and lets the next
            // tap's initLoader create a new loader with new arguments.
            getLoaderManager().destroyLoader(DECRYPTION_LOADER_ID);
        }

        @Override
        public void onLoaderReset(Loader<ResultOrException<Intent, InternalException>> loader) {
        }
    }
}

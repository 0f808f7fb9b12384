/*
 * Lets the user browse a cloud's folders and pick a file or a folder. Sign-in comes first:
 * onActivityCreated calls authenticate, and the subclass must then call onPostAuthenticate. That
 * call resolves the start folder as a future, and open waits on it on the main thread. When it
 * arrives, open stores it as currentItem, sets the title and restarts the loader. onLoadFinished
 * then copies the loader's result into items and into the list. currentItem and items are shared
 * state that clicks, back presses and the menu read.
 */
package com.ralrizo.viivo.cloud.picker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.util.concurrent.ListenableFuture;
import com.ralrizo.viivo.R;
import com.venmo.cursor.IterableCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Browses a cloud's folders through its LogicHandler. In file mode (0) a picked file goes to the
 * activity's OnFilePickedListener; in folder mode the menu chooses the folder shown, through the
 * ActionModeHandler, and may make a new folder there when the arguments allow it. The cloud's
 * fragment signs in with authenticate, then calls onPostAuthenticate.
 */
public abstract class AbstractFilePickerFragment<T> extends ListFragment
        implements LoaderManager.LoaderCallbacks<IterableCursor<T>> {
    /**
     * Argument keys for the bundle that setArgs builds; mode and start path are read back from
     * getArguments in onActivityCreated and later, so setArgs must run before then or getArguments
     * is null.
     */
    private static final String ARG_START_PATH = "start_path";
    private static final String ARG_MODE = "mode";
    private static final String ARG_ALLOW_CREATE_DIR = "allow_create_dir";
    /**
     * One loader id serves every folder; restartLoader with it drops the previous folder's load,
     * so only the folder just opened gets listed.
     */
    private static final int LOADER_ID = 0;

    public interface OnFilePickedListener {
        void onFilePicked(ItemReference item);
    }

    /**
     * Runs future listeners on the main looper, so open touches the views and the loader only on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Items of the folder shown, in the same order as the adapter's names, so the position in
     * onListItemClick maps straight to its item.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * The folder shown; null until the first open resolves, and while null, back finishes the
     * activity and the menu actions do nothing.
     */
    protected T currentItem;

    protected abstract LogicHandler<T> logicHandler();

    protected abstract ActionModeHandler actionModeHandler();

    protected abstract void authenticate();

    /**
     * A null startPath makes onPostAuthenticate open the root instead of resolving a path.
     */
    public void setArgs(String startPath, int mode, boolean allowCreateDir) {
        Bundle args = new Bundle();
        args.putString(ARG_START_PATH, startPath);
        args.putInt(ARG_MODE, mode);
        args.putBoolean(ARG_ALLOW_CREATE_DIR, allowCreateDir);
        setArguments(args);
    }

    private int mode() {
        return getArguments().getInt(ARG_MODE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu, with choose and create folder, is offered in any mode other than 0.
        setHasOptionsMenu(mode() != 0);
        // Sign-in runs before any folder is listed; the subclass reports success by calling
        // onPostAuthenticate.
        authenticate();
    }

    /** Opens the start folder, or the root. */
    protected void onPostAuthenticate() {
        String start = getArguments().getString(ARG_START_PATH);
        // Either way the folder arrives as a future, which open waits on before anything is
        // listed.
        open(start == null ? logicHandler().getRoot() : logicHandler().getPath(start));
    }

    /**
     * On the main thread, a null folder finishes the activity and a failed future sets an error
     * text for the empty list. Otherwise the folder becomes currentItem, its full path the title,
     * and the loader restarts so onCreateLoader lists it.
     */
    private void open(final ListenableFuture<T> folder) {
        folder.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    T dir = folder.get();
                    if (dir == null) {
                        getActivity().finish();
                    } else {
                        currentItem = dir;
                        getActivity().setTitle(logicHandler().getFullPath(dir));
                        getLoaderManager().restartLoader(LOADER_ID, null, AbstractFilePickerFragment.this);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    setEmptyText(getString(R.string.error_download_file));
                }
            }
        }, new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }

    /** Goes up a folder; above the root, leaves the picker. */
    public void onBackPressed() {
        // Before any folder has resolved there is nothing to go up to; otherwise the parent future
        // goes through open, where a null parent also closes the picker.
        if (currentItem == null) {
            getActivity().finish();
        } else {
            open(logicHandler().getParent(currentItem));
        }
    }

    @Override
    public Loader<IterableCursor<T>> onCreateLoader(int id, Bundle args) {
        // Uses currentItem as it is when restartLoader runs; the mode is passed on so the handler
        // can filter what is listed.
        return logicHandler().getLoader(currentItem, mode());
    }

    @Override
    public void onLoadFinished(Loader<IterableCursor<T>> loader, IterableCursor<T> cursor) {
        // items and names are filled in one pass, so they keep the same order and length; a folder
        // Photos shows as "Photos/" while a file notes.txt shows unchanged.
        items.clear();
        List<String> names = new ArrayList<>();
        for (T item : cursor) {
            items.add(item);
            names.add(logicHandler().isDir(item) ? logicHandler().getName(item) + "/" : logicHandler().getName(item));
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onLoaderReset(Loader<IterableCursor<T>> loader) {
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Folders are already known, so they go to open as a completed future and its listener
        // runs at once on the main handler. Files go to the activity's OnFilePickedListener only
        // in mode 0; in folder modes a file tap does nothing.
        T item = items.get(position);
        if (logicHandler().isDir(item)) {
            open(com.google.common.util.concurrent.Futures.immediateFuture(item));
        } else if (mode() == 0) {
            ((OnFilePickedListener) getActivity()).onFilePicked(logicHandler().toItemReference(item));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pick_folder, menu);
        // The create entry shows only when setArgs allowed it.
        menu.findItem(R.id.action_create_folder).setVisible(getArguments().getBoolean(ARG_ALLOW_CREATE_DIR));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions need a folder on screen; with currentItem null they fall through to the
        // default handling.
        if (item.getItemId() == R.id.action_choose_folder && currentItem != null) {
            actionModeHandler().chooseFolder(getActivity(), logicHandler().toItemReference(currentItem));
            return true;
        }
        if (item.getItemId() == R.id.action_create_folder && currentItem != null) {
            final EditText name = new EditText(getActivity());
            new AlertDialog.Builder(getActivity()).setTitle(R.string.create_folder).setView(name)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> createFolder(currentItem, name.getText().toString()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Makes the folder in the cloud, then lists the parent again. */
    private void createFolder(final T parent, final String name) {
        // Runs the cloud call off the main thread on the shared pool; any Throwable from it counts
        // as a failure.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    logicHandler().createFolder(parent, name);
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean created) {
                // The fragment may be detached by the time the call ends; then neither the loader
                // nor a toast is touched.
                if (!isAdded()) {
                    return;
                }
                if (created) {
                    // Lists currentItem again, which shows the new folder while the user is still
                    // in the folder it was made in.
                    getLoaderManager().restartLoader(LOADER_ID, null, AbstractFilePickerFragment.this);
                } else {
                    Toast.makeText(getActivity(), R.string.error_create_folder, Toast.LENGTH_LONG).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

/*
 * Shows an indeterminate wait dialog while a DecryptionLoader runs in the background; the loader
 * comes from the host activity's graph and is handed the item from the arguments. When the loader
 * reports, the fragment either launches a chooser over the result intent or toasts the exception's
 * message, then dismisses itself. The activity must implement GraphProvider and may implement
 * OnDismissListener to hear of that dismissal.
 */
package com.ralrizo.viivo.cloud;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.common.ResultOrException;

import dagger.ObjectGraph;

/**
 * Decrypts an item with the DecryptionLoader of its activity's graph while it shows a wait, then
 * offers the apps that open the decrypted file, or shows the error, and is dismissed.
 */
public class DecryptionProgressFragment extends DialogFragment
        implements LoaderManager.LoaderCallbacks<ResultOrException<Intent, InternalException>> {
    private static final String ARG_ITEM = "item";
    private static final int LOADER_ID = 0;

    /** The activity gives the graph that holds the loader's file retriever. */
    public interface GraphProvider {
        ObjectGraph getGraph();
    }

    public interface OnDismissListener {
        void onDismiss(DialogFragment dialog);
    }

    public static DecryptionProgressFragment newInstance(ItemReference item) {
        DecryptionProgressFragment fragment = new DecryptionProgressFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.decrypting));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // There is one loader id per fragment, so initLoader reconnects to the running load after
        // a configuration change instead of starting another.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<ResultOrException<Intent, InternalException>> onCreateLoader(int id, Bundle args) {
        // Throws ClassCastException if the host activity does not implement GraphProvider.
        DecryptionLoader loader = ((GraphProvider) getActivity()).getGraph().get(DecryptionLoader.class);
        // The item must be set here, before the loader manager starts the load.
        loader.item = getArguments().getParcelable(ARG_ITEM);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ResultOrException<Intent, InternalException>> loader,
                               ResultOrException<Intent, InternalException> data) {
        if (data.exception == null) {
            // A chooser lets the user pick which app opens the decrypted file each time.
            startActivity(Intent.createChooser(data.result, getString(R.string.open_with)));
        } else {
            Toast.makeText(getActivity(), data.exception.getUserFacingMessage(getActivity()), Toast.LENGTH_LONG).show();
        }
        // The result can arrive after the activity saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onLoaderReset(Loader<ResultOrException<Intent, InternalException>> loader) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only activities implementing OnDismissListener are told; others are left alone.
        if (getActivity() instanceof OnDismissListener) {
            ((OnDismissListener) getActivity()).onDismiss(this);
        }
    }
}

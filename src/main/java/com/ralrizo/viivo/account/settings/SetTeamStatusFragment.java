/*
 * A ProgressDialog shows while loader 2 runs SetTeamLoader with the team id from the arguments.
 * onLoadFinished then shows a toast or hands the exception to Navigator, and dismisses the dialog.
 * The loader belongs to this fragment's LoaderManager, so it lives only as long as the fragment.
 */
package com.ralrizo.viivo.account.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.metaclient.MetaClientException;

/** Joins a team while it shows a wait, then tells how it went. */
public class SetTeamStatusFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<MetaClientException> {
    private static final String ARG_TEAM_ID = "team_id";
    /**
     * The id is scoped to this fragment's own LoaderManager, so it cannot clash with ids the
     * activity uses.
     */
    private static final int LOADER_ID = 2;

    public static SetTeamStatusFragment newInstance(String teamId) {
        SetTeamStatusFragment fragment = new SetTeamStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEAM_ID, teamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.joining_team));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader is called once the activity exists, because onCreateLoader needs it. After
        // recreation this call reattaches to the existing load instead of joining the team again.
        getLoaderManager().initLoader(LOADER_ID, SetTeamLoader.getBundle(getArguments().getString(ARG_TEAM_ID)), this);
    }

    @Override
    public Loader<MetaClientException> onCreateLoader(int id, Bundle args) {
        // getActivity is set here, because the loader is created from onActivityCreated.
        SetTeamLoader loader = ViivoApplication.get(getActivity()).appGraph().get(SetTeamLoader.class);
        loader.setArgs(args);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<MetaClientException> loader, MetaClientException exception) {
        if (exception == null) {
            Toast.makeText(getActivity(), R.string.team_joined, Toast.LENGTH_LONG).show();
        } else {
            Navigator.handleException(getActivity(), exception);
        }
        // dismissAllowingStateLoss is used because the load can finish after the host has saved
        // its state, where dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onLoaderReset(Loader<MetaClientException> loader) {
    }
}

/*
 * An indeterminate progress dialog whose message is a string resource id. The id is kept in the
 * arguments, so a recreated fragment rebuilds the same message.
 */
package com.ralrizo.viivo.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/** A wait with a message, while work runs. */
public class IndeterminateWaitingDialogFragment extends DialogFragment {
    public static final String TAG = IndeterminateWaitingDialogFragment.class.getSimpleName();
    private static final String ARG_MESSAGE = "message";

    /**
     * messageId must name a string resource; getString in onCreateDialog throws for an id that
     * does not exist.
     */
    public static IndeterminateWaitingDialogFragment newInstance(int messageId) {
        IndeterminateWaitingDialogFragment fragment = new IndeterminateWaitingDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(getArguments().getInt(ARG_MESSAGE)));
        return dialog;
    }
}

/*
 * Created through newInstance, which keeps the email and password in the fragment arguments. The
 * OK button only closes the dialog; the other button starts a RequestMFARemovalLoader with those
 * credentials and shows its result as a toast.
 */
package com.ralrizo.viivo.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.loaders.RequestMFARemovalLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;

/**
 * Tells the user that the MFA approval timed out, and offers to ask the server to remove MFA from
 * the account (for a lost device).
 */
public class MFATimeoutDialogFragment extends DialogFragment {
    private static final String ARG_EMAIL = "email";
    private static final String ARG_PASSWORD = "password";

    public static MFATimeoutDialogFragment newInstance(String email, String password) {
        MFATimeoutDialogFragment fragment = new MFATimeoutDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        args.putString(ARG_PASSWORD, password);
        // Arguments are restored by the framework when the fragment is recreated, unlike fields
        // set after construction.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.error_mfa_timeout)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.request_mfa_removal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestRemoval();
                    }
                })
                .create();
    }

    private void requestRemoval() {
        // Uses the application context because the click dismisses the dialog, and its activity
        // may end before the load finishes; the listener needs a context that lasts.
        final Context context = getActivity().getApplicationContext();
        // The loader comes from the application graph rather than a LoaderManager, so registering
        // the listener and starting the load are done by hand here.
        RequestMFARemovalLoader loader = ViivoApplication.get(context).appGraph().get(RequestMFARemovalLoader.class);
        loader.setArgs(RequestMFARemovalLoader.getBundle(getArguments().getString(ARG_EMAIL),
                getArguments().getString(ARG_PASSWORD)));
        loader.registerListener(0, new Loader.OnLoadCompleteListener<MetaClientException>() {
            @Override
            public void onLoadComplete(Loader<MetaClientException> loader, MetaClientException exception) {
                // Resets the loader once its result arrives, before the result is shown.
                loader.reset();
                // A null exception means the request succeeded; otherwise the exception supplies
                // the message shown to the user.
                Toast.makeText(context, exception == null ? context.getString(R.string.mfa_removal_requested)
                        : exception.getUserFacingMessage(context), Toast.LENGTH_LONG).show();
            }
        });
        loader.startLoading();
    }
}

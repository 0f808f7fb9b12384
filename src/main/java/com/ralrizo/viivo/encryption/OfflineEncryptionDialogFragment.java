package com.ralrizo.viivo.encryption;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ralrizo.viivo.R;

/** Encryption needs the server: tells the user so and closes the encryption screen. */
public class OfflineEncryptionDialogFragment extends DialogFragment {
    public static final String TAG = OfflineEncryptionDialogFragment.class.getSimpleName();

    public static OfflineEncryptionDialogFragment newInstance() {
        return new OfflineEncryptionDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.error_encryption_offline)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

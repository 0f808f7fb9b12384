package com.ralrizo.viivo.encryption;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ralrizo.viivo.R;

/** The wait while the files encrypt. */
public class EncryptionFragment extends DialogFragment {
    public static final String TAG = EncryptionFragment.class.getSimpleName();

    public static EncryptionFragment newInstance() {
        return new EncryptionFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.encrypting));
        setCancelable(false);
        return dialog;
    }
}

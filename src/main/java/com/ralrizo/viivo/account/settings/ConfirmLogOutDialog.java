/*
 * The positive button starts LogoutActivity and finishes the host activity. Cancel has a null
 * listener, so it only closes the dialog.
 */
package com.ralrizo.viivo.account.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.account.LogoutActivity;

/** Asks before signing out. */
public class ConfirmLogOutDialog extends DialogFragment {
    public static final String TAG = ConfirmLogOutDialog.class.getSimpleName();

    public static ConfirmLogOutDialog newInstance() {
        return new ConfirmLogOutDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirm_log_out)
                .setPositiveButton(R.string.log_out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent is built from the host before the host finishes, while it is
                        // still attached.
                        startActivity(LogoutActivity.newIntent(getActivity()));
                        getActivity().finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

/*
 * Shows the Pro feature message from the arguments with an upgrade button and a cancel button. The
 * upgrade goes to the activity when it implements GoProClickListener, and otherwise opens the
 * store intent from Navigator here. Cancelling by back or an outside touch tells such an activity
 * through onGoProDismissed.
 */
package com.ralrizo.viivo.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.common.Navigator;

/**
 * Tells that a feature is for Pro users, and offers the upgrade. An activity that implements
 * GoProClickListener hears the choice; otherwise the upgrade opens here.
 */
public class PremiumFeatureDialogFragment extends DialogFragment {
    /**
     * Activities implement this to take over the upgrade themselves and to hear when the offer is
     * cancelled.
     */
    public interface GoProClickListener {
        void onGoProClicked();

        void onGoProDismissed();
    }

    private static final String ARG_MESSAGE = "message";

    /**
     * The message is plain text, not a resource id, stored in the arguments so a recreated dialog
     * shows it again.
     */
    public static PremiumFeatureDialogFragment newInstance(String message) {
        PremiumFeatureDialogFragment fragment = new PremiumFeatureDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.premium_feature)
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.go_pro, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is checked at click time, so the choice follows whichever
                        // activity hosts the dialog then.
                        if (getActivity() instanceof GoProClickListener) {
                            ((GoProClickListener) getActivity()).onGoProClicked();
                        } else {
                            startActivity(Navigator.goPro());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel runs for back or a touch outside the dialog; the cancel button only dismisses,
        // so it does not reach onGoProDismissed.
        if (getActivity() instanceof GoProClickListener) {
            ((GoProClickListener) getActivity()).onGoProDismissed();
        }
    }
}

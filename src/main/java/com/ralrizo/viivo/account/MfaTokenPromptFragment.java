/*
 * A dialog with one numeric field collects the token and reports back through the host activity.
 * The host must implement TokenProvidedListener, or a button click throws ClassCastException. The
 * request code is kept in the arguments bundle, so it survives recreation. Both callbacks return
 * it unchanged, so the host can tell which prompt answered.
 */
package com.ralrizo.viivo.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.ralrizo.viivo.R;

/** Asks for the MFA token and hands it to the activity, which implements TokenProvidedListener. */
public class MfaTokenPromptFragment extends DialogFragment {
    private static final String ARG_REQUEST_CODE = "request_code";

    public interface TokenProvidedListener {
        void onMfaTokenProvided(String token, int requestCode);

        void onMfaTokenRequestCancelled(int requestCode);
    }

    /**
     * Callers that do not need to tell prompts apart get request code 0.
     */
    public static MfaTokenPromptFragment newInstance() {
        return newInstance(0);
    }

    public static MfaTokenPromptFragment newInstance(int requestCode) {
        MfaTokenPromptFragment fragment = new MfaTokenPromptFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * commitAllowingStateLoss lets the prompt be added even after the host has saved its state,
     * where show would throw. The cost is that the prompt may be lost if the activity is then
     * recreated.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int requestCode = getArguments().getInt(ARG_REQUEST_CODE);
        final EditText token = new EditText(getActivity());
        // The fixed id lets the framework save and restore the typed digits when the dialog is
        // recreated.
        token.setId(R.id.mfa_token_text);
        // The number input type brings up a digit keyboard. The text is still passed on exactly as
        // typed, and it can be empty.
        token.setInputType(InputType.TYPE_CLASS_NUMBER);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mfa_token_title)
                .setView(token)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TokenProvidedListener) getActivity()).onMfaTokenProvided(token.getText().toString(), requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TokenProvidedListener) getActivity()).onMfaTokenRequestCancelled(requestCode);
                    }
                })
                .create();
    }
}

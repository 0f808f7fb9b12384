/*
 * Shows the verification prompt with the user's email, and turns the two buttons into calls on the
 * injected EmailVerificationController. The controller's Ui callbacks reach this fragment only
 * while its view exists, because onCreateView sets controller.ui to this and onDestroyView clears
 * it. The host must be an EmailVerificationActivity that implements
 * OnVerificationCompletedListener, or the casts throw.
 */
package com.ralrizo.viivo.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;

import javax.inject.Inject;


/**
 * Asks the user to follow the link in the verification email. Resend mails it again; Continue
 * syncs with the server, and once the email is verified tells the activity.
 */
public class EmailVerificationFragment extends Fragment implements EmailVerificationController.Ui {

    public interface OnVerificationCompletedListener {
        void onVerificationCompleted();
    }

    private TextView verifyEmailText;

    /**
     * Both fields are null until onCreateView injects them from the host's object graph.
     */
    @Inject EmailVerificationController controller;
    @Inject MetaClient metaClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_verification, container, false);
        verifyEmailText = view.findViewById(R.id.verify_email_text);
        view.findViewById(R.id.resend_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResend();
            }
        });
        view.findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinue();
            }
        });
        ((EmailVerificationActivity) getActivity()).objectGraph.inject(this);
        // Must come after the injection above, since controller is null before it.
        controller.ui = this;
        // The email fills the format argument of the verify_email string.
        verifyEmailText.setText(getString(R.string.verify_email, metaClient.getUserEmail()));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared when the view goes, so the controller no longer holds this fragment.
        controller.ui = null;
        super.onDestroyView();
    }

    void onResend() {
        controller.requestVerificationEmail();
    }

    void onContinue() {
        controller.runSync();
    }

    @Override
    public void onRequestedVerificationEmail() {
        Toast.makeText(getActivity(), R.string.verification_email_sent, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSyncComplete() {
        // After a sync, an authenticated client means the email has been verified; otherwise the
        // user is told it is not verified yet.
        if (metaClient.isAuthenticated()) {
            ((OnVerificationCompletedListener) getActivity()).onVerificationCompleted();
        } else {
            Toast.makeText(getActivity(), R.string.email_not_verified, Toast.LENGTH_LONG).show();
        }
    }
}

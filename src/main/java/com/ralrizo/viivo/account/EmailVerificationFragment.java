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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Asks the user to follow the link in the verification email. Resend mails it again; Continue
 * syncs with the server, and once the email is verified tells the activity.
 */
public class EmailVerificationFragment extends Fragment implements EmailVerificationController.Ui {

    public interface OnVerificationCompletedListener {
        void onVerificationCompleted();
    }

    @Bind(R.id.verify_email_text) TextView verifyEmailText;

    private EmailVerificationController controller;
    private MetaClient metaClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_verification, container, false);
        ButterKnife.bind(this, view);
        EmailVerificationActivity activity = (EmailVerificationActivity) getActivity();
        controller = activity.objectGraph.get(EmailVerificationController.class);
        metaClient = activity.objectGraph.get(MetaClient.class);
        controller.ui = this;
        verifyEmailText.setText(getString(R.string.verify_email, metaClient.getUserEmail()));
        return view;
    }

    @Override
    public void onDestroyView() {
        controller.ui = null;
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick(R.id.resend_button)
    void onResend() {
        controller.requestVerificationEmail();
    }

    @OnClick(R.id.continue_button)
    void onContinue() {
        controller.runSync();
    }

    @Override
    public void onRequestedVerificationEmail() {
        Toast.makeText(getActivity(), R.string.verification_email_sent, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSyncComplete() {
        if (metaClient.isAuthenticated()) {
            ((OnVerificationCompletedListener) getActivity()).onVerificationCompleted();
        } else {
            Toast.makeText(getActivity(), R.string.email_not_verified, Toast.LENGTH_LONG).show();
        }
    }
}

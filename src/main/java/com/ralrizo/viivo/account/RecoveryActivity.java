/*
 * Two buttons drive two loaders with separate ids. Send-code restarts loader 0 with the typed
 * email, and recover restarts loader 1 with the trimmed code. Each loader is taken from the
 * application graph and given its args through setArgs. showProgress disables both buttons while a
 * request runs, so the UI starts only one at a time. On success the first shows a toast, and the
 * second returns the new password to the caller and finishes. Any MetaClientException goes to
 * Navigator.handleException and leaves the form open for another try.
 */
package com.ralrizo.viivo.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.loaders.RecoverPasswordLoader;
import com.ralrizo.viivo.loaders.RequestRecoveryEmailLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;


import javax.inject.Inject;

/**
 * Password recovery: mails a recovery code to the email, then trades the code for a new password,
 * which it returns in the "password" extra with RESULT_OK.
 */
public class RecoveryActivity extends AppCompatActivity {
    /**
     * Distinct ids keep the two requests from replacing each other's loader in the same
     * LoaderManager.
     */
    private static final int REQUEST_EMAIL_LOADER_ID = 0;
    private static final int RECOVER_LOADER_ID = 1;

    private EditText emailText;
    private EditText codeText;
    private Button sendCodeButton;
    private Button recoverButton;
    private ProgressBar progressBar;

    @Inject MetaClient metaClient;

    public static Intent newIntent(Context context) {
        return new Intent(context, RecoveryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        emailText = findViewById(R.id.email_text);
        codeText = findViewById(R.id.recovery_code_text);
        sendCodeButton = findViewById(R.id.send_code_button);
        recoverButton = findViewById(R.id.recover_button);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.send_code_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendCode();
            }
        });
        findViewById(R.id.recover_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecover();
            }
        });
        // Injection runs after the views are bound and before metaClient is first read on the next
        // line. metaClient is null until this call.
        ViivoApplication.get(this).inject(this);
        // The field is prefilled with the address MetaClient reports for the user, and it stays
        // editable.
        emailText.setText(metaClient.getUserEmail());
    }

    void onSendCode() {
        showProgress(true);
        // restartLoader is used rather than initLoader, so each tap sends a new request with the
        // current field text instead of redelivering an earlier result.
        getSupportLoaderManager().restartLoader(REQUEST_EMAIL_LOADER_ID,
                RequestRecoveryEmailLoader.getBundle(emailText.getText().toString()),
                new LoaderManager.LoaderCallbacks<MetaClientException>() {
                    @Override
                    public Loader<MetaClientException> onCreateLoader(int id, Bundle args) {
                        // The args bundle is handed over through setArgs before the loader is
                        // returned to be started. The recover loader follows the same order.
                        RequestRecoveryEmailLoader loader = ViivoApplication.get(RecoveryActivity.this).appGraph().get(RequestRecoveryEmailLoader.class);
                        loader.setArgs(args);
                        return loader;
                    }

                    @Override
                    public void onLoadFinished(Loader<MetaClientException> loader, MetaClientException exception) {
                        // Progress is hidden in both branches, so a failure re-enables the buttons
                        // for a retry.
                        showProgress(false);
                        // This loader yields only an exception, and null means the code was sent.
                        if (exception == null) {
                            Toast.makeText(RecoveryActivity.this, R.string.recovery_code_sent, Toast.LENGTH_LONG).show();
                        } else {
                            Navigator.handleException(RecoveryActivity.this, exception);
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<MetaClientException> loader) {
                    }
                });
    }

    void onRecover() {
        showProgress(true);
        // trim removes whitespace around the code, while the email is sent untrimmed. The false
        // flag is passed to RecoverPasswordLoader.getBundle as is.
        getSupportLoaderManager().restartLoader(RECOVER_LOADER_ID,
                RecoverPasswordLoader.getBundle(codeText.getText().toString().trim(), false),
                new LoaderManager.LoaderCallbacks<ResultOrException<String, MetaClientException>>() {
                    @Override
                    public Loader<ResultOrException<String, MetaClientException>> onCreateLoader(int id, Bundle args) {
                        RecoverPasswordLoader loader = ViivoApplication.get(RecoveryActivity.this).appGraph().get(RecoverPasswordLoader.class);
                        loader.setArgs(args);
                        return loader;
                    }

                    @Override
                    public void onLoadFinished(Loader<ResultOrException<String, MetaClientException>> loader,
                                               ResultOrException<String, MetaClientException> data) {
                        showProgress(false);
                        if (data.exception == null) {
                            // setResult must come before finish so the result reaches the caller.
                            setResult(RESULT_OK, new Intent().putExtra("password", data.result));
                            finish();
                        } else {
                            // The activity stays open so the user can correct the code and try
                            // again.
                            Navigator.handleException(RecoveryActivity.this, data.exception);
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<ResultOrException<String, MetaClientException>> loader) {
                    }
                });
    }

    /**
     * Both buttons are toggled together, so a second request cannot start while one is loading.
     */
    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        sendCodeButton.setEnabled(!show);
        recoverButton.setEnabled(!show);
    }
}

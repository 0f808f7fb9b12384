/*
 * Compares the typed text with the stored passcode through Preferences. On a match it stamps the
 * unlock time that both passcode guards read, so they stop redirecting. A wrong entry clears the
 * field and shows an error, and the screen stays. Only the exact NEXT_PASSCODE_SETTINGS value in
 * the next extra opens SetPasscodeActivity afterwards. A null or any other value just finishes.
 */
package com.ralrizo.viivo.account.passcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.app.ViivoApplication;


import javax.inject.Inject;

/**
 * Asks for the passcode. The right one unlocks the app with RESULT_OK, going on to the passcode
 * settings when the "next" extra asks for them; going back leaves with RESULT_CANCELED.
 */
public class CheckPasscodeActivity extends AppCompatActivity {
    private static final String EXTRA_NEXT = "next";
    static final String NEXT_PASSCODE_SETTINGS = "next.is.passcode.settings";

    private EditText passcodeText;

    @Inject Preferences preferences;

    public static Intent newIntent(Context context, String next) {
        return new Intent(context, CheckPasscodeActivity.class).putExtra(EXTRA_NEXT, next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_passcode);
        passcodeText = findViewById(R.id.passcode_text);
        findViewById(R.id.passcode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheck();
            }
        });
        ViivoApplication.get(this).inject(this);
    }

    void onCheck() {
        if (preferences.isPasscodeCorrect(passcodeText.getText().toString())) {
            // The stamp must be written before finishing, or the guards would send the next screen
            // straight back here.
            preferences.setPasscodeUnlockedAt(System.currentTimeMillis());
            if (NEXT_PASSCODE_SETTINGS.equals(getIntent().getStringExtra(EXTRA_NEXT))) {
                // Started before finish, so the settings screen opens in place of this one.
                startActivity(SetPasscodeActivity.newIntent(this));
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // Clearing the field makes the next attempt start from empty.
            passcodeText.setText("");
            passcodeText.setError(getString(R.string.error_wrong_passcode));
        }
    }
}

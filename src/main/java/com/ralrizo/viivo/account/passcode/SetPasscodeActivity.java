/*
 * Accepts the passcode only when both fields hold the same text, then stores it through
 * Preferences.setPasscode. It also stamps the unlock time, so the passcode guards do not ask for
 * the new passcode right away. A mismatch puts an error on the confirm field and keeps the screen
 * open.
 */
package com.ralrizo.viivo.account.passcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.app.ViivoApplication;


import javax.inject.Inject;

/** Sets the passcode, entered twice; leaving both fields empty turns the passcode off. */
public class SetPasscodeActivity extends AppCompatActivity {
    private EditText passcodeText;
    private EditText confirmText;

    @Inject Preferences preferences;

    public static Intent newIntent(Context context) {
        return new Intent(context, SetPasscodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passcode);
        passcodeText = findViewById(R.id.passcode_text);
        confirmText = findViewById(R.id.confirm_passcode_text);
        findViewById(R.id.passcode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSet();
            }
        });
        ViivoApplication.get(this).inject(this);
    }

    void onSet() {
        String passcode = passcodeText.getText().toString();
        // TextUtils.equals compares the String with the Editable's characters. Two empty fields
        // count as equal and reach setPasscode with an empty string.
        if (!TextUtils.equals(passcode, confirmText.getText())) {
            confirmText.setError(getString(R.string.error_passcodes_do_not_match));
        } else {
            preferences.setPasscode(passcode);
            preferences.setPasscodeUnlockedAt(System.currentTimeMillis());
            setResult(RESULT_OK);
            finish();
        }
    }
}

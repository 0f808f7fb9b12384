package com.ralrizo.viivo.common;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.account.access.AccessGuard;

import javax.inject.Inject;

/**
 * Base of the app's screens: each time one becomes visible it asks the access guard, and shows the
 * guard's screen first when one is needed; cancelling that screen closes this one. Subclasses
 * inject themselves in onCreate, which injects the guard too.
 */
public class ViivoActivity extends AppCompatActivity {
    private static final int REQUEST_ACCESS_GUARD = 0xACC;

    @Inject AccessGuard accessGuard;

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = accessGuard.checkAccessAllowed(this);
        if (intent != null) {
            startActivityForResult(intent, REQUEST_ACCESS_GUARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ACCESS_GUARD && resultCode == RESULT_CANCELED) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

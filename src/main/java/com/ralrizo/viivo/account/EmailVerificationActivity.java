/*
 * Hosts the email verification screen, closing with RESULT_OK when verification is reported
 * complete, or opening the logout screen and closing from the menu. It builds a child object graph
 * with EmailVerificationModule on top of the app graph and keeps it across configuration changes
 * as the non-configuration instance, so the same graph outlives rotation.
 */
package com.ralrizo.viivo.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;

import dagger.ObjectGraph;

public class EmailVerificationActivity extends AppCompatActivity
        implements EmailVerificationFragment.OnVerificationCompletedListener {

    public static Intent newIntent(Context context) {
        return new Intent(context, EmailVerificationActivity.class);
    }

    /**
     * Set in onCreate before the layout is inflated, so it is already in place when fragments
     * declared in the layout are created.
     */
    ObjectGraph objectGraph;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A graph kept from the previous instance is reused; a new one is built only when none was
        // retained.
        objectGraph = (ObjectGraph) getLastCustomNonConfigurationInstance();
        if (objectGraph == null) {
            objectGraph = ViivoApplication.get(this).appGraph().plus(EmailVerificationModule.class);
        }

        setContentView(R.layout.activity_email_verification);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.verify_email_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The returned graph is what getLastCustomNonConfigurationInstance gives back in the next
        // onCreate.
        return objectGraph;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_log_out:
                startActivity(LogoutActivity.newIntent(this));
                // Finishing this screen means going back from logout does not return to
                // verification.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onVerificationCompleted() {
        // RESULT_OK tells the caller verification succeeded; leaving any other way gives no OK
        // result.
        setResult(RESULT_OK);
        finish();
    }
}

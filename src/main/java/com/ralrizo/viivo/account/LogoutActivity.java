/*
 * Has no screen of its own: onCreate injects, runs the logout on the main thread, starts
 * HomeActivity and finishes at once.
 */
package com.ralrizo.viivo.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.home.HomeActivity;

import javax.inject.Inject;

/**
 * Signs out through LogoutTask, then starts the app anew, which asks for a sign-in.
 */
public class LogoutActivity extends AppCompatActivity {
    @Inject LogoutTask logoutTask;

    public static Intent newIntent(Context context) {
        return new Intent(context, LogoutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before logoutTask is used, since the field is null until it is injected.
        ViivoApplication.get(this).inject(this);

        logoutTask.execute();

        // NEW_TASK together with CLEAR_TASK drops every activity of the task, so Back cannot
        // return to screens of the signed-out account.
        startActivity(HomeActivity.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}

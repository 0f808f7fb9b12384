package com.ralrizo.viivo.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.home.HomeActivity;
import com.ralrizo.viivo.persistence.MetaClientStorage;

import javax.inject.Inject;

/**
 * Signs out: forgets the session, the saved client state and the remembered password, then starts
 * the app anew, which asks for a sign-in.
 */
public class LogoutActivity extends AppCompatActivity {
    @Inject MetaClient metaClient;
    @Inject MetaClientStorage metaClientStorage;
    @Inject RememberPasswordController rememberPasswordController;

    public static Intent newIntent(Context context) {
        return new Intent(context, LogoutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViivoApplication.get(this).inject(this);

        metaClient.logout();
        metaClientStorage.delete();
        rememberPasswordController.setChecked(false, null);

        startActivity(HomeActivity.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}

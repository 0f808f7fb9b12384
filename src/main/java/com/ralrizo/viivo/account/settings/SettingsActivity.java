/*
 * Hosts SettingsFragment in R.id.container below a toolbar used as the action bar, after injecting
 * this activity from the application graph.
 */
package com.ralrizo.viivo.account.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.ViivoActivity;

/** Shows the settings. */
public class SettingsActivity extends ViivoActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ViivoApplication.get(this).inject(this);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and replacing it again would reset it.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, SettingsFragment.newInstance()).commit();
        }
    }
}

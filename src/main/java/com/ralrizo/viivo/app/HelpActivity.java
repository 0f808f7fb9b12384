/*
 * Reuses the settings layout to host HelpFragment below a toolbar set as the action bar.
 */
package com.ralrizo.viivo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ralrizo.viivo.R;

/** Shows the help choices. */
public class HelpActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Only on first creation. A recreated activity gets the fragment back from the fragment
        // manager, so adding it again is not needed.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, HelpFragment.newInstance()).commit();
        }
    }
}

package com.ralrizo.viivo.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralrizo.viivo.R;

import java.util.ArrayList;
import java.util.List;

// The recipient selections and display is all handled by the RecipientSelectionFragment
public class ModifyAccessActivity extends AppCompatActivity implements RecipientSelectionFragment.OnRecipientsSelectedListener {

    private static final String ASSET_JSON_EXTRA = "asset_json_extra";
    private static final String RECIPIENTS_EXTRA = "recipients_extra";

    private String assetJson;

    /**
     * Utility for getting a new Intent to start this activity
     *
     * @param context   the Context to get the Intent for
     * @param assetJson the asset information to fetch
     * @param allowed   a List of Recipients to show for selection
     * @return the Intent for starting this activity
     */
    public static Intent newIntent(Context context, String assetJson, ArrayList<Recipient> allowed) {
        Intent intent = new Intent(context, ModifyAccessActivity.class);
        intent.putExtra(ASSET_JSON_EXTRA, assetJson);
        intent.putParcelableArrayListExtra(RECIPIENTS_EXTRA, allowed);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_asset);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();

        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = "modify_fragment_tag";
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            RecipientSelectionFragment fragment =
                    RecipientSelectionFragment.newInstance(extras.getParcelableArrayList(RECIPIENTS_EXTRA));
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content, fragment, fragmentTag)
                    .commit();
        }

        if (savedInstanceState != null) {
            assetJson = savedInstanceState.getString(ASSET_JSON_EXTRA);
        } else {
            assetJson = extras.getString(ASSET_JSON_EXTRA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ASSET_JSON_EXTRA, assetJson);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled;
        switch (id) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onRecipientsSelected(List<Recipient> recipients) {

        // Start the service using the recipients to set the access for
        Intent intent =
                ModifyAccessService.startActionModifyAccess(this, assetJson, new ArrayList<Recipient>(recipients));
        startService(intent);

        // We're done
        finish();
    }
}

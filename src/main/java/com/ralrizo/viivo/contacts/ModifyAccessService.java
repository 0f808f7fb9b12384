package com.ralrizo.viivo.contacts;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.analytics.Analytics;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Helper to change access for an Asset on a background thread
 */
public class ModifyAccessService extends IntentService {

    private static final String EXTRA_RECIPIENTS = "com.ralrizo.viivo.contacts.extra.RECIPIENTS";
    private static final String EXTRA_JSON = "com.ralrizo.viivo.contacts.extra.JSON";

    @Inject
    SingleAssetManager sam;
    @Inject
    Analytics analytics;

    public ModifyAccessService() {
        super(ModifyAccessService.class.getSimpleName());
    }

    /**
     * Creates an Intent for starting this service with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static Intent startActionModifyAccess(Context context, String assetJson, ArrayList<Recipient> recipients) {
        Intent intent = new Intent(context, ModifyAccessService.class);
        intent.putParcelableArrayListExtra(EXTRA_RECIPIENTS, recipients);
        intent.putExtra(EXTRA_JSON, assetJson);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ViivoApplication.get(this)
                .inject(this);

        if (intent != null) {
            final String json = intent.getStringExtra(EXTRA_JSON);
            final List<Recipient> recipients = intent.getParcelableArrayListExtra(EXTRA_RECIPIENTS);
            handleActionModifyAccess(json, recipients);
        }
    }

    /**
     * Handle changing access to the specified asset for the list of recipients
     */
    private void handleActionModifyAccess(String json, List<Recipient> recipients) {
        try {
            analytics.trackModifyAssetAttempt();
            // Do a full fetch of the asset before changing its access rules
            sam.fullFetch(json);

            // Goes through all of the recipients and sets their access
            for (Recipient recipient : recipients) {
                Timber.d("Changing access for %s to %b", recipient.email, recipient.allowed);
                sam.setAccessByEmail(recipient.email, recipient.allowed ? "allow" : "deny");
            }
            Timber.d("Completed changing access to asset");
        } catch (ViivoException e) {
            Timber.e(e, "There was an error when fetching the sam or setting access for an account");
            analytics.trackModifyAssetFailure();
        }
    }
}

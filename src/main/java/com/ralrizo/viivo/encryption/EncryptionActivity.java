/*
 * Drives the encryption flow for files handed to the app by an intent. The user picks a
 * destination, a target asset is either supplied by another activity or named in a dialog, and
 * recipients are chosen when the asset allows it. An EncryptionLoader then does the work, and its
 * result is shared, uploaded or reported as an error. Each step fills in the shared
 * loaderInitializer (files, upload data or destination package, asset URN, recipients) before the
 * loader reads it. The Dagger object graph is kept across configuration changes, and child
 * fragments also inject themselves from it.
 */
package com.ralrizo.viivo.encryption;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.DeviceUtils;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.contacts.Recipient;
import com.ralrizo.viivo.contacts.RecipientSelectionFragment;
import com.ralrizo.viivo.dialogs.PremiumFeatureDialogFragment;
import com.ralrizo.viivo.metaclient.ViivoException;

import dagger.ObjectGraph;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class EncryptionActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<ResultOrException<EncryptionLoader.IntentResult, InternalException>>,
        RecipientSelectionFragment.OnRecipientsSelectedListener, PremiumFeatureDialogFragment.GoProClickListener,
        AssetNameFragment.AssetCreationCallback, EncryptionDestinationFragment.DestinationClickListener {

    /**
     * Bundle key under which loaderInitializer is saved and restored, so the choices made so far
     * survive recreation.
     */
    private static final String STATE_INITIALIZER = "initializer";

    /**
     * Request code for the access-guard redirect started in onStart; cancelling that activity ends
     * this one.
     */
    private static final int REQUEST_NOT_ALLOWED = 1;

    /**
     * Request code for the external activity that supplies the target asset for a destination.
     */
    private static final int ENCRYPTION_SELECT_DIR_CODE = 9875;

    /**
     * Result extra carrying the ItemReference to upload to, read back in onActivityResult.
     */
    public static final String EXTRA_UPLOAD_ITEM = "upload_item";
    /**
     * Holds the chosen destination's package name; it is put on the outgoing asset intent and read
     * back from the result.
     */
    public static final String EXTRA_TARGET_PACKAGE = "target_package";

    /**
     * Scoped graph that adds the encryption modules to the application graph; it is public because
     * fragments such as EncryptionDestinationFragment inject themselves from it.
     */
    public ObjectGraph encryptionGraph;

    @Inject
    EncryptionIntentParser intentParser;

    @Inject
    AccessGuard accessGuard;

    @Inject
    DeviceUtils device;

    @Inject
    SingleAssetManager sam;

    /**
     * Collects the user's choices across the steps and is handed to the loader in onCreateLoader.
     */
    private EncryptionLoader.Initializer loaderInitializer;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After a configuration change this reuses the graph returned by
        // onRetainCustomNonConfigurationInstance, so injected objects are not rebuilt.
        encryptionGraph = (ObjectGraph) getLastCustomNonConfigurationInstance();

        if (encryptionGraph == null) {
            encryptionGraph = ViivoApplication.get(this).appGraph().plus(EncryptionModules.list());
        }

        // Graph creation and injection happen before super.onCreate because fragments restored
        // during it reach encryptionGraph in their own callbacks.
        encryptionGraph.inject(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.encryption_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_encrypt);

        // A fresh launch parses the files from the intent and shows the destination list. A
        // recreation only restores the saved initializer and leaves the current screen to the
        // fragment manager.
        if (savedInstanceState == null) {
            loaderInitializer = new EncryptionLoader.Initializer();
            loaderInitializer.files = intentParser.getFilesToEncrypt(getIntent());

            // An intent with nothing to encrypt is reported with a toast and the activity is
            // closed.
            if (loaderInitializer.files.isEmpty()) {
                Toast.makeText(this, getString(R.string.error_invalid_encryption_intent), Toast.LENGTH_LONG).show();
                finish();
            }

            setTitle(R.string.title_encryption_destination);

            EncryptionDestinationFragment fragment = EncryptionDestinationFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment, EncryptionDestinationFragment.TAG)
                    .commit();
        } else {
            loaderInitializer = savedInstanceState.getParcelable(STATE_INITIALIZER);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ENCRYPTION_SELECT_DIR_CODE) {
            if (resultCode == RESULT_OK) {
                // A null asset extra means the destination needs a new asset, so the user is asked
                // for a name; otherwise recipients are handled for the returned asset.
                final String assetUrn = data.getStringExtra("asset");
                final ItemReference itemReference = data.getParcelableExtra(EXTRA_UPLOAD_ITEM);
                final String destinationPackage = data.getStringExtra(EXTRA_TARGET_PACKAGE);

                loaderInitializer.setUploadDataOrDestinationPackage(itemReference, destinationPackage);

                // Posting delays the fragment work until after onActivityResult has returned
                // instead of running it inside the callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (assetUrn == null) {
                            AssetNameFragment fragment = AssetNameFragment.newInstance();
                            fragment.show(getSupportFragmentManager(), null);
                        } else {
                            loaderInitializer.assetUrn = assetUrn;
                            processShowRecipientsStep(assetUrn);
                        }
                    }
                });
            }
        } else if (requestCode == REQUEST_NOT_ALLOWED) {
            // Only a cancelled access redirect ends the activity; any other result lets the flow
            // continue.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start; when a redirect intent is returned, the offline check is
        // skipped.
        Intent notAllowedRedirect = accessGuard.checkAccessAllowed(this);
        if (notAllowedRedirect != null) {
            startActivityForResult(notAllowedRedirect, REQUEST_NOT_ALLOWED);
        } else if (!device.isOnline()) {
            userIsOffline();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the graph to the next instance, which picks it up in onCreate.
        return encryptionGraph;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_INITIALIZER, loaderInitializer);
    }

    @Override
    public void onGoProClicked() {
        startActivity(Navigator.goPro());
    }

    @Override
    public void onGoProDismissed() {
        // Leaving the premium prompt without upgrading ends the encryption flow.
        finish();
    }

    @Override
    public void onDestinationSelected(EncryptionDestination destination) {
        // Destinations without an intent to get an asset only record their package name, and the
        // asset is created from a name entered in AssetNameFragment. Other destinations open an
        // external activity whose result arrives in onActivityResult.
        if (destination.intentToGetAsset == null) {
            loaderInitializer.setUploadDataOrDestinationPackage(null, destination.packageName);
            AssetNameFragment fragment = AssetNameFragment.newInstance();
            fragment.show(getSupportFragmentManager(), null);
        } else {
            Intent intent = destination.intentToGetAsset;
            intent.putExtra(EXTRA_TARGET_PACKAGE, destination.packageName);
            startActivityForResult(intent, ENCRYPTION_SELECT_DIR_CODE);
        }
    }

    @Override
    public void onRecipientsSelected(List<Recipient> recipients) {
        // Recipients are the last input. initLoader with id 0 starts the loader or reconnects to
        // an existing one, so a repeated call does not start a second run.
        loaderInitializer.recipients = recipients;
        getSupportLoaderManager().initLoader(0, null, this);

        FragmentManager manager = getSupportFragmentManager();
        // The tag check keeps a second progress dialog from being shown when this is reached
        // again.
        if (manager.findFragmentByTag(EncryptionFragment.TAG) == null) {
            EncryptionFragment.newInstance()
                    .show(getSupportFragmentManager(), EncryptionFragment.TAG);
        }
    }

    private void userIsOffline() {
        FragmentManager manager = getSupportFragmentManager();
        // Looking the dialog up by tag stops repeated onStart calls from stacking offline dialogs.
        if (manager.findFragmentByTag(OfflineEncryptionDialogFragment.TAG) == null) {
            OfflineEncryptionDialogFragment.newInstance()
                    .show(manager, OfflineEncryptionDialogFragment.TAG);
        }
    }

    private void showRecipientFragment(String assetUrn) {
        setTitle(R.string.title_encryption_recipient);
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(RecipientSelectionFragment.TAG) == null) {
            RecipientSelectionFragment fragment = RecipientSelectionFragment.newInstance(assetUrn);
            manager.beginTransaction()
                    .replace(R.id.content_frame, fragment, RecipientSelectionFragment.TAG)
                    .commit();
        }
    }

    @Override
    public Loader<ResultOrException<EncryptionLoader.IntentResult, InternalException>> onCreateLoader(int id, Bundle args) {
        // The loader comes from the graph and receives the current initializer, so it sees every
        // choice made up to this point.
        EncryptionLoader loader = encryptionGraph.get(EncryptionLoader.class);
        loader.initializer = loaderInitializer;
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ResultOrException<EncryptionLoader.IntentResult, InternalException>> loader, ResultOrException<EncryptionLoader.IntentResult, InternalException> data) {
        // Exactly one outcome is acted on: an exception goes to Navigator, a share intent is
        // started, or else the upload service is started and completion is shown in a toast. In
        // every case the activity then finishes.
        if (data.exception != null) {
            Navigator.handleException(this, data.exception);
        } else if (data.result.shareIntent != null) {
            startActivity(data.result.shareIntent);
        } else {
            startService(data.result.uploadIntent);
            Toast.makeText(this, R.string.encryption_completed, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onLoaderReset(Loader<ResultOrException<EncryptionLoader.IntentResult, InternalException>> loader) {
    }

    @Override
    public void onNewAssetCreated(String assetUrn) {
        // A null URN means the asset could not be created, so the user is told and stays on the
        // current screen.
        if (assetUrn != null) {
            loaderInitializer.assetUrn = assetUrn;
            processShowRecipientsStep(assetUrn);
        } else {
            Toast.makeText(this, R.string.error_encryption, Toast.LENGTH_LONG).show();
        }
    }

    private void processShowRecipientsStep(String assetUrn) {
        try {
            // Fetches the asset so that canEditParticipants below reflects it.
            sam.partialFetch(assetUrn, false, false);
        } catch (ViivoException e) {
            Timber.e(e, "Won't ever happen");
        }

        // When participants cannot be edited, recipient selection is skipped and encryption starts
        // with an empty recipient list.
        if (sam.canEditParticipants()) {
            showRecipientFragment(assetUrn);
        } else {
            onRecipientsSelected(Collections.<Recipient>emptyList());
        }
    }

}

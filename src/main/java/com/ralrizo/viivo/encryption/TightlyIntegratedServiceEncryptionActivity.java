package com.ralrizo.viivo.encryption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.dropbox.DropboxModules;
import com.ralrizo.viivo.cloud.dropbox.picker.DropboxFilePickerFragment;
import com.ralrizo.viivo.cloud.dropbox.picker.DropboxGraphProvider;
import com.ralrizo.viivo.cloud.gdrive.GDriveModules;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveFilePickerFragment;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveGraphProvider;
import com.ralrizo.viivo.cloud.picker.ActionModeHandler;
import com.ralrizo.viivo.cloud.picker.ItemReference;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * Lets the user choose the cloud folder that encrypted files go to, then returns it with the
 * asset that the folder belongs to ("asset", null when it has none) to EncryptionActivity. The
 * "service" extra names the cloud: Dropbox, or Google Drive.
 */
public class TightlyIntegratedServiceEncryptionActivity extends AppCompatActivity
        implements DropboxGraphProvider, GDriveGraphProvider, ActionModeHandler.OnFolderChosenListener, ApiEncryptionStateMachine.Listener {
    private static final String FRAGMENT_TAG = "folder_picker";
    private static final String EXTRA_SERVICE = "service";

    @Inject ApiEncryptionStateMachine stateMachine;

    private ObjectGraph graph;

    public static Intent newDropboxIntent(Context context) {
        return new Intent(context, TightlyIntegratedServiceEncryptionActivity.class)
                .putExtra(EXTRA_SERVICE, ItemReference.Type.DROPBOX.name());
    }

    public static Intent newGDriveIntent(Context context) {
        return new Intent(context, TightlyIntegratedServiceEncryptionActivity.class)
                .putExtra(EXTRA_SERVICE, ItemReference.Type.GDRIVE.name());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean gdrive = ItemReference.Type.GDRIVE.name().equals(getIntent().getStringExtra(EXTRA_SERVICE));
        graph = ViivoApplication.get(this).appGraph().plus(gdrive ? GDriveModules.list() : DropboxModules.list());
        graph.inject(this);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, gdrive ? GDriveFilePickerFragment.newEncryptionInstance()
                            : DropboxFilePickerFragment.newEncryptionInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public ObjectGraph getDropboxGraph() {
        return graph;
    }

    @Override
    public ObjectGraph getDriveGraph() {
        return graph;
    }

    @Override
    public void onFolderChosen(ItemReference folder) {
        stateMachine.onFolderChosen(folder, this);
    }

    @Override
    public void onDestinationReady(ItemReference folder, String assetUrn) {
        setResult(RESULT_OK, new Intent()
                .putExtra("asset", assetUrn)
                .putExtra(EncryptionActivity.EXTRA_UPLOAD_ITEM, folder)
                .putExtra(EncryptionActivity.EXTRA_TARGET_PACKAGE, getIntent().getStringExtra(EncryptionActivity.EXTRA_TARGET_PACKAGE)));
        finish();
    }
}

package com.ralrizo.viivo.encryption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.box.BoxModules;
import com.ralrizo.viivo.cloud.box.picker.BoxFilePickerFragment;
import com.ralrizo.viivo.cloud.box.picker.BoxGraphProvider;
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
 * "service" extra names the cloud: Dropbox, Google Drive or Box.
 */
public class TightlyIntegratedServiceEncryptionActivity extends AppCompatActivity
        implements DropboxGraphProvider, GDriveGraphProvider, BoxGraphProvider, ActionModeHandler.OnFolderChosenListener, ApiEncryptionStateMachine.Listener {
    private static final String FRAGMENT_TAG = "folder_picker";
    private static final String EXTRA_SERVICE = "service";

    @Inject ApiEncryptionStateMachine stateMachine;

    private ObjectGraph graph;

    private static Intent newIntent(Context context, ItemReference.Type service) {
        return new Intent(context, TightlyIntegratedServiceEncryptionActivity.class).putExtra(EXTRA_SERVICE, service.name());
    }

    public static Intent newDropboxIntent(Context context) {
        return newIntent(context, ItemReference.Type.DROPBOX);
    }

    public static Intent newGDriveIntent(Context context) {
        return newIntent(context, ItemReference.Type.GDRIVE);
    }

    public static Intent newBoxIntent(Context context) {
        return newIntent(context, ItemReference.Type.BOX);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment picker;
        switch (ItemReference.Type.valueOf(getIntent().getStringExtra(EXTRA_SERVICE))) {
            case GDRIVE:
                graph = ViivoApplication.get(this).appGraph().plus(GDriveModules.list());
                picker = GDriveFilePickerFragment.newEncryptionInstance();
                break;
            case BOX:
                graph = ViivoApplication.get(this).appGraph().plus(BoxModules.list());
                picker = BoxFilePickerFragment.newEncryptionInstance();
                break;
            default:
                graph = ViivoApplication.get(this).appGraph().plus(DropboxModules.list());
                picker = DropboxFilePickerFragment.newEncryptionInstance();
        }
        graph.inject(this);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, picker, FRAGMENT_TAG).commit();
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
    public ObjectGraph getBoxGraph() {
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

/*
 * Hosts the Dropbox file picker for decryption and, when a file is picked, shows a decryption
 * progress dialog for it. The activity owns a Dagger object graph built from the application graph
 * plus the Dropbox modules. It injects itself from that graph and exposes the same graph to its
 * fragments through both graph-provider interfaces. Every start runs the access guard first, and
 * cancelling the guard closes the activity.
 */
package com.ralrizo.viivo.cloud.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.DecryptionProgressFragment;
import com.ralrizo.viivo.cloud.dropbox.picker.DropboxFilePickerFragment;
import com.ralrizo.viivo.cloud.dropbox.picker.DropboxGraphProvider;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ItemReference;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class DropboxDecryptionActivity extends AppCompatActivity implements
        DecryptionProgressFragment.GraphProvider, DropboxGraphProvider, AbstractFilePickerFragment.OnFilePickedListener {

    /**
     * Request code that ties the guard's result back to onActivityResult.
     */
    private static final int REQUEST_ACCESS_GUARD = 1;
    private ObjectGraph dropboxGraph;
    private DropboxFilePickerFragment fragment;

    @Inject AccessGuard accessGuard;

    public static Intent newIntent(Context context) {
        return new Intent(context, DropboxDecryptionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a configuration change this returns the graph that
        // onRetainCustomNonConfigurationInstance handed over, so singletons such as the Dropbox
        // API survive rotation; only a fresh start builds a new graph.
        dropboxGraph = (ObjectGraph) getLastCustomNonConfigurationInstance();
        if (dropboxGraph == null) {
            dropboxGraph = ViivoApplication.get(this).appGraph().plus(DropboxModules.list());
        }
        dropboxGraph.inject(this);

        final String tag = "file_picker_fragment";
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the picker under this tag, so a new
        // picker is added only when none exists; a restored one is kept for back presses.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragment = DropboxFilePickerFragment.newDecryptionInstance();
            fragmentManager.beginTransaction().replace(android.R.id.content, fragment, tag).commit();
        } else {
            fragment = (DropboxFilePickerFragment) fragmentManager.findFragmentByTag(tag);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-null intent means the guard must be passed before the activity can be used; null
        // lets it continue.
        Intent guardIntent = accessGuard.checkAccessAllowed(this);
        if (guardIntent != null) {
            startActivityForResult(guardIntent, REQUEST_ACCESS_GUARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ACCESS_GUARD:
                // Any result other than cancel keeps the activity open.
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return dropboxGraph;
    }

    @Override
    public ObjectGraph getGraph() {
        return dropboxGraph;
    }

    @Override
    public ObjectGraph getDropboxGraph() {
        return dropboxGraph;
    }

    @Override
    public void onFilePicked(ItemReference item) {
        DecryptionProgressFragment fragment = DecryptionProgressFragment.newInstance(item);
        fragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }
}

/*
 * Hosts the Google Drive picker for decryption. It reuses or builds a Dagger graph extended with
 * the Drive modules, injects itself, and hands that one graph to child fragments through three
 * provider interfaces. Each start runs an access check that can close the activity, and a picked
 * file opens a decryption progress dialog.
 */
package com.ralrizo.viivo.cloud.gdrive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.DecryptionProgressFragment;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveFilePickerFragment;
import com.ralrizo.viivo.cloud.gdrive.picker.GDriveGraphProvider;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ItemReference;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * A Google Drive Activity which decrypts selected files
 */
public class GDriveDecryptionActivity extends AppCompatActivity
        implements DecryptionProgressFragment.GraphProvider, GDriveGraphProvider, AbstractFilePickerFragment.OnFilePickedListener {

    private static final int REQUEST_ACCESS_GUARD = 1;

    @Inject
    AccessGuard accessGuard;
    /**
     * Handed back as the retained non-configuration instance, so the singletons scoped to this
     * graph survive rotation instead of being rebuilt.
     */
    private ObjectGraph driveGraph;
    private GDriveFilePickerFragment fragment;

    public static Intent newIntent( Context context ) {
        return new Intent( context, GDriveDecryptionActivity.class );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Non-null only after a configuration change; otherwise a new graph is built from the
        // application graph.
        driveGraph = ( ObjectGraph )getLastCustomNonConfigurationInstance();
        if ( driveGraph == null ) {
            driveGraph = ViivoApplication.get( this )
                    .appGraph()
                    .plus( GDriveModules.list() );
        }

        // Must precede onStart, which uses accessGuard.
        driveGraph.inject( this );
        String tag = "file_picker_fragment";
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the picker, and adding
        // another would stack two.
        if ( manager.findFragmentByTag( tag ) == null ) {
            fragment = GDriveFilePickerFragment.newDecryptionInstance();
            manager.beginTransaction()
                    .replace( android.R.id.content, fragment, tag )
                    .commit();
        } else {
            // Keep the restored picker so back presses still reach it after recreation
            fragment = ( GDriveFilePickerFragment )manager.findFragmentByTag( tag );
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Null means access is allowed; otherwise the guard's intent is launched and its result
        // handled in onActivityResult.
        Intent accessCheckResult = accessGuard.checkAccessAllowed( this );
        if ( accessCheckResult != null ) {
            startActivityForResult( accessCheckResult, REQUEST_ACCESS_GUARD );
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        switch ( requestCode ) {
            case REQUEST_ACCESS_GUARD:
                // Only cancellation closes the activity.
                if ( resultCode == RESULT_CANCELED ) {
                    finish();
                }
                break;
            default:
                // Intentional passthrough
        }
        // Called for every request code so fragments still receive their results.
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return driveGraph;
    }

    @Override
    public ObjectGraph getDriveGraph() {
        return driveGraph;
    }

    @Override
    public void onFilePicked( ItemReference item ) {
        // This local shadows the picker field, which stays unchanged.
        DecryptionProgressFragment fragment = DecryptionProgressFragment.newInstance( item );
        fragment.show( getSupportFragmentManager(), null );
    }

    @Override
    public void onBackPressed() {
        // The default back handling is never invoked, so back does nothing while the field is
        // null.
        if ( fragment != null ) {
            fragment.onBackPressed();
        }
    }

    @Override
    public ObjectGraph getGraph() {
        return driveGraph;
    }
}

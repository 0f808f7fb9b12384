/*
 * Shows only a spinner while loader 0 fetches the page address, then opens that address with
 * whatever app handles ACTION_VIEW, or passes the MetaClientException to
 * Navigator.handleException. Either way the activity finishes in onLoadFinished, so this step
 * never stays on the back stack.
 */
package com.ralrizo.viivo.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.loaders.MfaManagementPageUrlLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;

/** Opens the server's MFA management page for the signed-in user in the browser. */
public class MfaSettingsActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<ResultOrException<String, MetaClientException>> {

    public static Intent newIntent(Context context) {
        return new Intent(context, MfaSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar is the whole layout, because there is nothing else to show while the
        // address loads.
        setContentView(new ProgressBar(this));
        // initLoader keeps loader 0 across configuration changes, so a rotation reuses the running
        // or finished load instead of fetching the address again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<ResultOrException<String, MetaClientException>> onCreateLoader(int id, Bundle args) {
        // The loader is taken from the application object graph so that its dependencies are
        // injected. The id and args are not used.
        return ViivoApplication.get(this).appGraph().get(MfaManagementPageUrlLoader.class);
    }

    @Override
    public void onLoadFinished(Loader<ResultOrException<String, MetaClientException>> loader,
                               ResultOrException<String, MetaClientException> data) {
        // A null exception marks success, and in that case result holds the address to open.
        if (data.exception == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.result)));
        } else {
            Navigator.handleException(this, data.exception);
        }
        // Finishing in both branches stops this screen from lingering once the browser opens or
        // the error has been handled.
        finish();
    }

    @Override
    public void onLoaderReset(Loader<ResultOrException<String, MetaClientException>> loader) {
    }
}

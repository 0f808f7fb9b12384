package com.ralrizo.viivo.encryption;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.metaclient.ViivoException;

import timber.log.Timber;

/**
 * Asks for the name of the new asset that the encrypted files go into, creates it with the
 * activity's asset manager and hands its URN, or null when it failed, to the activity.
 */
public class AssetNameFragment extends DialogFragment {

    public interface AssetCreationCallback {
        void onNewAssetCreated(String assetUrn);
    }

    public static AssetNameFragment newInstance() {
        return new AssetNameFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText name = new EditText(getActivity());
        name.setId(R.id.asset_name_text);
        name.setHint(R.string.asset_name);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_asset_name)
                .setView(name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        create(name.getText().toString());
                    }
                })
                .create();
    }

    private void create(final String name) {
        final EncryptionActivity activity = (EncryptionActivity) getActivity();
        final SingleAssetManager sam = activity.sam;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    sam.createAsset(name);
                    return sam.getURN();
                } catch (ViivoException e) {
                    Timber.e(e, "Creating the asset failed");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String assetUrn) {
                ((AssetCreationCallback) activity).onNewAssetCreated(assetUrn);
            }
        }.execute();
    }
}

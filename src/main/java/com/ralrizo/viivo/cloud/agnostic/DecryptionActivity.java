/*
 * Receives a file handed over by another app and shows a decryption progress dialog for it.
 * onCreate builds a child graph from the application graph plus AgnosticDecryptionModule and
 * injects the access guard. onStart then asks the guard for access: when it returns an intent,
 * that screen runs first and onActivityResult either finishes or continues; otherwise the work
 * starts at once. The work wraps the file URI in an ItemReference for DecryptionProgressFragment,
 * which takes its dependencies from getGraph and ends the activity through onDismiss.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.DecryptionProgressFragment;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.common.ViivoActivity;

import dagger.ObjectGraph;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * <p>This is the Activity that is started when the user passes a file
 * from another app that they wish to decrypt within our app</p>
 */
public class DecryptionActivity extends ViivoActivity
		implements DecryptionProgressFragment.GraphProvider, DecryptionProgressFragment.OnDismissListener {

	private static final int REQUEST_NOT_ALLOWED = 1;
	private static final String FRAGMENT_TAG = "decryption_fragment";

	@Inject AccessGuard accessGuard;

	private ObjectGraph graph;

	/**
	 * Takes the URI from EXTRA_STREAM for ACTION_SEND, or the intent data for any other action.
	 * Returns null when neither holds one, for example an ACTION_SEND carrying only text, which
	 * the caller reports as invalid input.
	 */
	private static Uri getExternalFileUri(Intent intent) {
		Uri uri = null;
		String action = intent.getAction();
		boolean singleFile = Intent.ACTION_SEND.equals(action);
		if(singleFile) {
			if(intent.getExtras().containsKey(Intent.EXTRA_STREAM)) {
				uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			} else {
				Timber.w("File sent for decryption is in an invalid format. (Probably a hyperlink)");
			}
		} else if(intent.getData() != null) {
			uri = intent.getData();
		} else {
			Timber.w("Expected to find a file uri but found none.");
		}
		return uri;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decryption);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// Kept in a field so the progress fragment can reach the same graph through getGraph.
		graph = ViivoApplication.get(this).appGraph().plus(new AgnosticDecryptionModule());
		graph.inject(this);


		setTitle(R.string.title_decrypt);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A non-null intent means access must be resolved first; its outcome arrives in
		// onActivityResult under REQUEST_NOT_ALLOWED.
		Intent resolve = accessGuard.checkAccessAllowed(this);

		if(resolve != null) {
			startActivityForResult(resolve, REQUEST_NOT_ALLOWED);
		} else {
			doIntendedWork();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQUEST_NOT_ALLOWED:
				// Cancelling the guard screen ends the activity; any other result counts as access
				// granted.
				if(resultCode == RESULT_CANCELED) {
					finish();
				} else {
					doIntendedWork();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onDismiss(DialogFragment dialog) {
		// Closing the progress dialog also ends the activity.
		finish();
	}

	private void doIntendedWork() {
		// Posting to the main looper runs the work after the current lifecycle callback has
		// returned.
		Handler handler = new Handler(getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Uri externalFileUri = getExternalFileUri(getIntent());
				if(externalFileUri != null) {
					// The tag check keeps a second dialog from being shown when this work runs
					// again while one is already attached.
					if(getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
						// The whole URI string becomes the item id, with type OTHER and no second
						// value.
						ItemReference itemReference = new ItemReference(externalFileUri.toString(), null, ItemReference.Type.OTHER);
						DialogFragment dialogFragment = DecryptionProgressFragment.newInstance(itemReference);
						dialogFragment.show(getSupportFragmentManager(), FRAGMENT_TAG);
					}
				} else {
					Toast.makeText(DecryptionActivity.this, getString(R.string.invalid_pass_to_cryption_file), Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
	}

	@Override
	public ObjectGraph getGraph() {
		return graph;
	}
}

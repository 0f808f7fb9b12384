/*
 * Shows a Box file picker and starts decryption of the file the user picks. onCreate reuses a
 * graph kept across configuration changes or builds one from the app graph plus the Box modules,
 * injects the access guard and adds the picker once. onStart asks the guard for access, and a
 * cancelled guard screen finishes the activity. A picked file opens DecryptionProgressFragment;
 * both graph provider methods return the same graph.
 */
package com.ralrizo.viivo.cloud.box;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.DecryptionProgressFragment;
import com.ralrizo.viivo.cloud.box.picker.BoxFilePickerFragment;
import com.ralrizo.viivo.cloud.box.picker.BoxGraphProvider;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ItemReference;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * Activity to initiate decryption of files from Box.
 */
public class BoxDecryptionActivity extends AppCompatActivity
		implements DecryptionProgressFragment.GraphProvider, BoxGraphProvider, AbstractFilePickerFragment.OnFilePickedListener {

	private static final int REQUEST_ACCESS_GUARD = 1;

	public static Intent newIntent(Context context) {
		return new Intent(context, BoxDecryptionActivity.class);
	}

	private ObjectGraph boxGraph;
	private BoxFilePickerFragment fragment;

	@Inject AccessGuard accessGuard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the graph or create it.
		boxGraph = (ObjectGraph) getLastCustomNonConfigurationInstance();
		if(boxGraph == null) {
			boxGraph = ViivoApplication.get(this).appGraph().plus(BoxModules.list());
		}
		boxGraph.inject(this);


		String tag = "file_picker_fragment";
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager already holds the picker, so none is added and the
		// field takes the restored one.
		if(fm.findFragmentByTag(tag) == null) {
			fragment = BoxFilePickerFragment.newDecryptionInstance();
			fm.beginTransaction().replace(android.R.id.content, fragment, tag).commit();
		} else {
			fragment = (BoxFilePickerFragment) fm.findFragmentByTag(tag);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent resolve = accessGuard.checkAccessAllowed(this);

		// Only a cancelled result is acted on later; otherwise the picker stays on screen.
		if(resolve != null) {
			startActivityForResult(resolve, REQUEST_ACCESS_GUARD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQUEST_ACCESS_GUARD:
				if(resultCode == RESULT_CANCELED) {
					finish();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps the current graph across configuration changes.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return boxGraph;
	}

	@Override
	public void onBackPressed() {
		// Back is passed only to the picker; the activity's default back handling is not called.
		if(fragment != null) {
			fragment.onBackPressed();
		}
	}

	@Override
	public void onFilePicked(ItemReference itemRef) {
		DialogFragment dec = DecryptionProgressFragment.newInstance(itemRef);
		// Shown without a tag, so each pick opens its own dialog.
		dec.show(getSupportFragmentManager(), null);
	}

	@Override
	public ObjectGraph getBoxGraph() {
		return boxGraph;
	}

	@Override
	public ObjectGraph getGraph() {
		return boxGraph;
	}
}

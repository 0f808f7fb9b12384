/*
 * Launches a picker when first created and turns a successful pick into a DecryptionActivity start
 * that carries the picked URI as its data.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.content.Intent;
import android.os.Bundle;

import com.ralrizo.viivo.cloud.DecryptionFragment;

/**
 * Lets the user pick an encrypted file with the system's picker, or the picker it is given, and
 * hands the file to DecryptionActivity.
 */
public class AgnosticDecryptionFragment extends DecryptionFragment {
    private static final String ARG_PICKER = "picker";
    private static final int REQUEST_PICK = 1;

    public static AgnosticDecryptionFragment newInstance() {
        return newInstance(SystemFilePickerLauncher.buildIntent());
    }

    public static AgnosticDecryptionFragment newInstance(Intent picker) {
        AgnosticDecryptionFragment fragment = new AgnosticDecryptionFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PICKER, picker);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so recreating the fragment does not open the picker again.
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getArguments().getParcelable(ARG_PICKER), REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode == REQUEST_PICK && resultCode == android.app.Activity.RESULT_OK && data != null) {
            startActivity(new Intent(getActivity(), DecryptionActivity.class).setData(data.getData()));
        }
    }
}

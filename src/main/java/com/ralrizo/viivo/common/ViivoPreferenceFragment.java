package com.ralrizo.viivo.common;

import android.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;

/** A preference screen that shows support dialogs and runs support loaders of its activity. */
public class ViivoPreferenceFragment extends PreferenceFragment {

    protected FragmentManager getSupportFragmentManager() {
        return ((FragmentActivity) getActivity()).getSupportFragmentManager();
    }

    protected LoaderManager getSupportLoaderManager() {
        return ((FragmentActivity) getActivity()).getSupportLoaderManager();
    }
}

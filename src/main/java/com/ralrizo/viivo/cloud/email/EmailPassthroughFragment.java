/*
 * A fragment created through a static factory that only inflates a fixed layout; it holds no state
 * or arguments, so recreation needs nothing restored.
 */
package com.ralrizo.viivo.cloud.email;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrizo.viivo.R;

/**
 * Passthrough screen for starting email.
 */
public class EmailPassthroughFragment extends Fragment {

    public static Fragment newInstance() {
        return new EmailPassthroughFragment();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Passing false leaves attaching the view to the fragment manager, which adds it to
        // container itself.
        return inflater.inflate( R.layout.fragment_email_passthrough, container, false );
    }
}

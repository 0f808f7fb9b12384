package com.ralrizo.viivo.cloud;

import android.support.v4.app.Fragment;

/** A screen part that lets the user pick an encrypted file from one source and decrypt it. */
public abstract class DecryptionFragment extends Fragment {
}

package com.ralrizo.viivo.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It holds no members of its own; the screens that must be guarded ask
 * the access guard themselves.
 */
public class ViivoActivity extends AppCompatActivity {
}

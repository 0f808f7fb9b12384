/*
 * Empty FragmentActivity subclass that adds no behavior of its own.
 */
package com.ralrizo.viivo;

import android.support.v4.app.FragmentActivity;

public class TestActivity extends FragmentActivity {
}

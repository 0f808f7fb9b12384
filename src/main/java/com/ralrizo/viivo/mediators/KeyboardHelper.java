package com.ralrizo.viivo.mediators;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import timber.log.Timber;

/**
 * Just tells Android whether to show or hide the soft keyboard for a View
 */
public class KeyboardHelper {

    private final Context context;

    public KeyboardHelper(Context context) {
        this.context = context;
    }

    /**
     * focus the given view and show the soft keyboard for it
     */
    public void showKeyboard(View view) {
        Timber.d("showKeyboard(%s)", view);
        view.requestFocus();

        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * hide the soft keyboard from the window of the given view
     */
    public void dismissKeyboard(View view) {
        Timber.d("dismissKeyboard(%s)", view);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}

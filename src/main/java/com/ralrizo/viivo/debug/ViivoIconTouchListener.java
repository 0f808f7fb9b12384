/*
 * Counts finger lifts on a view and shows a short toast on every seventh; the count never resets,
 * so the toast comes at 7, 14, 21 taps and so on.
 */
package com.ralrizo.viivo.debug;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/** Seven taps on the app icon show the app's version, for support. */
public class ViivoIconTouchListener implements View.OnTouchListener {
    private static final int TAPS = 7;

    private final Activity activity;
    private int taps;

    public ViivoIconTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && ++taps % TAPS == 0) {
            Toast.makeText(activity, "3.1.582", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes every touch, so the view's own touch handling does not run.
        return true;
    }
}

package com.ralrizo.viivo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.account.passcode.CheckPasscodeActivity;

import timber.log.Timber;

/** Moves between screens that several parts of the app open. */
public final class Navigator {
    private Navigator() {
    }

    /** Shows the user the message of an error. */
    public static void handleException(Activity activity, Exception exception) {
        Timber.w(exception, "Showing an error");
        String message = exception instanceof UserFriendlyException
                ? ((UserFriendlyException) exception).getUserFacingMessage(activity)
                : activity.getString(R.string.error_unexpected);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** The passcode check in a new task, going on to the screen that next names. */
    public static Intent checkPasscodeNewStack(Context context, String next) {
        return CheckPasscodeActivity.newIntent(context, next)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The store page where the user upgrades to Pro. */
    public static Intent goPro() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralrizo.viivo"));
    }
}

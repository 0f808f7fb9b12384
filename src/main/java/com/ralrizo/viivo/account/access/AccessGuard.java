package com.ralrizo.viivo.account.access;

import android.app.Activity;
import android.content.Intent;

/** Decides whether a screen may show; when not, gives the screen that must come first. */
public interface AccessGuard {
    /** @return null when access is allowed, else the intent of the screen to show first */
    Intent checkAccessAllowed(Activity activity);
}

package com.ralrizo.viivo.common;

import android.content.Context;

/** An error with a message for the user. */
public interface UserFriendlyException {
    String getUserFacingMessage(Context context);
}

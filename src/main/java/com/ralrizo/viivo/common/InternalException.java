package com.ralrizo.viivo.common;

import android.content.Context;

import com.ralrizo.viivo.R;

/** An error in the app's own work, wrapped to travel unchecked, with a message for the user. */
public class InternalException extends RuntimeException implements UserFriendlyException {
    private final int messageId;

    public InternalException(Throwable cause) {
        this(cause instanceof UserFriendlyException ? 0 : R.string.error_unexpected, cause);
    }

    public InternalException(int messageId) {
        this(messageId, null);
    }

    public InternalException(int messageId, Throwable cause) {
        super(cause);
        this.messageId = messageId;
    }

    @Override
    public String getUserFacingMessage(Context context) {
        return messageId == 0 ? ((UserFriendlyException) getCause()).getUserFacingMessage(context) : context.getString(messageId);
    }
}

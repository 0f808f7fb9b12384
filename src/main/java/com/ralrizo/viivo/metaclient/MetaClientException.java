/*
 * Wraps a ViivoException from the MetaClient into one that carries a string resource id for
 * display and an int error code. The constructor copies every field of the wrapped exception and,
 * only when no resource id is given, derives both values from the category, and for HTTP errors
 * also from the HTTP code and reason. getUserFacingMessage then resolves the id against a Context
 * or falls back to the raw message. getLocalizedMessage is blocked so callers must go through that
 * path.
 */
package com.ralrizo.viivo.metaclient;

import android.content.Context;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.common.InternalException;
import com.ralrizo.viivo.common.UserFriendlyException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;

import static com.ralrizo.viivo.metaclient.MetaClientLibConstants.*;

/**
 * Represents an Exception thrown by the MetaClient but with a user-friendly error string associated.
 */
public class MetaClientException extends ViivoException implements UserFriendlyException {
    /**
     * Error codes returned by getErrorCode; ERROR_UNAUTHORIZED reuses the HTTP status value 401,
     * while the others sit in a separate 10x range.
     */
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_MFA_TIMEOUT = 101;
    public static final int ERROR_MFA_DENIED = 102;
    public static final int ERROR_MFA_REQUIRED = 103;
    public static final int ERROR_MFA_TOKEN_REQUIRED = 104;
    public static final int ERROR_OFFLINE = 105;
    public static final int ERROR_UNAUTHORIZED = 401;

    /**
     * HttpURLConnection defines no constant for 429 Too Many Requests, so it is declared here.
     */
    private static final int SC_TOO_MANY_REQUESTS = 429;

    /**
     * Stays ERROR_UNKNOWN whenever a caller supplies its own message id, because the mapping that
     * sets it is skipped in that case.
     */
    private int errorCode = ERROR_UNKNOWN;
    private final int userFacingMessageId;

    /**
     * Passing -1 means no custom message, which makes the constructor below run the category
     * mapping.
     */
    public MetaClientException(ViivoException e) {
        this(e, -1);
    }

    public MetaClientException(ViivoException e, int userFacingMessageId) {
        super(e.getCategory(), e.getMessage(), e.getHttpCode(), e.getRequest(), e.getResponse(), e.getUrl(), e.getReason());

        // If a custom id wasn't provided, try to map to a generic string based on the error from the MetaClient.
        if (userFacingMessageId == -1) {
            // Switching on a String needs a non-null category; a null category throws
            // NullPointerException here.
            switch (e.getCategory()) {
                // The branches below are tried in order, so the credentials reason wins over every
                // HTTP code. A 401 whose reason is "Incorrect Credentials" gets
                // error_invalid_credentials and keeps ERROR_UNKNOWN. A 401 with any other reason
                // gets the recovery-token message and ERROR_UNAUTHORIZED. A 429 is reported as
                // throttled even if its reason is "MFA Timeout".
                case VECAT_HTTP:
                    // We have a finer grained understanding between the category and reason for VECAT_HTTP.
                    // If true we will decide, if we need to display a client facing message
                    // or fall back to the Viivo supplied server message
                    if (VEREASON_CREDENTIALS.equals(e.getReason())) {
                        // Invalid credentials
                        userFacingMessageId = R.string.error_invalid_credentials;
                    } else if (e.getHttpCode() == SC_TOO_MANY_REQUESTS) {
                        userFacingMessageId = R.string.error_throttled;
                    } else if (e.getHttpCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        userFacingMessageId = R.string.error_invalid_recovery_token;
                        errorCode = ERROR_UNAUTHORIZED;
                    } else if (VEREASON_MFA_TIMEOUT.equals(e.getReason())) {
                        userFacingMessageId = R.string.error_mfa_timeout;
                        errorCode = ERROR_MFA_TIMEOUT;
                    } else if (e.getHttpCode() == HttpURLConnection.HTTP_FORBIDDEN &&
                            VEREASON_NO_RIGHT.equals(e.getReason())) {
                        userFacingMessageId = R.string.error_access_denied_and_requested;
                    } else if (e.getHttpCode() == HttpURLConnection.HTTP_FORBIDDEN &&
                            VEREASON_DENIED.equals(e.getReason())) {
                        userFacingMessageId = R.string.error_access_denied;
                    } else if (e.getHttpCode() == HttpURLConnection.HTTP_BAD_REQUEST &&
                            VEREASON_TEAM_NOT_FOUND.equals(e.getReason())) {
                        userFacingMessageId = R.string.error_unknown_team;
                    } else if (e.getHttpCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        // A 404 maps regardless of reason. Any other code and reason combination,
                        // such as a 500, leaves the id at -1, so the server's message is shown
                        // instead.
                        userFacingMessageId = R.string.error_asset_was_deleted;
                    }
                    break;

                case VECAT_MFA_DENIED:
                    userFacingMessageId = R.string.error_mfa_denied;
                    errorCode = ERROR_MFA_DENIED;
                    break;

                case VECAT_MFA_REQUIRED:
                    userFacingMessageId = R.string.waiting_for_mfa;
                    errorCode = ERROR_MFA_REQUIRED;
                    break;
                case VECAT_MFA_TOKEN_REQUIRED:
                    // Sets a code but no message id, so getUserFacingMessage returns the wrapped
                    // message text for this category.
                    errorCode = ERROR_MFA_TOKEN_REQUIRED;
                    break;
                // Not-found and password errors both show the invalid-credentials string.
                case VECAT_NOTFOUND:
                case VECAT_PASSWORD:
                    userFacingMessageId = R.string.error_invalid_credentials;
                    break;

                case VECAT_COMMUNICATION_ERROR:
                    userFacingMessageId = R.string.error_network;
                    errorCode = ERROR_OFFLINE;
                    break;

                default:
                    // Use attached message as fall back
                    break;
            }

        }
        this.userFacingMessageId = userFacingMessageId;
    }

    @Override
    public String getUserFacingMessage(Context context) {
        // With no mapped id, the exception's own message is returned, which is whatever text the
        // wrapped exception carried.
        return (userFacingMessageId == -1) ? getMessage() : context.getString(userFacingMessageId);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    @Override
    public final String getLocalizedMessage() {
        // Any call throws, so no caller can get a message that bypasses the resource mapping.
        throw new UnsupportedOperationException("Use getUserFacingMessage instead");
    }

    @Override
    public String toString() {
        return MetaClientException.class.getSimpleName() + "{" +
                "userFacingMessageId=" + userFacingMessageId +
                "} \n\t\t" + super.toString();
    }

    /**
     * Wraps this exception in a runtime {@link InternalException}.
     */
    public InternalException asInternalException() {
        return new InternalException(this);
    }

    /**
     * Source retention only: the annotation has no members and is dropped at compile time, so it
     * serves purely as a marker on error-code ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }
}

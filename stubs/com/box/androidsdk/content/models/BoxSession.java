/*
 * Stand-in for the Box SDK's session (see BoxApiFolder). Signing in to Box is not rebuilt:
 * authenticate gives the session a token at once.
 */
package com.box.androidsdk.content.models;

import android.content.Context;

import com.box.androidsdk.content.requests.BoxResponse;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class BoxSession {
    private final AuthInfo authInfo = new AuthInfo();

    public BoxSession(Context context) {
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public Future<BoxResponse<BoxSession>> authenticate() {
        authInfo.accessToken = UUID.randomUUID().toString();
        return CompletableFuture.completedFuture(new BoxResponse<>(this, null));
    }

    public static class AuthInfo {
        private String accessToken;

        public String accessToken() {
            return accessToken;
        }
    }
}

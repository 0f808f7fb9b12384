/*
 * Passes every request on unchanged and records a result only for requests that carry
 * If-None-Match.
 */
package com.ralrizo.viivo.analytics;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.inject.Inject;

/**
 * Counts the polls that asked with an ETag: those that came back unchanged (304) were needless.
 */
public class NeedlessETagPollInterceptor implements Interceptor {
    private final Analytics analytics;

    @Inject
    public NeedlessETagPollInterceptor(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (chain.request().header("If-None-Match") != null) {
            // True for a 304 response and false for any other code, such as a 200 with a new body.
            // The response itself is returned untouched.
            analytics.trackETagPoll(response.code() == HttpURLConnection.HTTP_NOT_MODIFIED);
        }
        return response;
    }
}

/*
 * Holds one HTTP exchange in public fields. The caller sets url, optional headers, method,
 * dataType and data, then calls send, which builds an OkHttp request, runs it synchronously on the
 * shared static OK_HTTP_CLIENT and writes the status code and body bytes back into httpCode and
 * response. On an IOException only errorMessage is set, and httpCode keeps its earlier value, 0
 * for a fresh object, which send then returns.
 */
package com.ralrizo.viivo;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import timber.log.Timber;

public class NetworkTransaction {
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * Shared by every transaction and must be assigned before the first send; a null value makes
     * send throw NullPointerException.
     */
    public static OkHttpClient OK_HTTP_CLIENT;

    public int httpCode;

    public String errorMessage;

    public String url;

    /**
     * Expected as name:value and split at the first colon, so X-Auth:abc:1 gives name X-Auth and
     * value abc:1; without a colon no header is added. mfaHeader follows the same rule.
     */
    public String authHeader;

    public String mfaHeader;

    public String method;

    /**
     * Only read for POST and PUT; must be json, octet-stream or xml, otherwise applyMethod throws
     * IllegalArgumentException, which send does not catch.
     */
    public String dataType;

    public byte[] data;

    public byte[] response;

    public NetworkTransaction() { }

    private static MediaType convertStringToMediaType(String mediaType) {
        switch (mediaType) {
            case "json":
                return JSON;
            case "octet-stream":
                return MediaType.parse("application/octet-stream");
            case "xml":
                return MediaType.parse("application/xml");
            default:
                throw new IllegalArgumentException("Received an unknown dataType: " + mediaType);
        }
    }

    public int send() {
        Request.Builder builder = new Request.Builder().url(url);
        if (authHeader != null) {
            int colonLocation = authHeader.indexOf(':');
            if (colonLocation != -1) {
                String headerName = authHeader.substring(0, colonLocation);
                String headerValue = authHeader.substring(colonLocation + 1);
                builder.addHeader(headerName, headerValue);
            }
        }
        if (mfaHeader != null) {
            int colonLocation = mfaHeader.indexOf(':');
            if (colonLocation != -1) {
                String headerName = mfaHeader.substring(0, colonLocation);
                String headerValue = mfaHeader.substring(colonLocation + 1);
                builder.addHeader(headerName, headerValue);
            }
        }
        applyMethod(builder);
        Request request = builder.build();
        try {
            Response response = OK_HTTP_CLIENT.newCall(request).execute();
            httpCode = response.code();
            this.response = response.body().bytes();
        } catch (IOException e) {
            errorMessage = e.getMessage();
        }
        // Poor man's logging
        Timber.d("HTTP RESPONSE CODE: %d, ERROR: %s", httpCode, errorMessage);
        return httpCode;
    }

    private void applyMethod(Request.Builder builder) {
        // Matching is case-sensitive; any other method leaves the builder at OkHttp's default GET,
        // and a null method throws NullPointerException.
        switch (method) {
            case "GET":
                builder.get();
                break;
            case "POST":
                MediaType contentType = convertStringToMediaType(dataType);
                builder.post(RequestBody.create(contentType, data));
                break;
            case "PUT":
                contentType = convertStringToMediaType(dataType);
                builder.put(RequestBody.create(contentType, data));
                break;
            case "DELETE":
                builder.delete();
                break;
        }
    }
}

/*
 * Times each request that passes through an OkHttp chain and feeds the response size and elapsed
 * time to the shared connection-class sampler. Building the interceptor registers Analytics as a
 * listener, so quality changes derived from these samples end up as counters.
 */
package com.ralrizo.viivo.analytics;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

import javax.inject.Inject;

public class ConnectionClassInterceptor implements Interceptor {
	@Inject
	public ConnectionClassInterceptor(Analytics analytics) {
		ConnectionClassManager.getInstance().register(analytics);
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		long startTime = System.currentTimeMillis();
		// proceed returns once the response headers arrive, before the body is read, so the
		// duration measures time to response rather than the full download.
		Response response = chain.proceed(chain.request());
		long endTime = System.currentTimeMillis();
		long duration = endTime - startTime;
		// contentLength is -1 when the size is unknown, for example with chunked bodies; those
		// responses add no bandwidth sample.
		long bytes = response.body().contentLength();

		if (bytes != -1)
			ConnectionClassManager.getInstance().addBandwidth(bytes, duration);

		return response;
	}
}

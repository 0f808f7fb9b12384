/*
 * Fetches, off the main thread, the login URL for the "MFA" page from MetaClient and returns it as
 * the loader's result. A failure comes back wrapped as a MetaClientException instead of being
 * thrown.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class MfaManagementPageUrlLoader
    extends ResultOrExceptionLoader<String, MetaClientException> {

  private final MetaClient metaClient;

  @Inject
  public MfaManagementPageUrlLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient
  ) {
    super(context, executor);
    this.metaClient = metaClient;
  }

  @Override
  protected ResultOrException<String, MetaClientException> loadInBackground() {
    String url;
    try {
      // Only ViivoException is caught; it is returned inside the result so the caller can inspect
      // it, and other exceptions propagate.
      url = metaClient.getLoginURLForPage("MFA");
    } catch (ViivoException e) {
      return new ResultOrException<>(new MetaClientException(e));
    }
    return new ResultOrException<>(url);
  }
}

/*
 * Asks MetaClient to send a recovery email to a given address. It produces null on success, or a
 * MetaClientException wrapping the ViivoException on failure. The address is set through setArgs,
 * from a bundle built by getBundle, before the load runs.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ExecutorServiceLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class RequestRecoveryEmailLoader
    extends ExecutorServiceLoader<MetaClientException> {

  private final MetaClient metaClient;
  private String email;
  private static final String EMAIL_KEY = "email";

  @Inject
  public RequestRecoveryEmailLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient
  ) {
    super(context, executor);
    this.metaClient = metaClient;
  }

  /**
   * Stores the address under the key that setArgs reads, so only bundles built here are read back
   * correctly.
   */
  public static Bundle getBundle(String email) {
    Bundle args = new Bundle();
    args.putString(EMAIL_KEY, email);
    return args;
  }

  public void setArgs(Bundle args){
    email = args.getString(EMAIL_KEY);
  }

  @Override
  protected MetaClientException loadInBackground() {
    // Fails with NullPointerException before MetaClient is called when no email was set.
    Preconditions.checkNotNull(email);
    try {
      metaClient.requestRecoveryEmail(email);
    } catch (ViivoException e) {
      return new MetaClientException(e);
    }
    // A null return means the request succeeded, because the result carries only an error.
    return null;
  }
}

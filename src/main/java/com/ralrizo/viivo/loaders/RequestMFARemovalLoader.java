/*
 * Sends an MFA removal request for an email and password through MetaClient on the loader's
 * executor. The only result is an error value: a MetaClientException when the call fails, or null
 * on success. Arguments travel through getBundle and setArgs, and setArgs must run before loading.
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

public class RequestMFARemovalLoader
    extends ExecutorServiceLoader<MetaClientException> {

  private static final String EMAIL_KEY = "email_key";
  private static final String PASSWORD_KEY = "password_key";
  /**
   * The email and password keep whatever setArgs last stored, so a loader reused without a new
   * setArgs call sends the old values.
   */
  private MetaClient metaClient;
  private String email;
  private String password;

  @Inject
  public RequestMFARemovalLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient
  ) {
    super(context, executor);
    this.metaClient = metaClient;
  }

  public static Bundle getBundle(String email, String password) {
    Bundle args = new Bundle();
    args.putString(EMAIL_KEY, email);
    args.putString(PASSWORD_KEY, password);
    return args;
  }

  public void setArgs(Bundle args) {
    email = args.getString(EMAIL_KEY);
    password = args.getString(PASSWORD_KEY);
  }

  @Override
  protected MetaClientException loadInBackground() {
    // Both values must be present; if setArgs was never called or the bundle lacks either key, the
    // load fails here with NullPointerException.
    Preconditions.checkNotNull(email);
    Preconditions.checkNotNull(password);
    try {
      metaClient.requestMFARemoval(email, password);
    } catch (ViivoException e) {
      return new MetaClientException(e);
    }
    // Null is the success signal, since this loader's result type carries only an error.
    return null;
  }
}

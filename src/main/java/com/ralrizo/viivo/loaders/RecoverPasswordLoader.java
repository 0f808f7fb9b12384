/*
 * Runs a password recovery call with a recovery token and an MFA-expected flag. It returns the
 * string MetaClient hands back, or a wrapped MetaClientException on failure. Callers pack the
 * arguments with getBundle and must pass that bundle to setArgs before the load starts, because
 * loadInBackground rejects a null token.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class RecoverPasswordLoader
    extends ResultOrExceptionLoader<String, MetaClientException> {

  private static final String RECOVERY_TOKEN_KEY = "recovery_token";
  private static final String MFA_EXPECTED_KEY = "mfa_expected";
  private final MetaClient metaClient;
  /**
   * Both of these stay unset until setArgs runs, and they keep their last values across loads.
   */
  private String recoveryToken;
  private boolean mfaExpected;

  @Inject
  public RecoverPasswordLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient
  ) {
    super(context, executor);
    this.metaClient = metaClient;
  }

  /**
   * Writes under the same keys that setArgs reads, so the values round-trip only for bundles built
   * here.
   */
  public static Bundle getBundle(String recoveryToken, boolean mfaExpected) {
    Bundle args = new Bundle();
    args.putString(RECOVERY_TOKEN_KEY, recoveryToken);
    args.putBoolean(MFA_EXPECTED_KEY, mfaExpected);
    return args;
  }

  public void setArgs(Bundle args) {
    recoveryToken = args.getString(RECOVERY_TOKEN_KEY);
    // A missing flag reads as false, which is Bundle.getBoolean's default.
    mfaExpected = args.getBoolean(MFA_EXPECTED_KEY);
  }

  @Override
  protected ResultOrException<String, MetaClientException> loadInBackground() {
    // Throws NullPointerException if setArgs was never called or the bundle held no token.
    Preconditions.checkNotNull(recoveryToken);
    String password;
    try {
      password = metaClient.recoverPassword(recoveryToken, mfaExpected, "");
    } catch (ViivoException e) {
      return new ResultOrException<>(new MetaClientException(e));
    }
    return new ResultOrException<>(password);
  }
}

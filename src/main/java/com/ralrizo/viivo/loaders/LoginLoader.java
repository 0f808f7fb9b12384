/*
 * Signs in through MetaClient in a background load and, if that succeeds, applies the user's
 * remember-password choice. It yields null or the wrapped ViivoException. Callers pack email,
 * password, the MFA flag and the remember flag with getBundle and hand them to setArgs before the
 * load starts. A failed sign-in returns before any password setting is changed.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.account.RememberPasswordController;
import com.ralrizo.viivo.common.ExecutorServiceLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/**
 * Signs in; on success keeps or forgets the password as the user chose. Yields null on success,
 * else the exception.
 */
public class LoginLoader
    extends ExecutorServiceLoader<MetaClientException> {

  private static final String EMAIL_KEY = "email_key";
  private static final String PASSWORD_KEY = "password_key";
  private static final String MFA_LOGIN_KEY = "mfa_login_key";
  private static final String REMEMBER_KEY = "remember_key";
  private final MetaClient metaClient;
  private final RememberPasswordController rememberPasswordController;
  private String email;
  private String password;
  /**
   * Passed straight to login; it is read with getBoolean, so a bundle without it means false.
   */
  private boolean isMFALogin;
  private boolean remember;

  @Inject
  public LoginLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient,
      RememberPasswordController rememberPasswordController
  ) {
    super(context, executor);
    this.metaClient = metaClient;
    this.rememberPasswordController = rememberPasswordController;
  }

  public static Bundle getBundle(String email, String password, boolean isMFALogin, boolean remember) {
    Bundle args = new Bundle();
    args.putString(EMAIL_KEY, email);
    args.putString(PASSWORD_KEY, password);
    args.putBoolean(MFA_LOGIN_KEY, isMFALogin);
    args.putBoolean(REMEMBER_KEY, remember);
    return args;
  }

  /**
   * Must be called before each load that needs new arguments; otherwise the fields keep their last
   * values.
   */
  public void setArgs(Bundle args) {
    email = args.getString(EMAIL_KEY);
    password = args.getString(PASSWORD_KEY);
    isMFALogin = args.getBoolean(MFA_LOGIN_KEY);
    remember = args.getBoolean(REMEMBER_KEY);
  }

  @Override
  protected MetaClientException loadInBackground() {
    // A null email or password throws a NullPointerException out of the load instead of returning
    // a MetaClientException.
    Preconditions.checkNotNull(email);
    Preconditions.checkNotNull(password);
    try {
      metaClient.login(email, password, isMFALogin);
    } catch (ViivoException e) {
      return new MetaClientException(e);
    }
    // Stores the remember choice together with the password the server just accepted.
    rememberPasswordController.setChecked(remember, password);
    return null;
  }
}

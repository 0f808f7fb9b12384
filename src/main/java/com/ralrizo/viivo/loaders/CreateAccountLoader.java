/*
 * Creates an account through MetaClient in a background load and then records whether to remember
 * the password. It yields null on success or the wrapped ViivoException. The arguments travel in a
 * Bundle built by getBundle and must be given to setArgs before the load runs. Email and password
 * are required; the name is not checked.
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
 * Creates an account and signs in to it; the server mails the email verification. Yields null on
 * success, else the exception.
 */
public class CreateAccountLoader
    extends ExecutorServiceLoader<MetaClientException> {

  private static final String NAME_KEY = "name_key";
  private static final String EMAIL_KEY = "email_key";
  private static final String PASSWORD_KEY = "password_key";
  private static final String REMEMBER_KEY = "remember_key";
  private final MetaClient metaClient;
  private final RememberPasswordController rememberPasswordController;
  private String name;
  private String email;
  private String password;
  private boolean remember;

  @Inject
  public CreateAccountLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient,
      RememberPasswordController rememberPasswordController
  ) {
    super(context, executor);
    this.metaClient = metaClient;
    this.rememberPasswordController = rememberPasswordController;
  }

  /**
   * remember is stored as a boolean; when read back with getBoolean, an absent key gives false.
   */
  public static Bundle getBundle(String name, String email, String password, boolean remember) {
    Bundle args = new Bundle();
    args.putString(NAME_KEY, name);
    args.putString(EMAIL_KEY, email);
    args.putString(PASSWORD_KEY, password);
    args.putBoolean(REMEMBER_KEY, remember);
    return args;
  }

  public void setArgs(Bundle args) {
    name = args.getString(NAME_KEY);
    email = args.getString(EMAIL_KEY);
    password = args.getString(PASSWORD_KEY);
    remember = args.getBoolean(REMEMBER_KEY);
  }

  @Override
  protected MetaClientException loadInBackground() {
    // Only email and password are checked, so a null name goes straight to createAccount.
    Preconditions.checkNotNull(email);
    Preconditions.checkNotNull(password);
    try {
      // The client takes email before name, unlike the order of getBundle's parameters.
      metaClient.createAccount(email, name, password);
    } catch (ViivoException e) {
      return new MetaClientException(e);
    }
    // Runs only after createAccount returns normally; on failure the remember setting and the
    // stored password are untouched.
    rememberPasswordController.setChecked(remember, password);
    return null;
  }
}

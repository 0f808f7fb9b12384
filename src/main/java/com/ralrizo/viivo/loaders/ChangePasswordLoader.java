/*
 * Changes the user's password on the server in a background load and reports the outcome as a
 * nullable MetaClientException. Callers build the arguments with getBundle and pass them to
 * setArgs before the load starts; a null result means success. The remembered password is replaced
 * only after the server accepts the change.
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
 * Changes the password, and the remembered one with it. Yields null on success, else the
 * exception.
 */
public class ChangePasswordLoader
    extends ExecutorServiceLoader<MetaClientException> {

  private static final String OLD_PASSWORD_KEY = "old_password_key";
  private static final String NEW_PASSWORD_KEY = "new_password_key";
  private final MetaClient metaClient;
  private final RememberPasswordController rememberPasswordController;
  private String oldPassword;
  private String newPassword;

  @Inject
  public ChangePasswordLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient,
      RememberPasswordController rememberPasswordController
  ) {
    super(context, executor);
    this.metaClient = metaClient;
    this.rememberPasswordController = rememberPasswordController;
  }

  public static Bundle getBundle(String oldPassword, String newPassword) {
    Bundle args = new Bundle();
    args.putString(OLD_PASSWORD_KEY, oldPassword);
    args.putString(NEW_PASSWORD_KEY, newPassword);
    return args;
  }

  /**
   * Must run before loadInBackground; missing keys leave the fields null, and the load then fails
   * its null checks.
   */
  public void setArgs(Bundle args) {
    oldPassword = args.getString(OLD_PASSWORD_KEY);
    newPassword = args.getString(NEW_PASSWORD_KEY);
  }

  @Override
  protected MetaClientException loadInBackground() {
    // Checked on the background thread, so a null here throws out of the load rather than being
    // returned as a MetaClientException.
    Preconditions.checkNotNull(oldPassword);
    Preconditions.checkNotNull(newPassword);
    try {
      metaClient.changePassword(oldPassword, newPassword, true);
    } catch (ViivoException e) {
      return new MetaClientException(e);
    }
    // Keeps the user's current remember choice but stores the new password, so a remembered
    // password stays in step with the server.
    rememberPasswordController.setChecked(rememberPasswordController.getChecked(), newPassword);
    return null;
  }
}

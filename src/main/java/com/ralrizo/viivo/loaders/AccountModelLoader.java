/*
 * Gathers the account state for the sign-in screen in one background load. The stored email and
 * sign-in status come from MetaClient, and the remembered password with its checked and enabled
 * flags comes from RememberPasswordController. Nothing is written, and each load reads all five
 * values again.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.account.AccountModel;
import com.ralrizo.viivo.account.RememberPasswordController;
import com.ralrizo.viivo.common.ExecutorServiceLoader;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/** Loads the signed-in account and the remembered password for the sign-in form. */
public class AccountModelLoader
    extends ExecutorServiceLoader<AccountModel> {

  private final MetaClient metaClient;
  private final RememberPasswordController rememberPasswordController;

  @Inject
  public AccountModelLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient,
      RememberPasswordController rememberPasswordController
  ) {
    super(context, executor);
    this.metaClient = metaClient;
    this.rememberPasswordController = rememberPasswordController;
  }

  @Override
  protected AccountModel loadInBackground() {
    // Argument order matters: email, password, signed-in flag, remember-checked, remember-enabled.
    return new AccountModel(
        metaClient.getUserEmail(),
        rememberPasswordController.getPassword(),
        metaClient.isAuthenticated(),
        rememberPasswordController.getChecked(),
        rememberPasswordController.getEnabled());
  }
}

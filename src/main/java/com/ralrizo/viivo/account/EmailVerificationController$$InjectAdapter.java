/*
 * Supplies EmailVerificationController instances to the Dagger object graph by constructor
 * injection. attach must run first. It asks the Linker for the MetaClient, MetaClientSyncTask and
 * Executor bindings. getDependencies then reports these as construction-time dependencies, and get
 * resolves them in the order of the constructor's parameters. Each get call builds a new
 * controller, and nothing is cached here.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.sync.MetaClientSyncTask;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class EmailVerificationController$$InjectAdapter extends Binding<EmailVerificationController> implements Provider<EmailVerificationController> {
  private Binding<MetaClient> metaClient;
  private Binding<MetaClientSyncTask> syncTask;
  private Binding<Executor> executor;

  public EmailVerificationController$$InjectAdapter() {
    // The first key is the class name and the second is the members key used for field injection;
    // false marks this binding as not a singleton.
    super("com.ralrizo.viivo.account.EmailVerificationController", "members/com.ralrizo.viivo.account.EmailVerificationController", false, EmailVerificationController.class);
  }

  @Override
  public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", EmailVerificationController.class, getClass().getClassLoader());
    syncTask = (Binding<MetaClientSyncTask>) linker.requestBinding("com.ralrizo.viivo.sync.MetaClientSyncTask", EmailVerificationController.class, getClass().getClassLoader());
    executor = (Binding<Executor>) linker.requestBinding("java.util.concurrent.Executor", EmailVerificationController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(metaClient);
    getBindings.add(syncTask);
    getBindings.add(executor);
  }

  @Override
  public EmailVerificationController get() {
    EmailVerificationController result = new EmailVerificationController(metaClient.get(), syncTask.get(), executor.get());
    return result;
  }

}

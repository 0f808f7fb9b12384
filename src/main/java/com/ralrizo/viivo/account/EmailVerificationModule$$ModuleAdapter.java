/*
 * Registers EmailVerificationModule with the Dagger graph and exposes its one provider method as a
 * binding. The adapter's constructor declares what the module injects and sets the module's flags.
 * getBindings then adds a ProvideEmailVerificationControllerProvidesAdapter keyed by the
 * controller's class name. Once attach has looked up its three dependencies, that adapter answers
 * get by calling the module's provideEmailVerificationController with their current values.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.sync.MetaClientSyncTask;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A manifest of the provider methods for {@link EmailVerificationModule}.
 */
public final class EmailVerificationModule$$ModuleAdapter extends ModuleAdapter<EmailVerificationModule> {
  /**
   * Members key of the fragment this module may inject; it matches the injects entry of the module
   * annotation.
   */
  private static final String[] INJECTS = { "members/com.ralrizo.viivo.account.EmailVerificationFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public EmailVerificationModule$$ModuleAdapter() {
    // The module is not an override module and not a library module, and it is not complete, so
    // dependencies such as MetaClient may be bound by other modules.
    super(EmailVerificationModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override public EmailVerificationModule newModule() {
    return new EmailVerificationModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, EmailVerificationModule module) {
    bindings.contributeProvidesBinding("com.ralrizo.viivo.account.EmailVerificationController", new ProvideEmailVerificationControllerProvidesAdapter(module));
  }

  /**
   * A provider binding for {@link EmailVerificationModule#provideEmailVerificationController(com.ralrizo.viivo.MetaClient,com.ralrizo.viivo.sync.MetaClientSyncTask,java.util.concurrent.Executor)}.
   */
  public static final class ProvideEmailVerificationControllerProvidesAdapter extends ProvidesBinding<EmailVerificationController> implements Provider<EmailVerificationController> {
    private final EmailVerificationModule module;
    private Binding<MetaClient> metaClient;
    private Binding<MetaClientSyncTask> syncTask;
    private Binding<Executor> executor;

    public ProvideEmailVerificationControllerProvidesAdapter(EmailVerificationModule module) {
      // true marks the binding as a singleton, matching the @Singleton on the provider method, so
      // the graph hands out one controller; the last two arguments name the module class and
      // method the binding comes from.
      super("com.ralrizo.viivo.account.EmailVerificationController", true, "com.ralrizo.viivo.account.EmailVerificationModule", "provideEmailVerificationController");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Dependencies are requested on behalf of the module class, so a missing binding is reported
      // against the module.
      metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", EmailVerificationModule.class, getClass().getClassLoader());
      syncTask = (Binding<MetaClientSyncTask>) linker.requestBinding("com.ralrizo.viivo.sync.MetaClientSyncTask", EmailVerificationModule.class, getClass().getClassLoader());
      executor = (Binding<Executor>) linker.requestBinding("java.util.concurrent.Executor", EmailVerificationModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(metaClient);
      getBindings.add(syncTask);
      getBindings.add(executor);
    }

    @Override
    public EmailVerificationController get() {
      return module.provideEmailVerificationController(metaClient.get(), syncTask.get(), executor.get());
    }
  }
}

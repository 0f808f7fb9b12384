/*
 * Lets Dagger's linker create RequestRecoveryEmailLoader and inject the members it inherits from
 * ExecutorServiceLoader. Calling attach fetches bindings for Context, ExecutorService and
 * MetaClient, along with a members-only superclass binding. getDependencies exposes these to the
 * linker, with the superclass in the member-injection set. get invokes the constructor with the
 * provided values and then injects the superclass members. Since every binding field starts as
 * null, attach must be called first.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ExecutorServiceLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} for {@code
 * com.ralrizo.viivo.loaders.RequestRecoveryEmailLoader}. This binding injects the members of
 * {@code com.ralrizo.viivo.common.ExecutorServiceLoader} as well.
 */
public final class RequestRecoveryEmailLoader$$InjectAdapter extends Binding<RequestRecoveryEmailLoader>
    implements MembersInjector<RequestRecoveryEmailLoader>, Provider<RequestRecoveryEmailLoader> {
  /**
   * Assigned in attach and used later by both get and injectMembers.
   */
  private Binding<Context> context;
  private Binding<ExecutorService> executor;
  private Binding<MetaClient> metaClient;
  private Binding<ExecutorServiceLoader> supertype;

  public RequestRecoveryEmailLoader$$InjectAdapter() {
    // The provider key is the bare class name, the members key is its "members/" form, and false
    // leaves the binding unscoped, so every get call returns a fresh loader.
    super("com.ralrizo.viivo.loaders.RequestRecoveryEmailLoader", "members/com.ralrizo.viivo.loaders.RequestRecoveryEmailLoader", false, RequestRecoveryEmailLoader.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", RequestRecoveryEmailLoader.class, getClass().getClassLoader());
    executor = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", RequestRecoveryEmailLoader.class, getClass().getClassLoader());
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", RequestRecoveryEmailLoader.class, getClass().getClassLoader());
    // Requests only injection into ExecutorServiceLoader, not its construction; false means it may
    // lack injectable members, and true treats this as a library request.
    supertype = (Binding<ExecutorServiceLoader>) linker.requestBinding("members/com.ralrizo.viivo.common.ExecutorServiceLoader", RequestRecoveryEmailLoader.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(executor);
    getBindings.add(metaClient);
    // Reported for member injection because it fills fields on an existing object rather than
    // supplying a value.
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @Override public RequestRecoveryEmailLoader get() {
    // The superclass members are injected only once the constructor has returned.
    RequestRecoveryEmailLoader result = new RequestRecoveryEmailLoader(context.get(), executor.get(), metaClient.get());
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @Override public void injectMembers(RequestRecoveryEmailLoader object) {
    // The constructor already received this loader's own dependencies, so only inherited members
    // are handled here.
    supertype.injectMembers(object);
  }

}

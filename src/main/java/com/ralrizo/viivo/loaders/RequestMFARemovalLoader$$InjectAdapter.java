/*
 * Lets Dagger's linker build RequestMFARemovalLoader and inject the members it inherits from
 * ExecutorServiceLoader. attach resolves the three constructor bindings and a members-only
 * superclass binding. getDependencies reports them, split into provided values and member
 * injection. get constructs the loader from the provided values and then injects the superclass
 * members. All binding fields are null until attach, which therefore has to run before get or
 * injectMembers.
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
 * com.ralrizo.viivo.loaders.RequestMFARemovalLoader}. This binding injects the members of
 * {@code com.ralrizo.viivo.common.ExecutorServiceLoader} as well.
 */
public final class RequestMFARemovalLoader$$InjectAdapter extends Binding<RequestMFARemovalLoader>
    implements MembersInjector<RequestMFARemovalLoader>, Provider<RequestMFARemovalLoader> {
  /**
   * Null until attach assigns them; get and injectMembers depend on them afterwards.
   */
  private Binding<Context> context;
  private Binding<ExecutorService> executor;
  private Binding<MetaClient> metaClient;
  private Binding<ExecutorServiceLoader> supertype;

  public RequestMFARemovalLoader$$InjectAdapter() {
    // The class name serves as the provider key and "members/" plus the name as the injection key;
    // false means the binding is not a singleton.
    super("com.ralrizo.viivo.loaders.RequestMFARemovalLoader", "members/com.ralrizo.viivo.loaders.RequestMFARemovalLoader", false, RequestMFARemovalLoader.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", RequestMFARemovalLoader.class, getClass().getClassLoader());
    executor = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", RequestMFARemovalLoader.class, getClass().getClassLoader());
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", RequestMFARemovalLoader.class, getClass().getClassLoader());
    // The superclass here is ExecutorServiceLoader, requested for member injection only; false
    // tolerates it having no injectable members, and true marks the request as a library one.
    supertype = (Binding<ExecutorServiceLoader>) linker.requestBinding("members/com.ralrizo.viivo.common.ExecutorServiceLoader", RequestMFARemovalLoader.class, getClass().getClassLoader(), false, true);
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
    // Placed in the member-injection set because it only injects into an existing instance.
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @Override public RequestMFARemovalLoader get() {
    // Construction happens before member injection, so superclass fields are filled only after the
    // constructor completes.
    RequestMFARemovalLoader result = new RequestMFARemovalLoader(context.get(), executor.get(), metaClient.get());
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @Override public void injectMembers(RequestMFARemovalLoader object) {
    // This loader's own dependencies come through its constructor, so only the superclass members
    // are injected here.
    supertype.injectMembers(object);
  }

}

/*
 * Lets Dagger's linker build NavDrawerModelLoader and fill in the members it inherits. attach
 * looks up bindings for the three constructor arguments and a members-only binding for
 * ResultOrExceptionLoader. getDependencies hands these back so the linker can resolve them ahead
 * of use. get calls the constructor with the provided values and then runs member injection.
 * Calling get or injectMembers before attach would dereference null bindings.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} for {@code
 * com.ralrizo.viivo.loaders.NavDrawerModelLoader}. This binding injects the members of
 * {@code com.ralrizo.viivo.common.ResultOrExceptionLoader} as well.
 */
public final class NavDrawerModelLoader$$InjectAdapter extends Binding<NavDrawerModelLoader>
    implements MembersInjector<NavDrawerModelLoader>, Provider<NavDrawerModelLoader> {
  /**
   * These stay null until attach runs and are shared by get and injectMembers.
   */
  private Binding<Context> context;
  private Binding<ExecutorService> executor;
  private Binding<MetaClient> metaClient;
  private Binding<ResultOrExceptionLoader> supertype;

  public NavDrawerModelLoader$$InjectAdapter() {
    // Registers the class name as the provider key and the "members/" form as the member-injection
    // key; false marks the binding as not a singleton.
    super("com.ralrizo.viivo.loaders.NavDrawerModelLoader", "members/com.ralrizo.viivo.loaders.NavDrawerModelLoader", false, NavDrawerModelLoader.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NavDrawerModelLoader.class, getClass().getClassLoader());
    executor = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", NavDrawerModelLoader.class, getClass().getClassLoader());
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", NavDrawerModelLoader.class, getClass().getClassLoader());
    // Requests injection only into the superclass, not a way to build it. false allows that
    // superclass to have no injectable members, and true flags the request as coming from a
    // library.
    supertype = (Binding<ResultOrExceptionLoader>) linker.requestBinding("members/com.ralrizo.viivo.common.ResultOrExceptionLoader", NavDrawerModelLoader.class, getClass().getClassLoader(), false, true);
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
    // Goes in the members set because it injects into an existing loader rather than producing
    // one.
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @Override public NavDrawerModelLoader get() {
    // Member injection runs only after the constructor returns, so superclass fields are set after
    // construction.
    NavDrawerModelLoader result = new NavDrawerModelLoader(context.get(), executor.get(), metaClient.get());
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by Dagger.
   */
  @Override public void injectMembers(NavDrawerModelLoader object) {
    // The constructor already received this loader's own dependencies, so only the superclass
    // members are left to inject.
    supertype.injectMembers(object);
  }

}

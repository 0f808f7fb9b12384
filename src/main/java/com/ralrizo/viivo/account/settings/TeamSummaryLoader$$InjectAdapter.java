/*
 * Builds TeamSummaryLoader instances for Dagger's runtime linker through the loader's @Inject
 * constructor. attach looks up bindings for Context, ExecutorService and MetaClient, plus the
 * members binding of ResultOrExceptionLoader. getDependencies lists the constructor arguments as
 * get bindings and the superclass as a members binding. get passes the resolved values to the
 * constructor and then runs injectMembers, which only injects the superclass because
 * TeamSummaryLoader has no @Inject fields. The binding is not a singleton, so each request from
 * the app graph gives a new loader.
 */
package com.ralrizo.viivo.account.settings;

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
 * Dagger binding for the injected constructor of {@link TeamSummaryLoader}.
 */
public final class TeamSummaryLoader$$InjectAdapter extends Binding<TeamSummaryLoader> implements MembersInjector<TeamSummaryLoader>, Provider<TeamSummaryLoader> {
  private Binding<Context> context;
  private Binding<ExecutorService> executor;
  private Binding<MetaClient> metaClient;
  private Binding<ResultOrExceptionLoader> supertype;

  public TeamSummaryLoader$$InjectAdapter() {
    super("com.ralrizo.viivo.account.settings.TeamSummaryLoader", "members/com.ralrizo.viivo.account.settings.TeamSummaryLoader", false, TeamSummaryLoader.class);
  }
  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", TeamSummaryLoader.class, getClass().getClassLoader());
    executor = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", TeamSummaryLoader.class, getClass().getClassLoader());
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", TeamSummaryLoader.class, getClass().getClassLoader());
    supertype = (Binding<ResultOrExceptionLoader>) linker.requestBinding("members/com.ralrizo.viivo.common.ResultOrExceptionLoader", TeamSummaryLoader.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments must be provided as full values before construction, so they go into
    // getBindings rather than injectMembersBindings.
    getBindings.add(context);
    getBindings.add(executor);
    getBindings.add(metaClient);
    injectMembersBindings.add(supertype);
  }
  @Override
  public TeamSummaryLoader get() {
    // Arguments are read in constructor order: context, executor, metaClient.
    TeamSummaryLoader result = new TeamSummaryLoader(context.get(), executor.get(), metaClient.get());
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(TeamSummaryLoader object) {
    // Only the superclass's members are injected, because all of this class's dependencies arrive
    // through the constructor.
    supertype.injectMembers(object);
  }
}

/*
 * Builds Analytics instances for the Dagger object graph by constructor injection. The linker
 * first calls attach, which resolves the Context, MetaClient and Stats bindings. getDependencies
 * then reports all three as get-bindings so the graph can check them. get asks each binding for an
 * instance and hands them to the Analytics constructor, so it depends on attach having run,
 * because the fields stay null until then.
 */
package com.ralrizo.viivo.analytics;

import android.content.Context;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.metaclient.Stats;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.ralrizo.viivo.analytics.Analytics}
 */
public final class Analytics$$InjectAdapter extends Binding<Analytics> implements Provider<Analytics> {
  private Binding<Context> context;
  private Binding<MetaClient> metaClient;
  private Binding<Stats> stats;

  public Analytics$$InjectAdapter() {
    // The false flag is the singleton argument, so this binding does not cache, and each get call
    // constructs a new Analytics, which writes the year class setting again.
    super("com.ralrizo.viivo.analytics.Analytics", "members/com.ralrizo.viivo.analytics.Analytics", false, Analytics.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", Analytics.class, getClass().getClassLoader());
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", Analytics.class, getClass().getClassLoader());
    stats = (Binding<Stats>) linker.requestBinding("com.ralrizo.viivo.metaclient.Stats", Analytics.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(metaClient);
    getBindings.add(stats);
  }

  @Override
  public Analytics get() {
    Analytics result = new Analytics(context.get(), metaClient.get(), stats.get());
    return result;
  }

}

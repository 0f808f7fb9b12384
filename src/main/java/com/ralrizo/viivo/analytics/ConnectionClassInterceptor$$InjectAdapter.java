/*
 * Builds ConnectionClassInterceptor by constructor injection: attach resolves the Analytics
 * binding, getDependencies reports it as the only get-binding, and get passes the resolved
 * Analytics to a new interceptor. Because that constructor registers its argument with
 * ConnectionClassManager, each get call adds another registered listener.
 */
package com.ralrizo.viivo.analytics;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.ralrizo.viivo.analytics.ConnectionClassInterceptor}.
 */
public final class ConnectionClassInterceptor$$InjectAdapter extends Binding<ConnectionClassInterceptor> implements Provider<ConnectionClassInterceptor> {
  private Binding<Analytics> analytics;

  public ConnectionClassInterceptor$$InjectAdapter() {
    super("com.ralrizo.viivo.analytics.ConnectionClassInterceptor", "members/com.ralrizo.viivo.analytics.ConnectionClassInterceptor", false, ConnectionClassInterceptor.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.ralrizo.viivo.analytics.Analytics", ConnectionClassInterceptor.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(analytics);
  }

  @Override
  public ConnectionClassInterceptor get() {
    ConnectionClassInterceptor result = new ConnectionClassInterceptor(analytics.get());
    return result;
  }

}

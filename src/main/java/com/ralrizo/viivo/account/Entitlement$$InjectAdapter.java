/*
 * Builds Entitlement objects for the Dagger graph through their constructor. After attach has
 * looked up the MetaClient binding, getDependencies reports it as a construction dependency. Each
 * get call then creates a fresh Entitlement around the current MetaClient; the false passed to
 * super marks the binding as not a singleton.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class Entitlement$$InjectAdapter extends Binding<Entitlement> implements Provider<Entitlement> {
  private Binding<MetaClient> metaClient;

  public Entitlement$$InjectAdapter() {
    super("com.ralrizo.viivo.account.Entitlement", "members/com.ralrizo.viivo.account.Entitlement", false, Entitlement.class);
  }

  @Override
  public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", Entitlement.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(metaClient);
  }

  @Override
  public Entitlement get() {
    Entitlement result = new Entitlement(metaClient.get());
    return result;
  }

}

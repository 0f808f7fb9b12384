/*
 * Lets Dagger create a ChangePasswordActivity and fill its injected fields. attach looks up one
 * binding per dependency through the linker, getDependencies reports all four as members-injection
 * needs, and injectMembers copies each value into the activity before passing it to the
 * ViivoActivity members binding. attach must therefore run before get or injectMembers.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ViivoActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChangePasswordActivity$$InjectAdapter extends Binding<ChangePasswordActivity> implements MembersInjector<ChangePasswordActivity>, Provider<ChangePasswordActivity> {
  private Binding<MetaClient> metaClient;
  private Binding<Bus> bus;
  private Binding<RememberPasswordController> rememberPasswordController;
  private Binding<ViivoActivity> supertype;

  public ChangePasswordActivity$$InjectAdapter() {
    // The first key serves providers and the "members/" key serves field injection; false means it
    // is not a singleton, so each get builds a new activity.
    super("com.ralrizo.viivo.account.ChangePasswordActivity", "members/com.ralrizo.viivo.account.ChangePasswordActivity", false, ChangePasswordActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", ChangePasswordActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ChangePasswordActivity.class, getClass().getClassLoader());
    rememberPasswordController = (Binding<RememberPasswordController>) linker.requestBinding("com.ralrizo.viivo.account.RememberPasswordController", ChangePasswordActivity.class, getClass().getClassLoader());
    // The "members/" prefix asks for ViivoActivity's field injector rather than a way to construct
    // one; only injectMembers uses it.
    supertype = (Binding<ViivoActivity>) linker.requestBinding("members/com.ralrizo.viivo.common.ViivoActivity", ChangePasswordActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(metaClient);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(rememberPasswordController);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChangePasswordActivity get() {
    ChangePasswordActivity result = new ChangePasswordActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChangePasswordActivity object) {
    object.metaClient = metaClient.get();
    object.bus = bus.get();
    object.rememberPasswordController = rememberPasswordController.get();
    // Runs after this class's own fields so the superclass's binding sets the fields declared in
    // ViivoActivity; without it they would stay null.
    supertype.injectMembers(object);
  }

}

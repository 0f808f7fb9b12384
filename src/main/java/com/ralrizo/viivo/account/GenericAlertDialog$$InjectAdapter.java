/*
 * Fills the Bus field of GenericAlertDialog from the Dagger graph, and can also build a new
 * dialog. The dialog uses field injection rather than an injected constructor, so the bus binding
 * is listed under injectMembersBindings. For the same reason, get creates the dialog with its
 * no-argument constructor and then runs injectMembers. attach must run before either call so that
 * bus is set.
 */
package com.ralrizo.viivo.account;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GenericAlertDialog$$InjectAdapter extends Binding<GenericAlertDialog> implements MembersInjector<GenericAlertDialog>, Provider<GenericAlertDialog> {
  private Binding<Bus> bus;

  public GenericAlertDialog$$InjectAdapter() {
    super("com.ralrizo.viivo.account.GenericAlertDialog", "members/com.ralrizo.viivo.account.GenericAlertDialog", false, GenericAlertDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", GenericAlertDialog.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public GenericAlertDialog get() {
    GenericAlertDialog result = new GenericAlertDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GenericAlertDialog object) {
    object.bus = bus.get();
  }

}

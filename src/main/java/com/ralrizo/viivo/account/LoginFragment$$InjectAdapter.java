/*
 * Fills LoginFragment's metaClient field from the Dagger graph. attach looks up the MetaClient
 * binding. getDependencies lists it as a members-injection dependency, since it is set on a field
 * rather than passed to a constructor. injectMembers assigns it to an existing fragment, and get
 * builds a new fragment with its no-argument constructor and injects it the same way.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoginFragment$$InjectAdapter extends Binding<LoginFragment> implements MembersInjector<LoginFragment>, Provider<LoginFragment> {
  private Binding<MetaClient> metaClient;

  public LoginFragment$$InjectAdapter() {
    super("com.ralrizo.viivo.account.LoginFragment", "members/com.ralrizo.viivo.account.LoginFragment", false, LoginFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", LoginFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(metaClient);
  }

  @Override
  public LoginFragment get() {
    LoginFragment result = new LoginFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginFragment object) {
    object.metaClient = metaClient.get();
  }

}

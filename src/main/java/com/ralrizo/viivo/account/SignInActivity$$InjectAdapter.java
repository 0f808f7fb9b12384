/*
 * Lets Dagger's object graph fill SignInActivity's three @Inject fields. attach looks up each
 * dependency's binding by key through the Linker, and getDependencies reports those bindings.
 * injectMembers then copies each binding's current value into the activity. attach must run before
 * injectMembers or get, because the binding fields are null until then.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.account.access.AccessGuard;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that supports direct injection of instances by Dagger.
 */
public final class SignInActivity$$InjectAdapter extends Binding<SignInActivity> implements MembersInjector<SignInActivity>, Provider<SignInActivity> {
  private Binding<MetaClient> metaClient;
  private Binding<RememberPasswordController> rememberPasswordController;
  private Binding<AccessGuard> accessGuard;

  public SignInActivity$$InjectAdapter() {
    // Passes the provide key, the members key, a false singleton flag and the class that requires
    // them, so the activity can be looked up both as a type and for member injection.
    super("com.ralrizo.viivo.account.SignInActivity", "members/com.ralrizo.viivo.account.SignInActivity", false, com.ralrizo.viivo.account.SignInActivity.class);
  }

  @Override public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", com.ralrizo.viivo.account.SignInActivity.class, getClass().getClassLoader());
    rememberPasswordController = (Binding<RememberPasswordController>) linker.requestBinding("com.ralrizo.viivo.account.RememberPasswordController", com.ralrizo.viivo.account.SignInActivity.class, getClass().getClassLoader());
    accessGuard = (Binding<AccessGuard>) linker.requestBinding("com.ralrizo.viivo.account.access.AccessGuard", com.ralrizo.viivo.account.SignInActivity.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set rather than the provision set, because they are filled as
    // fields and not passed to a constructor.
    injectMembersBindings.add(metaClient);
    injectMembersBindings.add(rememberPasswordController);
    injectMembersBindings.add(accessGuard);
  }

  /**
   * Creates a new instance and injects it. The running activity is instead created by Android and
   * injected through objectGraph.inject in onCreate.
   */
  @Override public SignInActivity get() {
    com.ralrizo.viivo.account.SignInActivity result = new com.ralrizo.viivo.account.SignInActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(com.ralrizo.viivo.account.SignInActivity object) {
    object.metaClient = metaClient.get();
    object.rememberPasswordController = rememberPasswordController.get();
    object.accessGuard = accessGuard.get();
  }
}

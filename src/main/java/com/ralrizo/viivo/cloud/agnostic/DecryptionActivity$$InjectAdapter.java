/*
 * Dagger binding that lets an object graph create and inject DecryptionActivity. attach resolves
 * the AccessGuard binding and the members binding of ViivoActivity. injectMembers sets accessGuard
 * and then passes the object to the ViivoActivity binding, so inherited injected members are
 * filled too. get builds a new instance and injects it the same way. getDependencies lists both
 * bindings as members-injection dependencies.
 */
package com.ralrizo.viivo.cloud.agnostic;

import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.common.ViivoActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DecryptionActivity$$InjectAdapter extends Binding<DecryptionActivity> implements MembersInjector<DecryptionActivity>, Provider<DecryptionActivity> {
  private Binding<AccessGuard> accessGuard;
  private Binding<ViivoActivity> supertype;

  public DecryptionActivity$$InjectAdapter() {
    // The two keys name the provider and members forms of the type; false marks the binding as not
    // a singleton.
    super("com.ralrizo.viivo.cloud.agnostic.DecryptionActivity", "members/com.ralrizo.viivo.cloud.agnostic.DecryptionActivity", false, com.ralrizo.viivo.cloud.agnostic.DecryptionActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    accessGuard = (Binding<AccessGuard>) linker.requestBinding("com.ralrizo.viivo.account.access.AccessGuard", com.ralrizo.viivo.cloud.agnostic.DecryptionActivity.class, getClass().getClassLoader());
    // The trailing flags request the supertype binding with mustHaveInjections false and library
    // true.
    supertype = (Binding<ViivoActivity>) linker.requestBinding("members/com.ralrizo.viivo.common.ViivoActivity", com.ralrizo.viivo.cloud.agnostic.DecryptionActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accessGuard);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.ralrizo.viivo.cloud.agnostic.DecryptionActivity get() {
    com.ralrizo.viivo.cloud.agnostic.DecryptionActivity result = new com.ralrizo.viivo.cloud.agnostic.DecryptionActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.ralrizo.viivo.cloud.agnostic.DecryptionActivity object) {
    // The activity's own field is set before the inherited members are injected.
    object.accessGuard = accessGuard.get();
    supertype.injectMembers(object);
  }

}

/*
 * Dagger binding that creates and injects BoxDecryptionActivity. attach resolves the AccessGuard
 * binding, getDependencies lists it for members injection, and injectMembers sets the accessGuard
 * field from it. get constructs a new instance and injects it. No supertype binding is requested,
 * so only this one field is filled.
 */
package com.ralrizo.viivo.cloud.box;

import com.ralrizo.viivo.account.access.AccessGuard;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BoxDecryptionActivity$$InjectAdapter extends Binding<BoxDecryptionActivity> implements MembersInjector<BoxDecryptionActivity>, Provider<BoxDecryptionActivity> {
  private Binding<AccessGuard> accessGuard;

  public BoxDecryptionActivity$$InjectAdapter() {
    super("com.ralrizo.viivo.cloud.box.BoxDecryptionActivity", "members/com.ralrizo.viivo.cloud.box.BoxDecryptionActivity", false, com.ralrizo.viivo.cloud.box.BoxDecryptionActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    accessGuard = (Binding<AccessGuard>) linker.requestBinding("com.ralrizo.viivo.account.access.AccessGuard", com.ralrizo.viivo.cloud.box.BoxDecryptionActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accessGuard);
  }

  @Override
  public com.ralrizo.viivo.cloud.box.BoxDecryptionActivity get() {
    com.ralrizo.viivo.cloud.box.BoxDecryptionActivity result = new com.ralrizo.viivo.cloud.box.BoxDecryptionActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.ralrizo.viivo.cloud.box.BoxDecryptionActivity object) {
    // Runs when onCreate calls boxGraph.inject(this).
    object.accessGuard = accessGuard.get();
  }

}

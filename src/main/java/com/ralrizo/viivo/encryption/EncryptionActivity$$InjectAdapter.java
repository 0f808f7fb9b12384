package com.ralrizo.viivo.encryption;

import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.common.DeviceUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation that injects the dependencies of type com.ralrizo.viivo.encryption.EncryptionActivity.
 */
public final class EncryptionActivity$$InjectAdapter extends Binding<EncryptionActivity> implements MembersInjector<EncryptionActivity>, Provider<EncryptionActivity> {
  private Binding<EncryptionIntentParser> intentParser;
  private Binding<AccessGuard> accessGuard;
  private Binding<DeviceUtils> device;
  private Binding<SingleAssetManager> sam;

  public EncryptionActivity$$InjectAdapter() {
    super("com.ralrizo.viivo.encryption.EncryptionActivity", "members/com.ralrizo.viivo.encryption.EncryptionActivity", false, EncryptionActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    intentParser = (Binding<EncryptionIntentParser>) linker.requestBinding("com.ralrizo.viivo.encryption.EncryptionIntentParser", EncryptionActivity.class, getClass().getClassLoader());
    accessGuard = (Binding<AccessGuard>) linker.requestBinding("com.ralrizo.viivo.account.access.AccessGuard", EncryptionActivity.class, getClass().getClassLoader());
    device = (Binding<DeviceUtils>) linker.requestBinding("com.ralrizo.viivo.common.DeviceUtils", EncryptionActivity.class, getClass().getClassLoader());
    sam = (Binding<SingleAssetManager>) linker.requestBinding("com.ralrizo.viivo.SingleAssetManager", EncryptionActivity.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's static dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(intentParser);
    injectMembersBindings.add(accessGuard);
    injectMembersBindings.add(device);
    injectMembersBindings.add(sam);
  }

  /**
   * Returns a new instance of the type this {@code javax.inject.Provider} provides.
   * This will be called each time this Provider is injected.
   */
  @Override
  public EncryptionActivity get() {
    EncryptionActivity result = new EncryptionActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}.
   * Ignores the presence or absence of an injectable constructor.
   */
  @Override
  public void injectMembers(EncryptionActivity object) {
    object.intentParser = intentParser.get();
    object.accessGuard = accessGuard.get();
    object.device = device.get();
    object.sam = sam.get();
  }
}

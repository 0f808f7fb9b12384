package com.ralrizo.viivo.encryption;

import com.ralrizo.viivo.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation that injects the dependencies of type com.ralrizo.viivo.encryption.EncryptionDestinationFragment.
 */
public final class EncryptionDestinationFragment$$InjectAdapter extends Binding<EncryptionDestinationFragment> implements MembersInjector<EncryptionDestinationFragment>, Provider<EncryptionDestinationFragment> {
  private Binding<Analytics> analytics;
  private Binding<EncryptionDestinationLoader> loader;

  public EncryptionDestinationFragment$$InjectAdapter() {
    super("com.ralrizo.viivo.encryption.EncryptionDestinationFragment", "members/com.ralrizo.viivo.encryption.EncryptionDestinationFragment", false, EncryptionDestinationFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.ralrizo.viivo.analytics.Analytics", EncryptionDestinationFragment.class, getClass().getClassLoader());
    loader = (Binding<EncryptionDestinationLoader>) linker.requestBinding("com.ralrizo.viivo.encryption.EncryptionDestinationLoader", EncryptionDestinationFragment.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's static dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(loader);
  }

  /**
   * Returns a new instance of the type this {@code javax.inject.Provider} provides.
   * This will be called each time this Provider is injected.
   */
  @Override
  public EncryptionDestinationFragment get() {
    EncryptionDestinationFragment result = new EncryptionDestinationFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}.
   * Ignores the presence or absence of an injectable constructor.
   */
  @Override
  public void injectMembers(EncryptionDestinationFragment object) {
    object.analytics = analytics.get();
    object.loader = loader.get();
  }
}

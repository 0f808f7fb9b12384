package com.ralrizo.viivo.contacts;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.SingleAssetManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} which can create instances of a specific type using the specified injections.
 */
public final class AssetRecipients$$InjectAdapter extends Binding<AssetRecipients> implements Provider<AssetRecipients> {
  private Binding<MetaClient> metaClient;
  private Binding<SingleAssetManager> sam;

  public AssetRecipients$$InjectAdapter() {
    super("com.ralrizo.viivo.contacts.AssetRecipients", "members/com.ralrizo.viivo.contacts.AssetRecipients", false, AssetRecipients.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", AssetRecipients.class, getClass().getClassLoader());
    sam = (Binding<SingleAssetManager>) linker.requestBinding("com.ralrizo.viivo.SingleAssetManager", AssetRecipients.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(metaClient);
    getBindings.add(sam);
  }

  /**
   * Returns a fully injected instance of the class that this {@link javax.inject.Provider} returns.
   * Used to inject values on fields and methods that were marked with {@code @Inject}
   *
   * @return a fully-injected instance.
   */
  @Override
  public AssetRecipients get() {
    AssetRecipients result = new AssetRecipients(metaClient.get(), sam.get());
    return result;
  }

}

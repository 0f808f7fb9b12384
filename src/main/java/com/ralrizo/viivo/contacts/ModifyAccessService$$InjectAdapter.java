package com.ralrizo.viivo.contacts;

import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.MembersInjector} which can inject the members of an instance of the given type.
 */
public final class ModifyAccessService$$InjectAdapter extends Binding<ModifyAccessService> implements MembersInjector<ModifyAccessService>, Provider<ModifyAccessService> {
  private Binding<Analytics> analytics;
  private Binding<SingleAssetManager> sam;

  public ModifyAccessService$$InjectAdapter() {
    super("com.ralrizo.viivo.contacts.ModifyAccessService", "members/com.ralrizo.viivo.contacts.ModifyAccessService", false, ModifyAccessService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("com.ralrizo.viivo.analytics.Analytics", ModifyAccessService.class, getClass().getClassLoader());
    sam = (Binding<SingleAssetManager>) linker.requestBinding("com.ralrizo.viivo.SingleAssetManager", ModifyAccessService.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(sam);
  }

  /**
   * Returns a fully injected instance of the class that this {@link javax.inject.Provider} returns.
   * Used to inject values on fields and methods that were marked with {@code @Inject}
   *
   * @return a fully-injected instance.
   */
  @Override
  public ModifyAccessService get() {
    ModifyAccessService result = new ModifyAccessService();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance, recursively inject
   * all of its superclasses that have {@code @Inject} fields.
   *
   * @param object An object of the type for which members should be injected.
   */
  @Override
  public void injectMembers(ModifyAccessService object) {
    object.analytics = analytics.get();
    object.sam = sam.get();
  }

}

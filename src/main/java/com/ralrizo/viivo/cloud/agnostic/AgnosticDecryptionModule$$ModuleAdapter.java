/*
 * Registers AgnosticDecryptionModule with Dagger's graph. It names the classes the module may
 * inject and contributes a single binding that answers FileRetriever requests. That binding's
 * adapter resolves the ManagedFile.Factory and ContentResolver bindings when the graph links it,
 * and reports them as dependencies for validation. It then calls provideFileRetriever with their
 * values on each get.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.content.ContentResolver;

import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The adapter that Dagger's code generation makes for AgnosticDecryptionModule, written out as
 * the build runs no annotation processing.
 */
public final class AgnosticDecryptionModule$$ModuleAdapter extends ModuleAdapter<AgnosticDecryptionModule> {
  /**
   * Keys prefixed "members/" name classes whose injectable members this module serves; they mirror
   * the injects list of the module annotation.
   */
  private static final String[] INJECTS = { "members/com.ralrizo.viivo.cloud.agnostic.DecryptionActivity", "members/com.ralrizo.viivo.cloud.DecryptionLoader", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public AgnosticDecryptionModule$$ModuleAdapter() {
    // The module is not overriding, not complete, since its inputs come from other modules, and
    // not a library, matching the module annotation.
    super(AgnosticDecryptionModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override public AgnosticDecryptionModule newModule() {
    return new AgnosticDecryptionModule();
  }

  @Override public void getBindings(BindingsGroup map, AgnosticDecryptionModule module) {
    map.contributeProvidesBinding("com.ralrizo.viivo.cloud.FileRetriever", new ProvideFileRetrieverProvidesAdapter(module));
  }

  public static final class ProvideFileRetrieverProvidesAdapter extends ProvidesBinding<FileRetriever> implements Provider<FileRetriever> {
    private final AgnosticDecryptionModule module;
    private Binding<ManagedFile.Factory> factory;
    private Binding<ContentResolver> resolver;

    public ProvideFileRetrieverProvidesAdapter(AgnosticDecryptionModule module) {
      // The false flag leaves the binding unscoped, so each request builds a new
      // ForeignAppFileRetriever.
      super("com.ralrizo.viivo.cloud.FileRetriever", false, "com.ralrizo.viivo.cloud.agnostic.AgnosticDecryptionModule", "provideFileRetriever");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Nested types are keyed with a dollar sign, as in ManagedFile$Factory; a key that differs
      // from the bound name will not find the binding.
      factory = (Binding<ManagedFile.Factory>) linker.requestBinding("com.ralrizo.viivo.persistence.ManagedFile$Factory", AgnosticDecryptionModule.class, getClass().getClassLoader());
      resolver = (Binding<ContentResolver>) linker.requestBinding("android.content.ContentResolver", AgnosticDecryptionModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(factory);
      getBindings.add(resolver);
    }

    @Override
    public FileRetriever get() {
      return module.provideFileRetriever(factory.get(), resolver.get());
    }
  }
}

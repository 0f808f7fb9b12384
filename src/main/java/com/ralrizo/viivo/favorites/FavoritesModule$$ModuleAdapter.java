/*
 * Lets Dagger use FavoritesModule. The constructor declares that the module injects
 * DecryptionLoader members and is incomplete, so its bindings may depend on ones from the graph it
 * extends, such as ManagedFile.Factory. getBindings registers one binding, which resolves the
 * factory in attach and calls providesCloudDownloader with it on every get.
 */
package com.ralrizo.viivo.favorites;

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
 * A manager of modules and provides adapters responsible for
 * instantiating and injecting values into methods annotated with {@code @Provides}.
 */
public final class FavoritesModule$$ModuleAdapter extends ModuleAdapter<FavoritesModule> {
  /**
   * Entry point: DecryptionLoader may be obtained and injected from a graph that includes this
   * module.
   */
  private static final String[] INJECTS = { "members/com.ralrizo.viivo.cloud.DecryptionLoader", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public FavoritesModule$$ModuleAdapter() {
    super(FavoritesModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override public FavoritesModule newModule() {
    return new FavoritesModule();
  }

  @Override public void getBindings(BindingsGroup map, FavoritesModule module) {
    // Anything the graph injects as FileRetriever comes from this module's provider.
    map.contributeProvidesBinding("com.ralrizo.viivo.cloud.FileRetriever", new ProvidesCloudDownloaderProvidesAdapter(module));
  }

  /**
   * A binding to the concrete {@link FavoritesModule#providesCloudDownloader(ManagedFile.Factory) providesCloudDownloader} method.
   */
  public static final class ProvidesCloudDownloaderProvidesAdapter extends ProvidesBinding<FileRetriever> implements Provider<FileRetriever> {
    private final FavoritesModule module;
    private Binding<ManagedFile.Factory> factory;

    public ProvidesCloudDownloaderProvidesAdapter(FavoritesModule module) {
      // The false argument is the singleton flag, so providesCloudDownloader runs on each get and
      // returns a new retriever.
      super("com.ralrizo.viivo.cloud.FileRetriever", false, "com.ralrizo.viivo.favorites.FavoritesModule", "providesCloudDownloader");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      factory = (Binding<ManagedFile.Factory>) linker.requestBinding("com.ralrizo.viivo.persistence.ManagedFile$Factory", FavoritesModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(factory);
    }

    @Override
    public FileRetriever get() {
      return module.providesCloudDownloader(factory.get());
    }
  }
}

/*
 * Supplies FavoritesFileRetriever to the Dagger graph. attach resolves the ManagedFile.Factory
 * binding, getDependencies reports it, and get passes its value to the constructor, which is
 * protected and reachable here because this class is in the same package.
 */
package com.ralrizo.viivo.favorites;

import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing injection for FavoritesFileRetriever.
 */
public final class FavoritesFileRetriever$$InjectAdapter extends Binding<FavoritesFileRetriever> implements Provider<FavoritesFileRetriever> {
  private Binding<ManagedFile.Factory> factory;

  public FavoritesFileRetriever$$InjectAdapter() {
    // The false singleton flag means each get returns a new retriever.
    super("com.ralrizo.viivo.favorites.FavoritesFileRetriever", "members/com.ralrizo.viivo.favorites.FavoritesFileRetriever", false, FavoritesFileRetriever.class);
  }

  @Override
  public void attach(Linker linker) {
    factory = (Binding<ManagedFile.Factory>) linker.requestBinding("com.ralrizo.viivo.persistence.ManagedFile$Factory", FavoritesFileRetriever.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(factory);
  }

  @Override
  public FavoritesFileRetriever get() {
    FavoritesFileRetriever result = new FavoritesFileRetriever(factory.get());
    return result;
  }
}

/*
 * Fills FavoritesFragment's favorites field from the graph. The Favorites dependency is reported
 * as a members-injection dependency, not a constructor one. get creates the fragment with its
 * no-argument constructor and then sets the field through injectMembers, which objectGraph.inject
 * also reaches for a fragment that already exists.
 */
package com.ralrizo.viivo.favorites;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing injection for FavoritesFragment.
 */
public final class FavoritesFragment$$InjectAdapter extends Binding<FavoritesFragment> implements MembersInjector<FavoritesFragment>, Provider<FavoritesFragment> {
  private Binding<Favorites> favorites;

  public FavoritesFragment$$InjectAdapter() {
    super("com.ralrizo.viivo.favorites.FavoritesFragment", "members/com.ralrizo.viivo.favorites.FavoritesFragment", false, FavoritesFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    favorites = (Binding<Favorites>) linker.requestBinding("com.ralrizo.viivo.favorites.Favorites", FavoritesFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(favorites);
  }

  @Override
  public FavoritesFragment get() {
    FavoritesFragment result = new FavoritesFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FavoritesFragment object) {
    // Writes the field directly, which is why it cannot be private in the fragment.
    object.favorites = favorites.get();
  }
}

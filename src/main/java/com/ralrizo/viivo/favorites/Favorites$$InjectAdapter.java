/*
 * Lets a Dagger object graph build Favorites. attach looks up bindings for the cursor loader
 * factory, executor and SQLite database, getDependencies reports them as constructor dependencies,
 * and get builds a Favorites from their current values. attach must run before get, because the
 * three fields stay null until then.
 */
package com.ralrizo.viivo.favorites;

import android.database.sqlite.SQLiteDatabase;

import com.ralrizo.viivo.common.CursorLoaderFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding representing injection for Favorites.
 */
public final class Favorites$$InjectAdapter extends Binding<Favorites> implements Provider<Favorites> {
  private Binding<CursorLoaderFactory> loaderFactory;
  private Binding<Executor> executor;
  private Binding<SQLiteDatabase> db;

  public Favorites$$InjectAdapter() {
    // The false argument is the singleton flag, so each get call constructs a fresh Favorites.
    super("com.ralrizo.viivo.favorites.Favorites", "members/com.ralrizo.viivo.favorites.Favorites", false, Favorites.class);
  }

  @Override
  public void attach(Linker linker) {
    loaderFactory = (Binding<CursorLoaderFactory>) linker.requestBinding("com.ralrizo.viivo.common.CursorLoaderFactory", Favorites.class, getClass().getClassLoader());
    executor = (Binding<Executor>) linker.requestBinding("java.util.concurrent.Executor", Favorites.class, getClass().getClassLoader());
    db = (Binding<SQLiteDatabase>) linker.requestBinding("android.database.sqlite.SQLiteDatabase", Favorites.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(loaderFactory);
    getBindings.add(executor);
    getBindings.add(db);
  }

  @Override
  public Favorites get() {
    Favorites result = new Favorites(loaderFactory.get(), executor.get(), db.get());
    return result;
  }
}

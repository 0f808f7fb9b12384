/*
 * Builds GDriveApi objects for a Dagger object graph. attach looks up by key the four bindings
 * that the GDriveApi constructor needs, getDependencies reports them as needed at get time, and
 * get asks each one for its value and calls the constructor. The graph must call attach before
 * get, because the binding fields stay null until then.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.content.ContentResolver;

import com.google.common.util.concurrent.ListeningExecutorService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GDriveApi$$InjectAdapter extends Binding<GDriveApi> implements Provider<GDriveApi> {
  private Binding<GDriveHolder> holder;
  private Binding<ListeningExecutorService> executor;
  private Binding<ContentResolver> contentResolver;
  private Binding<GDriveCursorLoader.Factory> loaderFactory;

  public GDriveApi$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call builds a new
    // GDriveApi.
    super("com.ralrizo.viivo.cloud.gdrive.picker.GDriveApi", "members/com.ralrizo.viivo.cloud.gdrive.picker.GDriveApi", false, GDriveApi.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    holder = (Binding<GDriveHolder>) linker.requestBinding("com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder", GDriveApi.class, getClass().getClassLoader());
    executor = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", GDriveApi.class, getClass().getClassLoader());
    contentResolver = (Binding<ContentResolver>) linker.requestBinding("android.content.ContentResolver", GDriveApi.class, getClass().getClassLoader());
    // The nested Factory is keyed by its binary name with '$', the same key its own adapter
    // registers.
    loaderFactory = (Binding<GDriveCursorLoader.Factory>) linker.requestBinding("com.ralrizo.viivo.cloud.gdrive.picker.GDriveCursorLoader$Factory", GDriveApi.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(holder);
    getBindings.add(executor);
    getBindings.add(contentResolver);
    getBindings.add(loaderFactory);
  }

  @Override
  public GDriveApi get() {
    // Arguments follow the constructor's order: holder, executor, content resolver, loader
    // factory.
    GDriveApi result = new GDriveApi(holder.get(), executor.get(), contentResolver.get(), loaderFactory.get());
    return result;
  }

}

/*
 * Supplies GDriveCursorLoader.Factory to the object graph. attach resolves the Context and
 * ExecutorService bindings, getDependencies reports both as get-time needs, and get builds a
 * factory from them. The provide key uses the binary name with '$', the same key GDriveApi's
 * adapter requests.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class GDriveCursorLoader$Factory$$InjectAdapter extends Binding<GDriveCursorLoader.Factory> implements Provider<GDriveCursorLoader.Factory> {
  private Binding<Context> context;
  private Binding<ExecutorService> executorService;

  public GDriveCursorLoader$Factory$$InjectAdapter() {
    super("com.ralrizo.viivo.cloud.gdrive.picker.GDriveCursorLoader$Factory", "members/com.ralrizo.viivo.cloud.gdrive.picker.GDriveCursorLoader$Factory", false, GDriveCursorLoader.Factory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", GDriveCursorLoader.Factory.class, getClass().getClassLoader());
    // The key is the plain ExecutorService, which is a separate binding from the
    // ListeningExecutorService that GDriveApi uses.
    executorService = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", GDriveCursorLoader.Factory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(executorService);
  }

  @Override
  public GDriveCursorLoader.Factory get() {
    // Not a singleton, so each get returns a new factory holding the current context and executor.
    GDriveCursorLoader.Factory result = new GDriveCursorLoader.Factory(context.get(), executorService.get());
    return result;
  }

}

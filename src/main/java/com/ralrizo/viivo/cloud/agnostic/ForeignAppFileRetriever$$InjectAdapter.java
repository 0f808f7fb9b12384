/*
 * Dagger binding that builds ForeignAppFileRetriever through its injected constructor. attach
 * looks up the bindings for ManagedFile.Factory and ContentResolver, and getDependencies reports
 * them as get dependencies because they feed the constructor rather than fields. get calls the
 * constructor with one value from each binding. No MembersInjector is implemented, as the class
 * has no injected fields.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.content.ContentResolver;

import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ForeignAppFileRetriever$$InjectAdapter extends Binding<ForeignAppFileRetriever> implements Provider<ForeignAppFileRetriever> {
  private Binding<ManagedFile.Factory> factory;
  private Binding<ContentResolver> resolver;

  public ForeignAppFileRetriever$$InjectAdapter() {
    super("com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever", "members/com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever", false, com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key uses the binary name, with $ separating the nested Factory type.
    factory = (Binding<ManagedFile.Factory>) linker.requestBinding("com.ralrizo.viivo.persistence.ManagedFile$Factory", com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever.class, getClass().getClassLoader());
    resolver = (Binding<ContentResolver>) linker.requestBinding("android.content.ContentResolver", com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(factory);
    getBindings.add(resolver);
  }

  @Override
  public com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever get() {
    // Each call builds a new retriever, since the binding is not a singleton.
    com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever result = new com.ralrizo.viivo.cloud.agnostic.ForeignAppFileRetriever(factory.get(), resolver.get());
    return result;
  }

}

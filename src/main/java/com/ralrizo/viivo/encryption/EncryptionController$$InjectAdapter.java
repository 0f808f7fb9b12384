package com.ralrizo.viivo.encryption;

import android.content.Context;

import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation that injects the dependencies of type com.ralrizo.viivo.encryption.EncryptionController.
 */
public final class EncryptionController$$InjectAdapter extends Binding<EncryptionController> implements Provider<EncryptionController> {
  private Binding<Context> context;
  private Binding<ViivoFileCryptor> viivoFileCryptor;
  private Binding<FileNameExtractor> fileNameExtractor;
  private Binding<ManagedFile.Factory> managedFileFactory;

  public EncryptionController$$InjectAdapter() {
    super("com.ralrizo.viivo.encryption.EncryptionController", "members/com.ralrizo.viivo.encryption.EncryptionController", false, EncryptionController.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", EncryptionController.class, getClass().getClassLoader());
    viivoFileCryptor = (Binding<ViivoFileCryptor>) linker.requestBinding("com.ralrizo.viivo.encryption.ViivoFileCryptor", EncryptionController.class, getClass().getClassLoader());
    fileNameExtractor = (Binding<FileNameExtractor>) linker.requestBinding("com.ralrizo.viivo.encryption.FileNameExtractor", EncryptionController.class, getClass().getClassLoader());
    managedFileFactory = (Binding<ManagedFile.Factory>) linker.requestBinding("com.ralrizo.viivo.persistence.ManagedFile$Factory", EncryptionController.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's static dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(viivoFileCryptor);
    getBindings.add(fileNameExtractor);
    getBindings.add(managedFileFactory);
  }

  /**
   * Returns a new instance of the type this {@code javax.inject.Provider} provides.
   * This will be called each time this Provider is injected.
   */
  @Override
  public EncryptionController get() {
    EncryptionController result = new EncryptionController(context.get(), viivoFileCryptor.get(), fileNameExtractor.get(), managedFileFactory.get());
    return result;
  }
}

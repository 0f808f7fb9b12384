/*
 * Registers BoxModule with Dagger's graph. It lists the classes the module may inject and
 * contributes three bindings: ApiEncryptionDynamo, ApiEncryptionStateMachine and FileRetriever.
 * Each binding adapter requests the bindings it needs when the graph links, reports them for
 * validation and forwards them to the matching BoxModule method on get. The dynamo and state
 * machine bindings are singletons, and the state machine draws on the dynamo binding, so both
 * share one dynamo per graph. The retriever is built afresh on each request.
 */
package com.ralrizo.viivo.cloud.box;

import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.models.BoxSession;
import com.ralrizo.viivo.SingleAssetManager;
import com.ralrizo.viivo.cloud.FileRetriever;
import com.ralrizo.viivo.encryption.ApiEncryptionDynamo;
import com.ralrizo.viivo.encryption.ApiEncryptionStateMachine;
import com.ralrizo.viivo.files.AssetMarker;
import com.ralrizo.viivo.persistence.ManagedFile;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * The adapter that Dagger's code generation makes for BoxModule, written out as the build runs no
 * annotation processing.
 */
public final class BoxModule$$ModuleAdapter extends ModuleAdapter<BoxModule> {
  /**
   * These member-injection keys mirror the module annotation's injects list, one for each class it
   * names.
   */
  private static final String[] INJECTS = { "members/com.ralrizo.viivo.cloud.DecryptionLoader",
      "members/com.ralrizo.viivo.cloud.box.BoxDecryptionActivity", "members/com.ralrizo.viivo.cloud.box.BoxUploader",
      "members/com.ralrizo.viivo.encryption.TightlyIntegratedServiceEncryptionActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BoxModule$$ModuleAdapter() {
    // Not complete, since the Box session, folder API, executor and other inputs come from other
    // modules; marked as a library, so unused bindings are not reported.
    super(BoxModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public BoxModule newModule() {
    return new BoxModule();
  }

  @Override public void getBindings(BindingsGroup map, BoxModule module) {
    // Each key is the fully qualified type name that a request is matched against; a differing key
    // leaves the request unbound.
    map.contributeProvidesBinding("com.ralrizo.viivo.encryption.ApiEncryptionDynamo", new ProvideBoxEncryptionDynamoProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralrizo.viivo.encryption.ApiEncryptionStateMachine", new ProvideApiEncryptionStateMachineProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralrizo.viivo.cloud.FileRetriever", new ProvideCloudDownloaderProvidesAdapter(module));
  }

  public static final class ProvideBoxEncryptionDynamoProvidesAdapter extends ProvidesBinding<ApiEncryptionDynamo> implements Provider<ApiEncryptionDynamo> {
    private final BoxModule module;
    private Binding<BoxApiFolder> folder;
    private Binding<BoxSession> session;
    private Binding<Executor> executor;
    private Binding<AssetMarker.Factory> assetMarkerFactory;
    private Binding<SingleAssetManager> sam;

    public ProvideBoxEncryptionDynamoProvidesAdapter(BoxModule module) {
      // The true flag scopes this binding as a singleton, matching @Singleton on
      // provideBoxEncryptionDynamo.
      super("com.ralrizo.viivo.encryption.ApiEncryptionDynamo", true, "com.ralrizo.viivo.cloud.box.BoxModule", "provideBoxEncryptionDynamo");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Five inputs are requested here; nested types such as AssetMarker$Factory use a dollar sign
      // in their keys.
      folder = (Binding<BoxApiFolder>) linker.requestBinding("com.box.androidsdk.content.BoxApiFolder", BoxModule.class, getClass().getClassLoader());
      session = (Binding<BoxSession>) linker.requestBinding("com.box.androidsdk.content.models.BoxSession", BoxModule.class, getClass().getClassLoader());
      executor = (Binding<Executor>) linker.requestBinding("java.util.concurrent.Executor", BoxModule.class, getClass().getClassLoader());
      assetMarkerFactory = (Binding<AssetMarker.Factory>) linker.requestBinding("com.ralrizo.viivo.files.AssetMarker$Factory", BoxModule.class, getClass().getClassLoader());
      sam = (Binding<SingleAssetManager>) linker.requestBinding("com.ralrizo.viivo.SingleAssetManager", BoxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing every requested binding lets the graph validate these inputs together with this
      // binding.
      getBindings.add(folder);
      getBindings.add(session);
      getBindings.add(executor);
      getBindings.add(assetMarkerFactory);
      getBindings.add(sam);
    }

    @Override
    public ApiEncryptionDynamo get() {
      // Because of the singleton scope, this runs once per graph and later requests reuse the same
      // dynamo.
      return module.provideBoxEncryptionDynamo(folder.get(), session.get(), executor.get(), assetMarkerFactory.get(), sam.get());
    }
  }

  public static final class ProvideApiEncryptionStateMachineProvidesAdapter extends ProvidesBinding<ApiEncryptionStateMachine> implements Provider<ApiEncryptionStateMachine> {
    private final BoxModule module;
    private Binding<ApiEncryptionDynamo> dynamo;

    public ProvideApiEncryptionStateMachineProvidesAdapter(BoxModule module) {
      // Also a singleton, so the one state machine wraps the one dynamo.
      super("com.ralrizo.viivo.encryption.ApiEncryptionStateMachine", true, "com.ralrizo.viivo.cloud.box.BoxModule", "provideApiEncryptionStateMachine");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The dynamo is requested through the graph rather than from its adapter directly, so its
      // singleton scope applies.
      dynamo = (Binding<ApiEncryptionDynamo>) linker.requestBinding("com.ralrizo.viivo.encryption.ApiEncryptionDynamo", BoxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dynamo);
    }

    @Override
    public ApiEncryptionStateMachine get() {
      return module.provideApiEncryptionStateMachine(dynamo.get());
    }
  }

  public static final class ProvideCloudDownloaderProvidesAdapter extends ProvidesBinding<FileRetriever> implements Provider<FileRetriever> {
    private final BoxModule module;
    private Binding<BoxSession> session;
    private Binding<ManagedFile.Factory> managedFileFactory;

    public ProvideCloudDownloaderProvidesAdapter(BoxModule module) {
      // Unscoped: each FileRetriever request gets a new BoxFileRetriever with its own BoxApiFile.
      super("com.ralrizo.viivo.cloud.FileRetriever", false, "com.ralrizo.viivo.cloud.box.BoxModule", "provideCloudDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Only the session and the file factory are needed; the BoxApiFile is created inside the
      // provider method.
      session = (Binding<BoxSession>) linker.requestBinding("com.box.androidsdk.content.models.BoxSession", BoxModule.class, getClass().getClassLoader());
      managedFileFactory = (Binding<ManagedFile.Factory>) linker.requestBinding("com.ralrizo.viivo.persistence.ManagedFile$Factory", BoxModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
      getBindings.add(managedFileFactory);
    }

    @Override
    public FileRetriever get() {
      // Runs on every request, because this binding is not a singleton.
      return module.provideCloudDownloader(session.get(), managedFileFactory.get());
    }
  }
}

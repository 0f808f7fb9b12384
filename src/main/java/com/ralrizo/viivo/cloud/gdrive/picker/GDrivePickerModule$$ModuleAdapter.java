/*
 * Registers GDrivePickerModule's three provider methods with Dagger 1's object graph. getBindings
 * contributes one binding per key. The linker then calls attach on each binding to resolve the
 * keys it needs, getDependencies reports those keys for graph validation, and get calls the module
 * method with the resolved values. The LogicHandler binding uses the ListeningExecutorService
 * binding declared beside it. Context, GDriveApi and the plain ExecutorService must be bound by
 * other modules in the graph.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class GDrivePickerModule$$ModuleAdapter extends ModuleAdapter<GDrivePickerModule> {
  /**
   * The only injection entry point is members injection of GDriveFilePickerFragment, which the
   * "members/" prefix marks.
   */
  private static final String[] INJECTS = { "members/com.ralrizo.viivo.cloud.gdrive.picker.GDriveFilePickerFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public GDrivePickerModule$$ModuleAdapter() {
    // The flags overrides, complete and library are all false. The module replaces no other
    // bindings and may depend on bindings supplied by other modules.
    super(GDrivePickerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public GDrivePickerModule newModule() {
    return new GDrivePickerModule();
  }

  @Override public void getBindings(BindingsGroup map, GDrivePickerModule module) {
    // Keys are fully qualified type names, with the generic argument spelled out for LogicHandler.
    // They must match exactly the strings that requestBinding uses in attach.
    map.contributeProvidesBinding("com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder", new ProvideDriveHolderProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.common.util.concurrent.ListeningExecutorService", new ProvideExecutorServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralrizo.viivo.cloud.picker.LogicHandler<com.ralrizo.viivo.cloud.gdrive.picker.GDriveItem>", new ProvideLogicHandlerProvidesAdapter(module));
  }

  public static final class ProvideDriveHolderProvidesAdapter extends ProvidesBinding<GDriveHolder> implements Provider<GDriveHolder> {
    private final GDrivePickerModule module;
    private Binding<Context> context;

    public ProvideDriveHolderProvidesAdapter(GDrivePickerModule module) {
      // The second argument true makes this a singleton binding, matching @Singleton on
      // provideDriveHolder, so the graph reuses one GDriveHolder.
      super("com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder", true, "com.ralrizo.viivo.cloud.gdrive.picker.GDrivePickerModule", "provideDriveHolder");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // context stays null until the linker calls attach, so get only works after linking.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", GDrivePickerModule.class, getClass().getClassLoader());
    }

    /**
     * context is the only provision dependency. No members are injected, so the second set is left
     * untouched.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public GDriveHolder get() {
      // The module method runs on each call here; the singleton flag set in the constructor
      // decides whether the graph reuses the result.
      return module.provideDriveHolder(context.get());
    }
  }

  public static final class ProvideExecutorServiceProvidesAdapter extends ProvidesBinding<ListeningExecutorService> implements Provider<ListeningExecutorService> {
    private final GDrivePickerModule module;
    private Binding<ExecutorService> service;

    public ProvideExecutorServiceProvidesAdapter(GDrivePickerModule module) {
      // This binding is not a singleton, so each request wraps the bound ExecutorService in a new
      // decorator.
      super("com.google.common.util.concurrent.ListeningExecutorService", false, "com.ralrizo.viivo.cloud.gdrive.picker.GDrivePickerModule", "provideExecutorService");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // No binding in this adapter supplies the plain ExecutorService key, so another module must.
      service = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", GDrivePickerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(service);
    }

    @Override public ListeningExecutorService get() {
      return module.provideExecutorService(service.get());
    }
  }

  public static final class ProvideLogicHandlerProvidesAdapter extends ProvidesBinding<LogicHandler<GDriveItem>> implements Provider<LogicHandler<GDriveItem>> {
    private final GDrivePickerModule module;
    private Binding<GDriveApi> api;
    private Binding<ListeningExecutorService> executorService;

    public ProvideLogicHandlerProvidesAdapter(GDrivePickerModule module) {
      super("com.ralrizo.viivo.cloud.picker.LogicHandler<com.ralrizo.viivo.cloud.gdrive.picker.GDriveItem>", false, "com.ralrizo.viivo.cloud.gdrive.picker.GDrivePickerModule", "provideLogicHandler");
      this.module = module;
      setLibrary(false);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      api = (Binding<GDriveApi>) linker.requestBinding("com.ralrizo.viivo.cloud.gdrive.picker.GDriveApi", GDrivePickerModule.class, getClass().getClassLoader());
      // This key resolves to ProvideExecutorServiceProvidesAdapter above, so the handler gets a
      // listening wrapper around the bound ExecutorService.
      executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", GDrivePickerModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(api);
      getBindings.add(executorService);
    }

    @Override public LogicHandler<GDriveItem> get() {
      // A new GDriveLogicHandler is built on each call, because this binding is not a singleton.
      return module.provideLogicHandler(api.get(), executorService.get());
    }
  }
}

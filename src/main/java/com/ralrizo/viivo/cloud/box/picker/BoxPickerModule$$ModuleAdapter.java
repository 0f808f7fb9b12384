package com.ralrizo.viivo.cloud.box.picker;

import android.content.Context;

import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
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

/**
 * A manager of modules and provides adapters
 * used at compile time to provide indexing and validation for the object graph.
 *
 */
public final class BoxPickerModule$$ModuleAdapter extends ModuleAdapter<BoxPickerModule> {
  private static final String[] INJECTS = { "members/com.ralrizo.viivo.cloud.box.picker.BoxFilePickerFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BoxPickerModule$$ModuleAdapter() {
    super(BoxPickerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public void getBindings(BindingsGroup bindings, BoxPickerModule module) {
    bindings.contributeProvidesBinding("com.box.androidsdk.content.models.BoxSession", new ProvideBoxSessionProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.box.androidsdk.content.BoxApiFolder", new ProvideBoxApiFolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.google.common.util.concurrent.ListeningExecutorService", new ProvideExecutorServiceProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.ralrizo.viivo.cloud.picker.LogicHandler<com.box.androidsdk.content.models.BoxItem>", new ProvideLogicHandlerProvidesAdapter(module));
  }

  /**
   * A binding to {@link BoxSession}.
   */
  public static final class ProvideBoxSessionProvidesAdapter extends ProvidesBinding<BoxSession> implements Provider<BoxSession> {
    private final BoxPickerModule module;
    private Binding<Context> context;

    public ProvideBoxSessionProvidesAdapter(BoxPickerModule module) {
      super("com.box.androidsdk.content.models.BoxSession", true, "com.ralrizo.viivo.cloud.box.picker.BoxPickerModule", "provideBoxSession");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BoxPickerModule.class, getClass().getClassLoader());
    }

    /**
     * Invoked by a {@link dagger.ObjectGraph} to inject the member's dependencies
     * according to its @{@link Provides @Provides} method.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public BoxSession get() {
      return module.provideBoxSession(context.get());
    }
  }

  /**
   * A binding to {@link BoxApiFolder}.
   */
  public static final class ProvideBoxApiFolderProvidesAdapter extends ProvidesBinding<BoxApiFolder> implements Provider<BoxApiFolder> {
    private final BoxPickerModule module;
    private Binding<BoxSession> session;

    public ProvideBoxApiFolderProvidesAdapter(BoxPickerModule module) {
      super("com.box.androidsdk.content.BoxApiFolder", true, "com.ralrizo.viivo.cloud.box.picker.BoxPickerModule", "provideBoxApiFolder");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
      session = (Binding<BoxSession>) linker.requestBinding("com.box.androidsdk.content.models.BoxSession", BoxPickerModule.class, getClass().getClassLoader());
    }

    /**
     * Invoked by a {@link dagger.ObjectGraph} to inject the member's dependencies
     * according to its @{@link Provides @Provides} method.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(session);
    }

    @Override
    public BoxApiFolder get() {
      return module.provideBoxApiFolder(session.get());
    }
  }

  /**
   * A binding to {@link ListeningExecutorService}.
   */
  public static final class ProvideExecutorServiceProvidesAdapter extends ProvidesBinding<ListeningExecutorService> implements Provider<ListeningExecutorService> {
    private final BoxPickerModule module;
    private Binding<ExecutorService> service;

    public ProvideExecutorServiceProvidesAdapter(BoxPickerModule module) {
      super("com.google.common.util.concurrent.ListeningExecutorService", false, "com.ralrizo.viivo.cloud.box.picker.BoxPickerModule", "provideExecutorService");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
      service = (Binding<ExecutorService>) linker.requestBinding("java.util.concurrent.ExecutorService", BoxPickerModule.class, getClass().getClassLoader());
    }

    /**
     * Invoked by a {@link dagger.ObjectGraph} to inject the member's dependencies
     * according to its @{@link Provides @Provides} method.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(service);
    }

    @Override
    public ListeningExecutorService get() {
      return module.provideExecutorService(service.get());
    }
  }

  /**
   * A binding to {@link LogicHandler}.
   */
  public static final class ProvideLogicHandlerProvidesAdapter extends ProvidesBinding<LogicHandler<BoxItem>> implements Provider<LogicHandler<BoxItem>> {
    private final BoxPickerModule module;
    private Binding<Context> context;
    private Binding<BoxApiFolder> folder;
    private Binding<ListeningExecutorService> executorService;

    public ProvideLogicHandlerProvidesAdapter(BoxPickerModule module) {
      super("com.ralrizo.viivo.cloud.picker.LogicHandler<com.box.androidsdk.content.models.BoxItem>", false, "com.ralrizo.viivo.cloud.box.picker.BoxPickerModule", "provideLogicHandler");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BoxPickerModule.class, getClass().getClassLoader());
      folder = (Binding<BoxApiFolder>) linker.requestBinding("com.box.androidsdk.content.BoxApiFolder", BoxPickerModule.class, getClass().getClassLoader());
      executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", BoxPickerModule.class, getClass().getClassLoader());
    }

    /**
     * Invoked by a {@link dagger.ObjectGraph} to inject the member's dependencies
     * according to its @{@link Provides @Provides} method.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(folder);
      getBindings.add(executorService);
    }

    @Override
    public LogicHandler<BoxItem> get() {
      return module.provideLogicHandler(context.get(), folder.get(), executorService.get());
    }
  }
}

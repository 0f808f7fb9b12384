/*
 * Registers the two provider methods of AnalyticsModule with the Dagger graph. getBindings
 * contributes one binding keyed by the Timber tree type and one keyed by CrashlyticsCore, each
 * wrapping the module instance it is given. Each binding requests a Context in attach and lists it
 * in getDependencies. In get, it passes the resolved Context to the matching module method, so
 * both reach the same lazily built Crashlytics object held by that module.
 */
package com.ralrizo.viivo.analytics;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import timber.log.Timber;

/**
 * A manifest of {@code com.ralrizo.viivo.analytics.AnalyticsModule}.
 */
public final class AnalyticsModule$$ModuleAdapter extends ModuleAdapter<AnalyticsModule> {
  /**
   * Empty arrays: the module declares no injection entry points, no static injections and no
   * included modules.
   */
  private static final String[] INJECTS = new String[] { };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public AnalyticsModule$$ModuleAdapter() {
    // The module does not override other bindings. It is marked incomplete because its Context
    // dependency must come from another module, and it is a library, so bindings it provides are
    // not required to be used.
    super(AnalyticsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public com.ralrizo.viivo.analytics.AnalyticsModule newModule() {
    return new AnalyticsModule();
  }

  @Override public void getBindings(BindingsGroup bindings, AnalyticsModule module) {
    // Keys use the binary name with "$" for the nested Tree class; a key that differed from the
    // one injectors request would leave the binding unmatched.
    bindings.contributeProvidesBinding("timber.log.Timber$Tree", new ProvideTreeProvidesAdapter(module));

    bindings.contributeProvidesBinding("com.crashlytics.android.core.CrashlyticsCore", new ProvideCrashlyticsCoreProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Tree>} which implements {@code Provider<Tree>}.
   * This "contributes" that binding to a {@code BindingsGroup}
   * provided to {@code #getBindings}.
   */
  public static final class ProvideTreeProvidesAdapter extends ProvidesBinding<Timber.Tree> implements Provider<Timber.Tree> {
    private final AnalyticsModule module;
    private Binding<Context> context;

    public ProvideTreeProvidesAdapter(AnalyticsModule module) {
      // Arguments are the key, a false singleton flag, and the module and method names. Each get
      // therefore calls provideTree again and builds a new CrashlyticsTree over the module's
      // existing core.
      super("timber.log.Timber$Tree", false, "com.ralrizo.viivo.analytics.AnalyticsModule", "provideTree");
      this.module = module;
      // Matches the module's library flag, so this binding is not reported if nothing uses it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AnalyticsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public Timber.Tree get() {
      return module.provideTree(context.get());
    }
  }

  /**
   * A {@code Binding<CrashlyticsCore>} which implements {@code Provider<CrashlyticsCore>}.
   * This "contributes" that binding to a {@code BindingsGroup}
   * provided to {@code #getBindings}.
   */
  public static final class ProvideCrashlyticsCoreProvidesAdapter extends ProvidesBinding<CrashlyticsCore> implements Provider<CrashlyticsCore> {
    private final AnalyticsModule module;
    private Binding<Context> context;

    public ProvideCrashlyticsCoreProvidesAdapter(AnalyticsModule module) {
      super("com.crashlytics.android.core.CrashlyticsCore", false, "com.ralrizo.viivo.analytics.AnalyticsModule", "provideCrashlyticsCore");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", AnalyticsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public CrashlyticsCore get() {
      // Repeated calls return the core of the Crashlytics object cached in the module, so every
      // consumer of this binding shares one core as long as one module instance backs it.
      return module.provideCrashlyticsCore(context.get());
    }
  }
}

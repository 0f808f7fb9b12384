/*
 * Builds `BoxFilePickerFragment` instances for a Dagger 1 object graph and fills their `@Inject`
 * fields. `attach` looks up four bindings by key from the `Linker`, and `getDependencies` reports
 * them so the graph can check and link them. `get` then constructs a fragment and hands it to
 * `injectMembers`. `injectMembers` sets the three fields from their bindings and then lets the
 * superclass binding fill `AbstractFilePickerFragment`'s own fields. `attach` must run before
 * `get` or `injectMembers`; until then the binding fields are null.
 */
package com.ralrizo.viivo.cloud.box.picker;

import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ActionModeHandler;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link BoxFilePickerFragment}'s members.
 *
 */
public final class BoxFilePickerFragment$$InjectAdapter extends Binding<BoxFilePickerFragment> implements MembersInjector<BoxFilePickerFragment>, Provider<BoxFilePickerFragment> {
  private Binding<BoxSession> boxSession;
  private Binding<LogicHandler<BoxItem>> logicHandler;
  private Binding<ActionModeHandler> actionModeHandler;
  private Binding<AbstractFilePickerFragment> supertype;

  public BoxFilePickerFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself and the `members/` key serves requests
    // that only inject an existing instance. `NOT_SINGLETON` makes every `get` return a new
    // fragment.
    super("com.ralrizo.viivo.cloud.box.picker.BoxFilePickerFragment", "members/com.ralrizo.viivo.cloud.box.picker.BoxFilePickerFragment", NOT_SINGLETON, BoxFilePickerFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override  public void attach(Linker linker) {
    boxSession = (Binding<BoxSession>) linker.requestBinding("com.box.androidsdk.content.models.BoxSession", BoxFilePickerFragment.class, getClass().getClassLoader());
    logicHandler = (Binding<LogicHandler<BoxItem>>) linker.requestBinding("com.ralrizo.viivo.cloud.picker.LogicHandler<com.box.androidsdk.content.models.BoxItem>", BoxFilePickerFragment.class, getClass().getClassLoader());
    actionModeHandler = (Binding<ActionModeHandler>) linker.requestBinding("com.ralrizo.viivo.cloud.picker.ActionModeHandler", BoxFilePickerFragment.class, getClass().getClassLoader());
    // The `members/` prefix asks for the binding that injects an existing
    // `AbstractFilePickerFragment` rather than one that constructs it.
    supertype = (Binding<AbstractFilePickerFragment>) linker.requestBinding("members/com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment", BoxFilePickerFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's transitive dependencies.
   */
  @Override  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings are added as members-injection dependencies, since each one is used to
    // fill fields of an instance.
    injectMembersBindings.add(boxSession);
    injectMembersBindings.add(logicHandler);
    injectMembersBindings.add(actionModeHandler);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns this Binding's provider.
   * @return {@link Provider}.
   */
  @Override  public BoxFilePickerFragment get() {
    BoxFilePickerFragment result = new BoxFilePickerFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given instance,
   * as well as any of its supertypes.
   */
  @Override  public void injectMembers(BoxFilePickerFragment object) {
    // Each value is fetched from its binding at injection time. `BoxSession` is a `@Singleton` in
    // `BoxPickerModule`, so every fragment gets the same session, while the logic handler is built
    // anew each time.
    object.boxSession = boxSession.get();
    object.logicHandler = logicHandler.get();
    object.actionModeHandler = actionModeHandler.get();
    // Superclass injection runs after this class's fields are set, so both levels are filled
    // before the method returns.
    supertype.injectMembers(object);
  }

}

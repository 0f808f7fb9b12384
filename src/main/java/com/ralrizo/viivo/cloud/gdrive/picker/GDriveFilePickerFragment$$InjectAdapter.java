/*
 * Fills in GDriveFilePickerFragment's injected fields and can also create the fragment. attach
 * resolves the four field bindings plus a members-only binding for AbstractFilePickerFragment.
 * getDependencies lists all five as member-injection needs, since nothing is passed to a
 * constructor. injectMembers sets the fields and then passes the same object to the superclass
 * binding. get makes a fragment with the no-argument constructor and injects it.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment;
import com.ralrizo.viivo.cloud.picker.ActionModeHandler;
import com.ralrizo.viivo.cloud.picker.LogicHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GDriveFilePickerFragment$$InjectAdapter extends Binding<GDriveFilePickerFragment> implements MembersInjector<GDriveFilePickerFragment>, Provider<GDriveFilePickerFragment> {
  private Binding<GDriveHolder> holder;
  private Binding<ListeningExecutorService> executorService;
  private Binding<LogicHandler<GDriveItem>> logicHandler;
  private Binding<ActionModeHandler> actionModeHandler;
  private Binding<AbstractFilePickerFragment> supertype;

  public GDriveFilePickerFragment$$InjectAdapter() {
    super("com.ralrizo.viivo.cloud.gdrive.picker.GDriveFilePickerFragment", "members/com.ralrizo.viivo.cloud.gdrive.picker.GDriveFilePickerFragment", false, GDriveFilePickerFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    holder = (Binding<GDriveHolder>) linker.requestBinding("com.ralrizo.viivo.cloud.gdrive.picker.GDriveHolder", GDriveFilePickerFragment.class, getClass().getClassLoader());
    executorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService", GDriveFilePickerFragment.class, getClass().getClassLoader());
    // The key includes the type argument, so the graph must bind LogicHandler<GDriveItem> itself;
    // a binding for a different type argument would not match.
    logicHandler = (Binding<LogicHandler<GDriveItem>>) linker.requestBinding("com.ralrizo.viivo.cloud.picker.LogicHandler<com.ralrizo.viivo.cloud.gdrive.picker.GDriveItem>", GDriveFilePickerFragment.class, getClass().getClassLoader());
    actionModeHandler = (Binding<ActionModeHandler>) linker.requestBinding("com.ralrizo.viivo.cloud.picker.ActionModeHandler", GDriveFilePickerFragment.class, getClass().getClassLoader());
    // This asks for the superclass's members binding, not a provider, so the superclass's own
    // @Inject fields are filled by its adapter.
    supertype = (Binding<AbstractFilePickerFragment>) linker.requestBinding("members/com.ralrizo.viivo.cloud.picker.AbstractFilePickerFragment", GDriveFilePickerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(holder);
    injectMembersBindings.add(executorService);
    injectMembersBindings.add(logicHandler);
    injectMembersBindings.add(actionModeHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GDriveFilePickerFragment get() {
    GDriveFilePickerFragment result = new GDriveFilePickerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GDriveFilePickerFragment object) {
    // The fragment's fields are package-private, which lets this adapter in the same package
    // assign them directly.
    object.holder = holder.get();
    object.executorService = executorService.get();
    object.logicHandler = logicHandler.get();
    object.actionModeHandler = actionModeHandler.get();
    // Without this call, any fields injected in the superclass would stay null.
    supertype.injectMembers(object);
  }

}

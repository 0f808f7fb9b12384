/*
 * Creates SettingsFragment instances for Dagger's runtime linker and fills their @Inject fields.
 * attach resolves one binding per field by its type key, plus the members binding of
 * ViivoPreferenceFragment so the superclass's injected fields are filled too. getDependencies
 * reports all of them to the linker, and get and injectMembers then read each binding's value.
 * attach must run before get or injectMembers, since the binding fields are null until then.
 */
package com.ralrizo.viivo.account.settings;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.account.RememberPasswordController;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.common.ViivoPreferenceFragment;
import com.ralrizo.viivo.metaclient.Policy;
import com.ralrizo.viivo.metaclient.Stats;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the fields of {@link SettingsFragment}.
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment> implements MembersInjector<SettingsFragment>, Provider<SettingsFragment> {
  private Binding<MetaClient> metaClient;
  private Binding<RememberPasswordController> rememberPasswordController;
  private Binding<Preferences> preferences;
  private Binding<Policy> policy;
  private Binding<Stats> stats;
  private Binding<ViivoPreferenceFragment> supertype;

  public SettingsFragment$$InjectAdapter() {
    // The third argument false marks the binding as not a singleton, so every get() builds a new
    // fragment.
    super("com.ralrizo.viivo.account.settings.SettingsFragment", "members/com.ralrizo.viivo.account.settings.SettingsFragment", false, SettingsFragment.class);
  }
  @Override
  public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", SettingsFragment.class, getClass().getClassLoader());
    rememberPasswordController = (Binding<RememberPasswordController>) linker.requestBinding("com.ralrizo.viivo.account.RememberPasswordController", SettingsFragment.class, getClass().getClassLoader());
    preferences = (Binding<Preferences>) linker.requestBinding("com.ralrizo.viivo.app.Preferences", SettingsFragment.class, getClass().getClassLoader());
    policy = (Binding<Policy>) linker.requestBinding("com.ralrizo.viivo.metaclient.Policy", SettingsFragment.class, getClass().getClassLoader());
    stats = (Binding<Stats>) linker.requestBinding("com.ralrizo.viivo.metaclient.Stats", SettingsFragment.class, getClass().getClassLoader());
    // The final false and true let the superclass lookup succeed even if ViivoPreferenceFragment
    // has no injectable members of its own.
    supertype = (Binding<ViivoPreferenceFragment>) linker.requestBinding("members/com.ralrizo.viivo.common.ViivoPreferenceFragment", SettingsFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is field injection and none is a constructor argument, so all go into
    // injectMembersBindings and getBindings stays empty.
    injectMembersBindings.add(metaClient);
    injectMembersBindings.add(rememberPasswordController);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(policy);
    injectMembersBindings.add(stats);
    injectMembersBindings.add(supertype);
  }
  @Override
  public SettingsFragment get() {
    // Uses the no-argument constructor, like newInstance, then fills the fields, so a fragment
    // from here is ready without calling inject itself.
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(SettingsFragment object) {
    object.metaClient = metaClient.get();
    object.rememberPasswordController = rememberPasswordController.get();
    object.preferences = preferences.get();
    object.policy = policy.get();
    object.stats = stats.get();
    // The superclass members are injected after this class's own five fields.
    supertype.injectMembers(object);
  }
}

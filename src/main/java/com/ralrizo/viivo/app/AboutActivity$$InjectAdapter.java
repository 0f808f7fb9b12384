/*
 * Injects AboutActivity fields for Dagger. attach resolves Entitlement, Analytics and the members
 * binding of ViivoActivity. getDependencies lists all three as members-injection dependencies.
 * injectMembers sets the two fields and then delegates to the superclass injector, so the fields
 * declared in ViivoActivity are filled too. get builds the activity with its no-argument
 * constructor before injecting.
 */
package com.ralrizo.viivo.app;

import com.ralrizo.viivo.account.Entitlement;
import com.ralrizo.viivo.analytics.Analytics;
import com.ralrizo.viivo.common.ViivoActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.ralrizo.viivo.app.AboutActivity} used to inject members.
 */
public final class AboutActivity$$InjectAdapter extends Binding<AboutActivity> implements MembersInjector<AboutActivity>, Provider<AboutActivity> {
  private Binding<Entitlement> entitlement;
  private Binding<Analytics> analytics;
  private Binding<ViivoActivity> supertype;

  public AboutActivity$$InjectAdapter() {
    super("com.ralrizo.viivo.app.AboutActivity", "members/com.ralrizo.viivo.app.AboutActivity", false, AboutActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    entitlement = (Binding<Entitlement>) linker.requestBinding("com.ralrizo.viivo.account.Entitlement", AboutActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("com.ralrizo.viivo.analytics.Analytics", AboutActivity.class, getClass().getClassLoader());
    // The "members/" prefix asks for the superclass members injector rather than a provider; the
    // flags mean the superclass need not have injections and is treated as a library binding.
    supertype = (Binding<ViivoActivity>) linker.requestBinding("members/com.ralrizo.viivo.common.ViivoActivity", AboutActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(entitlement);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AboutActivity get() {
    AboutActivity result = new AboutActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AboutActivity object) {
    object.entitlement = entitlement.get();
    object.analytics = analytics.get();
    // Fields declared on AboutActivity are set first, then the superclass injector fills the
    // inherited ones.
    supertype.injectMembers(object);
  }

}

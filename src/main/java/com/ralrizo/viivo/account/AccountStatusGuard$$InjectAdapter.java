package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link AccountStatusGuard}s constructor.
 */
public final class AccountStatusGuard$$InjectAdapter extends Binding<AccountStatusGuard> implements Provider<AccountStatusGuard> {
  private Binding<MetaClient> metaClient;

  public AccountStatusGuard$$InjectAdapter() {
    super("com.ralrizo.viivo.account.AccountStatusGuard", "members/com.ralrizo.viivo.account.AccountStatusGuard", false, AccountStatusGuard.class);
  }

  /**
   * Links the dependent bindings. This step is where a binding retrieves its
   * dependencies bindings from the linker by calling
   * {@link Linker#requestBinding}. The linker may provide bindings that result
   * in new bindings being linked.
   *
   * @param linker the linker, which is used to find this objects dependencies.
   * @throws RuntimeException if a linking problem occurs. The linker tracks the
   *     binding as the source of the problem.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    metaClient = (Binding<MetaClient>) linker.requestBinding("com.ralrizo.viivo.MetaClient", AccountStatusGuard.class, getClass().getClassLoader());
  }

  /**
   * Add this binding's dependent bindings to {@code getBindings} by calling
   * {@link Set#add} one or more times. Add this binding's transitive
   * dependencies bindings to {@code injectMembersBindings} by calling {@link
   * Set#add} zero or more times.
   *
   * @param getBindings the set of this class's injectable dependencies. Add
   *     dependencies to this set to make them eligible for injection.
   * @param injectMembersBindings the set of this class' injectable-members
   *     dependencies. Injectable members don't need to be eligible for
   *     injection when they're added to this set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(metaClient);
  }

  /**
   * Returns a fully-initialized instance of {@code AccountStatusGuard}.
   *
   * @return a fully-initialized instance of {@code AccountStatusGuard}.
   */
  @Override
  public AccountStatusGuard get() {
    AccountStatusGuard result = new AccountStatusGuard(metaClient.get());
    return result;
  }
}

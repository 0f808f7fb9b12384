/*
 * Immutable snapshot of account sign-in state: email, password, whether the user is authenticated,
 * and whether remember-password is checked and enabled. Fields are public final and set once with
 * no validation, so nulls pass through.
 */
package com.ralrizo.viivo.account;

public class AccountModel {
    public final String email;

    public final String password;

    public final boolean isAuthenticated;

    public final boolean isRememberPasswordChecked;

    public final boolean isRememberPasswordEnabled;

    public AccountModel(
            String email,
            String password,
            boolean isAuthenticated,
            boolean isRememberPasswordChecked,
            boolean isRememberPasswordEnabled
    ) {
        this.email = email;
        this.password = password;
        this.isAuthenticated = isAuthenticated;
        this.isRememberPasswordChecked = isRememberPasswordChecked;
        this.isRememberPasswordEnabled = isRememberPasswordEnabled;
    }
}

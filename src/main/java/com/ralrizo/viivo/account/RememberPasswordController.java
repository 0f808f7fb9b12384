package com.ralrizo.viivo.account;

import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.metaclient.Policy;

import javax.inject.Inject;

/** Whether the password is remembered, and whether the client policy lets the user choose it. */
public class RememberPasswordController {
    private final Preferences preferences;
    private final Policy policy;

    @Inject
    public RememberPasswordController(Preferences preferences, Policy policy) {
        this.preferences = preferences;
        this.policy = policy;
    }

    public boolean getEnabled() {
        return policy.isRememberPasswordAllowed();
    }

    public boolean getChecked() {
        return preferences.getRememberPassword() && getEnabled();
    }

    /** The remembered password, or null. */
    public String getPassword() {
        return getChecked() ? preferences.getRememberedPassword() : null;
    }

    /** Forgets the password. */
    public void delete() {
        preferences.setRememberedPassword(false, null);
    }

    public void setChecked(boolean checked, String password) {
        preferences.setRememberedPassword(checked && getEnabled(), password);
    }
}

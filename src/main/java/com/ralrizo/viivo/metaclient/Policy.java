/*
 * Reads boolean switches from the client policy JSON that MetaClient supplies, falling back to a
 * fixed default for each switch. The policy is fetched and parsed again on every call, and nothing
 * is cached.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.viivo.MetaClient;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;

import timber.log.Timber;

/** The rules that the user's team sets for this client, read from the client policy. */
public class Policy {
    private final MetaClient metaClient;

    @Inject
    public Policy(MetaClient metaClient) {
        this.metaClient = metaClient;
    }

    public boolean isUseTeamKeyLocked() {
        return get("useTeamKeyLocked", false);
    }

    public boolean isRememberPasswordAllowed() {
        return get("rememberPasswordAllowed", true);
    }

    /**
     * Returns defaultValue when not logged in, when fetching or parsing the policy fails, or when
     * the key is absent or cannot be read as a boolean.
     */
    private boolean get(String key, boolean defaultValue) {
        if (!metaClient.isLoggedIn()) {
            return defaultValue;
        }
        try {
            return new JSONObject(metaClient.getClientPolicy()).optBoolean(key, defaultValue);
        } catch (ViivoException | JSONException e) {
            Timber.w(e, "Client policy unavailable");
            return defaultValue;
        }
    }
}

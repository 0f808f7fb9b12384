/*
 * Wraps one SharedPreferences instance with typed getters and setters. Each setter writes with
 * apply, so the change is visible in memory at once and saved to disk asynchronously. The passcode
 * is never stored as typed: setPasscode and isPasscodeCorrect both go through hash, so a check
 * compares hex digests. Unset values read as 0, false or null.
 */
package com.ralrizo.viivo.app;

import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;

/**
 * The app's settings in the default shared preferences: the passcode (kept as a hash), the
 * remembered password, the team key setting and the Dropbox token.
 */
public class Preferences {
    private static final String KEY_PASSCODE = "passcode_hash";
    private static final String KEY_UNLOCKED_AT = "passcode_unlocked_at";
    private static final String KEY_REMEMBER_PASSWORD = "remember_password";
    private static final String KEY_PASSWORD = "remembered_password";
    private static final String KEY_USE_TEAM_KEY = "use_team_key";
    private static final String KEY_DROPBOX_TOKEN = "dropbox_token";

    private final SharedPreferences preferences;

    @Inject
    public Preferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isPasscodeSet() {
        // Only the presence of the hash key decides, and setPasscode removes the key rather than
        // storing an empty value.
        return preferences.contains(KEY_PASSCODE);
    }

    public boolean isPasscodeCorrect(String passcode) {
        // With no stored hash the stored value is null, so equals returns false and every passcode
        // is rejected.
        return hash(passcode).equals(preferences.getString(KEY_PASSCODE, null));
    }

    /** Sets the passcode, or clears it when it is empty. */
    public void setPasscode(String passcode) {
        if (passcode.isEmpty()) {
            preferences.edit().remove(KEY_PASSCODE).apply();
        } else {
            preferences.edit().putString(KEY_PASSCODE, hash(passcode)).apply();
        }
    }

    public long getPasscodeUnlockedAt() {
        // Returns 0 when no unlock has been recorded, which is earlier than any real time stamp.
        return preferences.getLong(KEY_UNLOCKED_AT, 0);
    }

    public void setPasscodeUnlockedAt(long time) {
        preferences.edit().putLong(KEY_UNLOCKED_AT, time).apply();
    }

    public boolean getRememberPassword() {
        return preferences.getBoolean(KEY_REMEMBER_PASSWORD, false);
    }

    /** Keeps the password when remember is set, and forgets it otherwise. */
    public void setRememberedPassword(boolean remember, String password) {
        // The flag and the password go into one editor, so they are saved together.
        SharedPreferences.Editor editor = preferences.edit().putBoolean(KEY_REMEMBER_PASSWORD, remember);
        if (remember) {
            editor.putString(KEY_PASSWORD, password);
        } else {
            // Removing the key rather than storing null leaves no stale password once remember is
            // off.
            editor.remove(KEY_PASSWORD);
        }
        editor.apply();
    }

    public String getRememberedPassword() {
        return preferences.getString(KEY_PASSWORD, null);
    }

    public boolean getUseTeamKey() {
        return preferences.getBoolean(KEY_USE_TEAM_KEY, false);
    }

    public String getDropboxToken() {
        return preferences.getString(KEY_DROPBOX_TOKEN, null);
    }

    public void setDropboxToken(String token) {
        preferences.edit().putString(KEY_DROPBOX_TOKEN, token).apply();
    }

    private static String hash(String passcode) {
        try {
            // SHA-256 over the UTF-8 bytes gives 32 bytes. %02x prints each byte as two lowercase
            // hex characters, negative bytes included, for 64 characters in all.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected. The checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Declares the client contract for team setup, account state, sync, participant and
 * archive-password lookup, notifications and statistics, and supplies a Builder that produces a
 * MetaClientImpl. build applies the app name, version, scopes and known features synchronously. It
 * then starts a background thread that resolves a device model name and the Android ID and hands
 * them to setDeviceInfo. The client is returned without waiting for that thread, so device info
 * may not be set yet when the caller first uses it.
 */
package com.ralrizo.viivo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ralrizo.viivo.metaclient.MetaClientImpl;
import com.ralrizo.viivo.metaclient.Notification;
import com.ralrizo.viivo.metaclient.SerialList;
import com.ralrizo.viivo.metaclient.SingleAssetManagerImpl;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.metaclient.XPID;

public interface MetaClient {
    // Initial Setup
    void setTeam(String encryptedTeamKey, boolean persist) throws ViivoException;

    void setPrefix(String prefix);

    String getTeamStatus() throws ViivoException;

    boolean canRecoveryBePerformed();

    void requestRecoveryEmail(String email) throws ViivoException;

    String recoverPassword(String token, boolean persist, String newPassword)
            throws ViivoException;

    void requestEmailVerification();

    void setMFAToken(String token);

    void requestMFARemoval(String email, String password) throws ViivoException;

    // Account
    boolean isLoggedIn();

    boolean isAuthenticated();

    boolean isInATeam();

    boolean isDeviceAllowed();

    String getUserEmail();

    String getUserName();

    String getUserURN();

    String getClientPolicy() throws ViivoException;

    String getEntitlementValue(String entitlement, String key);

    // Sync
    SerialList serializeAll(boolean includeDeleted) throws ViivoException;

    void restoreAll(SerialList list) throws ViivoException;

    void sync() throws ViivoException;

    ViivoException[] getSyncProblems();

    // Locker
    void askForAsset(String kind) throws ViivoException;

    // Participants
    XPID[] lookupUsers(String[] email) throws ViivoException;

    XPID[] getXPIDs() throws ViivoException;

    EncryptionInfo getArchiveEncryptionPassword(String key) throws ViivoException;

    String getArchiveDecryptionPassword(String key, boolean allowTeamKey)
            throws ViivoException;

    EncryptionInfo getArchiveEncryptionPassword(SingleAssetManagerImpl asset)
            throws ViivoException;

    boolean teamHasTeamKey();

    // Account Management
    void createAccount(String email, String password, String policy)
            throws ViivoException;

    void login(String email, String password, boolean persist) throws ViivoException;

    void logout();

    String getLoginURLForPage(String page) throws ViivoException;

    void changeName(String name, boolean persist) throws ViivoException;

    void changeEmail(String email, boolean verify) throws ViivoException;

    void changePassword(String oldPassword, String newPassword, boolean requiresApproval)
            throws ViivoException;

    void changesWereNotSaved();

    // Notifications
    Notification[] getNotifications() throws ViivoException;

    void respondToNotification(String urn, String ok) throws ViivoException;

    // Statistics
    @Deprecated
    void log(int level, String msg);

    @Deprecated
    void setLogLevel(int level);

    void incrementStat(String kind, String name);

    void incrementStat(String kind, String name, long value);

    void setStat(String kind, String name, long value);

    @Deprecated
    int newToopherPair(String pairingPhrase, String tag, boolean speakOut)
            throws ViivoException;

    @Deprecated
    void deleteToopherPair(int pairID, boolean speakOut) throws ViivoException;

    @Deprecated
    void setToopherPairEnabled(int pairID, boolean enabled, boolean speakOut)
            throws ViivoException;

    /**
     * Collects the app name and version, then build creates and configures the client; each setter
     * returns the builder so calls can be chained.
     */
    class Builder {
        private final Context context;

        /**
         * Left null if applicationName is never called and passed unchanged to setAppInfo; the
         * same holds for applicationVersion.
         */
        private String applicationName;

        private String applicationVersion;

        public Builder(Context context) {
            // Keeps only the application context, since it is later used from a background thread
            // that outlives build; a null context throws NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public Builder applicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Builder applicationVersion(String applicationVersion) {
            this.applicationVersion = applicationVersion;
            return this;
        }

        public MetaClient build() {
            final MetaClientImpl client = new MetaClientImpl();
            // A ViivoException from setup is rethrown as an unchecked RuntimeException, so build
            // declares no checked exceptions.
            try {
                client.setAppInfo(applicationName, applicationVersion);
                // Scopes and known features are fixed lists, the same for every client this
                // builder makes.
                client.setScopesAndKnownFeatures(
                        new String[]{"3.0", "android", "mobile"},
                        new String[]{"Deleted Lockers"}
                );
            } catch (ViivoException e) {
                throw new RuntimeException(e);
            }

            // Device lookup runs on a new thread, so build returns at once and the thread shares
            // the client with the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final DeviceNameParser deviceNameParser = new DeviceNameParser(context, client);
                    // DeviceNameParser is given both the context and the client, and maps the raw
                    // Build.MODEL string to the name sent as the device model.
                    final String model = deviceNameParser.getDeviceName(android.os.Build.MODEL);
                    final String androidId =
                            Settings.Secure.getString(
                                    context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID
                            );

                    try {
                        client.setDeviceInfo(
                                androidId,
                                model,
                                "android",
                                Integer.toString(Build.VERSION.SDK_INT)
                        );
                    } catch (ViivoException e) {
                        // Thrown on the background thread, this never reaches the caller of build;
                        // it goes to that thread's uncaught-exception handling instead.
                        throw new RuntimeException(e);
                    }
                }
            }).start();
            return client;
        }
    }
}

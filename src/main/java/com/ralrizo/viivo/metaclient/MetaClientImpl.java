/*
 * Java face of a native MetaClient object, reached through the long handle swigCPtr. Every
 * interface method forwards straight to a static MetaClientLibJNI function, passing the handle
 * plus this object, and returns what that function returns; native errors surface as
 * ViivoException. Here and in the nested EncryptionInfo, a wrapper that owns its native object
 * frees it once, in delete or at finalization, and then zeroes its handle. Results that are
 * themselves native objects, SerialList and EncryptionInfo, come back as new wrappers built with
 * ownership set around the returned handles.
 */
package com.ralrizo.viivo.metaclient;

import com.ralrizo.viivo.MetaClient;

public class MetaClientImpl implements MetaClient {
    /**
     * Handle to the native object; 0 means there is none, either because it was never set or
     * because delete already released it.
     */
    private long swigCPtr;
    /**
     * True when this wrapper is responsible for freeing the native object; a wrapper built with
     * false only borrows the handle and never frees it.
     */
    protected boolean swigCMemOwn;

    /**
     * Wraps an existing handle without allocating anything; the public no-argument constructor
     * also routes through here after allocating.
     */
    protected MetaClientImpl(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Lets other wrappers obtain the handle to pass as an argument; a null wrapper maps to handle
     * 0.
     */
    protected static long getCPtr(MetaClientImpl obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    @Override
    protected void finalize() {
        // Frees an owned native object when the wrapper is garbage collected and delete was never
        // called; if delete already ran, this finds a 0 handle and does nothing.
        this.delete();
    }

    /**
     * Synchronized so an explicit call and the finalizer cannot both pass the checks and free the
     * same native object twice.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // Ownership is dropped before the native free and the handle is zeroed after it,
                // so a repeated call sees swigCPtr of 0 and skips both steps.
                this.swigCMemOwn = false;
                MetaClientLibJNI.delete_MetaClientImpl(this.swigCPtr);
            }

            // Zeroed even for a non-owning wrapper, so after delete every forwarding method hands
            // handle 0 to the native side.
            this.swigCPtr = 0L;
        }

    }

    public MetaClientImpl() {
        // Allocates a fresh native object and takes ownership of it.
        this(MetaClientLibJNI.new_MetaClientImpl(), true);
    }

    public void setScopesAndKnownFeatures(String[] scopes, String[] features) throws ViivoException {
        // The Java object travels with its handle in every call, which keeps it reachable, and so
        // not finalizable, until the native function returns.
        MetaClientLibJNI.MetaClientImpl_setScopesAndKnownFeatures(this.swigCPtr, this, scopes, features);
    }

    @Override
    public ViivoException[] getSyncProblems() {
        return MetaClientLibJNI.MetaClientImpl_getSyncProblems(this.swigCPtr, this);
    }

    @Override
    public XPID[] getXPIDs() throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_getXPIDs(this.swigCPtr, this);
    }

    @Override
    public XPID[] lookupUsers(String[] users) throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_lookupUsers(this.swigCPtr, this, users);
    }

    @Override
    public Notification[] getNotifications() throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_getNotifications(this.swigCPtr, this);
    }

    public void setAppInfo(String appName, String appVersion) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_setAppInfo(this.swigCPtr, this, appName, appVersion);
    }

    public void setDeviceInfo(String guid, final String name, final String platform, final String osVersion) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_setDeviceInfo(this.swigCPtr, this, guid, name, platform, osVersion);
    }

    @Override
    public void restoreAll(SerialList sl) throws ViivoException {
        // The list is passed both as a handle and as an object; a null list becomes handle 0
        // through SerialList.getCPtr.
        MetaClientLibJNI.MetaClientImpl_restoreAll(this.swigCPtr, this, SerialList.getCPtr(sl), sl);
    }

    @Override
    public SerialList serializeAll(boolean justChanges) throws ViivoException {
        long cPtr = MetaClientLibJNI.MetaClientImpl_serializeAll(this.swigCPtr, this, justChanges);
        // A 0 handle from the native side becomes null; otherwise the caller receives a SerialList
        // built with ownership set to true.
        return cPtr == 0L ? null : new SerialList(cPtr, true);
    }

    @Override
    public void changesWereNotSaved() {
        MetaClientLibJNI.MetaClientImpl_changesWereNotSaved(this.swigCPtr, this);
    }

    @Override
    public void createAccount(String email, String name, String password) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_createAccount(this.swigCPtr, this, email, name, password);
    }

    @Override
    public void setMFAToken(String token) {
        MetaClientLibJNI.MetaClientImpl_setMFAToken(this.swigCPtr, this, token);
    }

    @Override
    public void requestMFARemoval(String email, String password) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_requestMFARemoval(this.swigCPtr, this, email, password);
    }

    @Override
    public void login(String email, String password, boolean mfa_expected) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_login(this.swigCPtr, this, email, password, mfa_expected);
    }

    @Override
    public void logout() {
        MetaClientLibJNI.MetaClientImpl_logout(this.swigCPtr, this);
    }

    @Override
    public boolean isLoggedIn() {
        return MetaClientLibJNI.MetaClientImpl_isLoggedIn(this.swigCPtr, this);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, boolean mfa_expected) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_changePassword(this.swigCPtr, this, oldPassword, newPassword, mfa_expected);
    }

    @Override
    public void changeEmail(String newEmail, boolean mfa_expected) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_changeEmail(this.swigCPtr, this, newEmail, mfa_expected);
    }

    @Override
    public void changeName(String newName, boolean mfa_expected) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_changeName(this.swigCPtr, this, newName, mfa_expected);
    }

    @Override
    public boolean isAuthenticated() {
        return MetaClientLibJNI.MetaClientImpl_isAuthenticated(this.swigCPtr, this);
    }

    @Override
    public void requestEmailVerification() {
        MetaClientLibJNI.MetaClientImpl_requestEmailVerification(this.swigCPtr, this);
    }

    @Override
    public boolean canRecoveryBePerformed() {
        return MetaClientLibJNI.MetaClientImpl_canRecoveryBePerformed(this.swigCPtr, this);
    }

    @Override
    public void requestRecoveryEmail(String email) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_requestRecoveryEmail(this.swigCPtr, this, email);
    }

    @Override
    public String recoverPassword(String code, boolean mfa_expected, String cipher) throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_recoverPassword(this.swigCPtr, this, code, mfa_expected, cipher);
    }

    @Override
    public String getUserURN() {
        return MetaClientLibJNI.MetaClientImpl_getUserURN(this.swigCPtr, this);
    }

    @Override
    public String getUserEmail() {
        return MetaClientLibJNI.MetaClientImpl_getUserEmail(this.swigCPtr, this);
    }

    @Override
    public String getUserName() {
        return MetaClientLibJNI.MetaClientImpl_getUserName(this.swigCPtr, this);
    }

    @Override
    public String getClientPolicy() throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_getClientPolicy(this.swigCPtr, this);
    }

    @Override
    public void setPrefix(String prefix) {
        MetaClientLibJNI.MetaClientImpl_setPrefix(this.swigCPtr, this, prefix);
    }

    @Override
    public String getEntitlementValue(String name, String defaultValue) {
        return MetaClientLibJNI.MetaClientImpl_getEntitlementValue(this.swigCPtr, this, name, defaultValue);
    }

    @Override
    public void sync() throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_sync(this.swigCPtr, this);
    }

    @Override
    public void askForAsset(String jsonContent) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_askForAsset(this.swigCPtr, this, jsonContent);
    }

    @Override
    public boolean isInATeam() {
        return MetaClientLibJNI.MetaClientImpl_isInATeam(this.swigCPtr, this);
    }

    @Override
    public void setTeam(String caid, boolean allow) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_setTeam(this.swigCPtr, this, caid, allow);
    }

    @Override
    public String getTeamStatus() throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_getTeamStatus(this.swigCPtr, this);
    }

    @Override
    public int newToopherPair(String name, String phrase, boolean mfa_expected) throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_newToopherPair(this.swigCPtr, this, name, phrase, mfa_expected);
    }

    @Override
    public void setToopherPairEnabled(int id, boolean value, boolean mfa_expected) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_setToopherPairEnabled(this.swigCPtr, this, id, value, mfa_expected);
    }

    @Override
    public void deleteToopherPair(int id, boolean mfa_expected) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_deleteToopherPair(this.swigCPtr, this, id, mfa_expected);
    }

    @Override
    public void respondToNotification(String urn, String action) throws ViivoException {
        MetaClientLibJNI.MetaClientImpl_respondToNotification(this.swigCPtr, this, urn, action);
    }

    @Override
    public String getArchiveDecryptionPassword(String json, boolean mfa_expected) throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_getArchiveDecryptionPassword(this.swigCPtr, this, json, mfa_expected);
    }

    @Override
    public EncryptionInfo getArchiveEncryptionPassword(String json) throws ViivoException {
        // Unlike serializeAll, the returned handle is not checked for 0: a wrapper with ownership
        // set is created every time.
        return new EncryptionInfo(MetaClientLibJNI.MetaClientImpl_getArchiveEncryptionPassword__SWIG_0(this.swigCPtr, this, json), true);
    }

    @Override
    public EncryptionInfo getArchiveEncryptionPassword(SingleAssetManagerImpl sam) throws ViivoException {
        // Overload that takes a SingleAssetManagerImpl instead of JSON; each overload has its own
        // native entry point, and a null manager is sent as handle 0.
        return new EncryptionInfo(MetaClientLibJNI.MetaClientImpl_getArchiveEncryptionPassword__SWIG_1(this.swigCPtr, this, SingleAssetManagerImpl.getCPtr(sam), sam), true);
    }

    @Override
    public void incrementStat(String kind, String qualifier, long value) {
        // The two overloads call two separate native entry points; the one without a value leaves
        // the amount to the native side.
        MetaClientLibJNI.MetaClientImpl_incrementStat__SWIG_0(this.swigCPtr, this, kind, qualifier, value);
    }

    @Override
    public void incrementStat(String kind, String qualifier) {
        MetaClientLibJNI.MetaClientImpl_incrementStat__SWIG_1(this.swigCPtr, this, kind, qualifier);
    }

    @Override
    public void setStat(String kind, String qualifier, long value) {
        MetaClientLibJNI.MetaClientImpl_setStat(this.swigCPtr, this, kind, qualifier, value);
    }

    @Override
    public String getLoginURLForPage(String page) throws ViivoException {
        return MetaClientLibJNI.MetaClientImpl_getLoginURLForPage(this.swigCPtr, this, page);
    }

    @Override
    public void setLogLevel(int level) {
        MetaClientLibJNI.MetaClientImpl_setLogLevel(this.swigCPtr, this, level);
    }

    @Override
    public void log(int level, String text) {
        MetaClientLibJNI.MetaClientImpl_log(this.swigCPtr, this, level, text);
    }

    @Override
    public boolean teamHasTeamKey() {
        return MetaClientLibJNI.MetaClientImpl_teamHasTeamKey(this.swigCPtr, this);
    }

    @Override
    public boolean isDeviceAllowed() {
        return MetaClientLibJNI.MetaClientImpl_isDeviceAllowed(this.swigCPtr, this);
    }

    public boolean isAccountAllowed() {
        return MetaClientLibJNI.MetaClientImpl_isAccountAllowed(this.swigCPtr, this);
    }

    /**
     * Result wrapper for the encryption-password calls; it manages its native object under the
     * same ownership and delete rules as the outer class.
     */
    public static class EncryptionInfo implements com.ralrizo.viivo.EncryptionInfo {
        private long swigCPtr;
        protected boolean swigCMemOwn;

        protected EncryptionInfo(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        protected static long getCPtr(EncryptionInfo obj) {
            return obj == null ? 0L : obj.swigCPtr;
        }

        @Override
        protected void finalize() {
            this.delete();
        }

        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    // Uses its own native free function, separate from the one used for
                    // MetaClientImpl.
                    MetaClientLibJNI.delete_MetaClientImpl_EncryptionInfo(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        @Override
        public String getPassword() {
            // Read from the native object on every call rather than cached, so it needs a live
            // handle.
            return MetaClientLibJNI.MetaClientImpl_EncryptionInfo_password_get(this.swigCPtr, this);
        }

        @Override
        public String getJson() {
            return MetaClientLibJNI.MetaClientImpl_EncryptionInfo_json_get(this.swigCPtr, this);
        }

        public EncryptionInfo() {
            // Allocates an empty native object owned by this wrapper.
            this(MetaClientLibJNI.new_MetaClientImpl_EncryptionInfo(), true);
        }
    }
}

/*
 * Wraps another MetaClient and passes every call through to it. After calls that can change
 * account, team, asset or sync state, it also posts a ContentResolver change notification on
 * Contract.URI_META_CLIENT so that observers of that URI can reload. Getters and most queries are
 * forwarded without a notification. The notification is sent only once the wrapped call returns
 * normally; if that call throws, the exception propagates and nothing is posted. createAccount and
 * login also run a sync afterwards and tolerate an offline failure of that sync.
 */
package com.ralrizo.viivo.metaclient;

import android.content.ContentResolver;

import com.ralrizo.viivo.EncryptionInfo;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.persistence.Contract;

public class RefreshingMetaClient implements MetaClient {

	/**
	 * The wrapped client that does all the real work; apart from it and the resolver, this class
	 * keeps no state.
	 */
	private final MetaClient metaClient;
	/**
	 * Used only to post change notifications. The null observer means no observer is excluded from
	 * the notification, and the false flag asks for no network sync.
	 */
	private final ContentResolver resolver;

	public RefreshingMetaClient(MetaClient metaClient, ContentResolver resolver) {
		this.metaClient = metaClient;
		this.resolver = resolver;
	}

	public void restoreAll(SerialList sl) throws ViivoException {
		metaClient.restoreAll(sl);
		// The notification comes after the restore, so observers read the restored state and not
		// the earlier one.
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public SerialList serializeAll(boolean justChanges) throws ViivoException {
		// Serializing only reads state, so no notification is posted.
		return metaClient.serializeAll(justChanges);
	}

	public void changesWereNotSaved() {
		metaClient.changesWereNotSaved();
		// Notifies even though nothing was saved, so observers reload whatever state the wrapped
		// client now reports.
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public void createAccount(String email, String name, String password) throws ViivoException {
		metaClient.createAccount(email, name, password);
		try {
			// Calls this class's own sync rather than the wrapped one, so a successful sync also
			// posts the change notification.
			sync();
		} catch (ViivoException e) {
			// The failure is wrapped only to read its error code. An ERROR_OFFLINE code is
			// swallowed, so account creation still stands without a network, while any other code
			// rethrows the original exception. When the failure is swallowed, no notification goes
			// out, because sync notifies only after the wrapped sync returns.
			MetaClientException mce = new MetaClientException(e);
			if (mce.getErrorCode() != MetaClientException.ERROR_OFFLINE)
				throw e;
		}

	}

	@Override
	public void setMFAToken(String token) {
		metaClient.setMFAToken(token);
	}

	public void requestMFARemoval(String email, String password) throws ViivoException {
		metaClient.requestMFARemoval(email, password);
	}

	public void login(String email, String password, boolean mfa_expected) throws ViivoException {
		metaClient.login(email, password, mfa_expected);
		try {
			// Same offline rule as createAccount: the login stands if the follow-up sync fails
			// only for being offline.
			sync();
		} catch (ViivoException e) {
			MetaClientException mce = new MetaClientException(e);
			if (mce.getErrorCode() != MetaClientException.ERROR_OFFLINE)
				throw e;
		}
	}

	public void logout() {
		metaClient.logout();
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public boolean isLoggedIn() {
		return metaClient.isLoggedIn();
	}

	public void changePassword(String oldPassword, String newPassword, boolean mfa_expected) throws ViivoException {
		metaClient.changePassword(oldPassword, newPassword, mfa_expected);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public void changeEmail(String newPassword, boolean mfa_expected) throws ViivoException {
		metaClient.changeEmail(newPassword, mfa_expected);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public void changeName(String newName, boolean mfa_expected) throws ViivoException {
		metaClient.changeName(newName, mfa_expected);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public boolean isAuthenticated() {
		return metaClient.isAuthenticated();
	}

	public void requestEmailVerification() {
		metaClient.requestEmailVerification();
	}

	public boolean canRecoveryBePerformed() {
		return metaClient.canRecoveryBePerformed();
	}

	public void requestRecoveryEmail(String email) throws ViivoException {
		metaClient.requestRecoveryEmail(email);
	}

	public String recoverPassword(String code, boolean mfa_expected, String cipher) throws ViivoException {
		// Forwarded without a notification, unlike changePassword; callers that need observers
		// refreshed must trigger that themselves, for example through sync.
		return metaClient.recoverPassword(code, mfa_expected, cipher);
	}

	public String getUserURN() {
		return metaClient.getUserURN();
	}

	public String getUserEmail() {
		return metaClient.getUserEmail();
	}

	public String getUserName() {
		return metaClient.getUserName();
	}

	public String getClientPolicy() throws ViivoException {
		return metaClient.getClientPolicy();
	}

	public void setPrefix(String prefix) {
		metaClient.setPrefix(prefix);
	}

	public String getEntitlementValue(String name, String defaultValue) {
		return metaClient.getEntitlementValue(name, defaultValue);
	}

	/**
	 * The notification follows the wrapped sync, so a failed sync posts nothing; createAccount and
	 * login rely on this order to skip the notification when offline.
	 */
	public void sync() throws ViivoException {
		metaClient.sync();
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public void askForAsset(String jsonContent) throws ViivoException {
		metaClient.askForAsset(jsonContent);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public boolean isInATeam() {
		return metaClient.isInATeam();
	}

	public void setTeam(String caid, boolean allow) throws ViivoException {
		metaClient.setTeam(caid, allow);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public String getTeamStatus() throws ViivoException {
		return metaClient.getTeamStatus();
	}

	@Deprecated
	public int newToopherPair(String name, String phrase, boolean mfa_expected) throws ViivoException {
		// The result is held while the notification is posted, then the wrapped client's value is
		// returned unchanged.
		int result = metaClient.newToopherPair(name, phrase, mfa_expected);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
		return result;
	}

	@Deprecated
	public void setToopherPairEnabled(int id, boolean value, boolean mfa_expected) throws ViivoException {
		metaClient.setToopherPairEnabled(id, value, mfa_expected);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	@Deprecated
	public void deleteToopherPair(int id, boolean mfa_expected) throws ViivoException {
		metaClient.deleteToopherPair(id, mfa_expected);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public void respondToNotification(String urn, String action) throws ViivoException {
		metaClient.respondToNotification(urn, action);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
	}

	public String getArchiveDecryptionPassword(String json, boolean mfa_expected) throws ViivoException {
		return metaClient.getArchiveDecryptionPassword(json, mfa_expected);
	}

	public EncryptionInfo getArchiveEncryptionPassword(String json) throws ViivoException {
		return metaClient.getArchiveEncryptionPassword(json);
	}

	public EncryptionInfo getArchiveEncryptionPassword(SingleAssetManagerImpl sam) throws ViivoException {
		return metaClient.getArchiveEncryptionPassword(sam);
	}

	public void incrementStat(String kind, String qualifier, long value) {
		metaClient.incrementStat(kind, qualifier, value);
	}

	public void incrementStat(String kind, String qualifier) {
		metaClient.incrementStat(kind, qualifier);
	}

	public void setStat(String kind, String qualifier, long value) {
		metaClient.setStat(kind, qualifier, value);
	}

	public String getLoginURLForPage(String page) throws ViivoException {
		return metaClient.getLoginURLForPage(page);
	}

	@Deprecated
	public void setLogLevel(int level) {
		// Never forwards; every call fails with UnsupportedOperationException, pointing callers to
		// Java logging.
		throw new UnsupportedOperationException("Use the java logging mechanism instead");
	}

	@Deprecated
	public void log(int level, String text) {
		throw new UnsupportedOperationException("Use the java logging mechanism instead");
	}

	public boolean teamHasTeamKey() {
		return metaClient.teamHasTeamKey();
	}

	public Notification[] getNotifications() throws ViivoException {
		return metaClient.getNotifications();
	}

	public XPID[] getXPIDs() throws ViivoException {
		return metaClient.getXPIDs();
	}

	public ViivoException[] getSyncProblems() {
		return metaClient.getSyncProblems();
	}

	public XPID[] lookupUsers(String[] users) throws ViivoException {
		// Unlike the other queries, a user lookup is followed by a change notification before its
		// result is returned.
		XPID[] result = metaClient.lookupUsers(users);
		resolver.notifyChange(Contract.URI_META_CLIENT, null, false);
		return result;
	}

	public boolean isDeviceAllowed() {
		return metaClient.isDeviceAllowed();
	}

}

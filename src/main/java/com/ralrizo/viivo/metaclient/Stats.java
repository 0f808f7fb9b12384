package com.ralrizo.viivo.metaclient;

import com.ralrizo.viivo.StatsConstants;

public class Stats implements StatsConstants {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected Stats(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(Stats obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				MetaClientLibJNI.delete_Stats(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

  /** @remarks Immediately sends any pending stats remaining on the local stats queue */
	public void sendNow() throws ViivoException {
		MetaClientLibJNI.Stats_sendNow(swigCPtr, this);
	}

  /** @remarks Call when a named action occurs in the UI
  * @param actionName The descriptive name of the action */
	public void incrementAction(String actionName) {
		MetaClientLibJNI.Stats_incrementAction(swigCPtr, this, actionName);
	}

  /** @remarks Call whenever a cloud synchronization is started for the cloud specified by name
  * @param cloudName name of cloud for which activity has occurred. The name can be retrieved in a platform specific manner
  * from the Cloud object. */
	public void setActiveCloud(String cloudName) {
		MetaClientLibJNI.Stats_setActiveCloud(swigCPtr, this, cloudName);
	}

  /** @remarks Call when an UI user interaction with a click that invokes Find New Encrypted (FNE) occurs programmatically in the UI
  * @param fromWhereInUI The identifier of the invocation e.g. Auto after UI startup */
	public void incrementClickedFNE(String fromWhereInUI) {
		MetaClientLibJNI.Stats_incrementClickedFNE(swigCPtr, this, fromWhereInUI);
	}

  /** @remarks Call when an UI user interaction with a click of a help button occurs in the UI
  * @param fromWhereInUI a custom name string that identifies the help content, e.g. WhatsViivo */
	public void incrementClickedHelp(String fromWhereInUI) {
		MetaClientLibJNI.Stats_incrementClickedHelp(swigCPtr, this, fromWhereInUI);
	}

  /** @remarks Call if the user clicks an Upgrade button in the UI
  * @param fromWhereInUI The sub-section from where the user clicked on the Enterprise Upgrade button */
	public void incrementClickedUpgrade(String fromWhereInUI) {
		MetaClientLibJNI.Stats_incrementClickedUpgrade(swigCPtr, this, fromWhereInUI);
	}

  /** @remarks Call after any encrypted file is successfully decrypted
  * @param fileType The file type or MIME type of this encrypted file
  * @param value The number of cleartext bytes of data in this decrypted file */
	public void incrementDecryptedBytesByType(String fileType, long value) {
		MetaClientLibJNI.Stats_incrementDecryptedBytesByType(swigCPtr, this, fileType, value);
	}

  /** @remarks Number of decryptions for each asset
  * @param assetURN The URN of the asset e.g. userA=<----@example.org>:asset=<1475> */
	public void incrementDecryptionsByAsset(String assetURN) {
		MetaClientLibJNI.Stats_incrementDecryptionsByAsset(swigCPtr, this, assetURN);
	}

  /** @remarks Call after any encrypted file is successfully decrypted
  * @param fileType The file type or MIME type of this encrypted file */
	public void incrementDecryptionsByType(String fileType) {
		MetaClientLibJNI.Stats_incrementDecryptionsByType(swigCPtr, this, fileType);
	}

  /** @remarks Call to record problems returned from the Dropbox file cloud service
  * @param errorMessage A short message from Dropbox on the nature of problem. */
	public void incrementDropboxError(String errorMessage) {
		MetaClientLibJNI.Stats_incrementDropboxError(swigCPtr, this, errorMessage);
	}

  /** @remarks Call after any file is successfully encrypted
  * @param fileType The file type or MIME type of this encrypted file
  * @param value The number of cleartext bytes of data for this encrypted file */
	public void incrementEncryptedBytesByType(String fileType, long value) {
		MetaClientLibJNI.Stats_incrementEncryptedBytesByType(swigCPtr, this, fileType, value);
	}

  /** @remarks Number of encryptions for each asset
  * @param assetURN The URN of the asset e.g. userA=<----@example.org>:asset=<1475> */
	public void incrementEncryptionsByAsset(String assetURN) {
		MetaClientLibJNI.Stats_incrementEncryptionsByAsset(swigCPtr, this, assetURN);
	}

  /** @remarks Call after any file is successfully encrypted
  * @param fileType The file type or MIME type of this encrypted file */
	public void incrementEncryptionsByType(String fileType) {
		MetaClientLibJNI.Stats_incrementEncryptionsByType(swigCPtr, this, fileType);
	}

  /** @remarks Call when an exception has occurred in the UI
  * @param message Where in the code the exception occurred */
	public void incrementException(String message) {
		MetaClientLibJNI.Stats_incrementException(swigCPtr, this, message);
	}

  /** @remarks Call after any encrypted file favorite is successfully decrypted */
	public void incrementFavoritesDecrypted() {
		MetaClientLibJNI.Stats_incrementFavoritesDecrypted(swigCPtr, this);
	}

  /** @remarks Call when an UI user interaction with the UI occurs */
	public void incrementFront() {
		MetaClientLibJNI.Stats_incrementFront(swigCPtr, this);
	}

  /** @remarks Call to record when the locker becomes unlocked, to later enable calculation of average unlocked time
  * @param value The argument to the stat, e.g.: 1 seconds unlocked */
	public void setLocker(String status, long value) {
		MetaClientLibJNI.Stats_setLocker(swigCPtr, this, status, value);
	}

  /** @remarks Call when the network reachability changes
  * @param status The networkReachability result, 0=unkown 1=disconnected 2=connected via WiFi 3=connected via 3G */
	public void incrementNetworkStatusChange(String status) {
		MetaClientLibJNI.Stats_incrementNetworkStatusChange(swigCPtr, this, status);
	}

  /** @remarks Call once a minute with the current network reachability
  * @param status The networkReachability result, 0=unkown 1=disconnected 2=connected via WiFi 3=connected via 3G */
	public void incrementNetworkStatusMinute(String status) {
		MetaClientLibJNI.Stats_incrementNetworkStatusMinute(swigCPtr, this, status);
	}

  /** @remarks Call when a new favorite is added */
	public void incrementNewFavorites() {
		MetaClientLibJNI.Stats_incrementNewFavorites(swigCPtr, this);
	}

  /** @remarks Call when the user makes a dropdown selection but before the open with action occurs
  * @param fileKind An application identifier, e.g. ViivoDesktop, ViivoDocs, navigatePath or another marketplace or URL to launch, or emailLink to link the file via Gmail, copyLink to put the path in the clipboard */
	public void incrementOpenedBy(String fileKind) {
		MetaClientLibJNI.Stats_incrementOpenedBy(swigCPtr, this, fileKind);
	}

  /** @remarks Call when the user executes an open with action in the UI */
	public void incrementOpenWith() {
		MetaClientLibJNI.Stats_incrementOpenWith(swigCPtr, this);
	}

  /** @remarks Number of quarantined files for each asset */
	public void incrementQuarantinesByAsset(String assetURN) {
		MetaClientLibJNI.Stats_incrementQuarantinesByAsset(swigCPtr, this, assetURN);
	}

  /** @remarks Call whenever the application is started by the operating system */
	public void incrementRunAsService(String enabled) {
		MetaClientLibJNI.Stats_incrementRunAsService(swigCPtr, this, enabled);
	}

  /** @remarks Call when the midnight stats send results */
	public void incrementRunningAtMidnight() {
		MetaClientLibJNI.Stats_incrementRunningAtMidnight(swigCPtr, this);
	}

  /** @remarks Call to record problems resulting from internal server software failure
  * @param errorMessage A short message from the server on the nature of problem */
	public void incrementServerError(String errorMessage) {
		MetaClientLibJNI.Stats_incrementServerError(swigCPtr, this, errorMessage);
	}

  /** @remarks Call to record additional measurements on the current state of the environment, settings and local files
  * @param key The name of this statistic
  * @param value Any numerical value */
	public void setSettings(String key, long value) {
		MetaClientLibJNI.Stats_setSettings(swigCPtr, this, key, value);
	}

  /** @remarks Call when the UI startup occurs */
	public void incrementStartups() {
		MetaClientLibJNI.Stats_incrementStartups(swigCPtr, this);
	}

	public Stats() {
		this(MetaClientLibJNI.new_Stats(), true);
	}

}

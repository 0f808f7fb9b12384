package com.ralrizo.viivo.metaclient;

import com.ralrizo.viivo.SingleAssetManager;

public class SingleAssetManagerImpl implements SingleAssetManager {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected SingleAssetManagerImpl(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SingleAssetManagerImpl obj) {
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
				MetaClientLibJNI.delete_SingleAssetManagerImpl(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public SingleAssetManagerImpl() {
		this(MetaClientLibJNI.new_SingleAssetManagerImpl(), true);
	}

	public XPID[] getParticipants() throws ViivoException {
		return MetaClientLibJNI.SingleAssetManagerImpl_getParticipants(swigCPtr, this);
	}

	public SingleAssetManagerImpl getImpl() {
		return this;
	}

	/** /remarks Create a new asset of the default kind */
	public void createAsset(String name) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_createAsset(swigCPtr, this, name);
	}

	/** /remarks Create a new secure chat asset */
	public void createSecureChat(String name) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_createSecureChat(swigCPtr, this, name);
	}

	/**
	 * /remarks Create a new asset of the specified kind
	 * /param kind The viivo kind OID for the new asset
	 */
	public void createKind(String kind, String name) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_createKind(swigCPtr, this, kind, name);
	}

	/** /return The URN of the asset this manager is associated with */
	public String getURN() {
		return MetaClientLibJNI.SingleAssetManagerImpl_getURN(swigCPtr, this);
	}

	/** /return The kind OID of the asset this manager is associated with */
	public String getKind() {
		return MetaClientLibJNI.SingleAssetManagerImpl_getKind(swigCPtr, this);
	}

	/** /return true iff the logged in user is allowed to add and remove participants from this asset */
	public boolean canEditParticipants() {
		return MetaClientLibJNI.SingleAssetManagerImpl_canEditParticipants(swigCPtr, this);
	}

	/**
	 * /remarks Sets the access for the user with the specified email address on this asset; if not present on the
	 * asset, the user will be added with the requested access.
	 * /param email The email address of the user to be given access
	 * /param access The requested access (none, read, write, or manage)
	 */
	public void setAccessByEmail(String email, String access) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_setAccessByEmail(swigCPtr, this, email, access);
	}

	/**
	 * /remarks Provides access to all members of the users team (if any) for this asset
	 * if not present on the asset, the my-team group will be added with the requested access.
	 * /param access The requested access (none, read, write, or manage)
	 */
	public void setAccessMyTeamGroup(String access) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_setAccessMyTeamGroup(swigCPtr, this, access);
	}

	/**
	 * /remarks Requests access to this asset if none, otherwise performs a full_fetch
	 * /param urnOrJson If non-null, replaces the asset urn associated with this asset manager
	 */
	public void askForAsset(String urnOrJson) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_askForAsset(swigCPtr, this, urnOrJson);
	}

	public void partialFetch(String urnOrJson, boolean offlineOnly, boolean autoRequestAccess) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_partialFetch(swigCPtr, this, urnOrJson, offlineOnly, autoRequestAccess);
	}

	public void fullFetch(String urnOrJson) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_fullFetch(swigCPtr, this, urnOrJson);
	}

	/**
	 * /return The material used to decrypt data of this asset.
	 * /remarks ViivoException If the asset has no read keys,or if the keys have changed and the new keys cannot be accessed
	 * /param mfa_expected Pass false if you are not expecting an MFA prompt and want an exception if one is thrown,
	 * pass true in or long running operations such as indexing where you want to be asked each time a MultiFactor
	 * Authentication is required
	 * /param json json encoded data about the purpose of this decryption
	 */
	public String getDecryptionKeyMaterial(String json, boolean mfa_expected) throws ViivoException {
		return MetaClientLibJNI.SingleAssetManagerImpl_getDecryptionKeyMaterial(swigCPtr, this, json, mfa_expected);
	}

	/**
	 * Set the feature identified by name to the provided value, with the provided compatibility, in the locations
	 * defined by the provided scope.
	 */
	public void setAssetFeature(String name, String scope, String compatibility, String value) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_setAssetFeature(swigCPtr, this, name, scope, compatibility, value);
	}

	/** Remove the feature identified by name from the provided scope. */
	public void delAssetFeature(String name, String scope) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_delAssetFeature(swigCPtr, this, name, scope);
	}

	public SerialList serializeAll(boolean justChanges) throws ViivoException {
		long cPtr = MetaClientLibJNI.SingleAssetManagerImpl_serializeAll(swigCPtr, this, justChanges);
		return (cPtr == 0) ? null : new SerialList(cPtr, true);
	}

	public void restoreAll(SerialList sl) throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_restoreAll(swigCPtr, this, SerialList.getCPtr(sl), sl);
	}

	public void sync() throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_sync(swigCPtr, this);
	}

	public void examineState() throws ViivoException {
		MetaClientLibJNI.SingleAssetManagerImpl_examineState(swigCPtr, this);
	}

}

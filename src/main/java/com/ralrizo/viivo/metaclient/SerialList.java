/*
 * Java handle to a native list of Serial records; size, clear, add, get and set all run natively
 * through MetaClientLibJNI. Freeing follows the same delete-or-finalize rule as Serial.
 */
package com.ralrizo.viivo.metaclient;

public class SerialList {
	private long swigCPtr;
	private boolean swigCMemOwn;

	protected SerialList(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SerialList obj) {
		// Gives 0 for a null list, which is what native code receives when restoreAll is handed
		// null.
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
				MetaClientLibJNI.delete_SerialList(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public SerialList() {
		this(MetaClientLibJNI.new_SerialList(), true);
	}

	public int size() {
		return MetaClientLibJNI.SerialList_size(swigCPtr, this);
	}

	public void clear() {
		MetaClientLibJNI.SerialList_clear(swigCPtr, this);
	}

	public void add(Serial x) {
		MetaClientLibJNI.SerialList_add(swigCPtr, this, Serial.getCPtr(x), x);
	}

	public Serial get(int i) {
		long cPtr = MetaClientLibJNI.SerialList_get(swigCPtr, this, i);
		// A zero native result becomes null; otherwise the new Serial wrapper is marked as owner,
		// so deleting it frees that native pointer.
		return (cPtr == 0) ? null : new Serial(cPtr, true);
	}

	public void set(int i, Serial val) {
		MetaClientLibJNI.SerialList_set(swigCPtr, this, i, Serial.getCPtr(val), val);
	}

}

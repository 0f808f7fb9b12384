/*
 * Java handle to a native record holding a name string and a value string, reached through
 * MetaClientLibJNI. The native memory is freed by delete, or by finalize if delete was never
 * called.
 */
package com.ralrizo.viivo.metaclient;

/** Data as a single transferable unit */
public class Serial {
	/**
	 * Native address; 0 once deleted.
	 */
	private long swigCPtr;
	/**
	 * True when this wrapper must free the native object; a wrapper built around a borrowed
	 * pointer leaves it false.
	 */
	private boolean swigCMemOwn;

	protected Serial(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(Serial obj) {
		// Returns 0 for null, so native calls receive a zero pointer instead of failing in Java.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// Cleared before the native free, and delete is synchronized, so a repeated or
				// concurrent delete cannot free twice.
				swigCMemOwn = false;
				MetaClientLibJNI.delete_Serial(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public Serial() {
		this(MetaClientLibJNI.new_Serial(), true);
	}

	/** <param name="value"> Data topic </param> */
	public void setName(String value) {
		MetaClientLibJNI.Serial_name_set(swigCPtr, this, value);
	}

	/** <return> Data topic </return> */
	public String getName() {
		return MetaClientLibJNI.Serial_name_get(swigCPtr, this);
	}

	/** <param name="value"> Data </param> */
	public void setValue(String value) {
		MetaClientLibJNI.Serial_value_set(swigCPtr, this, value);
	}

	/** <return> Data </return> */
	public String getValue() {
		return MetaClientLibJNI.Serial_value_get(swigCPtr, this);
	}

}

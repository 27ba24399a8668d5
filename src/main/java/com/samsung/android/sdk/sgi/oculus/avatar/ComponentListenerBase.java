/*
 * Native-backed listener whose no-argument constructor creates a native listener and connects this
 * object to it, so native events reach the abstract methods through SGJNI's SwigDirector static
 * methods.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

abstract class ComponentListenerBase {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected ComponentListenerBase(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(ComponentListenerBase obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	public void finalize() {
		if (swigCPtr != 0) {
			SGJNI.delete_ComponentListenerBase(swigCPtr);
			swigCPtr = 0;
		}
	}

	public abstract void onAdded(String component);
	public abstract void onRemoved(String component);
	public abstract void onUpdated(String component);

	protected ComponentListenerBase() {
		this(SGJNI.new_ComponentListenerBase(), true);
		// Must follow this(...), so that swigCPtr already holds the new native address.
		SGJNI.ComponentListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
	}

}

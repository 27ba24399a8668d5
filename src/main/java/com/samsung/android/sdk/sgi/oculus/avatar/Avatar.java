/*
 * Wraps a native avatar whose address is swigCPtr, and swigCMemOwn says whether finalize must
 * delete it. Public methods forward to SGJNI natives, passing the address and this object.
 * Listeners are wrapped in a single ComponentListenerHolder, which each setComponentListener call
 * reuses, retargets or drops.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

import java.nio.FloatBuffer;

public class Avatar {
	protected long swigCPtr;
	private boolean swigCMemOwn;

	protected Avatar(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	public static long getCPtr(Avatar obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Passes the holder's native address, or 0 for a null holder, together with the holder itself.
	 */
	private void setComponentListener(ComponentListenerBase listener) { SGJNI.Avatar_setComponentListener(swigCPtr, this, ComponentListenerBase.getCPtr(listener), listener); }

	public void finalize() {
		if(swigCPtr != 0) {
			if(swigCMemOwn) {
				// The flag is cleared before deleting and the address is zeroed afterwards, so a
				// second finalize call deletes nothing.
				swigCMemOwn = false;
				SGJNI.delete_Avatar(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void finalizeUpdates(float deltaSeconds) { SGJNI.Avatar_finalizeUpdates(swigCPtr, this, deltaSeconds); }
	public int getCapabilities() { return SGJNI.Avatar_getCapabilities(swigCPtr, this); }
	/**
	 * Each call wraps the returned address in a new Component that owns it.
	 */
	public Component getComponent(String aName) { return new Component(SGJNI.Avatar_getComponent(swigCPtr, this, aName), true); }
	public long getUserId() { return SGJNI.Avatar_getUserId(swigCPtr, this); }
	public boolean isLoaded() { return SGJNI.Avatar_isLoaded(swigCPtr, this); }
	public boolean isSpecified() { return SGJNI.Avatar_isSpecified(swigCPtr, this); }

	/**
	 * Keeps the registered holder reachable; otherwise its finalize could delete the native
	 * listener while it is still registered.
	 */
	private ComponentListenerHolder mListenerHolder;

	public void setComponentListener(ComponentListener listener) {
		if(listener == null) {
			if(mListenerHolder != null) {
			mListenerHolder.setInterface(null);
			mListenerHolder = null;
		}
		} else if(mListenerHolder == null) {
			mListenerHolder = new ComponentListenerHolder(listener);
		} else {
			mListenerHolder.setInterface(listener);
		}
		setComponentListener(mListenerHolder);
	}

	public void updateBody(SGMatrix4f headPose) { SGJNI.Avatar_updateBody(swigCPtr, this, headPose.getData()); }
	public void updateComponentsState() { SGJNI.Avatar_updateComponentsState(swigCPtr, this); }
	public void updateVoiceVisualization(FloatBuffer voiceSamples) {
		SGJNI.Avatar_updateVoiceVisualization(swigCPtr, this, voiceSamples);
	}

}

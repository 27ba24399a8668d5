/*
 * Adapts a public ComponentListener to the native-backed base class, with each callback forwarding
 * to the wrapped listener. Any exception a listener throws goes to AvatarException.handle, which
 * prints and logs it and then exits the process.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

final class ComponentListenerHolder extends ComponentListenerBase {
	ComponentListener mListener;

	public ComponentListenerHolder(ComponentListener listener) {
		// Rejects null at construction; setInterface later accepts null, which Avatar uses when
		// detaching.
		if (listener == null) {
			throw new NullPointerException("parameter listener is null");
		}
		mListener = listener;
	}

	public ComponentListener getInterface() { return mListener; }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAdded(String component) {
		try {
			mListener.onAdded(component);
		} catch (Exception e) {
			AvatarException.handle(e, "ControllerListenerHolder::onControllerAdded error: uncaught exception");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRemoved(String component) {
		try {
			mListener.onRemoved(component);
		} catch (Exception e) {
			AvatarException.handle(e, "ControllerListenerHolder::onControllerRemoved error: uncaught exception");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onUpdated(String component) {
		try {
			mListener.onUpdated(component);
		} catch (Exception e) {
			AvatarException.handle(e, "ControllerListenerHolder::onControllerChanged error: uncaught exception");
		}
	}

	/**
	 * Retargets the same native listener without creating a new one.
	 */
	public void setInterface(ComponentListener listener) {
		mListener = listener;
	}

}

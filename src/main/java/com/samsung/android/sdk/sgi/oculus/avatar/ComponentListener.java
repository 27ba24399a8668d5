/*
 * Callbacks that receive a component name when it is added, removed or updated.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public interface ComponentListener {
	void onAdded(String component);
	void onRemoved(String component);
	void onUpdated(String component);
}

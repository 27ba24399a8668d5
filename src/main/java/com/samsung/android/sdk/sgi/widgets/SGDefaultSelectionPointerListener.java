/*
 * Receives a selection pointer's touch callbacks, tagged with its index, and supplies the full
 * transform the pointer inverts to map raw touches.
 */
package com.samsung.android.sdk.sgi.widgets;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

interface SGDefaultSelectionPointerListener {
	void onPointerShow(boolean show, int index);

	void onPointerRequestPosition(float newPos, float change, float yLoc, int index);

	void onPointerDown(float newPos, float yLoc, int index);

	void onPointerUp(float newPos, float yLoc, int index);

	SGMatrix4f onRequestFullTransform();
}

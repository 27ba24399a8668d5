/*
 * A Controller subtype whose getters pass its inherited pointer and itself to SGJNI. Only the
 * trackpad position is repacked, turning the native float array into an SGVector2f. Battery,
 * buttons, recenter count and trackpad status are returned as the native values.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public final class TrackedRemoteController extends Controller {

    protected TrackedRemoteController(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public int getBatteryPercentRemaining() {
        return SGJNI.TrackedRemoteController_getBatteryPercentRemaining(swigCPtr, this);
    }

    public long getButtonsState() {
        return SGJNI.TrackedRemoteController_getButtonsState(swigCPtr, this);
    }

    public int getRecenterCount() {
        return SGJNI.TrackedRemoteController_getRecenterCount(swigCPtr, this);
    }

    public SGVector2f getTrackpadPosition() {
        return new SGVector2f(SGJNI.TrackedRemoteController_getTrackpadPosition(swigCPtr, this));
    }

    public boolean getTrackpadStatus() {
        return SGJNI.TrackedRemoteController_getTrackpadStatus(swigCPtr, this);
    }

}

/*
 * Holds one tracked remote controller's state, read once through its getters into final fields so
 * later processing sees the values from that moment. The time field is set by its initializer from
 * SystemClock.uptimeMillis before the constructor body runs, the same time base MotionEvent uses
 * for its down and event times.
 */
package com.samsung.vrbigscreen.ui.controller;

import android.os.SystemClock;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector2i;
import com.samsung.android.sdk.sgi.oculus.platform.TrackedRemoteController;

public class VrTrackedRemoteControllerData
{
    public final int id;
    public final int capabilities;
    public final int buttonCapabilities;
    public final SGVector2i trackpadMax;
    public final SGVector2f trackpadSize;
    /**
     * Bit mask tested against Button flags such as A and ENTER.
     */
    public final long buttonsState;
    public final boolean trackpadStatus;
    public final SGVector2f trackpadPosition;
    public final int batteryPercentRemaining;
    public final int recenterCount;
    public final long time = SystemClock.uptimeMillis();

    public VrTrackedRemoteControllerData(final TrackedRemoteController aController)
    {
        id = aController.getId();
        // Both capability values are cast to int when stored.
        capabilities = (int)aController.getCapabilities();
        buttonCapabilities = (int)aController.getButtonCapabilities();
        trackpadMax = aController.getTrackpadMax();
        trackpadSize = aController.getTrackpadSize();
        buttonsState = aController.getButtonsState();
        trackpadStatus = aController.getTrackpadStatus();
        trackpadPosition = aController.getTrackpadPosition();
        batteryPercentRemaining = aController.getBatteryPercentRemaining();
        recenterCount = aController.getRecenterCount();
    }
}

/*
 * Contract for receiving a touch event with a hit point, plus the PickDirection used when picking.
 */
package com.samsung.vrbigscreen.vs;

import android.view.MotionEvent;

public interface ITouchable {
    boolean dispatchTouchEvent(MotionEvent aEvent, float aX, float aY, float aZ);
    PickDirection getTouchDirection();
}

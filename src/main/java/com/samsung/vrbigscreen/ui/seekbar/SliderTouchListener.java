/*
 * Callback for receiving a slider's x coordinate when its state changes.
 */
package com.samsung.vrbigscreen.ui.seekbar;

public interface SliderTouchListener {
    void onStateChanged(float aX);
}

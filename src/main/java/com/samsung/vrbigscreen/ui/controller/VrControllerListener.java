/*
 * Callback contract for controller input: trigger and touchpad presses and touches carry the
 * controller id, touch events also carry the pad position and size, and key events pass through
 * the Android key code and event.
 */
package com.samsung.vrbigscreen.ui.controller;

import android.view.KeyEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public interface VrControllerListener
{
    public void onTrigerDown(int aControllerId);

    public void onTrigerUp(int aControllerId);

    public void onTouchPadPressDown(int aControllerId);

    public void onTouchPadPressUp(int aControllerId);

    public void onTouchDown(int aControllerId, SGVector2f aTouchPosition, SGVector2f aTouchPadSize);

    public void onTouchUp(int aControllerId, SGVector2f aTouchPosition, SGVector2f aTouchPadSize);

    public void onKeyDown(int aKeyCode, KeyEvent aEvent);

    public void onKeyUp(int aKeyCode, KeyEvent aEvent);
}

// Stand-in for the 3D framework (renderer), which cannot be had here: key event given to the focused widget.
package com.samsung.android.sdk.sgi.ui;

import android.view.KeyEvent;

public class SGKeyEvent {
    private final KeyEvent mEvent;

    public SGKeyEvent(KeyEvent aEvent) { mEvent = aEvent; }

    public static KeyEvent createKeyEvent(SGKeyEvent aEvent) { return new KeyEvent(aEvent.mEvent); }
    public int getKeyCode() { return mEvent.getKeyCode(); }
    public int getRepeatCount() { return mEvent.getRepeatCount(); }
}

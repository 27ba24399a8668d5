/*
 * Button calls these on hover enter, but only while enabled, and on exit from the hovered state.
 */
package com.samsung.vrbigscreen.ui.buttons;

public interface IButtonHoverListener {
    public void onHoverEnter(Button aButton);

    public void onHoverExit(Button aButton);
}

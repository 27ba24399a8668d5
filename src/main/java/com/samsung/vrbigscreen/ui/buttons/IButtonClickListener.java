/*
 * Receives the button when a press that began while hovered is released or cancelled while still
 * hovered.
 */
package com.samsung.vrbigscreen.ui.buttons;

public interface IButtonClickListener {
    public void onButtonClick(Button aButton);
}

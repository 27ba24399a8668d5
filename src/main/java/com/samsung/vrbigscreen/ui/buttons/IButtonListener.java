package com.samsung.vrbigscreen.ui.buttons;

/**
 * x, y and z receive the event's u, v and distance; onClick requires hover and a prior down.
 */
public interface IButtonListener {
    public void onDown(Button aButton, float x, float y, float z);

    public void onUp(Button aButton, float x, float y, float z);

    public void onClick(Button aButton, float x, float y, float z);
}

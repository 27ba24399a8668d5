package com.samsung.vrbigscreen.ui.buttons;

/**
 * Each callback receives the event's u, v and distance; onClick requires hover and a prior down.
 */
public interface IButtonListener {
    public void onDown(Button aButton, float aU, float aV, float aDistance);

    public void onUp(Button aButton, float aU, float aV, float aDistance);

    public void onClick(Button aButton, float aU, float aV, float aDistance);
}

/*
 * Callbacks that tell an observer an AppScene has opened, closed, or changed orientation or size.
 */
package com.samsung.vrbigscreen.ui.app;

public interface AppSceneListener {
    public void onOpened(AppScene aScene);
    public void onClosed(AppScene aScene);
    public void onOrientationChanged(AppScene aScene);
    public void onSizeChanged(AppScene aScene);
}

/*
 * Joins touch, hover and back-key handling with access to a virtual screen, its scene layer and
 * its rotation.
 */
package com.samsung.vrbigscreen.vs;

import com.samsung.android.sdk.sgi.vi.SGLayer;

public interface IVirtualScreenContainer extends ITouchable, IHoverable, IBackKeyHandler {

    SGLayer getView();

    VirtualScreen getVirtualScreen();

    int getScreenRotation();

    void setScreenRotation(int aRotation);
}

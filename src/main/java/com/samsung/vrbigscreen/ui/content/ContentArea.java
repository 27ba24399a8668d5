package com.samsung.vrbigscreen.ui.content;

import android.graphics.Color;

import com.samsung.android.sdk.sgi.vi.SGLayerImage;

/**
 * Semi-transparent red layer that marks the content area.
 */
public class ContentArea extends SGLayerImage implements IContent {

    public ContentArea() {
        super();
        setColor(Color.argb(80, 255, 0, 0));
        // This has the same value as the object visibility mask of the controller ray in
        // VrController.
        setVisibilityMask(24L);
        setName("_CONTENT_");
    }
}

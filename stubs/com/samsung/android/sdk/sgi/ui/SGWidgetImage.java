// Stand-in for the 3D framework (renderer), which cannot be had here: widget showing a color, a bitmap or a texture.
package com.samsung.android.sdk.sgi.ui;

import android.graphics.Bitmap;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGProperty;

public class SGWidgetImage extends SGWidget {
    private int mColor;
    private Bitmap mBitmap;

    public SGWidgetImage(SGVector2f aSize, int aColor) {
        super(aSize);
        mColor = aColor;
    }

    public void setColor(int aColor) { mColor = aColor; }
    public void setBitmap(Bitmap aBitmap) { mBitmap = aBitmap; }
    // Sets the "SGTexture" property.
    public void setTexture(SGProperty aTexture) { mProperties.put("SGTexture", aTexture); }
}

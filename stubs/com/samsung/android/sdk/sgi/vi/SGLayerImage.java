// Stand-in for the 3D framework (renderer), which cannot be had here: layer showing a color, a texture or a bitmap.
package com.samsung.android.sdk.sgi.vi;

import android.graphics.Bitmap;

import com.samsung.android.sdk.sgi.render.SGProperty;

public class SGLayerImage extends SGLayer {
    /**
     * Color, bitmap, blending and opacity settings are only stored in this stub and nothing reads
     * them, so the layer draws nothing, unlike the renderer's image layer.
     */
    private int mColor = 0xFFFFFFFF;
    private Bitmap mBitmap;
    private boolean mAlphaBlending = true, mInheritOpacity = true, mPreMultiplied = true;
    private SGBlendMode mBlendMode;

    public SGLayerImage() {}

    public SGLayerImage(float aWidth, float aHeight, int aColor) {
        applyValue("size", new float[] {aWidth, aHeight});
        mColor = aColor;
    }

    public void setColor(int aColor) { mColor = aColor; }
    // Sets the "SGTexture" property.
    public void setTexture(SGProperty aTexture) { setProperty("SGTexture", aTexture); }
    public void setBitmap(Bitmap aBitmap) { mBitmap = aBitmap; }
    public void setBitmap(Bitmap aBitmap, boolean aFlag) { mBitmap = aBitmap; }
    public void setAlphaBlendingEnabled(boolean aEnabled) { mAlphaBlending = aEnabled; }
    public void setInheritOpacity(boolean aEnabled) { mInheritOpacity = aEnabled; }
    public void setPreMultipliedRGBAEnabled(boolean aEnabled) { mPreMultiplied = aEnabled; }
    public void setBlendMode(SGBlendMode aMode) { mBlendMode = aMode; }

    @Override
    boolean isDrawable() { return true; }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: 2D texture from a bitmap or from ASTC data.
package com.samsung.android.sdk.sgi.render;

import android.graphics.Bitmap;

/** Keeps the bitmap (or the compressed data and its size); nothing is uploaded, as there is no GL. */
public class SGBitmapTexture2DProperty extends SGTextureProperty {
    private Bitmap mBitmap;
    private byte[] mCompressedData;
    private int mWidth, mHeight;
    private boolean mGenerateMipmaps;

    public SGBitmapTexture2DProperty(SGTextureWrapType aWrapS, SGTextureWrapType aWrapT) { super(aWrapS, aWrapT); }

    /** A texture that native code owns (the avatar parts); the stand-in has none, so it is empty. */
    public SGBitmapTexture2DProperty(long aCPtr, boolean aCMemoryOwn) { this(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE); }

    public void setBitmap(Bitmap aBitmap) {
        mBitmap = aBitmap;
        mCompressedData = null;
        mWidth = aBitmap == null ? 0 : aBitmap.getWidth();
        mHeight = aBitmap == null ? 0 : aBitmap.getHeight();
    }

    /** The flag concerns the upload to the GPU, which the stand-in does not do. */
    public void setBitmap(Bitmap aBitmap, boolean aFlag) { setBitmap(aBitmap); }

    void setCompressedData(byte[] aData, int aWidth, int aHeight) {
        mBitmap = null;
        mCompressedData = aData;
        mWidth = aWidth;
        mHeight = aHeight;
    }

    public Bitmap getBitmap() { return mBitmap; }
    /** The ASTC data (header included) of a compressed texture, else null. */
    public byte[] getCompressedData() { return mCompressedData; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }

    public boolean isGenerateMipmapsEnabled() { return mGenerateMipmaps; }
    public void setGenerateMipmapsEnabled(boolean aEnabled) { mGenerateMipmaps = aEnabled; }
}

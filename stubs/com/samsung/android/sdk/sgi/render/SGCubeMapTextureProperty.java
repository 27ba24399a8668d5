// Stand-in for the 3D framework (renderer), which cannot be had here: cube map texture from six bitmaps.
package com.samsung.android.sdk.sgi.render;

import android.graphics.Bitmap;

public class SGCubeMapTextureProperty extends SGTextureProperty {
    private final SGTextureWrapType mWrapR;
    private Bitmap[] mFaces = new Bitmap[6];

    public SGCubeMapTextureProperty(SGTextureFilterType aMinFilter, SGTextureFilterType aMagFilter,
            SGTextureWrapType aWrapS, SGTextureWrapType aWrapT, SGTextureWrapType aWrapR) {
        super(aWrapS, aWrapT);
        setMinFilter(aMinFilter);
        setMagFilter(aMagFilter);
        mWrapR = aWrapR;
    }

    /** Faces +X, -X, +Y, -Y, +Z, -Z; the flag concerns the GPU upload, which the stand-in does not do. */
    public void setBitmaps(Bitmap aPositiveX, Bitmap aNegativeX, Bitmap aPositiveY, Bitmap aNegativeY,
            Bitmap aPositiveZ, Bitmap aNegativeZ, boolean aFlag) {
        mFaces = new Bitmap[] {aPositiveX, aNegativeX, aPositiveY, aNegativeY, aPositiveZ, aNegativeZ};
    }

    /** Face 0..5 in the order of setBitmaps. */
    public Bitmap getBitmap(int aFace) { return mFaces[aFace]; }
    public SGTextureWrapType getWrapR() { return mWrapR; }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: texture fed by a SurfaceTexture (external OES texture).
package com.samsung.android.sdk.sgi.render;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

/**
 * The renderer makes the SurfaceTexture once its GL texture exists. The stand-in makes it on the
 * main looper right after construction (so the constructing object is complete) and hands it to
 * the callback; aRectPropertyName names the property that receives the texture's rectangle.
 */
public class SGSurfaceTextureProperty extends SGTextureProperty {
    public interface SurfaceTextureCallback {
        void onSurfaceTextureAvailable(SurfaceTexture aSurfaceTexture);
        void onSurfaceTextureDestroy();
    }

    private final SurfaceTextureCallback mCallback;
    private final String mRectPropertyName;
    private SurfaceTexture mSurfaceTexture;

    public SGSurfaceTextureProperty(SurfaceTextureCallback aCallback, String aRectPropertyName) {
        super(SGTextureWrapType.CLAMP_TO_EDGE, SGTextureWrapType.CLAMP_TO_EDGE);
        mCallback = aCallback;
        mRectPropertyName = aRectPropertyName;
        Looper main = Looper.getMainLooper();
        if (main != null) {
            new Handler(main).post(() -> {
                mSurfaceTexture = new SurfaceTexture(0);
                if (mCallback != null) mCallback.onSurfaceTextureAvailable(mSurfaceTexture);
            });
        }
    }

    public SurfaceTexture getSurfaceTexture() { return mSurfaceTexture; }
    public SurfaceTextureCallback getCallback() { return mCallback; }
    public String getRectPropertyName() { return mRectPropertyName; }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: sprite animation: steps the "SGTextureRect" (u0, v0, u1, v1) of a layer through the frames of a sheet.
package com.samsung.android.sdk.sgi.animation;

public class SGSpriteAnimation extends SGAnimation {
    private float mSourceW = 1, mSourceH = 1, mFrameW = 1, mFrameH = 1;
    private int mStartIndex, mEndIndex = -1;

    SGSpriteAnimation() { super("sprite"); }

    public void setSourceSize(float aWidth, float aHeight) { mSourceW = aWidth; mSourceH = aHeight; }
    public void setFrameSize(float aWidth, float aHeight) { mFrameW = aWidth; mFrameH = aHeight; }
    public void setStartIndex(int aIndex) { mStartIndex = aIndex; }
    // Last frame played; by default the last frame of the sheet.
    public void setEndIndex(int aIndex) { mEndIndex = aIndex; }

    @Override
    float[] value(float p, float[] aFrom) {
        int cols = Math.max(1, (int) (mSourceW / mFrameW)), rows = Math.max(1, (int) (mSourceH / mFrameH));
        int end = mEndIndex >= 0 ? mEndIndex : cols * rows - 1;
        int i = Math.min(end, mStartIndex + (int) (p * (end - mStartIndex + 1)));
        float u = (i % cols) * mFrameW / mSourceW, v = (i / cols) * mFrameH / mSourceH;
        return new float[] {u, v, u + mFrameW / mSourceW, v + mFrameH / mSourceH};
    }
}

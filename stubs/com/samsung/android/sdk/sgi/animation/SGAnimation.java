// Stand-in for the 3D framework (renderer), which cannot be had here: base of the animations (values over time on a layer or widget).
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGQuaternion;

import java.util.Map;
import java.util.TreeMap;

public class SGAnimation implements Cloneable {
    final String mKey;
    float[] mStart, mEnd;
    TreeMap<Float, float[]> mKeyFrames = new TreeMap<>();
    int mDuration = 1000, mOffset, mRepeat, mFpsLimit;
    SGAnimationListener mListener;
    SGAnimationTimingFunction mTiming;
    SGSuspendBehaviour mSuspend;
    SGFillAfterMode mFillAfter;
    boolean mDeferredStart;

    SGAnimation(String aKey) { mKey = aKey; }

    public void setDuration(int aDuration) { mDuration = aDuration; }
    public int getDuration() { return mDuration; }
    public void setOffset(int aOffset) { mOffset = aOffset; }
    // -1 repeats for ever.
    public void setRepeatCount(int aCount) { mRepeat = aCount; }
    public void setFpsLimit(int aFps) { mFpsLimit = aFps; }
    // Taken when the animation is added, so later changes do not reach animations already added.
    public void setAnimationListener(SGAnimationListener aListener) { mListener = aListener; }
    public void setOnSuspendBehaviour(SGSuspendBehaviour aBehaviour) { mSuspend = aBehaviour; }
    public void setDeferredStartEnabled(boolean aEnabled) { mDeferredStart = aEnabled; }
    public void setFillAfterMode(SGFillAfterMode aMode) { mFillAfter = aMode; }

    SGAnimation copy() {
        try {
            SGAnimation a = (SGAnimation) clone();
            a.mKeyFrames = new TreeMap<>(mKeyFrames);
            return a;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // Sets the value at progress aProgress (0..1 of one pass) on the target.
    void apply(SGAnimatable aTarget, float aProgress, float[] aFrom) {
        float[] v = value(mTiming != null ? mTiming.getInterpolationTime(aProgress) : aProgress, aFrom);
        if (v != null) aTarget.applyValue(mKey, v);
    }

    // Start (or aFrom), key frames, end, joined linearly (rotations spherically).
    float[] value(float p, float[] aFrom) {
        float[] a = mStart != null ? mStart : aFrom, b = null;
        float ta = 0, tb = 1;
        for (Map.Entry<Float, float[]> e : mKeyFrames.entrySet()) {
            if (e.getKey() <= p) {
                a = e.getValue();
                ta = e.getKey();
            } else {
                b = e.getValue();
                tb = e.getKey();
                break;
            }
        }
        if (b == null) {
            b = mEnd != null ? mEnd : a;
            tb = 1;
        }
        if (a == null) a = b;
        if (a == null || b == null) return a;
        float f = tb > ta ? Math.max(0, Math.min(1, (p - ta) / (tb - ta))) : 1;
        if (a.length == 4 && mKey.equals("rotation")) {
            SGQuaternion q = new SGQuaternion(a[0], a[1], a[2], a[3]);
            q.slerp(new SGQuaternion(b[0], b[1], b[2], b[3]), f);
            return new float[] {q.getX(), q.getY(), q.getZ(), q.getW()};
        }
        float[] r = new float[Math.min(a.length, b.length)];
        for (int i = 0; i < r.length; i++) r[i] = a[i] + (b[i] - a[i]) * f;
        return r;
    }
}

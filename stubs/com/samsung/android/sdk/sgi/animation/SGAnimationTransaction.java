// Stand-in for the 3D framework (renderer), which cannot be had here: implicit animations: values set on layers and widgets between begin() and end() animate to their new value.
package com.samsung.android.sdk.sgi.animation;

public class SGAnimationTransaction {
    private static SGAnimationTransaction sOpen;
    private SGAnimationTransaction mOuter;
    private int mDuration = 1000, mFpsLimit, mLastId = -1;
    private SGAnimationListener mListener;
    private SGAnimationTimingFunction mTiming;
    private SGSuspendBehaviour mSuspend;

    public void begin() {
        mOuter = sOpen;
        sOpen = this;
    }

    public void end() {
        if (sOpen == this) sOpen = mOuter;
        mOuter = null;
    }

    public void setDuration(int aDuration) { mDuration = aDuration; }
    public void setFpsLimit(int aFps) { mFpsLimit = aFps; }
    public void setAnimationListener(SGAnimationListener aListener) { mListener = aListener; }
    public void setTimingFunction(SGAnimationTimingFunction aFunction) { mTiming = aFunction; }
    public void setOnSuspendBehaviour(SGSuspendBehaviour aBehaviour) { mSuspend = aBehaviour; }
    // Id of the last animation this transaction started, or -1.
    public int getCurrentAnimationId() { return mLastId; }

    static boolean animate(SGAnimatable aTarget, String aKey, float[] aTo) {
        SGAnimationTransaction t = sOpen;
        float[] from = aTarget.getValue(aKey);
        if (t == null || t.mDuration <= 0 || from == null) return false;
        SGAnimation a = new SGAnimation(aKey);
        a.mStart = from;
        a.mEnd = aTo;
        a.mDuration = t.mDuration;
        a.mFpsLimit = t.mFpsLimit;
        a.mListener = t.mListener;
        a.mTiming = t.mTiming;
        a.mSuspend = t.mSuspend;
        t.mLastId = aTarget.addAnimation(a);
        return true;
    }
}

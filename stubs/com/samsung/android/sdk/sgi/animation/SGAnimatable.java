// Stand-in for the 3D framework (renderer), which cannot be had here: base of layers and widgets (transform, opacity, animations) and the frame clock.
package com.samsung.android.sdk.sgi.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGRotationOrder;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class SGAnimatable {
    // One clock on the main looper, every 16 ms while a surface is resumed or an animation runs.
    private static final Set<SGAnimatable> sActive = new LinkedHashSet<>();
    private static final List<Runnable> sFrameCallbacks = new ArrayList<>();
    private static final Runnable sTick = SGAnimatable::tick;
    private static Handler sHandler;
    private static boolean sPosted;
    private static int sNextId = 1;

    private static final int STARTED = 0, REPEATED = 1, CANCELLED = 2, FINISHED = 3;

    private static final class Run {
        final SGAnimation a;
        final int id;
        final float[] from;
        long t0 = -1, paused = -1;
        int iter;
        boolean started;
        Run(SGAnimation aA, int aId, float[] aFrom) { a = aA; id = aId; from = aFrom; }
    }

    private final List<Run> mRuns = new ArrayList<>();
    private String mName;
    private final SGVector3f mPosition = new SGVector3f(), mPositionPivot = new SGVector3f(), mRotationPivot = new SGVector3f(),
            mScalePivot = new SGVector3f(), mScale = new SGVector3f(1, 1, 1), mEuler = new SGVector3f();
    private final SGQuaternion mRotation = new SGQuaternion();
    private final SGVector2f mSize;
    private float mOpacity = 1f;
    private boolean mVisible = true;

    protected SGAnimatable(float aWidth, float aHeight) { mSize = new SGVector2f(aWidth, aHeight); }

    static Handler handler() {
        Looper main = Looper.getMainLooper();
        if (sHandler == null || sHandler.getLooper() != main || (sPosted && !sHandler.hasCallbacks(sTick))) {
            // A new main looper or a cleared queue (a new test): the old clients are gone.
            sActive.clear();
            sFrameCallbacks.clear();
            sHandler = new Handler(main);
            sPosted = false;
        }
        return sHandler;
    }

    private static void schedule() {
        Handler h = handler();
        if (!sPosted) {
            sPosted = true;
            h.postDelayed(sTick, 16);
        }
    }

    private static void tick() {
        sPosted = false;
        long now = SystemClock.uptimeMillis();
        boolean running = false;
        for (SGAnimatable a : new ArrayList<>(sActive)) running |= a.advance(now);
        for (Runnable r : new ArrayList<>(sFrameCallbacks)) r.run();
        if (running || !sFrameCallbacks.isEmpty()) schedule();
    }

    // Runs aFrame on every frame of the clock (used by the surfaces).
    public static void addFrameCallback(Runnable aFrame) {
        handler();
        if (!sFrameCallbacks.contains(aFrame)) sFrameCallbacks.add(aFrame);
        schedule();
    }

    public static void removeFrameCallback(Runnable aFrame) {
        sFrameCallbacks.remove(aFrame);
        if (!sActive.isEmpty()) schedule();
    }

    // True while the animations of this object must wait (its surface is suspended).
    protected boolean isFrozen() { return false; }

    public int addAnimation(SGAnimation aAnimation) {
        SGAnimation a = aAnimation.copy();
        float[] from = a.mStart != null ? a.mStart : getValue(a.mKey);
        for (Run r : new ArrayList<>(mRuns)) {
            if (r.a.mKey.equals(a.mKey)) {
                mRuns.remove(r);
                later(r, CANCELLED);
            }
        }
        Run run = new Run(a, sNextId++, from);
        handler();
        mRuns.add(run);
        sActive.add(this);
        schedule();
        return run.id;
    }

    // The animation jumps to its end and reports onFinished.
    public void removeAnimation(int aId) {
        for (Run r : new ArrayList<>(mRuns)) {
            if (r.id == aId) {
                mRuns.remove(r);
                r.a.apply(this, 1f, r.from);
                later(r, FINISHED);
            }
        }
    }

    // The animations stop where they are and report onCancelled.
    public void removeAllAnimations() {
        for (Run r : new ArrayList<>(mRuns)) later(r, CANCELLED);
        mRuns.clear();
    }

    private void later(final Run aRun, final int aWhat) {
        if (aRun.a.mListener != null) handler().post(() -> notify(aRun, aWhat));
    }

    private void notify(Run aRun, int aWhat) {
        SGAnimationListener l = aRun.a.mListener;
        if (l == null) return;
        SGVisualValueProvider p = new SGVisualValueProvider(this, aRun.a.mKey);
        if (aWhat == STARTED) l.onStarted(aRun.id, p);
        else if (aWhat == REPEATED) l.onRepeated(aRun.id, p);
        else if (aWhat == CANCELLED) l.onCancelled(aRun.id, p);
        else l.onFinished(aRun.id, p);
    }

    private boolean advance(long aNow) {
        boolean frozen = isFrozen(), running = false;
        for (Run r : new ArrayList<>(mRuns)) {
            if (!mRuns.contains(r)) continue;
            SGAnimation a = r.a;
            if (frozen) {
                if (a.mSuspend == SGSuspendBehaviour.FINISH) {
                    mRuns.remove(r);
                    a.apply(this, 1f, r.from);
                    notify(r, FINISHED);
                } else if (r.paused < 0) {
                    r.paused = aNow;
                }
                continue;
            }
            running = true;
            if (r.paused >= 0) {
                if (r.t0 >= 0) r.t0 += aNow - r.paused;
                r.paused = -1;
            }
            if (r.t0 < 0) r.t0 = aNow;
            long t = aNow - r.t0 - a.mOffset;
            if (t < 0) continue;
            if (!r.started) {
                r.started = true;
                notify(r, STARTED);
                if (!mRuns.contains(r)) continue;
            }
            int d = Math.max(1, a.mDuration);
            long iter = t / d;
            boolean done = a.mRepeat >= 0 && iter > a.mRepeat;
            if (!done && iter > r.iter) {
                r.iter = (int) iter;
                notify(r, REPEATED);
                if (!mRuns.contains(r)) continue;
            }
            a.apply(this, done ? 1f : (t % d) / (float) d, r.from);
            if (done) {
                mRuns.remove(r);
                notify(r, FINISHED);
            }
        }
        if (mRuns.isEmpty()) sActive.remove(this);
        return running;
    }

    // Current value of an animatable quantity, or null.
    protected float[] getValue(String aKey) {
        switch (aKey) {
            case "opacity": return new float[] {mOpacity};
            case "position": return mPosition.getData();
            case "scale": return mScale.getData();
            case "size": return mSize.getData();
            case "rotation": return new float[] {mRotation.getX(), mRotation.getY(), mRotation.getZ(), mRotation.getW()};
            default: return null;
        }
    }

    // Sets an animatable quantity (from setters, animations and transactions).
    protected void applyValue(String aKey, float[] aValue) {
        switch (aKey) {
            case "opacity": mOpacity = aValue[0]; break;
            case "position": mPosition.set(aValue[0], aValue[1], aValue[2]); break;
            case "scale": mScale.set(aValue[0], aValue[1], aValue[2]); break;
            case "size": mSize.set(aValue[0], aValue[1]); break;
            case "rotation":
                mRotation.set(aValue[0], aValue[1], aValue[2], aValue[3]);
                mEuler.set(toEuler(mRotation));
                break;
            default: break;
        }
    }

    // Applies at once, or animates when a transaction is open.
    protected final void change(String aKey, float[] aValue) {
        if (!SGAnimationTransaction.animate(this, aKey, aValue)) applyValue(aKey, aValue);
    }

    private static SGVector3f toEuler(SGQuaternion q) {
        float x = q.getX(), y = q.getY(), z = q.getZ(), w = q.getW();
        float r20 = 2 * (x * z - y * w);
        return new SGVector3f((float) Math.atan2(2 * (y * z + w * x), 1 - 2 * (x * x + y * y)),
                (float) Math.asin(Math.max(-1, Math.min(1, -r20))),
                (float) Math.atan2(2 * (x * y + w * z), 1 - 2 * (y * y + z * z)));
    }

    // Local transform: position (less the position pivot), rotation about its pivot, scale about its pivot.
    protected SGMatrix4f localMatrix() {
        SGVector3f pp = pivot(mPositionPivot), rp = pivot(mRotationPivot), sp = pivot(mScalePivot);
        SGMatrix4f m = SGMatrix4f.createTranslation(new SGVector3f(mPosition.getX() - pp.getX(),
                mPosition.getY() - pp.getY(), mPosition.getZ() - pp.getZ()));
        m.multiply(SGMatrix4f.createTranslation(rp));
        m.multiply(SGMatrix4f.createRotation(mRotation));
        rp.scale(-1);
        m.multiply(SGMatrix4f.createTranslation(rp));
        m.multiply(SGMatrix4f.createTranslation(sp));
        m.multiply(SGMatrix4f.createScaling(mScale));
        sp.scale(-1);
        m.multiply(SGMatrix4f.createTranslation(sp));
        return m;
    }

    private SGVector3f pivot(SGVector3f aPivot) {
        return new SGVector3f(aPivot.getX() * mSize.getX(), aPivot.getY() * mSize.getY(), aPivot.getZ());
    }

    public String getName() { return mName; }
    public void setName(String aName) { mName = aName; }

    // The overloads do not call each other: subclasses override some of them.
    public void setPosition(float x, float y) { change("position", new float[] {x, y, mPosition.getZ()}); }
    public void setPosition(float x, float y, float z) { change("position", new float[] {x, y, z}); }
    public void setPosition(SGVector2f aPosition) { change("position", new float[] {aPosition.getX(), aPosition.getY(), mPosition.getZ()}); }
    public void setPosition(SGVector3f aPosition) { change("position", aPosition.getData()); }
    public SGVector2f getPosition() { return new SGVector2f(mPosition.getX(), mPosition.getY()); }
    public SGVector3f getPosition3f() { return new SGVector3f(mPosition); }

    public void setPositionPivot(float x, float y) { mPositionPivot.set(x, y, mPositionPivot.getZ()); }
    public void setPositionPivot(float x, float y, float z) { mPositionPivot.set(x, y, z); }
    public void setPositionPivot(SGVector2f aPivot) { mPositionPivot.set(aPivot.getX(), aPivot.getY(), mPositionPivot.getZ()); }
    public void setPositionPivot(SGVector3f aPivot) { mPositionPivot.set(aPivot); }
    public SGVector2f getPositionPivot() { return new SGVector2f(mPositionPivot.getX(), mPositionPivot.getY()); }
    public SGVector3f getPositionPivot3f() { return new SGVector3f(mPositionPivot); }

    public void setRotationPivot(float x, float y) { mRotationPivot.set(x, y, mRotationPivot.getZ()); }
    public void setRotationPivot(float x, float y, float z) { mRotationPivot.set(x, y, z); }
    public void setRotationPivot(SGVector3f aPivot) { mRotationPivot.set(aPivot); }
    public SGVector3f getRotationPivot3f() { return new SGVector3f(mRotationPivot); }

    public void setScalePivot(float x, float y) { mScalePivot.set(x, y, mScalePivot.getZ()); }
    public void setScalePivot(float x, float y, float z) { mScalePivot.set(x, y, z); }
    public void setScalePivot(SGVector3f aPivot) { mScalePivot.set(aPivot); }
    public SGVector3f getScalePivot3f() { return new SGVector3f(mScalePivot); }

    public void setPivots(float x, float y) { pivots(x, y, 0); }
    public void setPivots(float x, float y, float z) { pivots(x, y, z); }

    private void pivots(float x, float y, float z) {
        mPositionPivot.set(x, y, z);
        mRotationPivot.set(x, y, z);
        mScalePivot.set(x, y, z);
    }

    public void setRotation(SGQuaternion q) { change("rotation", new float[] {q.getX(), q.getY(), q.getZ(), q.getW()}); }
    // Euler angles in radians, applied X first, then Y, then Z.
    public void setRotation(float x, float y, float z) { euler(x, y, z); }
    public void setRotationX(float x) { euler(x, mEuler.getY(), mEuler.getZ()); }
    public void setRotationY(float y) { euler(mEuler.getX(), y, mEuler.getZ()); }
    public void setRotationZ(float z) { euler(mEuler.getX(), mEuler.getY(), z); }

    private void euler(float x, float y, float z) {
        SGQuaternion q = SGQuaternion.createRotationEuler(x, y, z, SGRotationOrder.XYZ);
        change("rotation", new float[] {q.getX(), q.getY(), q.getZ(), q.getW()});
        mEuler.set(x, y, z);
    }
    public SGQuaternion getRotation() { return new SGQuaternion(mRotation); }
    public SGVector3f getRotation3f() { return new SGVector3f(mEuler); }

    public void setScale(float x, float y) { change("scale", new float[] {x, y, mScale.getZ()}); }
    public void setScale(float x, float y, float z) { change("scale", new float[] {x, y, z}); }
    public void setScale(SGVector2f aScale) { change("scale", new float[] {aScale.getX(), aScale.getY(), mScale.getZ()}); }
    public void setScale(SGVector3f aScale) { change("scale", aScale.getData()); }
    public SGVector3f getScale3f() { return new SGVector3f(mScale); }

    public void setSize(float aWidth, float aHeight) { change("size", new float[] {aWidth, aHeight}); }
    public void setSize(SGVector2f aSize) { change("size", aSize.getData()); }
    public SGVector2f getSize() { return new SGVector2f(mSize); }

    public void setOpacity(float aOpacity) { change("opacity", new float[] {aOpacity}); }
    public float getOpacity() { return mOpacity; }

    public void setVisibility(boolean aVisible) { mVisible = aVisible; }
    public boolean getVisibility() { return mVisible; }
}

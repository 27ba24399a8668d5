// Stand-in for the 3D framework (renderer), which cannot be had here: camera layer (clears, projection, viewport); its visual model listener gets its world matrix every frame.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SGLayerCamera extends SGLayer {
    static final Set<SGLayerCamera> sListening = Collections.newSetFromMap(new WeakHashMap<>());
    private SGVisualModelListener mVisualModelListener;
    /**
     * Clear, projection, viewport, scissors, sorting and priority settings are only stored in this
     * stub and nothing reads them, so they change no drawing, unlike the renderer's camera.
     */
    private int mClearColor, mPriority;
    private boolean mClearColorEnabled, mClearDepth, mClearStencil, mScissors;
    private SGMatrix4f mProjection = new SGMatrix4f();
    private final SGVector2f mViewportPosition = new SGVector2f(), mViewportSize = new SGVector2f(),
            mScissorsPosition = new SGVector2f(), mScissorsSize = new SGVector2f();
    private SGCameraSortingMode mSortingMode;

    public void setClearColor(int aColor) { mClearColor = aColor; }
    public void setClearColorEnabled(boolean aEnabled) { mClearColorEnabled = aEnabled; }
    public void setClearDepth(boolean aEnabled) { mClearDepth = aEnabled; }
    public void setClearStencil(boolean aEnabled) { mClearStencil = aEnabled; }
    public void setProjection(SGMatrix4f aProjection) { mProjection = new SGMatrix4f(aProjection); }
    public void setViewport(SGVector2f aPosition, SGVector2f aSize) { mViewportPosition.set(aPosition); mViewportSize.set(aSize); }
    public void setScissors(boolean aEnabled) { mScissors = aEnabled; }
    public void setScissorsRect(SGVector2f aPosition, SGVector2f aSize) { mScissorsPosition.set(aPosition); mScissorsSize.set(aSize); }
    public void setSortingMode(SGCameraSortingMode aMode) { mSortingMode = aMode; }
    public void setPriority(int aPriority) { mPriority = aPriority; }

    public void setVisualModelListener(SGVisualModelListener aListener) {
        mVisualModelListener = aListener;
        if (aListener != null) sListening.add(this);
        else sListening.remove(this);
    }

    void notifyVisualModel() {
        SGVisualModelListener l = mVisualModelListener;
        if (l != null) l.onVisualModel(world());
    }
}

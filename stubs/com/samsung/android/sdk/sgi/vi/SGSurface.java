// Stand-in for the 3D framework (renderer), which cannot be had here: the scene of an SGView. While the view is resumed it runs a frame every 16 ms on the main looper:
// size-change listener, render listener, cameras' visual model listeners, then the changes-drawn listeners (once each).
package com.samsung.android.sdk.sgi.vi;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.samsung.android.sdk.sgi.animation.SGAnimatable;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGRay;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGRender;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.ArrayList;
import java.util.List;

public class SGSurface {
    private final SGView mView;
    private final SGVRMode mVRMode;
    final List<SGLayer> mLayers = new ArrayList<>();
    private final SGLayerCamera mDefaultCamera = new SGLayerCamera();
    private final SGRender mRender = new SGRender();
    private final Runnable mFrame = this::frame;
    private final List<SGSurfaceChangesDrawnListener> mChangesDrawnListeners = new ArrayList<>();
    private SGSurfaceSizeChangeListener mSizeListener;
    private Object mNotifiedListener;
    private SGVector2f mNotifiedSize;
    private SGRenderListener mRenderListener;
    boolean mResumed;

    // Top of the widget tree: the surface's widgets are its children.
    final SGWidget mRootWidget = new SGWidget(new SGVector2f()) {
        @Override
        public SGSurface getSurface() { return SGSurface.this; }
    };

    SGSurface(SGView aView, SGContextConfiguration aConfiguration) {
        mView = aView;
        mVRMode = aConfiguration != null && aConfiguration.mVRMode != null ? aConfiguration.mVRMode : SGVRMode.NONE;
        addLayer(mDefaultCamera);
    }

    public SGView getView() { return mView; }
    public SGVRMode getVRMode() { return mVRMode; }
    public SGLayerCamera getDefaultCamera() { return mDefaultCamera; }

    // The view's size, or the display's while the view is not laid out.
    public SGVector2f getSize() {
        if (mView.getWidth() > 0 && mView.getHeight() > 0) return new SGVector2f(mView.getWidth(), mView.getHeight());
        DisplayMetrics m = mView.getResources().getDisplayMetrics();
        return new SGVector2f(m.widthPixels, m.heightPixels);
    }

    public void addLayer(SGLayer aLayer) {
        aLayer.detach();
        aLayer.mSurface = this;
        mLayers.add(aLayer);
    }

    public int addWidget(SGWidget aWidget) { return mRootWidget.addWidget(aWidget); }
    public void removeWidget(SGWidget aWidget) { mRootWidget.removeWidget(aWidget); }

    public void setSizeChangeListener(SGSurfaceSizeChangeListener aListener) { mSizeListener = aListener; }
    // Called once, after the next frame.
    public void addChangesDrawnListener(SGSurfaceChangesDrawnListener aListener) { mChangesDrawnListeners.add(aListener); }
    public void setRenderListener(SGRenderListener aListener) { mRenderListener = aListener; }

    void resume() {
        mResumed = true;
        SGAnimatable.addFrameCallback(mFrame);
    }

    void suspend() {
        mResumed = false;
        SGAnimatable.removeFrameCallback(mFrame);
    }

    public void destroy() {
        suspend();
        mSizeListener = null;
        mRenderListener = null;
        mChangesDrawnListeners.clear();
        for (SGLayer l : new ArrayList<>(mLayers)) l.detach();
        mRootWidget.removeAllWidgets();
    }

    private void frame() {
        if (!mResumed) return;
        SGVector2f size = getSize();
        mRootWidget.setSize(size);
        SGSurfaceSizeChangeListener sizeListener = mSizeListener;
        if (sizeListener != null && (sizeListener != mNotifiedListener || size.getDistance(mNotifiedSize) > 0)) {
            mNotifiedListener = sizeListener;
            mNotifiedSize = size;
            sizeListener.onResize(new SGVector2f(size));
        }
        SGRenderListener renderListener = mRenderListener;
        if (renderListener != null) renderListener.onRenderStart(mRender);
        for (SGLayerCamera c : new ArrayList<>(SGLayerCamera.sListening)) {
            if (c.getSurface() == this && c.getVisibility()) c.notifyVisualModel();
        }
        if (renderListener != null) renderListener.onRenderEnd(mRender);
        List<SGSurfaceChangesDrawnListener> drawn = new ArrayList<>(mChangesDrawnListeners);
        mChangesDrawnListeners.clear();
        for (SGSurfaceChangesDrawnListener l : drawn) l.onChangesDrawn();
    }

    // Picks with aRay, given in aLayer's space (world space when aLayer is null): the visible image, text
    // and canvas layers whose visibility mask shares a bit with the ray's object mask (their rectangle, or
    // their geometry's triangles when the ray intersects geometry), and the visible widgets. The hits go
    // to aListener on the main looper, nearest first, until it returns false; then onCompleted().
    public void asyncTraceRay(SGRay aRay, final SGTraceRayListener aListener, SGLayer aLayer) {
        SGMatrix4f m = aLayer != null ? aLayer.world() : new SGMatrix4f();
        SGVector3f o = m.transformVector(aRay.getOrigin()), d = aRay.getOrigin();
        d.add(aRay.getDirection());
        d = m.transformVector(d);
        d.subtract(o);
        d.normalize();
        final List<Object[]> hits = new ArrayList<>();
        for (SGLayer l : new ArrayList<>(mLayers)) {
            l.trace(new SGMatrix4f(), o, d, aRay.getObjectVisibilityMask(), aRay.isIntersectGeometryEnabled(), hits);
        }
        traceWidgets(mRootWidget, o, d, hits);
        hits.sort((a, b) -> Float.compare((Float) a[3], (Float) b[3]));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Object[] h : hits) {
                boolean more = h[0] instanceof SGLayer
                        ? aListener.onLayer((SGLayer) h[0], (SGVector3f) h[1], (SGVector3f) h[2], (Float) h[3])
                        : aListener.onWidget((SGWidget) h[0], (SGVector3f) h[1], (SGVector3f) h[2], (Float) h[3]);
                if (!more) break;
            }
            aListener.onCompleted();
        });
    }

    private void traceWidgets(SGWidget aWidget, SGVector3f aOrigin, SGVector3f aDirection, List<Object[]> aHits) {
        if (!aWidget.getVisibility()) return;
        if (aWidget != mRootWidget) {
            Object[] hit = SGLayer.hitQuad(aWidget.getRelativeTransform(null), aOrigin, aDirection, aWidget.getSize());
            if (hit != null) aHits.add(new Object[] {aWidget, hit[0], hit[1], hit[2]});
        }
        for (int i = 0; i < aWidget.getWidgetsCount(); i++) traceWidgets(aWidget.getWidget(i), aOrigin, aDirection, aHits);
    }
}

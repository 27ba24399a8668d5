// Stand-in for the 3D framework (renderer), which cannot be had here: widget tree (2D controls with their own layers); touch, hover and key events go to children by hit test.
package com.samsung.android.sdk.sgi.ui;

import com.samsung.android.sdk.sgi.animation.SGAnimatable;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGSurface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGWidget extends SGAnimatable {
    private static WeakReference<SGWidget> sFocused = new WeakReference<>(null);
    private SGWidget mParent, mCaptured, mHovered;
    private final List<SGWidget> mWidgets = new ArrayList<>();
    final List<SGLayer> mLayers = new ArrayList<>();
    final Map<String, SGProperty> mProperties = new HashMap<>();
    private boolean mHoverable, mFocusable, mEventActive = true, mChildrenClipping;

    public SGWidget(SGVector2f aSize) { super(aSize.getX(), aSize.getY()); }

    public int addWidget(SGWidget aWidget) { return insert(aWidget, mWidgets.size()); }
    public int addWidget(SGWidget aWidget, int aIndex) { return insert(aWidget, aIndex); }

    private int insert(SGWidget aWidget, int aIndex) {
        if (aWidget.mParent != null) aWidget.mParent.mWidgets.remove(aWidget);
        int i = Math.max(0, Math.min(aIndex, mWidgets.size()));
        mWidgets.add(i, aWidget);
        aWidget.mParent = this;
        return i;
    }

    public void removeWidget(SGWidget aWidget) {
        if (mWidgets.remove(aWidget)) aWidget.mParent = null;
    }

    public void removeWidget(int aIndex) { mWidgets.remove(aIndex).mParent = null; }

    public void removeAllWidgets() {
        for (SGWidget w : mWidgets) w.mParent = null;
        mWidgets.clear();
    }

    public void swapWidgets(SGWidget aFirst, SGWidget aSecond) {
        int i = mWidgets.indexOf(aFirst), j = mWidgets.indexOf(aSecond);
        if (i >= 0 && j >= 0) {
            mWidgets.set(i, aSecond);
            mWidgets.set(j, aFirst);
        }
    }

    public SGWidget getWidget(int aIndex) { return mWidgets.get(aIndex); }
    public int getWidgetIndex(SGWidget aWidget) { return mWidgets.indexOf(aWidget); }
    public int getWidgetsCount() { return mWidgets.size(); }
    public SGWidget getParent() { return mParent; }
    public SGSurface getSurface() { return mParent != null ? mParent.getSurface() : null; }

    // Moves the widget last among its siblings, so it is drawn and hit first.
    public void bringToFront() {
        if (mParent != null && mParent.mWidgets.remove(this)) mParent.mWidgets.add(this);
    }

    public void setChildrenClipping(boolean aEnabled) { mChildrenClipping = aEnabled; }
    public boolean isChildrenClippingEnabled() { return mChildrenClipping; }
    public void setHoverable(boolean aEnabled) { mHoverable = aEnabled; }
    public void setFocusable(boolean aEnabled) { mFocusable = aEnabled; }

    // Events reach an inactive widget and its children no more.
    public void setEventActive(boolean aActive) {
        if (mEventActive != aActive) {
            mEventActive = aActive;
            onEventActiveChanged();
        }
    }

    public boolean isEventActive() { return mEventActive; }
    public void onEventActiveChanged() {}

    // One widget holds the focus; it gets the key events.
    public void setFocus() {
        SGWidget old = sFocused.get();
        if (old == this || !mFocusable) return;
        sFocused = new WeakReference<>(this);
        if (old != null) old.onFocusChanged();
        onFocusChanged();
    }

    public boolean isInFocus() { return sFocused.get() == this; }
    public void onFocusChanged() {}

    // Asks for the widget to be drawn again.
    public void invalidate() {}

    public boolean onTouchEvent(SGTouchEvent aEvent) { return false; }
    public boolean onHoverEvent(SGTouchEvent aEvent) { return false; }
    public boolean onKeyEvent(SGKeyEvent aEvent) { return false; }

    // The child (or this widget) that took the last DOWN, which gets the gesture's later events.
    public SGWidget getTouchCapturedWidget() { return mCaptured; }

    // A DOWN (or an event with no capture) goes to the topmost child under it, in the child's
    // coordinates, then to onTouchEvent; the one that consumes it captures the gesture.
    public boolean dispatchTouchEvent(SGTouchEvent aEvent) {
        if (!getVisibility() || !mEventActive) return false;
        if (aEvent.getAction() == SGTouchEvent.SGAction.DOWN || mCaptured == null) {
            mCaptured = null;
            for (int i = mWidgets.size() - 1; i >= 0 && mCaptured == null; i--) {
                SGWidget w = mWidgets.get(i);
                SGTouchEvent local = w.toLocal(aEvent);
                if (w.contains(local) && w.dispatchTouchEvent(local)) mCaptured = w;
            }
            if (mCaptured == null && onTouchEvent(aEvent)) mCaptured = this;
            return mCaptured != null;
        }
        return mCaptured == this ? onTouchEvent(aEvent) : mCaptured.dispatchTouchEvent(mCaptured.toLocal(aEvent));
    }

    // Sends the event to the topmost hoverable widget under it (ENTER when it changes, after EXIT to the one left).
    public boolean dispatchHoverEvent(SGTouchEvent aEvent) {
        SGTouchEvent[] local = new SGTouchEvent[1];
        SGWidget target = aEvent.getAction() == SGTouchEvent.SGAction.HOVER_EXIT ? null : find(aEvent, local);
        if (mHovered != null && mHovered != target) mHovered.onHoverEvent(aEvent.withAction(SGTouchEvent.SGAction.HOVER_EXIT));
        boolean entered = target != null && target != mHovered;
        mHovered = target;
        return target != null && target.onHoverEvent(local[0].withAction(entered ? SGTouchEvent.SGAction.HOVER_ENTER : SGTouchEvent.SGAction.HOVER_MOVE));
    }

    private SGWidget find(SGTouchEvent aEvent, SGTouchEvent[] aLocal) {
        if (!getVisibility() || !mEventActive) return null;
        for (int i = mWidgets.size() - 1; i >= 0; i--) {
            SGWidget w = mWidgets.get(i);
            SGTouchEvent local = w.toLocal(aEvent);
            SGWidget r = w.contains(local) ? w.find(local, aLocal) : null;
            if (r != null) return r;
        }
        aLocal[0] = aEvent;
        return mHoverable ? this : null;
    }

    // Gives the key to the focused widget when it is in this tree.
    public boolean dispatchKeyEvent(SGKeyEvent aEvent) {
        SGWidget w = sFocused.get();
        for (SGWidget p = w; p != null; p = p.mParent) {
            if (p == this) return w.mEventActive && w.onKeyEvent(aEvent);
        }
        return false;
    }

    private boolean contains(SGTouchEvent aLocal) {
        SGVector2f s = getSize();
        float x = aLocal.getX(), y = aLocal.getY();
        return getVisibility() && x >= 0 && y >= 0 && x <= s.getX() && y <= s.getY();
    }

    private SGTouchEvent toLocal(SGTouchEvent aEvent) {
        SGMatrix4f m = localMatrix();
        m.inverse();
        SGTouchEvent r = new SGTouchEvent(aEvent);
        for (SGTouchEvent.Pointer p : r.mPointers) {
            SGVector3f v = m.transformVector(new SGVector3f(p.x, p.y, 0));
            p.x = v.getX();
            p.y = v.getY();
        }
        return r;
    }

    // This widget's transform in aOther's space (in the surface's space when aOther is null).
    public SGMatrix4f getRelativeTransform(SGWidget aOther) {
        SGMatrix4f m = world();
        if (aOther == null) return m;
        SGMatrix4f o = aOther.world();
        o.inverse();
        o.multiply(m);
        return o;
    }

    private SGMatrix4f world() {
        SGMatrix4f m = mParent != null ? mParent.world() : new SGMatrix4f();
        m.multiply(localMatrix());
        return m;
    }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: the native calls of SGCustomDraw and SGRender, kept in Java.
package com.samsung.android.sdk.sgi.render;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Each "native" custom draw is a state record keyed by its pointer. */
public final class SGJNI {
    private static final class DrawState {
        String cameraName = "";
        final Map<String, Float> floats = new HashMap<>();
        SGMatrix4f worldViewProjection = new SGMatrix4f();
    }

    private static final AtomicLong sNextPtr = new AtomicLong(1);
    private static final Map<Long, DrawState> sDraws = new ConcurrentHashMap<>();

    private SGJNI() {}

    private static DrawState state(long aPtr) {
        DrawState s = sDraws.get(aPtr);
        if (s == null) throw new IllegalStateException("no custom draw at " + aPtr);
        return s;
    }

    public static long new_SGCustomDraw() {
        long p = sNextPtr.getAndIncrement();
        sDraws.put(p, new DrawState());
        return p;
    }

    public static void delete_SGCustomDraw(long aPtr) { sDraws.remove(aPtr); }

    public static void SGCustomDraw_director_connect(SGCustomDraw aSelf, long aPtr, boolean aMemOwn, boolean aWeakGlobal) {}

    public static String SGCustomDraw_getCameraName(long aPtr, SGCustomDraw aSelf) { return state(aPtr).cameraName; }

    public static boolean SGCustomDraw_hasFloatProperty(long aPtr, SGCustomDraw aSelf, String aName) {
        return state(aPtr).floats.containsKey(aName);
    }

    public static float SGCustomDraw_getFloatProperty(long aPtr, SGCustomDraw aSelf, String aName) {
        Float v = state(aPtr).floats.get(aName);
        if (v == null) throw new IllegalArgumentException("no float property " + aName);
        return v;
    }

    public static float SGCustomDraw_getFloatPropertyOrDefault(long aPtr, SGCustomDraw aSelf, String aName, float aDefault) {
        Float v = state(aPtr).floats.get(aName);
        return v == null ? aDefault : v;
    }

    /** Column-major 16 values. */
    public static float[] SGCustomDraw_getWorldViewProjection(long aPtr, SGCustomDraw aSelf) {
        return state(aPtr).worldViewProjection.getData();
    }

    /** The base draw has nothing to draw. */
    public static void SGCustomDraw_draw(long aPtr, SGCustomDraw aSelf, long aRenderPtr, SGRender aRender) {}

    public static void SGCustomDraw_drawSwigExplicitSGCustomDraw(long aPtr, SGCustomDraw aSelf, long aRenderPtr, SGRender aRender) {}

    /** Upcall the renderer makes to draw a custom draw with the render at aRenderPtr. */
    public static void SwigDirector_SGCustomDraw_draw(SGCustomDraw aSelf, long aRenderPtr) { aSelf.draw(aSelf.setCptr(aRenderPtr)); }

    public static void SGRender_discardCurrentCachedState(long aPtr, SGRender aRender) {}
}

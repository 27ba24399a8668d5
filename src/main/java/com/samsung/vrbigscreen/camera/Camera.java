/*
 * Distinct single-bit visibility mask values; Cursor passes the cursor bit to setVisibilityMask on
 * every layer it builds.
 */
package com.samsung.vrbigscreen.camera;

public final class Camera {
    public static final long SCENE_CAMERA_VISIBILITY_MASK = 2L;
    public static final long CURSOR_CAMERA_VISIBILITY_MASK = 4L;
    public static final long PICK_CAMERA_VISIBILITY_MASK = 8L;
    public static final long VR_CONTROLLER_CURSOR_ORDER_CAMERA_VISIBILITY_MASK = 16L;
}

/*
 * Drives a started program through the gaze and the headset touchpad and checks what the user
 * would see. Each test builds its own program with Bigscreen.start, moves the camera rig with
 * turnHead or Gaze.look, and sends touch events straight to the activity's onTouchEvent, with
 * frames run between steps so animations and timers can advance. turnHead and touch are shared
 * helpers: KeysTest uses turnHead too. The reposition tests also sleep in wall-clock time, because
 * that timeout is measured outside the frame loop.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ui.Cursor;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.ui.panels.base.ScrollPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Gaze cursor and the headset touchpad (job 11). */
@RunWith(RobolectricTestRunner.class)
public class GazeTouchpadTest {
    /** Installs the nine built-in whitelisted apps (three rows of icons), then starts the program. */
    static Bigscreen startWithApps() {
        for (String p : new String[] {"com.google.android.youtube", "org.videolan.vlc", "com.zhiliaoapp.musically", "com.mxtech.videoplayer.ad",
                "com.mxtech.videoplayer.pro", "com.tubitv", "com.gotv.nflgamecenter.us.lite", "org.xbmc.kodi", "com.plexapp.android"}) {
            // Each install registers a launcher activity named after the package plus ".Main" in
            // the shadow package manager, before the program starts and reads its apps.
            Gaze.install(p);
        }
        return Bigscreen.start();
    }

    /** Turns the head (the camera rig, as the headset reports it) by a yaw. */
    static void turnHead(Bigscreen b, float aYaw) {
        // Only a yaw about Y, in radians; for example, Math.toRadians(100) faces well away from
        // the panel, onto empty space.
        b.<SGLayer>field("mCameraRig").setRotation(SGQuaternion.createRotationY(aYaw));
        // 200 frames let the cursor pick up the new rotation before the caller asserts.
        b.frames(200);
    }

    /** A finger event from the headset's own touchpad. */
    static MotionEvent touch(long aDown, int aAction, float aX, float aY) {
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        pp.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = aX;
        pc.y = aY;
        pc.pressure = 1;
        MotionEvent e = MotionEvent.obtain(aDown, SystemClock.uptimeMillis(), aAction, 1, new MotionEvent.PointerProperties[] {pp},
                new MotionEvent.PointerCoords[] {pc}, 0, 0, 1, 1, 0, 0, 0, 0);
        // The device is attached through the shadow by name only; the id and source given to
        // obtain stay 0, unlike the event built in Gaze.
        shadowOf(e).setDevice(ShadowInputDevice.makeInputDeviceNamed("sec_hmt Gear VR"));
        return e;
    }

    @Test
    public void gazeHoversTheIconInFrontAndATapOpensIt() {
        Bigscreen b = startWithApps();
        AppSceneManager scenes = b.field("mAppSceneManager");
        // The private icon map is keyed by package name.
        AppIcon icon = ReflectionHelpers.<Map<String, AppIcon>>getField(scenes.getApplicationPanel(), "mIconMap").get("org.videolan.vlc");
        assertFalse(icon.isHovered());

        Gaze.look(b, icon);
        assertTrue(icon.isHovered());
        // While the gaze rests on an icon, the cursor is in CAPTURE mode.
        assertEquals(Cursor.Mode.CAPTURE, b.<Cursor>field("mCursor").getMode());

        Gaze.tap(b);
        assertEquals("org.videolan.vlc", scenes.getCurrentScene().getAppInfo().getPackageName());
    }

    @Test
    public void swipeUpScrollsTheAppsListOneRow() {
        Bigscreen b = startWithApps();
        ScrollPanel scroller = ReflectionHelpers.getField(b.<AppSceneManager>field("mAppSceneManager").getApplicationPanel(), "mScrollerLayer");
        long down = SystemClock.uptimeMillis();
        // The finger moves up from y 600 in steps of 40 (moves at 560 down to 320, then release at
        // 300), 300 pixels in all, which should scroll exactly one row.
        b.activity.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 500, 600));
        for (int y = 560; y >= 300; y -= 40) {
            b.frames(16);
            b.activity.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 500, y));
        }
        b.activity.onTouchEvent(touch(down, MotionEvent.ACTION_UP, 500, 300));
        b.frames(1000);
        assertEquals(1, scroller.getVerticalTopPageIndex());
    }

    @Test
    public void secondTapOnEmptySpaceRepositionsTheScene() throws Exception {
        // Shortens the reposition time so that the 1100 ms sleep below outlasts it.
        ShadowSystemProperties.override("persist.mygearvr.repositiontime", "1000");
        Bigscreen b = Bigscreen.start();
        AppSceneManager scenes = b.field("mAppSceneManager");
        turnHead(b, (float) Math.toRadians(100));
        Thread.sleep(1100); // the reposition armed while the panel was looked at times out (wall clock)

        Gaze.tap(b);
        // The first tap only arms the reposition; the scene keeps its identity rotation.
        assertTrue(scenes.getRotation().isEqual(SGQuaternion.getIdentity(), 0.001f));
        Gaze.tap(b);
        // The second tap turns the scene to the head's 100° yaw.
        assertTrue(scenes.getRotation().isEqual(SGQuaternion.createRotationY((float) Math.toRadians(100)), 0.001f));
    }

    @Test
    public void longPressDragsTheDimmedMainPanelUntilRelease() {
        Bigscreen b = Bigscreen.start();
        AppSceneManager scenes = b.field("mAppSceneManager");
        SGLayer panel = scenes.getMainPanel();
        long down = SystemClock.uptimeMillis();
        b.activity.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 500, 500));
        // The finger stays down for 1000 frames with no up, which makes a long press; the panel
        // dims to half opacity.
        b.frames(1000);
        assertEquals(0.5f, panel.getOpacity(), 0.001f);
        turnHead(b, 0.5f);
        // While the press is held, the scene follows the head's yaw.
        assertTrue(scenes.getRotation().isEqual(SGQuaternion.createRotationY(0.5f), 0.001f));

        b.activity.onTouchEvent(touch(down, MotionEvent.ACTION_UP, 500, 500));
        // Releasing restores full opacity.
        assertEquals(1f, panel.getOpacity(), 0.001f);
    }

    @Test
    public void tapRightAfterRepositionTimesOutKeepsTheGuideShown() throws Exception {
        ShadowSystemProperties.override("persist.mygearvr.repositiontime", "1000");
        Bigscreen b = Bigscreen.start();
        Cursor cursor = b.field("mCursor");
        SGLayer guide = ReflectionHelpers.getField(cursor, "mRepositionGuideRoot");
        turnHead(b, (float) Math.toRadians(100));
        // Looking away from the panel arms the reposition at once.
        assertEquals(Cursor.Mode.REPOSITION_TAP, cursor.getMode());
        Thread.sleep(1100); // the reposition armed while the panel was looked at times out (wall clock)
        while (cursor.getMode() != Cursor.Mode.REPOSITION_TAP_DISABLED) b.frames(10);

        // The first tap arms the reposition again while the guide is still fading out.
        Gaze.tap(b);
        b.frames(200);
        assertEquals(Cursor.Mode.REPOSITION_TAP, cursor.getMode());
        // The guide stays visible, since the new arming catches it before its fade-out ends.
        assertTrue(guide.getVisibility());
    }
}

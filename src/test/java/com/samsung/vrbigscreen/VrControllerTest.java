/*
 * Attaches a tracked remote through ShadowPlatformSGJNI and checks the VR controller. It covers
 * the ray model, hovering of the icon the remote is turned toward, and the trigger opening the
 * hovered app. It also covers the switch from controller to headset touchpad and back, and that
 * touches lifted without moving leave the apps list on its first page. Both helpers follow their
 * change with frames, so the update is in place before the asserts run.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.oculus.platform.ShadowPlatformSGJNI;
import com.samsung.vrbigscreen.ui.controller.VrControllerManager;
import com.samsung.vrbigscreen.ui.icons.AppIcon;
import com.samsung.vrbigscreen.ui.panels.base.ScrollPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The VR controller (job 12), attached through the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VrControllerTest {
    /**
     * Button masks passed to changeTrackedRemote; a press is sent as the mask and then 0 as the
     * release.
     */
    private static final long TRIGGER = 1L, TOUCHPAD_CLICK = 0x100000L;

    /** The remote reports its buttons (its touchpad untouched). */
    static void buttons(Bigscreen b, long aButtons) {
        // Id 5 matches the remote that each test attaches.
        ShadowPlatformSGJNI.changeTrackedRemote(5, aButtons, false, 0, 0, 80, 0);
        b.frames(100);
    }

    /** The remote turns so that its ray, which runs from the hand along the remote's -z, meets the middle of the icon. */
    static void point(Bigscreen b, VrControllerManager aControllers, AppIcon aIcon) {
        // The hand position is the model parent's local origin carried into world space, and the
        // ray is taken to start there.
        SGVector3f hand = aControllers.getVrController().getModel().getParent().getRelativeTransform(null).transformVector(new SGVector3f());
        // The icon's middle, half its size in x and y from its local origin, in world space.
        // Subtracting the hand gives the direction that Gaze.toward turns into an orientation.
        SGVector3f p = aIcon.getRelativeTransform(null).transformVector(
                new SGVector3f(aIcon.getSize().getX() / 2, aIcon.getSize().getY() / 2, 0));
        p.subtract(hand);
        ShadowPlatformSGJNI.orientTrackedRemote(5, Gaze.toward(p));
        b.frames(100);
    }

    @Test
    public void attachedControllerRayFollowsItsOrientationAndItsTriggerOpensThePointedIcon() {
        Bigscreen b = GazeTouchpadTest.startWithApps();
        VrControllerManager controllers = b.field("mVrControllerManager");
        ShadowPlatformSGJNI.attachTrackedRemote(5);
        b.frames(300);
        assertTrue(controllers.isControllerActive());
        assertEquals(5, controllers.getVrControllerId());
        assertNotNull(controllers.getVrController().getModel().findLayerByName("Raycast_Raycast"));

        // Pointed at the first icon shown and then at the last, the ray hovers each in turn.
        AppSceneManager scenes = b.field("mAppSceneManager");
        // First and last follow the map's iteration order; hidden icons are dropped so both picks
        // are on screen.
        List<AppIcon> icons = new ArrayList<>(ReflectionHelpers.<Map<String, AppIcon>>getField(scenes.getApplicationPanel(), "mIconMap").values());
        icons.removeIf(icon -> !icon.getVisibility());
        AppIcon first = icons.get(0), last = icons.get(icons.size() - 1);
        point(b, controllers, first);
        assertTrue(first.isHovered());
        assertFalse(last.isHovered());
        point(b, controllers, last);
        assertFalse(first.isHovered());
        assertTrue(last.isHovered());

        // Trigger pressed, then released; after this pair the current scene must belong to the
        // last icon's package.
        buttons(b, TRIGGER);
        buttons(b, 0);
        assertEquals(last.getPackageName(), scenes.getCurrentScene().getAppInfo().getPackageName());
    }

    @Test
    public void headsetTouchpadSwitchesToTheGazeAndAControllerClickSwitchesBack() {
        Bigscreen b = Bigscreen.start();
        VrControllerManager controllers = b.field("mVrControllerManager");
        ShadowPlatformSGJNI.attachTrackedRemote(5);
        b.frames(300);

        long down = SystemClock.uptimeMillis();
        // The headset touch is not consumed by onTouchEvent, yet it switches input away from the
        // controller.
        assertFalse(b.activity.onTouchEvent(GazeTouchpadTest.touch(down, MotionEvent.ACTION_DOWN, 500, 500)));
        assertFalse(controllers.isControllerActive());

        // A touchpad click on the remote, pressed and released, hands input back to the
        // controller.
        buttons(b, TOUCHPAD_CLICK);
        buttons(b, 0);
        assertTrue(controllers.isControllerActive());

        // Removing the remote must leave the controller inactive.
        ShadowPlatformSGJNI.removeTrackedRemote(5);
        b.frames(100);
        assertFalse(controllers.isControllerActive());
    }

    @Test
    public void aTouchLiftedBeforeMovingLeavesTheNextTouchElsewhereStill() {
        // A display wide enough that a swipe across the pad passes the apps list's page step.
        RuntimeEnvironment.setQualifiers("w960dp-h540dp");
        Bigscreen b = GazeTouchpadTest.startWithApps();
        VrControllerManager controllers = b.field("mVrControllerManager");
        ShadowPlatformSGJNI.attachTrackedRemote(5);
        b.frames(300);
        AppSceneManager scenes = b.field("mAppSceneManager");
        ScrollPanel scroller = ReflectionHelpers.getField(scenes.getApplicationPanel(), "mScrollerLayer");
        // The ray is aimed at the icon keyed by that package before the pad is touched.
        point(b, controllers, ReflectionHelpers.<Map<String, AppIcon>>getField(scenes.getApplicationPanel(), "mIconMap").get("org.videolan.vlc"));

        // The finger rests low on the pad and lifts, then rests high on it and lifts, never moving.
        ShadowPlatformSGJNI.changeTrackedRemote(5, 0, true, 150, 290, 80, 0);
        b.frames(100);
        ShadowPlatformSGJNI.changeTrackedRemote(5, 0, false, 150, 290, 80, 0);
        b.frames(100);
        // The high rest is held over three touched reports, 16 frames apart, before the untouched
        // report.
        for (int i = 0; i < 3; i++) {
            ShadowPlatformSGJNI.changeTrackedRemote(5, 0, true, 150, 10, 80, 0);
            b.frames(16);
        }
        ShadowPlatformSGJNI.changeTrackedRemote(5, 0, false, 150, 10, 80, 0);
        b.frames(1000);
        // Page index 0 means the jump from the low touch to the high one was not read as a swipe.
        assertEquals(0, scroller.getVerticalTopPageIndex());
    }
}

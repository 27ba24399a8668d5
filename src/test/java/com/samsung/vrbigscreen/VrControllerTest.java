package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.oculus.platform.ShadowPlatformSGJNI;
import com.samsung.vrbigscreen.ui.controller.VrControllerManager;
import com.samsung.vrbigscreen.ui.icons.AppIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The VR controller (job 12), attached through the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VrControllerTest {
    private static final long TRIGGER = 1L, TOUCHPAD_CLICK = 0x100000L;

    /** The remote reports its buttons (its touchpad untouched). */
    static void buttons(Bigscreen b, long aButtons) {
        ShadowPlatformSGJNI.changeTrackedRemote(5, aButtons, false, 0, 0, 80, 0);
        b.frames(100);
    }

    @Test
    public void attachedControllerRayPicksAnIconAndItsTriggerOpensIt() {
        Bigscreen b = GazeTouchpadTest.startWithApps();
        VrControllerManager controllers = b.field("mVrControllerManager");
        ShadowPlatformSGJNI.attachTrackedRemote(5);
        b.frames(300);
        assertTrue(controllers.isControllerActive());
        assertEquals(5, controllers.getVrControllerId());
        assertNotNull(controllers.getVrController().getModel().findLayerByName("Raycast_Raycast"));

        // The gaze looks between the icons; the controller's ray (below and to the right) hovers one.
        AppSceneManager scenes = b.field("mAppSceneManager");
        AppIcon pointed = null;
        for (AppIcon icon : ReflectionHelpers.<Map<String, AppIcon>>getField(scenes.getApplicationPanel(), "mIconMap").values()) {
            if (icon.isHovered()) pointed = icon;
        }
        assertNotNull(pointed);

        buttons(b, TRIGGER);
        buttons(b, 0);
        assertEquals(pointed.getPackageName(), scenes.getCurrentScene().getAppInfo().getPackageName());
    }

    @Test
    public void headsetTouchpadSwitchesToTheGazeAndAControllerClickSwitchesBack() {
        Bigscreen b = Bigscreen.start();
        VrControllerManager controllers = b.field("mVrControllerManager");
        ShadowPlatformSGJNI.attachTrackedRemote(5);
        b.frames(300);

        long down = SystemClock.uptimeMillis();
        assertFalse(b.activity.onTouchEvent(GazeTouchpadTest.touch(down, MotionEvent.ACTION_DOWN, 500, 500)));
        assertFalse(controllers.isControllerActive());

        buttons(b, TOUCHPAD_CLICK);
        buttons(b, 0);
        assertTrue(controllers.isControllerActive());

        ShadowPlatformSGJNI.removeTrackedRemote(5);
        b.frames(100);
        assertFalse(controllers.isControllerActive());
    }
}

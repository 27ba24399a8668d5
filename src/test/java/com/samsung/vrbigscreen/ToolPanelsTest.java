/*
 * Opens an app in a started session through the Gaze helpers and works the tool panels. The
 * brightness and size seek bars change the stored preferences, the screen's shader value and its
 * scale, and each bumps its analytics event once. Reposition turns the scene manager to the head's
 * rotation. Dismissing the sign-in or app-crashed panel closes the virtual screen. A last test
 * drives a discrete seek bar straight to its right end and checks the reported key point and the
 * slider position.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.shadows.ShadowSemActivityManager;
import com.samsung.vrbigscreen.ui.app.AppScene;
import com.samsung.vrbigscreen.ui.buttons.SeekBarImageButton;
import com.samsung.vrbigscreen.ui.seekbar.DiscreteSeekbar;
import com.samsung.vrbigscreen.ui.toolpanel.ToolPanel;
import com.samsung.vrbigscreen.vs.VirtualScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToolPanelsTest {
    /**
     * Installed and opened in both app tests; the second test also installs another package whose
     * activity the sign-in tries to start.
     */
    private static final String APP = "com.google.android.youtube";

    @Test
    public void brightnessSizeAndRepositionToolsChangeTheScreen() throws Exception {
        Gaze.install(APP);
        Bigscreen b = Bigscreen.start();
        AppScene scene = Gaze.open(b, APP);
        ToolManager tools = b.field("mToolManager");
        ApplicationContext.Preferences prefs = b.<ApplicationContext>field("mApplicationContext").getPreferences();
        SGLayer view = scene.getVirtualScreenContainer().getView();

        // Brightness: the lowest step is level 0, drawn by the screen shader at 0.2.
        Gaze.tap(b, ReflectionHelpers.getField(scene, "mBrightnessButton"));
        ToolPanel brightness = ReflectionHelpers.getField(tools, "mBrightnessToolPanel");
        assertTrue(brightness.getVisibility() && tools.isInModalState());
        // Picks the step button by its tag "0". The shader value follows 0.2 + 0.8 * level, the
        // same rule that gives 0.4 for level 0.25 elsewhere.
        Gaze.tap(b, Gaze.find(brightness, SeekBarImageButton.class, s -> "0".equals(s.getTag())));
        assertEquals(0f, prefs.getScreenBrightness().get(), 1e-4f);
        Map<String, SGProperty> properties = ReflectionHelpers.getField(view, "mProperties");
        assertEquals(0.2f, ((SGFloatProperty) properties.get("SGBrightness")).get(), 1e-4f);
        assertEquals(1, b.events(R.string.analytics_event_button_brightness));
        Gaze.tap(b, brightness.getCloseButton());
        b.frames(1000);
        assertFalse(tools.isInModalState());

        // Size: the smallest stage shows the 1920 pixels wide screen 7 units wide.
        Gaze.tap(b, ReflectionHelpers.getField(scene, "mSizeButton"));
        ToolPanel size = ReflectionHelpers.getField(tools, "mSizeToolPanel");
        assertTrue(size.getVisibility() && tools.isInModalState());
        Gaze.tap(b, Gaze.find(size, SeekBarImageButton.class, s -> "0".equals(s.getTag())));
        b.frames(1000);
        assertEquals(0, prefs.getScreenSize().get());
        // Here 7/1920 is about 0.0036458; stage 1 multiplies it by 1.125.
        assertEquals(7f / 1920, view.getScale3f().getX(), 1e-6f);
        assertEquals(1, b.events(R.string.analytics_event_button_size));
        Gaze.tap(b, size.getCloseButton());
        b.frames(1000);

        // Reposition: the frame follows the head; a tap on it puts the scene where the head looks.
        Gaze.tap(b, ReflectionHelpers.getField(scene, "mRepositionButton"));
        assertTrue(tools.isRepositionMode());
        // A rotation of 0.5 about the y axis, set directly on the camera rig; the frames let the
        // reposition frame follow it.
        SGQuaternion head = SGQuaternion.createRotationY(0.5f);
        b.<SGLayer>field("mCameraRig").setRotation(head);
        b.frames(500);
        // Gaze.tap with no layer taps wherever the view already points, which confirms the
        // placement.
        Gaze.tap(b);
        b.frames(1000);
        assertFalse(tools.isRepositionMode());
        // The scene manager must end with the head's rotation, within 1e-4.
        assertTrue(b.<AppSceneManager>field("mAppSceneManager").getRotation().isEqual(head, 1e-4f));
        assertEquals(1, b.events(R.string.analytics_event_button_reposition));
    }

    @Test
    public void signInAndAppCrashedToolsCloseTheApp() throws Exception {
        // Set before Bigscreen.start(), so the session starts with the property already in place.
        ShadowSystemProperties.override("persist.mygearvr.wl.operator", "us");
        Gaze.install(APP);
        Gaze.install(AppScene.XFINITY_PACKAGE_NAME);
        // A third package whose component the XFINITY app tries to start; its ComponentName is
        // kept for that intent.
        ComponentName other = Gaze.install("com.example.other");
        Bigscreen b = Bigscreen.start();
        ToolManager tools = b.field("mToolManager");
        AppScene scene = Gaze.open(b, AppScene.XFINITY_PACKAGE_NAME);
        VirtualScreen vs = scene.getVirtualScreenContainer().getVirtualScreen();

        // The app's sign-in opens an activity that is not allowed.
        assertFalse(ShadowSemActivityManager.startActivity(new Intent().setComponent(other)));
        b.frames(100);
        ToolPanel signIn = ReflectionHelpers.getField(tools, "mSignInToolPanel");
        assertTrue(signIn.getVisibility() && tools.isInModalState());
        Gaze.tap(b, signIn.getCloseButton());
        b.frames(1000);
        // Dismissing the sign-in panel closes the virtual screen itself, not just the panel.
        assertTrue(vs.isClosed());
        assertFalse(tools.isInModalState());

        // The last assert below reads vs again, the screen fetched while the first app was open.
        Gaze.open(b, APP);
        // The crash is reported through the activity manager shadow, and the app-crashed panel
        // must show within 100 frames.
        ShadowSemActivityManager.crashApp(APP, "boom");
        b.frames(100);
        ToolPanel crashed = ReflectionHelpers.getField(tools, "mAppCrashedToolPanel");
        assertTrue(crashed.getVisibility() && tools.isInModalState());
        Gaze.tap(b, crashed.getCloseButton());
        b.frames(1000);
        assertTrue(vs.isClosed());
    }

    @Test
    public void aDiscreteSeekbarDraggedToTheRightEndTakesItsLastKeyPoint() {
        Bigscreen b = Bigscreen.start();
        // With 11 key points, indices 0 to 10, the state 1.0 at the right end must report key
        // point 10.
        DiscreteSeekbar seekbar = new DiscreteSeekbar(b.field("mApplicationContext"), new SGVector3f(0.0f, 100.0f, 0.0f),
                new SGVector2f(600.0f, 300.0f), new SGVector2f(400.0f, 40.0f), 11, 0, "",
                "images/toolpanel/size_zoom_0.png", "images/toolpanel/size_zoom_1.png", "images/toolpanel/size_zoom_1.png");
        float[] state = {-1};
        // Records the reported state; -1 stays if nothing is reported.
        seekbar.setSliderTouchListener(aState -> state[0] = aState);
        seekbar.onStateChanged(1.0f);
        assertEquals(10f, state[0], 0f);
        SGVector2f end = ReflectionHelpers.getField(seekbar, "mEnd");
        // The slider must sit on the bar's private end point in x, within 0.01.
        assertEquals(end.getX(), ReflectionHelpers.<SGLayer>getField(seekbar, "mSlider").getPosition().getX(), 0.01f);
    }
}

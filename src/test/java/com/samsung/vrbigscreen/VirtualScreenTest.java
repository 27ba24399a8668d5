package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.InputEvent;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.shadows.ShadowSemContextImpl;
import com.samsung.android.virtualspace.SemVirtualSpaceScreen;
import com.samsung.vrbigscreen.ui.app.AppScene;
import com.samsung.vrbigscreen.vs.VirtualScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VirtualScreenTest {
    @Test
    public void appOpensFromItsIconTakesInputRotatesAndCloses() throws Exception {
        Gaze.install("com.google.android.youtube");
        Bigscreen b = Bigscreen.start();
        AppScene scene = Gaze.open(b, "com.google.android.youtube");
        VirtualScreen vs = scene.getVirtualScreenContainer().getVirtualScreen();
        SemVirtualSpaceScreen screen = ShadowSemContextImpl.getVirtualSpace().getActiveScreen();
        assertEquals("com.google.android.youtube", screen.getContent().getComponent().getPackageName());
        assertTrue(scene.isOpened());

        // A tap on the middle of the screen reaches the app as a touch at the middle of its screen.
        Gaze.tap(b, scene.getVirtualScreenContainer().getView());
        List<InputEvent> events = screen.getInputEvents();
        assertEquals(2, events.size());
        MotionEvent down = (MotionEvent) events.get(0);
        assertEquals(MotionEvent.ACTION_DOWN, down.getAction());
        assertEquals(960, down.getX(), 1);
        assertEquals(540, down.getY(), 1);
        assertEquals(MotionEvent.ACTION_UP, ((MotionEvent) events.get(1)).getAction());
        // A quarter of the way up the curved (short) side, the touch lands a quarter up the app's screen.
        Gaze.look(b, scene.getVirtualScreenContainer().getView(), 0.5f, 0.25f);
        Gaze.tap(b);
        down = (MotionEvent) screen.getInputEvents().get(2);
        assertEquals(960, down.getX(), 1);
        assertEquals(810, down.getY(), 10);

        // Rotate: landscape (1) to portrait (0); the screen shows again afterwards.
        assertEquals(1, vs.getRotation());
        Gaze.tap(b, ReflectionHelpers.getField(scene, "mRotationButton"));
        b.frames(3000);
        assertEquals(0, vs.getRotation());
        assertEquals(0, screen.getOrientation());
        // In portrait the screen curves along its long side; a quarter along it lands a quarter along.
        Gaze.look(b, scene.getVirtualScreenContainer().getView(), 0.25f, 0.5f);
        Gaze.tap(b);
        down = (MotionEvent) screen.getInputEvents().get(4);
        assertEquals(480, down.getX(), 10);
        assertEquals(540, down.getY(), 1);
        assertTrue(scene.isOpened());
        assertEquals(1, b.events(R.string.analytics_event_button_rotate));

        Gaze.tap(b, ReflectionHelpers.getField(scene, "mCloseButton"));
        b.frames(1000);
        assertTrue(vs.isClosed());
        assertNull(screen.getContent());
        assertTrue(b.<AppSceneManager>field("mAppSceneManager").getMainPanel().isOpened());
        assertEquals(1, b.events(R.string.analytics_event_2d_app_run_time));
    }

    @Test
    public void screenMapsTheAppTheSameWayUpBeforeAndAfterItsFirstBounds() throws Exception {
        Gaze.install("com.google.android.youtube");
        Bigscreen b = Bigscreen.start();
        SGLayer view = b.<AppSceneManager>field("mAppSceneManager").getCurrentScene().getVirtualScreenContainer().getView();
        SGVectorfProperty rect = ReflectionHelpers.<Map<String, SGVectorfProperty>>getField(view, "mProperties").get("SGTextureRect");
        String initial = rect.get().toString();
        // The app shows on the whole screen, so its first bounds map to the whole texture too.
        Gaze.open(b, "com.google.android.youtube");
        assertEquals(rect.get().toString(), initial);
    }
}

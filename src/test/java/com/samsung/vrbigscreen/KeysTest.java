/*
 * Sends headset keys to the activity and checks how the program answers: back closes an open tool
 * or steps the main panel back, a double back goes to the app or repositions the scene, and home
 * asks the system to confirm the return. The press helpers build on a wall-clock detector, so each
 * one first settles for 300 ms, then runs frames long enough for the detector's delayed reports.
 * headsetButtons sends the headset's own buttons as hover events instead of key events.
 * assertHomeAsked reads the started-activity queue, so it consumes what it checks.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.virtualspace.SemVirtualSpaceManager;
import com.samsung.android.virtualspace.SemVirtualSpaceScreen;
import com.samsung.vrbigscreen.ui.app.AppScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Headset keys: back, double back, home and long press (job 13). */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {
    static void down(Bigscreen b, int aKey) {
        // The events carry only action and key code and go straight to the activity's key
        // callbacks.
        b.activity.onKeyDown(aKey, new KeyEvent(KeyEvent.ACTION_DOWN, aKey));
    }

    static void up(Bigscreen b, int aKey) {
        b.activity.onKeyUp(aKey, new KeyEvent(KeyEvent.ACTION_UP, aKey));
    }

    /** The detector times presses by the wall clock: a press begun now is not the second tap of an earlier one. */
    static void settle() throws InterruptedException {
        Thread.sleep(300);
    }

    /** A short press: the detector reports it once its double-tap window (a Handler delay) has passed. */
    static void press(Bigscreen b, int aKey) throws InterruptedException {
        settle();
        down(b, aKey);
        up(b, aKey);
        // 1000 frames let the delayed single-press report run after the double-tap window.
        b.frames(1000);
    }

    static void doublePress(Bigscreen b, int aKey) throws InterruptedException {
        settle();
        down(b, aKey);
        up(b, aKey);
        // The second press follows at once with no frames between, so it falls inside the
        // double-tap window.
        down(b, aKey);
        up(b, aKey);
        b.frames(1000);
    }

    /** Held past the long-press time (wall clock), with the looper running meanwhile. */
    static void longPress(Bigscreen b, int aKey) throws InterruptedException {
        settle();
        down(b, aKey);
        b.frames(300);
        // 300 frames plus 800 ms of sleep keep the key held well past the long-press time, with
        // the looper running during the first part.
        Thread.sleep(800);
        up(b, aKey);
        b.frames(300);
    }

    /** The headset's own buttons come as hover moves with a button state; the detector turns them into keys. */
    static void headsetButtons(Bigscreen b, int aButtons) {
        MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
        // Mouse tool type and a button state; passing 0 as aButtons reports the buttons released.
        pp.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, new MotionEvent.PointerProperties[] {pp},
                new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords()}, 0, aButtons, 1, 1, 0, 0, 0, 0);
        shadowOf(e).setDevice(ShadowInputDevice.makeInputDeviceNamed("sec_hmt Gear VR"));
        b.activity.onGenericMotionEvent(e);
    }

    /** Asserts that the program asked the system activity to confirm the return to home, once. */
    static void assertHomeAsked(Bigscreen b) {
        Intent home = shadowOf(b.activity).getNextStartedActivity();
        assertEquals("com.oculus.systemactivities.PlatformActivity", home.getComponent().getClassName());
        assertTrue(home.getStringExtra("intent_cmd").contains("confirmQuit"));
        // A second started activity would mean home was asked more than once.
        assertNull(shadowOf(b.activity).getNextStartedActivity());
    }

    @Test
    public void backClosesTheOpenToolFirstAndDoubleBackGoesToTheApp() throws Exception {
        Gaze.install("org.videolan.vlc");
        Bigscreen b = Bigscreen.start();
        AppScene scene = Gaze.open(b, "org.videolan.vlc");
        // Clears the starts caused by opening the app, so later null checks see only what the keys
        // did.
        shadowOf(b.activity).clearNextStartedActivities();
        // Yaw 0 faces the app's screen.
        GazeTouchpadTest.turnHead(b, 0); // at the app's screen
        ToolManager tools = b.field("mToolManager");
        tools.showBrightnessTool(null);
        b.frames(500);
        assertTrue(tools.isInModalState());

        press(b, KeyEvent.KEYCODE_BACK);
        assertFalse(tools.isInModalState());
        assertTrue(scene.isOpened());
        // The first back only closes the brightness tool: the app stays open and nothing is
        // started.
        assertNull(shadowOf(b.activity).getNextStartedActivity());

        SemVirtualSpaceScreen screen = ((SemVirtualSpaceManager) b.activity.getSystemService("virtualspace")).getActiveScreen();
        // Counts the events the active virtual screen already holds, so only the ones added by the
        // double back are checked.
        int before = screen.getInputEvents().size();
        doublePress(b, KeyEvent.KEYCODE_BACK);
        List<InputEvent> toApp = screen.getInputEvents();
        assertTrue(toApp.size() > before);
        // The last event delivered to the app is a back key.
        assertEquals(KeyEvent.KEYCODE_BACK, ((KeyEvent) toApp.get(toApp.size() - 1)).getKeyCode());
    }

    @Test
    public void backStepsTheMainPanelBackThenTheHeadsetBackButtonAsksForHome() throws Exception {
        Bigscreen b = Bigscreen.start();
        b.controller.visible(); // keys made from the headset's buttons reach the activity through its window
        SGLayer panel = b.<AppSceneManager>field("mAppSceneManager").getMainPanel();
        Gaze.tap(b, ReflectionHelpers.<SGLayer>getField(panel, "mHelpButton"));
        b.frames(1000);
        assertTrue(ReflectionHelpers.<Boolean>getField(panel, "mIsHelpPanelVisible"));

        press(b, KeyEvent.KEYCODE_BACK);
        assertFalse(ReflectionHelpers.<Boolean>getField(panel, "mIsHelpPanelVisible"));
        // Back from help returns the main panel to its apps view.
        assertTrue(ReflectionHelpers.<Boolean>getField(panel, "mIsAppsPanelVisible"));
        assertNull(shadowOf(b.activity).getNextStartedActivity());

        settle();
        headsetButtons(b, MotionEvent.BUTTON_SECONDARY);
        // A press of the secondary button, then a release; with the panel already at its apps
        // view, this back asks for home.
        headsetButtons(b, 0);
        b.frames(1000);
        assertHomeAsked(b);
    }

    @Test
    public void homeAndLongHomeAskForHomeButLongBackDoesNothing() throws Exception {
        Bigscreen b = Bigscreen.start();
        press(b, KeyEvent.KEYCODE_HOME);
        assertHomeAsked(b);

        longPress(b, KeyEvent.KEYCODE_BACK);
        // A long back starts nothing.
        assertNull(shadowOf(b.activity).getNextStartedActivity());

        longPress(b, KeyEvent.KEYCODE_HOME);
        assertHomeAsked(b);
    }

    @Test
    public void doubleBackOnEmptySpaceRepositionsTheScene() throws Exception {
        Bigscreen b = Bigscreen.start();
        GazeTouchpadTest.turnHead(b, (float) Math.toRadians(100));
        doublePress(b, KeyEvent.KEYCODE_BACK);
        assertTrue(b.<AppSceneManager>field("mAppSceneManager").getRotation()
                .isEqual(SGQuaternion.createRotationY((float) Math.toRadians(100)), 0.001f));
        // With the gaze on empty space, the double back repositions the scene to the head's yaw
        // instead of asking for home.
        assertNull(shadowOf(b.activity).getNextStartedActivity());
    }
}

/*
 * Drives the app through the Bigscreen helper and the SEM activity manager shadow, with YouTube
 * open as the allowed app. Starting an activity of another package is refused, a toast is shown
 * and exactly one analytics event naming the component is logged. If the refused activity comes to
 * the front again, its task is removed. Pausing the Robolectric controller closes the open app's
 * virtual screen; resuming reopens the main panel and refuses other activities again.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.shadows.ShadowSemActivityManager;
import com.samsung.android.shadows.ShadowSemContextImpl;
import com.samsung.vrbigscreen.ui.Toast;
import com.samsung.vrbigscreen.ui.app.AppScene;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityControllerTest {
    private static final String APP = "com.google.android.youtube";

    /**
     * Reaches the private mToast of the scene manager by reflection.
     */
    private static Toast toast(Bigscreen b) {
        return ReflectionHelpers.getField(b.<AppSceneManager>field("mAppSceneManager"), "mToast");
    }

    @Test
    public void activityOfAnAppNotAllowedIsBlockedShownAndReported() throws Exception {
        Gaze.install(APP);
        ComponentName other = Gaze.install("com.example.other");
        Bigscreen b = Bigscreen.start();
        // The activity controller field must be the listener registered with the activity manager
        // shadow, or the refusals below would not go through it.
        assertSame(b.field("mActivityController"), ShadowSemActivityManager.getListener());
        Gaze.open(b, APP);

        // false from the shadow means the start was refused.
        assertFalse(ShadowSemActivityManager.startActivity(new Intent().setComponent(other)));
        b.frames(100);
        assertTrue(toast(b).isOpened());
        // The analytics send runs on the other loopers, so they are idled before the log is
        // counted. The main looper is left to the frames call.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        String event = "en=" + RuntimeEnvironment.getApplication().getString(R.string.analytics_event_not_supported_activity);
        // Exactly one log line must carry both the event name and the refused component in its
        // "ed=" field.
        assertEquals(1, ShadowLog.getLogsForTag("SamsungAnalytics").stream()
                .filter(l -> l.msg.contains(event) && l.msg.contains("ed=com.example.other/com.example.other.Main")).count());

        // A refused activity that comes back to the front loses its task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = 7;
        task.topActivity = other;
        ActivityManager manager = b.activity.getSystemService(ActivityManager.class);
        // The task list now holds one task whose top activity is the refused component.
        Shadow.<ShadowSemActivityManager>extract(manager).setTasks(Collections.singletonList(task));
        assertFalse(ShadowSemActivityManager.resumeActivity(other.getPackageName()));
        b.frames(100);
        // After 100 ms of frames the controller has removed that task, so the running list is
        // empty.
        assertTrue(manager.getRunningTasks(5).isEmpty());
    }

    @Test
    public void pauseClosesTheOpenAppAndResumeListensForBlockedActivitiesAgain() throws Exception {
        Gaze.install(APP);
        ComponentName other = Gaze.install("com.example.other");
        Bigscreen b = Bigscreen.start();
        AppScene scene = Gaze.open(b, APP);
        b.controller.pause();
        // Idling the main looper runs the work that pause posted, so the screen is closed before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scene.getVirtualScreenContainer().getVirtualScreen().isClosed());
        assertNull(ShadowSemContextImpl.getVirtualSpace().getActiveScreen().getContent());

        b.controller.resume();
        // One second of frames lets the main panel reopen after resume.
        b.frames(1000);
        assertTrue(b.<AppSceneManager>field("mAppSceneManager").getMainPanel().isOpened());
        assertFalse(toast(b).isOpened());
        // A second refusal after resume proves the listener is active again.
        assertFalse(ShadowSemActivityManager.startActivity(new Intent().setComponent(other)));
        b.frames(100);
        assertTrue(toast(b).isOpened());
    }
}

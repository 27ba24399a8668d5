/*
 * Checks that Analytics turns calls made after init() into entries under the SamsungAnalytics log
 * tag, in call order, with session markers, event data and the tracking id taken from string
 * resources.
 */
package com.samsung.vrbigscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.vrbigscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eventsGoThroughTheQueueToTheLog() {
        Application app = RuntimeEnvironment.getApplication();
        Analytics analytics = new Analytics(new ResourceProvider(app), app);
        analytics.sendEvent(Analytics.EventType.BUTTON_SIZE); // before init(): dropped
        analytics.init();
        analytics.sendEventWithSessionStart(Analytics.EventType.SESSION_START);
        analytics.sendEvent(Analytics.EventType.DOWNLOAD_2D_APP, "com.example.app", 0);
        analytics.sendEventWithSessionEnd(Analytics.EventType.SESSION_END);
        // Idling every looper except the main one runs the work queued there, so the three entries
        // are written before the log is read.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        analytics.destroy();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SamsungAnalytics");
        // Exactly three: the call before init() adds none, so a fourth entry would mean it was
        // logged.
        assertEquals(3, logs.size());
        // The message argument prints the whole log line when the check fails.
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("en=" + app.getString(R.string.analytics_event_session_start)));
        assertTrue(logs.get(0).msg.contains("sc=start"));
        // The second argument of sendEvent comes back as ed=.
        assertTrue(logs.get(1).msg, logs.get(1).msg.contains("ed=com.example.app"));
        assertTrue(logs.get(1).msg.contains("pn=" + app.getString(R.string.analytics_screen_102)));
        assertTrue(logs.get(2).msg.contains("sc=end"));
        // The tracking id resource is checked on the last entry only.
        assertTrue(logs.get(2).msg.contains("tid=" + app.getString(R.string.analytics_tracking_id)));
    }
}

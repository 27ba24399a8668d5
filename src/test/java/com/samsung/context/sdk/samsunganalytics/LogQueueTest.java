/*
 * Checks that LogQueue holds at most 25 logs and evicts from the head when more arrive.
 */
package com.samsung.context.sdk.samsunganalytics;

import static org.junit.Assert.assertEquals;

import com.samsung.context.sdk.samsunganalytics.internal.log.LogData;
import com.samsung.context.sdk.samsunganalytics.queue.LogQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LogQueueTest {
    @Test
    public void fullQueueDropsTheOldestLog() {
        LogQueue queue = new LogQueue();
        // Timestamps 0 to 25 make 26 logs. One over the limit, the head must then be timestamp 1,
        // so log 0 was dropped first.
        for (long time = 0; time < 26; time++) {
            queue.enqueue(new LogData(time, Collections.<String, String>emptyMap()));
        }
        assertEquals(25, queue.getQueue().size());
        assertEquals(1, queue.getQueue().peek().getTimestamp());
    }
}

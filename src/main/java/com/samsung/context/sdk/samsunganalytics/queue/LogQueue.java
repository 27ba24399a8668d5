/*
 * Bounded in-memory buffer of up to 25 logs that drops the oldest entry to make room when full.
 */
package com.samsung.context.sdk.samsunganalytics.queue;

import com.samsung.context.sdk.samsunganalytics.internal.log.LogData;
import com.samsung.context.sdk.samsunganalytics.internal.util.Logger;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class LogQueue {
    private static final int MAX_SIZE = 25;
    protected LinkedBlockingQueue<LogData> queue = new LinkedBlockingQueue<>(MAX_SIZE);

    public Queue<LogData> getQueue() {
        return queue;
    }

    /**
     * A failed offer means the queue is at capacity, so one poll frees a slot; e.g. with 25
     * queued, the 26th log evicts the first.
     */
    public void enqueue(LogData logData) {
        if (!queue.offer(logData)) {
            Logger.logWithTag("QueueManager", "queue size over. remove oldest log");
            queue.poll();
            queue.offer(logData);
        }
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

}

/*
 * Helpers that build a launch Intent from a component or package name, classify the screen
 * orientation an activity declares, and run work on a shared background pool. The orientation
 * checks resolve the Intent through PackageManager and return false when nothing resolves.
 * Background work is wrapped to run at a fixed thread priority, with exceptions logged. The pool
 * raises or lowers its core thread count as the number of unfinished tasks changes.
 */
package com.samsung.vrbigscreen.vs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Utils  {
    public static Intent makeIntent(Context aContext, String aIntentName) {
        Intent intent = null;
        // A string in package/class form yields an explicit main-activity Intent. Anything else is
        // taken as a package name, and the result is null when the package manager finds no launch
        // activity for it.
        ComponentName cn = ComponentName.unflattenFromString(aIntentName);
        if (cn != null) {
            intent = Intent.makeMainActivity(cn);
        } else {
            intent = aContext.getPackageManager().getLaunchIntentForPackage(aIntentName);
        }
        return intent;
    }
    
    public static boolean isPortraitOnly(Context aContext,  Intent aIntent) {
        PackageManager pm = aContext.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(aIntent, 0);
        if (resolveInfo != null) {
            int screenOrientation = resolveInfo.activityInfo.screenOrientation;
            return isPortraitOnly(screenOrientation);
        }
        return false;
    }
    
    /**
     * Only the two fixed portrait values count; sensor portrait and user portrait do not.
     */
    public static boolean isPortraitOnly(int aOrientation) {
        return aOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || aOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }
 
    public static boolean checkSupportReorientation(Context aContext,  Intent aIntent) {
        PackageManager pm = aContext.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(aIntent, 0);
        if (resolveInfo != null) {
            int screenOrientation = resolveInfo.activityInfo.screenOrientation;
            return checkSupportReorientation(screenOrientation);
        }
        return false;
    }

    /**
     * True for orientations not pinned by this list, such as unspecified, sensor, full sensor,
     * user or full user. Behind and nosensor count as fixed.
     */
    public static boolean checkSupportReorientation(int aOrientation) {
        return aOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_BEHIND
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_LOCKED
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                && aOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    public static void executeInBackground(Runnable aRunnable) {
        // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
        mBackgroundExecutor.submit(BackgroundExecutor.BACKGROUND_THREAD_PRIORITY, aRunnable);
    }

    private static BackgroundExecutor mBackgroundExecutor = new BackgroundExecutor("BackgroundThread");

    private static final class BackgroundExecutor
            extends ThreadPoolExecutor {
        public static final int BACKGROUND_THREAD_PRIORITY = 3;
        public static final int LOW_BACKGROUND_THREAD_PRIORITY = 2;
        public BackgroundExecutor(String prefix) {
            // The core size starts at min(2, cores), and the maximum is twice the core count but
            // never below the core size, so 4 cores give 2 and 8 threads. With an unbounded queue,
            // a ThreadPoolExecutor adds threads only up to its core size, which is why the core
            // size is changed at runtime.
            super(Math.min(2, NUM_CPUS),
                    // we match number of cores, but allow threads to queue up,
                    // thus # of threads in the pool may exceed max # of cores
                    Math.max(Math.min(2, NUM_CPUS), NUM_CPUS*2),
                    60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public final Thread newThread(Runnable runnable) {
                    return new Thread(runnable, prefix + "-" + threadNumber.getAndIncrement());
                }
            });
            mMinCorePoolSize = Math.min(2, NUM_CPUS);
        }

        @Override
        public void execute(final Runnable r) {
            // Counting before super.execute lets the core size grow before the task is queued; the
            // private submit reaches here through AbstractExecutorService.submit.
            setCorePoolSizeToTaskCountWithinBounds(mTaskCount.incrementAndGet());
            super.execute(r);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            setCorePoolSizeToTaskCountWithinBounds(mTaskCount.decrementAndGet());
        }

        // double or halve the core thread pool size to follow the task count
        private synchronized void setCorePoolSizeToTaskCountWithinBounds(int count) {
            // Growth and shrinking leave a gap. With core 2 and max 8, counts 3 and then 5 raise
            // the core to 4 and then 8, and further rises stay at 8. It shrinks only once the
            // count falls below half: from 8 to 4 at count 3, then to the floor of 2 at count 1.
            int poolSize = getCorePoolSize();
            if (count > poolSize) {
                setCorePoolSize(Math.min(getMaximumPoolSize(), poolSize << 1));
            } else if (count < (poolSize >> 1)) {
                setCorePoolSize(Math.max(mMinCorePoolSize, poolSize >> 1));
            }
        }

        private Future<?> submit(final int priority, final Runnable runnable) {
            return submit(new Runnable() {
                @Override
                public void run() {
                    Thread currentThread = Thread.currentThread();
                    int currentPriority = currentThread.getPriority();
                    // The original priority is restored in finally, so the pooled thread runs
                    // later tasks unchanged. Exceptions are caught and logged, so the returned
                    // Future completes normally; an Error is not caught here.
                    try {
                        currentThread.setPriority(priority);
                        Thread.yield();   // give way after the priority change
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            Log.e(TAG, "Error in background (threadpool) thread: " + e.toString() + "\n\n");
                        }
                    } finally {
                        currentThread.setPriority(currentPriority);
                    }
                }
            });
        }

        /**
         * Floor for shrinking the core size.
         */
        private int mMinCorePoolSize;
        /**
         * Tasks counted from execute until afterExecute.
         */
        private AtomicInteger mTaskCount = new AtomicInteger(0);

        private static final String TAG = BackgroundExecutor.class.getSimpleName();
        private static final int NUM_CPUS = Runtime.getRuntime().availableProcessors();
    }
}

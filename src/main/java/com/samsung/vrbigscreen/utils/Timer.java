/*
 * Measures elapsed time on SystemClock.elapsedRealtime, which keeps counting through deep sleep;
 * start() sets the origin that both getters subtract from.
 */
package com.samsung.vrbigscreen.utils;

import android.os.SystemClock;

public class Timer {
    public Timer () {
    }

    public long start() {
        mTime = SystemClock.elapsedRealtime();
        return mTime;
    }

    public long getRunTimeMillis() {
        return SystemClock.elapsedRealtime() - mTime;
    }

    public long getRunTimeSec() {
        // Rounds to the nearest second: 1499 ms gives 1, and 1500 ms gives 2.
        return Math.round((double)getRunTimeMillis()/MILLIS_IN_SEC);
    }

    private static final String TAG = Timer.class.getSimpleName();
    private static final long MILLIS_IN_SEC = 1000;

    private long mTime;
}

package com.samsung.vrbigscreen.utils;

import android.util.Log;

import java.util.Stack;

/**
 * @brief The profiler to measure time of methods.
 */
public final class PerformanceProfiler {
    /**
     * @brief The internal item.
     */
    private static final class Item {
        private final String mTag;
        private final long mTime;

        private Item(String aTag) {
            mTag = aTag;
            // Wall-clock time, so a clock change during a block skews the reported duration.
            mTime = System.currentTimeMillis();
        }

        private String getTag() {
            return mTag;
        }

        private long getDuration() {
            return System.currentTimeMillis() - mTime;
        }
    }

    private static String mLogTag = "PERFORMANCE";
    /**
     * begin/end pairs are matched last-in, first-out. The stack is shared, so blocks interleaved
     * across threads get mismatched tags.
     */
    private static final Stack<Item> mStack = new Stack<>();

    /**
     * @brief The method sets the tag for log messages.
     * @param aLogTag The log tag.
     */
    public static void setTag(String aLogTag) {
        mLogTag = aLogTag;
    }

    /**
     * @brief The method returns the tag for log messages.
     * @return String The tag for log messages.
     */
    public static String getTag() {
        return mLogTag;
    }

    /**
     * @brief The method starts a block that will be measured. The call of this method should be
     * paired with {@link PerformanceProfiler#end}.
     * @param aTag The tag of measured block.
     */
    public static void begin(String aTag) {
        mStack.push(new Item(aTag));
    }

    /**
     * @brief The method stops a measured block. The call of this method should be paired with
     * {@link PerformanceProfiler#begin}.
     */
    public static void end() {
        // Calling end without a matching begin throws EmptyStackException.
        Item item = mStack.pop();
        Log.d(mLogTag, item.getTag() + " : " + item.getDuration() + " ms");
    }
}

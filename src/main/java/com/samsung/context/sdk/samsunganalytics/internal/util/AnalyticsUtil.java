/*
 * Static helpers for calendar-day arithmetic, for turning a log parameter map into a two-line
 * label, and for reporting errors that throw on eng builds but only log elsewhere.
 */
package com.samsung.context.sdk.samsunganalytics.internal.util;

import android.os.Build;

import com.samsung.context.sdk.samsunganalytics.AnalyticsException;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class AnalyticsUtil {

    private AnalyticsUtil() {

    }

    /**
     * Moves the current moment back by whole calendar days, so days=7 gives this time one week ago
     * in epoch millis.
     */
    public static long daysAgoMillis(int days) {
        GregorianCalendar daysAgo = new GregorianCalendar();
        daysAgo.setTimeInMillis(System.currentTimeMillis());
        daysAgo.add(Calendar.DATE, -1 * days);

        return daysAgo.getTimeInMillis();
    }

    /**
     * Labels are chosen by the "t" entry (pv, ev or st); any other type yields just a newline, and
     * a missing "t" throws NullPointerException.
     */
    public static String describeEvent(Map<String, String> map) {
        String mainLabel = "";
        String subLabel = "";
        if (map.get("t").equals("pv")) {
            mainLabel = "page: " + map.get("pn");
            subLabel = "detail: " + map.get("pd") + "  value: " + map.get("pv");
        } else  if (map.get("t").equals("ev")) {
            mainLabel = "event: " + map.get("en");
            subLabel = "detail: " + map.get("ed") + "  value: " + map.get("ev");
        } else  if (map.get("t").equals("st")) {
            mainLabel = "status";
            subLabel = map.get("sti");
        }

        return mainLabel + "\n" + subLabel;
    }

    public static void reportError(String message) {
        if (isEngBuild()) {
            throw new AnalyticsException(message);
        } else {
            Logger.error(message);
        }
    }

    public static boolean isEngBuild() {
        return Build.TYPE.equals("eng");
    }

    /**
     * True when now is after old plus day calendar days; e.g. old three days ago with day=2 gives
     * a cutoff one day ago, so true.
     */
    public static boolean isOlderThan(int day, Long old) {
        Calendar originDate = new GregorianCalendar();
        originDate.setTimeInMillis(old);
        originDate.add(Calendar.DATE, day);

        Calendar compareDate = new GregorianCalendar();

        return compareDate.after(originDate);
    }
}

// Stand-in for the analytics SDK's preference access (the SDK is not part of this project): the
// SDK's own shared preferences, where RegisterPreferences saves and SettingsSummary reads.
package com.samsung.context.sdk.samsunganalytics.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceProvider {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE);
    }
}

/*
 * Writes values into three preference files, registers keys with two successive
 * RegisterPreferences saves, then checks the '&'-joined key=value list that SettingsSummary
 * builds. Only the keys of the latest registration appear, together with the entries of the
 * "SASettingPref" file. A string set is rendered comma-joined.
 */
package com.samsung.context.sdk.samsunganalytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.context.sdk.samsunganalytics.internal.util.PreferenceProvider;
import com.samsung.context.sdk.samsunganalytics.register.RegisterPreferences;
import com.samsung.context.sdk.samsunganalytics.register.SettingsSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsSummaryTest {
    @Test
    public void savedRegistrationComesBackInTheSummary() {
        Context context = RuntimeEnvironment.getApplication();
        // "gone" is registered by the first save only; its absence from the summary shows that the
        // second save replaces the earlier registration rather than adding to it.
        context.getSharedPreferences("old", Context.MODE_PRIVATE).edit().putString("gone", "x").commit();
        context.getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putInt("volume", 5).putStringSet("tags", new HashSet<>(Arrays.asList("a", "b")))
                .putString("unregistered", "y").commit();
        // This entry is never registered, yet it is expected in the summary, while "unregistered"
        // in "game" is left out.
        context.getSharedPreferences("SASettingPref", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
        SharedPreferences sdk = PreferenceProvider.getPreferences(context);

        new RegisterPreferences(sdk, Collections.singletonMap("old", Collections.singleton("gone"))).save();
        Map<String, Set<String>> registered = new HashMap<>();
        registered.put("game", new HashSet<>(Arrays.asList("volume", "tags")));
        new RegisterPreferences(sdk, registered).save();

        String summary = new SettingsSummary(context).getSummary();
        // Split into a set, so the order of the pairs in the summary is not checked.
        assertEquals(new HashSet<>(Arrays.asList("volume=5", "tags=a,b", "lang=en")),
                new HashSet<>(Arrays.asList(summary.split("&"))));
    }
}

/*
 * Persists a map of preference-file names to registered key sets into the given SharedPreferences,
 * with an "AppPrefs" entry acting as the index of stored names so a later save can clear them.
 */
package com.samsung.context.sdk.samsunganalytics.register;

import android.content.SharedPreferences;

import com.samsung.context.sdk.samsunganalytics.internal.task.RegisterTask;
import com.samsung.context.sdk.samsunganalytics.internal.util.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RegisterPreferences implements RegisterTask {

    private SharedPreferences preferences;

    private Map<String, Set<String>> registeredKeys;

    public RegisterPreferences(SharedPreferences preferences, Map<String, Set<String>> registeredKeys) {
        this.preferences = preferences;
        this.registeredKeys = registeredKeys;
    }

    @Override
    public void save() {
        // Deletes every entry listed in the previous index first, so names absent from the new map
        // do not linger.
        Set<String> oldPrefNames = preferences.getStringSet("AppPrefs", new HashSet<String>());
        for (String key: oldPrefNames) {
            preferences.edit().remove(key).apply();
        }

        Set<String> newPrefNames = new HashSet<>();
        preferences.edit().remove("AppPrefs").apply();
        for (Map.Entry<String, Set<String>> entry: registeredKeys.entrySet()) {
            String name = entry.getKey();
            newPrefNames.add(name);
            // Each name maps to its key set and is written synchronously with commit; the index is
            // written last, after all entries.
            preferences.edit().putStringSet(name, entry.getValue()).commit();
        }
        preferences.edit().putStringSet("AppPrefs", newPrefNames).commit();
    }

    @Override
    public void logRegistered() {
        Logger.logEngOnly("RegisterClient:" + preferences.getAll().toString());
    }
}

/*
 * Builds one delimited string of app settings. It first takes each preference file named in the
 * "AppPrefs" index and adds the values of that file's registered keys, then adds everything in the
 * "SASettingPref" file. The index and key sets are read from PreferenceProvider's store, which
 * matches the layout RegisterPreferences writes. The values themselves come from each named file.
 * Delimiters come from ParamSerializer's depth levels.
 */
package com.samsung.context.sdk.samsunganalytics.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.context.sdk.samsunganalytics.internal.util.ParamSerializer;
import com.samsung.context.sdk.samsunganalytics.internal.util.ParamSerializer.Depth;
import com.samsung.context.sdk.samsunganalytics.internal.util.PreferenceProvider;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SettingsSummary {
    private Set<String> prefNames;
    private Context context;
    private final String keyValueSeparator;
    private final String itemSeparator;
    private final String valueSeparator;

    public SettingsSummary(Context context) {
        this.context = context;
        // The index is read once at construction, so this instance does not see registrations made
        // afterwards.
        this.prefNames = PreferenceProvider.getPreferences(context).getStringSet("AppPrefs", new HashSet<String>());

        // Key/value pairs use the two-depth delimiters, while members of a set value use the
        // three-depth collection delimiter.
        keyValueSeparator = Depth.TWO_DEPTH.getKeyValueDelimiter();
        itemSeparator = Depth.TWO_DEPTH.getCollectionDelimiter();
        valueSeparator = Depth.THREE_DEPTH.getCollectionDelimiter();
    }

    private SharedPreferences getPreferences(String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    // Joins the registered keys of every registered preference file with their current values.
    private String collectPreferenceValues() {
        // Stays null when no files are registered, which getSummary treats like an empty string.
        String result = null;
        if (!prefNames.isEmpty()) {
            result = "";
            for (String prefName : prefNames) {
                SharedPreferences pref = getPreferences(prefName);
                Set<String> keys = getPreferenceKeys(prefName);
                Map<String, ?> prefs = pref.getAll();
                for (Map.Entry<String, ?> entry : prefs.entrySet()) {
                    // Only keys registered for this file are included; values under any other key
                    // are skipped.
                    if (keys.contains(entry.getKey())) {
                        // The item separator goes before every item except the first, judged by
                        // whether anything has been written yet.
                        if (!TextUtils.isEmpty(result)) {
                            result += itemSeparator;
                        }
                        // Scalar types are appended through their string form; anything else is
                        // cast to a string set, the only other type SharedPreferences stores, and
                        // its members are joined.
                        Class clazz = entry.getValue().getClass();
                        if (clazz.equals(Integer.class) ||
                                clazz.equals(Float.class) ||
                                clazz.equals(Long.class) ||
                                clazz.equals(String.class) ||
                                clazz.equals(Boolean.class)) {
                            result += entry.getKey() + keyValueSeparator + entry.getValue();
                        } else {
                            Set<String> setValue = (Set<String>) entry.getValue();
                            result += entry.getKey() + keyValueSeparator;
                            String value = "";
                            for (String str : setValue) {
                                if (!TextUtils.isEmpty(value)) {
                                    value += valueSeparator;
                                }
                                value += str;
                            }
                            result += value;
                        }
                    }
                }
            }
        }
        return result;
    }

    private Set<String> getPreferenceKeys(String prefName) {
        return PreferenceProvider.getPreferences(context).getStringSet(prefName, new HashSet<String>());
    }

    public String getSummary() {
        String keySettingValues = collectPreferenceValues();
        Map<String, ?> domainSettingValues = getPreferences("SASettingPref").getAll();
        String result = keySettingValues;
        // With both parts present they are joined by the two-depth delimiter, with only domain
        // settings those are serialized alone, and otherwise the key-setting result is returned
        // unchanged, possibly null.
        if (!TextUtils.isEmpty(keySettingValues) && null != domainSettingValues && !domainSettingValues.isEmpty()) {
            result += Depth.TWO_DEPTH.getCollectionDelimiter() + new ParamSerializer<>().serialize(domainSettingValues, Depth.TWO_DEPTH);
        } else if (TextUtils.isEmpty(keySettingValues) && null != domainSettingValues && !domainSettingValues.isEmpty()) {
            result = new ParamSerializer<>().serialize(domainSettingValues, Depth.TWO_DEPTH);
        }

        return result;
    }

    @Override
    public String toString() {
        return getSummary();
    }
}

/*
 * Reads system properties by reflection on the platform class android.os.SystemProperties,
 * resolving its one- and two-argument get methods once in a static initializer. If that lookup
 * fails, the Method fields stay null and each get falls back: the one-argument form returns "" and
 * the two-argument form returns the given default.
 */
package com.samsung.vrbigscreen.utils;

import java.lang.reflect.Method;

/**
 * @brief The SystemProperties.
 */
public final class SystemProperties {
    private static Method getPropertyString;
    private static Method getPropertyStringWithDefault;

    static {
        getPropertyString = null;
        getPropertyStringWithDefault = null;
        try {
            Class<?> system = Class.forName("android.os.SystemProperties");
            getPropertyString = system.getMethod("get", String.class);
            getPropertyStringWithDefault = system.getMethod("get", String.class, String.class);
        } catch (Exception ex) {
            // ignore exception
        }
    }

    /**
     * Without the reflected two-argument method, it calls the one-argument form and treats an
     * empty value as absent, returning aDefaultValue. An invocation failure also returns
     * aDefaultValue.
     */
    public static String get(String aKey, String aDefaultValue) {
        if (getPropertyStringWithDefault != null) {
            try {
                return (String) getPropertyStringWithDefault.invoke(null, aKey, aDefaultValue);
            } catch (Exception ex) {
                return aDefaultValue;
            }
        } else {
            String value = get(aKey);
            return value.isEmpty() ? aDefaultValue : value;
       }
    }

    public static String get(String aKey) {
        String value = null;
        if (getPropertyString != null) {
            try {
                value = (String) getPropertyString.invoke(null, aKey);
            } catch (Exception ex) {
                // ignore exception
            }
        }

        // Never returns null, so callers can call isEmpty or trim on the result directly.
        return value != null ? value : "";
    }
}

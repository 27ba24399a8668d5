// Stand-in for the analytics SDK's parameter serializer (the SDK is not part of this project):
// a map becomes key<kv>value items joined by the depth's collection delimiter; at TWO_DEPTH a
// map value is serialized at THREE_DEPTH and a collection value is joined by THREE_DEPTH's
// collection delimiter (as SettingsSummary writes set values).
package com.samsung.context.sdk.samsunganalytics.internal.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

public class ParamSerializer<V> {

    public enum Depth {
        TWO_DEPTH("=", "&"),
        THREE_DEPTH(":", ",");

        private final String keyValueDelimiter;
        private final String collectionDelimiter;

        Depth(String keyValueDelimiter, String collectionDelimiter) {
            this.keyValueDelimiter = keyValueDelimiter;
            this.collectionDelimiter = collectionDelimiter;
        }

        public String getKeyValueDelimiter() {
            return keyValueDelimiter;
        }

        public String getCollectionDelimiter() {
            return collectionDelimiter;
        }
    }

    public String serialize(Map<String, ? extends V> map, Depth depth) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, ? extends V> entry : map.entrySet()) {
            if (result.length() > 0) {
                result.append(depth.getCollectionDelimiter());
            }
            result.append(entry.getKey()).append(depth.getKeyValueDelimiter());
            Object value = entry.getValue();
            if (depth == Depth.TWO_DEPTH && value instanceof Map) {
                result.append(new ParamSerializer<Object>().serialize((Map<String, ?>) value, Depth.THREE_DEPTH));
            } else if (depth == Depth.TWO_DEPTH && value instanceof Collection) {
                result.append(TextUtils.join(Depth.THREE_DEPTH.getCollectionDelimiter(), (Collection<?>) value));
            } else {
                result.append(value);
            }
        }
        return result.toString();
    }
}

// Stand-in for the analytics SDK's log builders (the SDK is not part of this project): an event
// log map with the keys that AnalyticsUtil.describeEvent reads back ("t"="ev", "en", "ed", "ev"),
// the screen under "pn" and the session mark under "sc" ("start" or "end").
package com.samsung.context.sdk.samsunganalytics;

import android.text.TextUtils;

import com.samsung.context.sdk.samsunganalytics.internal.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.Map;

public class LogBuilders {

    public static class EventBuilder {
        private final Map<String, String> log = new HashMap<>();

        public EventBuilder() {
            log.put("t", "ev");
        }

        public EventBuilder setEventName(String name) {
            log.put("en", name);
            return this;
        }

        public EventBuilder setScreenView(String screen) {
            log.put("pn", screen);
            return this;
        }

        public EventBuilder setSessionStart() {
            log.put("sc", "start");
            return this;
        }

        public EventBuilder setSessionEnd() {
            log.put("sc", "end");
            return this;
        }

        public EventBuilder setEventDetail(String detail) {
            log.put("ed", detail);
            return this;
        }

        public EventBuilder setEventValue(long value) {
            log.put("ev", String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            if (TextUtils.isEmpty(log.get("en"))) {
                AnalyticsUtil.reportError("Failure to build Log : Event name cannot be null");
            }
            return new HashMap<>(log);
        }
    }
}

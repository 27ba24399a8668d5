// Stand-in for the analytics SDK's entry point (the SDK is not part of this project): checks the
// configuration, wraps each log in a LogData, puts it in the LogQueue and delivers the queue to
// the collection server's stand-in, the log (Logger), serialized with ParamSerializer.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.context.sdk.samsunganalytics.internal.log.LogData;
import com.samsung.context.sdk.samsunganalytics.internal.util.AnalyticsUtil;
import com.samsung.context.sdk.samsunganalytics.internal.util.Logger;
import com.samsung.context.sdk.samsunganalytics.internal.util.ParamSerializer;
import com.samsung.context.sdk.samsunganalytics.internal.util.PreferenceProvider;
import com.samsung.context.sdk.samsunganalytics.queue.LogQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SamsungAnalytics {
    private static SamsungAnalytics instance;

    private Application application;
    private Configuration configuration;
    private final LogQueue queue = new LogQueue();

    public static synchronized void setConfiguration(Application application, Configuration configuration) {
        getInstance().application = application;
        getInstance().configuration = configuration;
    }

    public static synchronized SamsungAnalytics getInstance() {
        if (instance == null) {
            instance = new SamsungAnalytics();
        }
        return instance;
    }

    public synchronized void sendLog(Map<String, String> log) {
        if (application == null || configuration == null || TextUtils.isEmpty(configuration.trackingId)) {
            AnalyticsUtil.reportError("Failure to send Log : SamsungAnalytics is not configured");
            return;
        }
        if (log == null || log.get("t") == null) {
            AnalyticsUtil.reportError("Failure to send Log : no log type");
            return;
        }
        Map<String, String> data = new HashMap<>(log);
        data.put("tid", configuration.trackingId);
        data.put("av", configuration.version);
        if (configuration.autoDeviceId) {
            data.put("did", deviceId());
        }
        queue.enqueue(new LogData(System.currentTimeMillis(), data));
        // the collection server's stand-in: every queued log goes to the log output
        for (LogData logData; (logData = queue.getQueue().poll()) != null; ) {
            Logger.logWithTag("Sender", logData.getTimestamp() + " "
                    + new ParamSerializer<>().serialize(logData.getData(), ParamSerializer.Depth.TWO_DEPTH));
        }
    }

    private String deviceId() {
        SharedPreferences preferences = PreferenceProvider.getPreferences(application);
        String id = preferences.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}

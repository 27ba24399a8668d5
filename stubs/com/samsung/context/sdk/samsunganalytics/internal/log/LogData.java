// Stand-in for the analytics SDK's queued log entry (the SDK is not part of this project): the
// log's time and its data, as LogColumns' timestamp and data columns.
package com.samsung.context.sdk.samsunganalytics.internal.log;

import java.util.Map;

public class LogData {
    private final long timestamp;
    private final Map<String, String> data;

    public LogData(long timestamp, Map<String, String> data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, String> getData() {
        return data;
    }
}

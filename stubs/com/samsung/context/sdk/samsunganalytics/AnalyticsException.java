// Stand-in for the analytics SDK's error type (the SDK is not part of this project): unchecked,
// thrown by AnalyticsUtil.reportError on "eng" builds.
package com.samsung.context.sdk.samsunganalytics;

public class AnalyticsException extends RuntimeException {
    public AnalyticsException(String message) {
        super(message);
    }
}

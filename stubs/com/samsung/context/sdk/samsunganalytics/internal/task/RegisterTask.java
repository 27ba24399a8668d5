// Stand-in for the analytics SDK's registration task type (the SDK is not part of this project),
// implemented by RegisterPreferences.
package com.samsung.context.sdk.samsunganalytics.internal.task;

public interface RegisterTask {
    void save();

    void logRegistered();
}

// Stand-in for the analytics SDK's configuration (the SDK is not part of this project): the
// tracking id, the app version and whether the SDK makes its own device id.
package com.samsung.context.sdk.samsunganalytics;

public class Configuration {
    String trackingId;
    String version;
    boolean autoDeviceId;

    public Configuration setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public Configuration setVersion(String version) {
        this.version = version;
        return this;
    }

    public Configuration enableAutoDeviceId() {
        autoDeviceId = true;
        return this;
    }
}

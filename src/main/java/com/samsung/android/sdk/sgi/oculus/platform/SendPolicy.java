/*
 * Order fixes the ordinals, so through SGJNI.getData RELIABLE is 2.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum SendPolicy {

    UNKNOWN,

    UNRELIABLE,

    RELIABLE
};

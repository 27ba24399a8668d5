/*
 * SGJNI.getData turns a constant into its ordinal, so HZ44100 gives 2.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum SampleRate {

    UNKNOWN,

    HZ24000,

    HZ44100,

    HZ48000
};

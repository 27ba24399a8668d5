/*
 * A callback that receives microphone PCM samples together with their frequency and channel count.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.nio.ShortBuffer;

public interface VoipFilter {
    void onFilter(ShortBuffer PCMData, int frequency, int numChannels);
}

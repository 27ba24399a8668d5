// Stand-in for the 3D framework (renderer), which cannot be had here: animation events.
package com.samsung.android.sdk.sgi.animation;

public interface SGAnimationListener {
    void onStarted(int aId, SGVisualValueProvider aValueProvider);
    void onRepeated(int aId, SGVisualValueProvider aValueProvider);
    void onCancelled(int aId, SGVisualValueProvider aValueProvider);
    void onFinished(int aId, SGVisualValueProvider aValueProvider);
    void onDiscarded(int aId);
}

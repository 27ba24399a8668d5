/*
 * Covers the scene with an image whose opacity fades from 1 to 0 over 800 ms when fadeOut is
 * called; the layer then detaches itself from its parent. The optional listener hears
 * onSplashScreenHiding when the fade starts. It hears onSplashScreenHidden just before removal,
 * whether the fade finished or was cancelled.
 */
package com.samsung.vrbigscreen.ui;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGSuspendBehaviour;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.utils.AnimationListener;

public final class SplashScreen extends SGLayerImage {
    private static final String TAG = SplashScreen.class.getSimpleName();
    private static final int SPLASH_FADE_OUT_ANIMATION_DURATION = 800;

    private final OnSplashScreenListener mListener;
    private final SGFloatAnimation mFadeOutAnimation;

    public SplashScreen(final ApplicationContext aContext, final OnSplashScreenListener aListener) {
        mListener = aListener;
        mFadeOutAnimation = SGAnimationFactory.createOpacityAnimation();
        mFadeOutAnimation.setFpsLimit(aContext.getAnimationFpsLimit());
        mFadeOutAnimation.setDuration(SPLASH_FADE_OUT_ANIMATION_DURATION);
        mFadeOutAnimation.setOnSuspendBehaviour(SGSuspendBehaviour.FINISH);
        mFadeOutAnimation.setDeferredStartEnabled(true);
        mFadeOutAnimation.setStartValue(1.0f);
        mFadeOutAnimation.setEndValue(0.0f);
    }

    public void fadeOut() {
        // The listener is attached just before addAnimation so that this run reports to it, and is
        // cleared right afterwards so the reused animation object holds no listener between calls.
        mFadeOutAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onStarted(final int aId, final SGVisualValueProvider aValueProvider) {
                startRemoving();
            }

            @Override
            public void onFinished(final int aId, final SGVisualValueProvider aValueProvider) {
                remove();
            }

            @Override
            public void onCancelled(final int aId, final SGVisualValueProvider aValueProvider) {
                remove();
            }
        });
        addAnimation(mFadeOutAnimation);
        mFadeOutAnimation.setAnimationListener(null);
    }

    private void startRemoving() {
        if (mListener != null) {
            mListener.onSplashScreenHiding();
        }
    }

    /**
     * The listener is told before the layer is detached. getParent() is used without a null check,
     * so the layer must still have a parent when the fade ends or is cancelled.
     */
    private void remove() {
        if (mListener != null) {
            mListener.onSplashScreenHidden();
        }
        getParent().removeLayer(this);
    }

    /**
     * Hiding is reported when the fade starts; hidden is reported once it ends, before the layer
     * leaves its parent.
     */
    public interface OnSplashScreenListener {
        void onSplashScreenHiding();

        void onSplashScreenHidden();
    }
}

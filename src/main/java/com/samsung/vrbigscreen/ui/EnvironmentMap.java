/*
 * Fades an image layer in and out by animating its custom "Intensity" float property between 0 and
 * 1 over one second. show and hide start the animation through the nested controller, and they
 * flip mIsHidden only when the controller reports that the animation started. The controller then
 * calls back into this layer's listener methods. A completed hide turns visibility off, and a
 * cancelled or removed animation starts a new fade in the opposite direction.
 */
package com.samsung.vrbigscreen.ui;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.animation.SGVisualValueReceiver;
import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.utils.AnimationController;

public abstract class EnvironmentMap extends SGLayerImage
        implements AnimationController.AnimationControllerListener<Float> {
    /**
     * Fade length in milliseconds, applied to every intensity animation.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 1_000;
    private static final String INTENSITY_PROPERTY_NAME = "Intensity";

    private final IntensityAnimationController mAnimationController;
    private boolean mIsHidden = false;

    public EnvironmentMap(final ApplicationContext aApplicationContext) {
        // Intensity starts at 1.0 so a new map is fully shown, matching mIsHidden being false.
        setProperty(INTENSITY_PROPERTY_NAME, new SGFloatProperty(1.0f));
        mAnimationController = new IntensityAnimationController(this, aApplicationContext.getAnimationFpsLimit());
    }

    public void show() {
        // Public calls always fade from the far end, whatever the current intensity: show runs 0
        // to 1 and hide runs 1 to 0.
        show(0.0f);
    }

    public void hide() {
        hide(1.0f);
    }

    public boolean isShowed() {
        return !mIsHidden;
    }

    /**
     * Does nothing when already shown; if the controller refuses to start, state and visibility
     * stay unchanged.
     */
    private void show(final float aStartValue) {
        if (mIsHidden) {
            final boolean animationStarted = mAnimationController.startAnimation(this, aStartValue, 1.0f);
            if (animationStarted) {
                mIsHidden = false;
                setVisibility(true);
            }
        }
    }

    private void hide(final float aStartValue) {
        if (!mIsHidden) {
            final boolean animationStarted = mAnimationController.startAnimation(this, aStartValue, 0.0f);
            if (animationStarted) {
                mIsHidden = true;
                // Visibility stays on while hiding so the fade can be seen; onFinished or
                // onDiscarded switches it off afterwards.
                setVisibility(true);
            }
        }
    }

    @Override
    public void onRemoved(final Float aCurrentValue) {
        if (mIsHidden) {
            show(1.0f);
        } else {
            hide(0.0f);
        }
    }

    @Override
    public void onCancelled(final Float aCurrentValue) {
        if (mIsHidden) {
            show(aCurrentValue);
        } else {
            hide(aCurrentValue);
        }
    }

    @Override
    public void onFinished(final Float aCurrentValue) {
        // Only a completed hide makes the layer invisible; a completed show leaves visibility as
        // it is.
        if (mIsHidden) {
            setVisibility(false);
        }
    }

    @Override
    public void onDiscarded() {
        if (mIsHidden) {
            setVisibility(false);
        }
    }

    private static class IntensityAnimationController extends AnimationController<Float> {

        /**
         * One-element array so the anonymous receiver can write the value; it keeps the last value
         * read, starting at 0.
         */
        private final float[] mCurrentValue = {0.0f};
        /**
         * One animation object is reused, and each start rewrites its start and end values.
         */
        private final SGFloatAnimation mAnimation;

        private IntensityAnimationController(final AnimationController.AnimationControllerListener<Float> aListener,
                final int aFpsLimit) {
            super(aListener);
            mAnimation = SGAnimationFactory.createCustomFloatAnimation(INTENSITY_PROPERTY_NAME);
            mAnimation.setFpsLimit(aFpsLimit);
            mAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
        }

        private boolean startAnimation(final SGLayer aLayer, final float aStartValue, final float aEndValue) {
            mAnimation.setStartValue(aStartValue);
            mAnimation.setEndValue(aEndValue);
            return startAnimation(aLayer, mAnimation);
        }

        @Override
        protected Float getCurrentValue(final SGVisualValueProvider aVisualValueProvider) {
            aVisualValueProvider.getCurrentValue(new SGVisualValueReceiver() {
                @Override
                public void onCustomProperty(final String aPropertyName, final float aValue) {
                    if (aPropertyName.equals(INTENSITY_PROPERTY_NAME)) {
                        mCurrentValue[0] = aValue;
                    }
                }
            });
            return mCurrentValue[0];
        }
    }
}

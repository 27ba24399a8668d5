/*
 * Image-only button whose size reacts to pointer events through scale animations and whose tint
 * follows the press state. The constructor reads the current scale once and builds four animations
 * from it. Hover enter grows x and y by 1.2 and hover exit shrinks them back. A press plays a dip
 * from the hover size to the base size, then a rise back to the hover size. Pressing tints the
 * button, its text and its background with the selected color, and releasing restores the normal
 * or disabled color depending on isEnabled.
 */
package com.samsung.vrbigscreen.ui.buttons;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.utils.AnimationListener;

public class ImageButton extends Button {

    private static final String TAG = ImageButton.class.getSimpleName();

    protected static final int DEFAULT_ANIMATION_DURATION = 100;
    /**
     * Multiplied component-wise into the base scale and z stays unchanged, so a base of (1, 1, 1)
     * hovers at (1.2, 1.2, 1).
     */
    private static final SGVector3f SCALE_HOVER_VALUE = new SGVector3f(1.2f, 1.2f, 1f);

    private final SGVector3fAnimation mHoverEnterAnimation = SGAnimationFactory.createScaleAnimation();
    private final SGVector3fAnimation mHoverExitAnimation = SGAnimationFactory.createScaleAnimation();
    private final SGVector3fAnimation mTouchDownAnimation1 = SGAnimationFactory.createScaleAnimation();
    private final SGVector3fAnimation mTouchDownAnimation2 = SGAnimationFactory.createScaleAnimation();

    /**
     * @param aApplicationContext Application Context
     */
    public ImageButton(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        // Both animation builders read getScale3f only here, so a later setScale does not change
        // the sizes the animations move between.
        createScaleHoverAnimation();
        createScaleAnimationTouch();
        setPivots(0.5f, 0.5f, 0);
        setTextVisibility(false);
    }

    private void createScaleHoverAnimation() {
        final SGVector3f defaultScale = new SGVector3f(getScale3f());
        final SGVector3f hoverScale = new SGVector3f(defaultScale);
        hoverScale.multiply(SCALE_HOVER_VALUE);
        mHoverEnterAnimation.setStartValue(defaultScale);
        mHoverEnterAnimation.setEndValue(hoverScale);
        mHoverEnterAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
        mHoverEnterAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        mHoverExitAnimation.setStartValue(hoverScale);
        mHoverExitAnimation.setEndValue(defaultScale);
        mHoverExitAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
        mHoverExitAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
    }

    private void createScaleAnimationTouch() {
        // The touch pair assumes the button is hovered when pressed: part one shrinks from the
        // hover size to the base size and part two grows back, e.g. 1.2 → 1.0 → 1.2.
        final SGVector3f hoverScale = new SGVector3f(getScale3f());
        hoverScale.multiply(SCALE_HOVER_VALUE);
        final SGVector3f defaultScale = new SGVector3f(getScale3f());
        mTouchDownAnimation1.setStartValue(hoverScale);
        mTouchDownAnimation1.setEndValue(defaultScale);
        mTouchDownAnimation1.setDuration(DEFAULT_ANIMATION_DURATION);
        mTouchDownAnimation1.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        mTouchDownAnimation2.setStartValue(defaultScale);
        mTouchDownAnimation2.setEndValue(hoverScale);
        mTouchDownAnimation2.setDuration(DEFAULT_ANIMATION_DURATION);
        mTouchDownAnimation2.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
    }

    /**
     * One color goes to the button, its text and the background layer so that all three stay in
     * step.
     */
    private void applyColor(final int color) {
        setColor(color);
        setTextColor(color);
        mBackground.setColor(color);
    }

    /**
     * Change button appearance for selected state
     */
    protected void select() {
        final int color = mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR;
        applyColor(color);
    }

    /**
     * Change button appearance for unselected state
     */
    protected void unselect() {
        // A disabled button returns to the disabled color instead of the normal one.
        applyColor(isEnabled() ? mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR :
                mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR);
    }

    @Override
    protected void onButtonDown() {
        // The listener chains part two after part one finishes. It is set only around this
        // addAnimation call and cleared afterwards, so the shared animation object holds no
        // listener between presses.
        mTouchDownAnimation1.setAnimationListener(new AnimationListener() {
            @Override
            public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
                addAnimation(mTouchDownAnimation2);
            }
        });
        addAnimation(mTouchDownAnimation1);
        mTouchDownAnimation1.setAnimationListener(null);
        select();
    }

    @Override
    protected void onButtonUp() {
        unselect();
    }

    @Override
    protected void onButtonClick() {

    }

    @Override
    protected void onButtonHoverEnter() {
        addAnimation(mHoverEnterAnimation);
    }

    @Override
    protected void onButtonHoverExit() {
        addAnimation(mHoverExitAnimation);
    }
}

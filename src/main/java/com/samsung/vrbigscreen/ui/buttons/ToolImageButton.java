/*
 * Animates an image button's scale on press and release and marks it selected while the pointer
 * hovers over it; clicks do nothing here. One reusable scale animation is reconfigured from the
 * layer's current scale on each event: on press it shrinks X and Y to 90% over 70 ms, and on
 * release it runs from 90% back to the current scale.
 */
package com.samsung.vrbigscreen.ui.buttons;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.vrbigscreen.ApplicationContext;

public class ToolImageButton extends ImageButton implements IButtonClickListener {

    private static final String TAG = ToolImageButton.class.getSimpleName();

    private static final float HOVER_ANIMATION_SCALE = 1.0f;
    private static final float PRESSED_ANIMATION_SCALE = 0.9f;
    private static final int PRESSED_ANIMATION_DURATION = 70;

    /**
     * Shared by press and release; each handler overwrites its start, end and duration before
     * adding it again.
     */
    private final SGVector3fAnimation mScaleAnimation;

    public ToolImageButton(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        mScaleAnimation = SGAnimationFactory.createScaleAnimation();
        mScaleAnimation.setFpsLimit(aApplicationContext.getAnimationFpsLimit());
    }

    @Override
    public void onButtonClick(Button aButton) {

    }

    @Override
    protected void onButtonHoverEnter() {
        select();
    }

    @Override
    protected void onButtonHoverExit() {
        unselect();
    }

    @Override
    protected void onButtonDown() {
        // Both ends are derived from the current scale, and Z is multiplied by 1 so it stays
        // unchanged. Example: scale (2, 2, 1) animates from (2, 2, 1) to (1.8, 1.8, 1).
        final SGVector3f start = new SGVector3f(getScale3f());
        final SGVector3f end = new SGVector3f(getScale3f());
        start.multiply(new SGVector3f(HOVER_ANIMATION_SCALE, HOVER_ANIMATION_SCALE, 1.0f));
        end.multiply(new SGVector3f(PRESSED_ANIMATION_SCALE, PRESSED_ANIMATION_SCALE, 1.0f));

        mScaleAnimation.setStartValue(start);
        mScaleAnimation.setEndValue(end);
        mScaleAnimation.setDuration(PRESSED_ANIMATION_DURATION);

        addAnimation(mScaleAnimation);
    }

    @Override
    protected void onButtonUp() {
        final SGVector3f start = new SGVector3f(getScale3f());
        final SGVector3f end = new SGVector3f(getScale3f());
        // Start is 90% of the current scale in both branches; end is the current scale times
        // HOVER_ANIMATION_SCALE when hovered and the plain current scale otherwise, which match
        // while that constant is 1.0.
        if (isHovered()) {
            start.multiply(new SGVector3f(PRESSED_ANIMATION_SCALE, PRESSED_ANIMATION_SCALE, 1.0f));
            end.multiply(new SGVector3f(HOVER_ANIMATION_SCALE, HOVER_ANIMATION_SCALE, 1.0f));
        } else {
            start.multiply(new SGVector3f(PRESSED_ANIMATION_SCALE, PRESSED_ANIMATION_SCALE, 1.0f));
        }

        mScaleAnimation.setStartValue(start);
        mScaleAnimation.setEndValue(end);
        mScaleAnimation.setDuration(PRESSED_ANIMATION_DURATION);

        addAnimation(mScaleAnimation);
    }

}

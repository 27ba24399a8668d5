/*
 * Text button drawn with box geometry that pops forward when hovered or pressed. Hover changes go
 * through a timed animation transaction that sets the target scale and moves the text one unit
 * forward in z. Press and release reuse a single scale animation between the default, hover and
 * pressed scales. The hover and pressed scales are derived from the default scale and must be
 * rebuilt whenever it changes, which setDefaultScale does.
 */
package com.samsung.vrbigscreen.ui.buttons;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.vrbigscreen.ApplicationContext;

public class TextButton extends Button {
    private static final float HOVER_ANIMATION_SCALE = 1.06f;
    private static final float PRESSED_ANIMATION_SCALE = 1.03f;
    private static final int PRESSED_ANIMATION_DURATION = 100;
    private static final int HOVER_ANIMATION_DURATION = 100;

    /**
     * Depth used for both the hover and pressed scales, which lifts the box from its default depth
     * of 0.01.
     */
    private final float ON_HOVER_Z_COEF = 0.25f;

    private final SGVector3fAnimation mScaleAnimation = SGAnimationFactory.createScaleAnimation();
    private SGVector3f mDefaultPosition = new SGVector3f();
    private SGVector3f mShiftPosition;
    private SGVector3f mDefaultScale = new SGVector3f(1.0f, 1.0f, 0.01f);
    /**
     * The default (1, 1, 0.01) gives hover (1.06, 1.06, 0.25) and pressed (1.03, 1.03, 0.25).
     */
    private SGVector3f HOVER_SCALE;
    private SGVector3f PRESSED_SCALE;

    public TextButton(ApplicationContext aApplicationContext, IButtonClickListener aListener) {
        super(aApplicationContext);

        setGeometryGenerator(new BoxGeometryGenerator());
        setButtonClickListener(aListener);
        // Initial caption, shown until setLabel is called again.
        setLabel("Hover Button");
        setScale(mDefaultScale);

        mScaleAnimation.setFpsLimit(aApplicationContext.getAnimationFpsLimit());
        HOVER_SCALE = new SGVector3f(mDefaultScale.getX() * HOVER_ANIMATION_SCALE, mDefaultScale.getY() * HOVER_ANIMATION_SCALE, ON_HOVER_Z_COEF);
        PRESSED_SCALE = new SGVector3f(mDefaultScale.getX() * PRESSED_ANIMATION_SCALE, mDefaultScale.getY() * PRESSED_ANIMATION_SCALE, ON_HOVER_Z_COEF);
        mDefaultPosition = new SGVector3f();
        // Text offset used while hovered: the default text position moved one unit along z, i.e.
        // (0, 0, 1).
        mShiftPosition= new SGVector3f(mDefaultPosition.getX(),mDefaultPosition.getY(),mDefaultPosition.getZ() + 1f);
    }

    @Override
    public void onImageInit() {
       /*do nothing*/
    }

    @Override
    protected void onButtonHoverEnter() {
        // The scale, color and text position changes made between begin and end are grouped in
        // this transaction with its duration and fps limit.
        SGAnimationTransaction animationTransaction = new SGAnimationTransaction();
        animationTransaction.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        animationTransaction.setDuration(HOVER_ANIMATION_DURATION);
        animationTransaction.begin();

        // Entering while already touched goes straight to the pressed scale and the selected
        // color.
        if(!isTouched()){
            setScale(HOVER_SCALE);
        } else {
            setScale(PRESSED_SCALE);
            setTextColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
        }
        mText.setPosition(mShiftPosition);
        animationTransaction.end();
    }

    @Override
    protected void onButtonHoverExit() {
        setTextColor(mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR);
        SGAnimationTransaction animationTransaction = new SGAnimationTransaction();
        animationTransaction.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        animationTransaction.setDuration(HOVER_ANIMATION_DURATION);
        animationTransaction.begin();

        // Leaving while still touched settles at the hover scale rather than the default; the text
        // color is reset in either case.
        if(!isTouched()){
            setScale(mDefaultScale);
        } else {
            setScale(HOVER_SCALE);
        }
        mText.setPosition(mDefaultPosition);
        animationTransaction.end();
    }

    @Override
    protected void onButtonDown() {
        setTextColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
        // Always starts from the hover scale, since a press is expected while hovered.
        mScaleAnimation.setStartValue(HOVER_SCALE);
        mScaleAnimation.setEndValue(PRESSED_SCALE);
        mScaleAnimation.setDuration(PRESSED_ANIMATION_DURATION);
        addAnimation(mScaleAnimation);

    }

    @Override
    protected void onButtonUp() {
        setTextColor(mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR);
        SGVector3f startScale;
        SGVector3f endScale;
        // Released while hovered, the button goes from pressed back to hover; otherwise the
        // animation runs from the hover scale down to the default.
        if (isHovered()) {
            startScale = PRESSED_SCALE;
            endScale = HOVER_SCALE;
        } else {
            startScale = HOVER_SCALE;
            endScale = mDefaultScale;
        }
        mScaleAnimation.setStartValue(startScale);
        mScaleAnimation.setEndValue(endScale);
        mScaleAnimation.setDuration(PRESSED_ANIMATION_DURATION);
        addAnimation(mScaleAnimation);
    }

    public void setDefaultScale(float x, float y) {
        // Depth resets to 0.01; e.g. (2, 1) yields hover (2.12, 1.06, 0.25) and pressed (2.06,
        // 1.03, 0.25). The text shift position is unaffected.
        mDefaultScale = new SGVector3f(x, y, 0.01f);
        setScale(mDefaultScale);
        HOVER_SCALE = new SGVector3f(mDefaultScale.getX() * HOVER_ANIMATION_SCALE, mDefaultScale.getY() * HOVER_ANIMATION_SCALE, ON_HOVER_Z_COEF);
        PRESSED_SCALE = new SGVector3f(mDefaultScale.getX() * PRESSED_ANIMATION_SCALE, mDefaultScale.getY() * PRESSED_ANIMATION_SCALE, ON_HOVER_Z_COEF);
    }
}

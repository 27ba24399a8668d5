/*
 * Draws one selectable tab as a transparent image layer that holds a text label inside its own
 * root layer and a thin underline beneath it. The enabled flag sets the colour of both children
 * through update(). A touch-down on a disabled tab enables it and then tells the listener, so a
 * container can switch its other tabs off. Hover enter and exit scale the label root up and back
 * down with two reused animations. Children are built in the constructor, and setSize lays them
 * out relative to the tab's own size.
 */
package com.samsung.vrbigscreen.ui.tabs;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;

public class Tab extends SGLayerImage implements ITouchable, IHoverable {
    private static final String TAG = Tab.class.getSimpleName();

    private static final String DEFAULT_TAB_LABEL = "TAB";
    /**
     * Hover multiplies the label root's x and y scale by this factor and leaves z at 1, so a scale
     * of 1.0 grows to 1.2 and then returns.
     */
    private static final float HOVER_ANIMATION_SCALE = 1.2f;
    private static final int HOVER_ANIMATION_DURATION = 100;
    private static final int NORMAL_COLOR = 0xFFFFFFFF;

    private final ApplicationContext mApplicationContext;
    private final ITabListener mListener;

    /**
     * Label wrapper with a centre scale pivot, so the hover scale grows the text about its middle
     * instead of from a corner.
     */
    private SGLayer mLabelRoot = null;
    private SGLayerText mLabel = null;
    private SGLayerImage mUnderLine = null;
    private boolean mEnabled = true;
    /**
     * One instance per hover direction, created once; each hover event resets its start, end and
     * duration before adding it again.
     */
    private final SGVector3fAnimation mHoverEnterAnimation = SGAnimationFactory.createScaleAnimation();
    private final SGVector3fAnimation mHoverExitAnimation = SGAnimationFactory.createScaleAnimation();

    public Tab(ApplicationContext aApplicationContext, ITabListener aListener) {
        mApplicationContext = aApplicationContext;
        mListener = aListener;
        init();
    }

    /**
     * The children must exist before update() runs, because update() reaches them through
     * null-guarded setters that would otherwise do nothing.
     */
    private void init() {
        setColor(Color.TRANSPARENT);

        mHoverEnterAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        mHoverExitAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        createLabel();
        // The underline starts in NORMAL_COLOR, but update() overwrites it with the enabled or
        // disabled colour straight away.
        createUnderline();
        update();
    }

    private void createLabel() {
        mLabelRoot = new SGLayer();
        mLabelRoot.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mLabelRoot.setScalePivot(0.5f, 0.5f);

        mLabel = new SGLayerText();
        mLabel.setText(DEFAULT_TAB_LABEL);
        mLabel.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        mLabel.setTextGravity(Gravity.LEFT);
        mLabel.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        // A 0.005 scale turns pixel-sized text into scene units: 50 px text becomes 0.25 units
        // high.
        mLabel.setScale(0.005f, 0.005f);
        mLabel.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_BOLD));

        mLabelRoot.addLayer(mLabel);
        addLayer(mLabelRoot);
    }

    private void createUnderline() {
        mUnderLine = new SGLayerImage();
        mUnderLine.setColor(NORMAL_COLOR);
        mUnderLine.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        addLayer(mUnderLine);
    }

    public void setLabel(String aLabel) {
        if (mLabel != null) {
            mLabel.setText(aLabel);
        }
    }

    /**
     * Acts only on a real change, and it does not call the listener. That lets the panel's
     * listener disable the other tab without the call coming back to it.
     */
    public void enable(boolean aEnable) {
        if (mEnabled != aEnable) {
            mEnabled = aEnable;
            update();
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    private void setTextColor(int color) {
        if (mLabel != null) {
            mLabel.setTextColor(color);
        }
    }

    private void setUnderlineColor(int color) {
        if (mUnderLine != null) {
            mUnderLine.setColor(color);
        }
    }

    /**
     * Enabled tabs use SELECTED_TEXT_COLOR and disabled tabs use NORMAL_TEXT_COLOR, and the label
     * and underline always get the same value.
     */
    private void update() {
        int color;
        if (mEnabled) {
            color = mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR;
        } else {
            color = mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR;
        }

        setTextColor(color);
        setUnderlineColor(color);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent aEvent, float aX, float aY, float aZ) {
        // Only ACTION_DOWN on a disabled tab has an effect: enable, then notify. Touching a tab
        // that is already enabled does nothing, and the method returns false in every case.
        switch (aEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mEnabled) {
                    enable(true);
                    if (mListener != null) {
                        mListener.onTabEnabled(this);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public PickDirection getTouchDirection() {
        return PickDirection.NearToFar;
    }

    /**
     * Returns true for any event code, but animates only on hover enter and hover exit.
     */
    @Override
    public boolean dispatchHoverEvent(int aEvent) {
        if (aEvent == MotionEvent.ACTION_HOVER_ENTER) {
            SGVector3f startScale = new SGVector3f(mLabelRoot.getScale3f());
            SGVector3f endScale = new SGVector3f(mLabelRoot.getScale3f());
            SGVector3f scale = new SGVector3f(HOVER_ANIMATION_SCALE, HOVER_ANIMATION_SCALE, 1.0f);
            // Enter animates from the current scale up to 1.2 times it. For example, (1, 1, 1)
            // goes to (1.2, 1.2, 1) over 100 ms.
            endScale.multiply(scale);

            mHoverEnterAnimation.setStartValue(startScale);
            mHoverEnterAnimation.setEndValue(endScale);
            mHoverEnterAnimation.setDuration(HOVER_ANIMATION_DURATION);
            mLabelRoot.addAnimation(mHoverEnterAnimation);
        } else if (aEvent == MotionEvent.ACTION_HOVER_EXIT) {
            SGVector3f startScale = new SGVector3f(mLabelRoot.getScale3f());
            SGVector3f endScale = new SGVector3f(mLabelRoot.getScale3f());
            SGVector3f scale = new SGVector3f(HOVER_ANIMATION_SCALE, HOVER_ANIMATION_SCALE,1.0f);
            // Exit runs the other way, from 1.2 times the current scale back down to the current
            // scale.
            startScale.multiply(scale);

            mHoverExitAnimation.setStartValue(startScale);
            mHoverExitAnimation.setEndValue(endScale);
            mHoverExitAnimation.setDuration(HOVER_ANIMATION_DURATION);
            mLabelRoot.addAnimation(mHoverExitAnimation);
        }

        return true;
    }

    @Override
    public PickDirection getHoverDirection() {
        return PickDirection.NearToFar;
    }

    /**
     * Children are sized from the arguments. With the panel's 1.0 by 0.375 tab, the label root is
     * 1.0 by 0.375.
     */
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        if (mLabelRoot != null) {
            mLabelRoot.setSize(width, height);
        }
        if (mLabel != null) {
            // The factor of 200 cancels the label's 0.005 scale (200 × 0.005 = 1), so the text box
            // covers the full tab width in scene units.
            mLabel.setSize(width * 200, height * 200);
            // This centres the scaled text vertically. If getTextSize returns the 50 set in
            // createLabel, a 0.375 height gives 0.1875 − 0.125 = 0.0625.
            mLabel.setPosition(0, height * 0.5f - mLabel.getTextSize() * 0.5f *  0.005f);
        }
        if (mUnderLine != null) {
            // The underline is one twentieth of the height and starts at 90 percent of it. For
            // 0.375 that is 0.01875 thick at y 0.3375.
            mUnderLine.setSize(width, height * 1.0f / 20.0f);
            mUnderLine.setPosition(0, height * 0.9f);
        }
    }

    /**
     * Called only from the touch path, after the tab has switched itself on.
     */
    public interface ITabListener {
        void onTabEnabled(Tab aTab);
    }
}

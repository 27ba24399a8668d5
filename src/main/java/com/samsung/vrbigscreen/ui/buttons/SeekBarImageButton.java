/*
 * Image button that shows a focus frame on hover instead of scaling. It overrides the hover
 * handlers without calling the parent, so hovering only toggles a border layer drawn 10% larger
 * around the centre. Its own press animation shrinks to 96% and back, replacing the parent's
 * hover-size dip. The background is mirrored vertically at construction, and size changes are
 * passed on to the border.
 */
package com.samsung.vrbigscreen.ui.buttons;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;

public class SeekBarImageButton extends ImageButton implements IButtonClickListener {

    private static final String TAG = SeekBarImageButton.class.getSimpleName();

    /**
     * Assigned only in initFocus, after the parent constructor returns, which is why methods that
     * may run earlier check it for null.
     */
    private SGLayerImage mFocusBorder;

    /**
     * ImageButton has private fields with the same names that are separate objects; this class's
     * onButtonDown uses only these.
     */
    private final SGVector3fAnimation mTouchDownAnimation1 = SGAnimationFactory.createScaleAnimation();
    private final SGVector3fAnimation mTouchDownAnimation2 = SGAnimationFactory.createScaleAnimation();

    public SeekBarImageButton(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        initFocus();
        mBackground.setScalePivot(0.5f, 0.5f);
        // A negative y scale about the centre pivot flips the background image vertically.
        mBackground.setScale(1f, -1.f);

        createScaleAnimationTouch();
    }

    private void initFocus() {
        mFocusBorder = new SGLayerImage();
        mFocusBorder.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mFocusBorder.setVisibility(false);
        mFocusBorder.setScalePivot(0.5f, 0.5f);
        mFocusBorder.setScale(1.1f, 1.1f);

        addLayer(mFocusBorder);
    }

    public SGLayerImage getFocus() {
        return  mFocusBorder;
    }

    public void setFocusTexture(SGBitmapTexture2DProperty aTexture){
        if (aTexture != null && mFocusBorder != null) {
            // The texture rectangle is set before the texture. A null texture or a missing border
            // leaves the border unchanged.
            mFocusBorder.setProperty("SGTextureRect", new SGVectorfProperty(new SGVector4f(0, 1, 1, 0)));
            mFocusBorder.setTexture(aTexture);
        }
    }
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if (mFocusBorder != null) {
            mFocusBorder.setSize(width, height);
        }
    }

    /**
     * There is no super call, so only the shrink pair plays before select tints the button; the
     * inherited onButtonUp undoes the tint by calling unselect.
     */
    @Override
    protected void onButtonDown() {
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
    public void onButtonClick(Button aButton) {

    }

    @Override
    protected void onButtonHoverEnter() {
        // There is no super call, so the parent's 1.2 hover scale does not run for this button.
        if (mFocusBorder != null)
            mFocusBorder.setVisibility(true);
    }

    @Override
    protected void onButtonHoverExit() {
        if (mFocusBorder != null)
            mFocusBorder.setVisibility(false);
    }

    private void createScaleAnimationTouch() {
        final SGVector3f defaultScale = new SGVector3f(getScale3f());
        final SGVector3f scaleDown = new SGVector3f(getScale3f());
        // Shrinks x and y to 96% of the scale read at construction, e.g. 1.0 → 0.96 → 1.0 across
        // the two parts.
        scaleDown.multiply(new SGVector3f(0.96f, 0.96f, 1f));
        mTouchDownAnimation1.setStartValue(defaultScale);
        mTouchDownAnimation1.setEndValue(scaleDown);
        mTouchDownAnimation1.setDuration(DEFAULT_ANIMATION_DURATION);
        mTouchDownAnimation1.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        mTouchDownAnimation2.setStartValue(scaleDown);
        mTouchDownAnimation2.setEndValue(defaultScale);
        mTouchDownAnimation2.setDuration(DEFAULT_ANIMATION_DURATION);
        mTouchDownAnimation2.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
    }

    public void setOpacityBtn(float aOpacity){
        // Only the background fades; the focus border keeps its own opacity.
        if (mBackground != null) {
            mBackground.setOpacity(aOpacity);
        }
    }
}

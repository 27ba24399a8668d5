/*
 * Image button with a text label beside the image that is shown only while hovered. onCaptionInit
 * builds the hidden text layer with a tiny, vertically flipped scale. setLabel places the label to
 * the right of the button using the button's current size. Hover enter and exit fade the label's
 * opacity between 0 and 1 on top of the parent's scale animations, and press and release recolor
 * the label along with the parent's tinting.
 */
package com.samsung.vrbigscreen.ui.buttons;

import android.util.TypedValue;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class ImageButtonWithLabel extends ImageButton {

    private static final String TAG = ImageButtonWithLabel.class.getSimpleName();
    /**
     * This is about 0.00333 per unit with y negated, which flips the text vertically, so a
     * 3000-unit text height spans 10 scene units.
     */
    private static final SGVector3f DEFAULT_ACTIVE_LABLE_SCALE = new SGVector3f(3f / 900f, -3f / 900f, 1.0f);

    private static final float TEXT_SCALE = 0.3f;

    private final SGFloatAnimation mHoverLabelEnterAnimation = SGAnimationFactory.createOpacityAnimation();
    private final SGFloatAnimation mHoverLabelExitAnimation = SGAnimationFactory.createOpacityAnimation();

    /**
     * @param aApplicationContext Application Context
     */
    public ImageButtonWithLabel(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        createLabelOpacityAnimation();
    }

    @Override
    public void onCaptionInit() {
        mText = new SGLayerText();
        addLayer(mText);
        mText.setVisibility(false);

        mText.setTextColor(isEnabled() ? mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR:
                mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.0f);
        mText.setTypeface(mApplicationContext.getResourceProvider()
                .getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        mText.setTextGravity(13);
        mText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        // Starting size, which at the label scale is 200 by 10 scene units; setLabel replaces it.
        mText.setSize(60000.004f, 3f * 1000f);
        mText.setPivots(0f, 0.5f, 0f);
        mText.setScale(DEFAULT_ACTIVE_LABLE_SCALE);
    }

    /**
     * @param aText Label text
     */
    public void setLabel(final String aText) {
        // The position reads getSize at call time, so call this after the button is sized. The
        // label's left edge sits 5% of the width past the right edge, centred at half the height;
        // e.g. a 10×4 button puts it at (10.5, 2).
        mText.setText(aText);
        mText.setPosition((getSize().getX() * 1.05f), getSize().getY() * 0.5f);
        // At the label scale, 200000 by 10000 gives roughly 666.7 by 33.3 scene units.
        mText.setSize(200f*1000, 10f*1000f);
    }

    private void createLabelOpacityAnimation() {
        mHoverLabelEnterAnimation.setStartValue(0f);
        mHoverLabelEnterAnimation.setEndValue(1.f);
        mHoverLabelEnterAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
        mHoverLabelEnterAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        mHoverLabelExitAnimation.setStartValue(1f);
        mHoverLabelExitAnimation.setEndValue(0.f);
        mHoverLabelExitAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
        mHoverLabelExitAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
    }

    /**
     * @param aOrientation Label orientation
     */
    public void setLabelOrientation(final int aOrientation) {
        // This rotates the whole button, not only the label: orientation 0 turns it a quarter turn
        // about z, and any other value leaves it unrotated.
        final float zRotation = aOrientation == 0 ? (float) (Math.PI / 2)/*↑*/ : 0/*→*/;
        setRotationZ(zRotation);
    }

    @Override
    protected void onButtonDown() {
        super.onButtonDown();
        mText.setTextColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
    }

    @Override
    protected void onButtonUp() {
        super.onButtonUp();
        mText.setTextColor(isEnabled() ? mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR :
                mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR);
    }

    @Override
    protected void onButtonHoverEnter() {
        super.onButtonHoverEnter();
        // Visibility is turned on before the fade-in because the label stays hidden while the
        // button is not hovered.
        mText.setVisibility(true);
        mText.addAnimation(mHoverLabelEnterAnimation);
    }

    @Override
    protected void onButtonHoverExit() {
        super.onButtonHoverExit();
        // The listener hides the label once the fade to 0 ends. It is cleared right after
        // addAnimation so the shared animation keeps no listener between hovers.
        mHoverLabelExitAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
                mText.setVisibility(false);
            }
        });
        mText.addAnimation(mHoverLabelExitAnimation);
        mHoverLabelExitAnimation.setAnimationListener(null);
    }
}

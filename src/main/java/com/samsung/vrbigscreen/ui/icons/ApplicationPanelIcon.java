/*
 * Puts the AppIcon on a full-slot coloured panel that brightens, grows and moves 0.25 along z on
 * hover, and replaces the base press animation with three fixed scales: default, hover at 105% and
 * pressed at 103%. Hover changes are animated together through a 100 ms animation transaction,
 * while press and release reuse the inherited scale animation with the same duration. onHoverEnter
 * saves the current position before moving the slot, and onHoverExit animates back to that saved
 * position. The title is rebuilt at 12 px through the inherited rescaling setTextSize.
 */
package com.samsung.vrbigscreen.ui.icons;

import android.graphics.Bitmap;

import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;

public class ApplicationPanelIcon  extends AppIcon {
    private static final String TAG = ApplicationPanelIcon.class.getSimpleName();


    private final int ANIMATION_DURATION = 100;

    private final float ON_HOVER_SCALE_COEF = 1.05f;
    private final float PRESSED_SCALE_COEF = 1.03f;
    private final float ON_HOVER_Z_COEF = 0.25f;

    /**
     * Field initialisers run after the super constructor has set mDefaultScale, so these are
     * (1.05, -1.05, 1) and (1.03, -1.03, 1); pressing while hovered therefore shrinks the slot
     * slightly.
     */
    private final SGVector3f HOVER_SCALE = new SGVector3f(mDefaultScale.getX() * ON_HOVER_SCALE_COEF, mDefaultScale.getY() * ON_HOVER_SCALE_COEF, mDefaultScale.getZ());
    private final SGVector3f PRESSED_SCALE = new SGVector3f(mDefaultScale.getX() * PRESSED_SCALE_COEF, mDefaultScale.getY() * PRESSED_SCALE_COEF, mDefaultScale.getZ());

    private SGLayerImage mBackground;
    private SGVector3f mDefaultPosition;

    public ApplicationPanelIcon(ApplicationContext aApplicationContext,
                                SGDefaultSceneNode aIconScene,
                                Bitmap aBitmap, String aLabel, String aPackageName,
                                float aWidth, float aHeight, AppIconListener aListener) {
        super(aApplicationContext, aIconScene,
                aBitmap, aLabel, aPackageName,
                aWidth, aHeight, aListener);

        // Covers the whole slot, centred on it, in the panel colour that hover swaps out.
        mBackground = new SGLayerImage();
        mBackground.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mBackground.setColor(aApplicationContext.getResourceProvider().getColors().PANEL_COLOR);
        mBackground.setPivots(0.5f, 0.5f);
        mBackground.setPosition(aWidth * 0.5f, aHeight * 0.5f);
        mBackground.setSize(aWidth, aHeight);
        mBackground.setScale(1,1);
        addLayer(mBackground);

        // Moved behind the icon, title and badge, which were added earlier by the super
        // constructor.
        mBackground.sendToBack();

        // Uses the protected overload, which also rescales the text box so it keeps 95% of the
        // slot width.
        setTextSize(12f);
    }

    @Override
    protected void onHoverEnter(){
        super.onHoverEnter();
        mBackground.setColor(mApplicationContext.getResourceProvider().getColors().SELECTED_PANEL_COLOR);

        // Stores the resting position so that onHoverExit can return to it; only z is raised.
        SGVector3f position = getPosition3f();
        mDefaultPosition = new SGVector3f(position);
        position.setZ(mDefaultPosition.getZ() + ON_HOVER_Z_COEF);

        SGAnimationTransaction transition = new SGAnimationTransaction();
        transition.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        transition.setDuration(ANIMATION_DURATION);
        // Scale and position changes made between begin and end are animated together over
        // ANIMATION_DURATION.
        transition.begin();
        // A press still held when the pointer comes back goes straight to the pressed scale.
        if(!isTouched()) {
            setScale(HOVER_SCALE);
        }
        else {
            setScale(PRESSED_SCALE);
        }
        setPosition(position);
        transition.end();

    }

    @Override
    protected void onHoverExit(){
        super.onHoverExit();
        mBackground.setColor(mApplicationContext.getResourceProvider().getColors().PANEL_COLOR);

        SGAnimationTransaction transition = new SGAnimationTransaction();
        transition.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        transition.setDuration(ANIMATION_DURATION);
        transition.begin();
        // Leaving during a press settles on HOVER_SCALE, because startActionUpAnimation starts
        // from HOVER_SCALE when the icon is no longer hovered.
        if(!isTouched()) {
            setScale(mDefaultScale);
        }
        else {
            setScale(HOVER_SCALE);
        }
        // Returns to the position saved by the most recent onHoverEnter.
        setPosition(mDefaultPosition);
        transition.end();
    }

    @Override
    protected void startActionDownAnimation(){
        // Always starts from HOVER_SCALE, because a counted press begins while the icon is
        // hovered.
        mPressedScaleAnimation.setStartValue(HOVER_SCALE);
        mPressedScaleAnimation.setEndValue(PRESSED_SCALE);
        mPressedScaleAnimation.setDuration(ANIMATION_DURATION);
        addAnimation(mPressedScaleAnimation);
    }

    @Override
    protected void startActionUpAnimation(){
        // If still hovered, the slot returns to the hover scale; otherwise it continues from the
        // hover scale onHoverExit left it at down to the default scale.
        if(isHovered()) {
            mPressedScaleAnimation.setStartValue(PRESSED_SCALE);
            mPressedScaleAnimation.setEndValue(HOVER_SCALE);
        }
        else {
            mPressedScaleAnimation.setStartValue(HOVER_SCALE);
            mPressedScaleAnimation.setEndValue(mDefaultScale);
        }
        mPressedScaleAnimation.setDuration(ANIMATION_DURATION);
        addAnimation(mPressedScaleAnimation);
    }

}

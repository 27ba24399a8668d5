/*
 * Checkbox-style button: a square check image on the left, a text label to its right, and a border
 * layer shown while hovered. setSize lays out all three from the height. Pressing tints the image
 * and text and shrinks the text slightly. Releasing flips the checked state only if the pointer is
 * still over the button. setChecked swaps between the two loaded textures, starting from the
 * unchecked one to match mChecked.
 */
package com.samsung.vrbigscreen.ui.buttons;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGLineWidthProperty;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;

public class ToggleButton extends Button {

    private static final float TOGGLE_PADDING = 0.25f;
    /**
     * Against the release scale of 0.005, this shrinks the text by 2% while pressed.
     */
    private static final float TEXT_PRESSED_SCALE = 0.0049f;

    private boolean mChecked = false;
    private final SGBitmapTexture2DProperty mCheckedTexture;
    private final SGBitmapTexture2DProperty mUnCheckedTexture;
    private final SGLayerImage mSelectionBorder;

    public ToggleButton(ApplicationContext aApplicationContext) {
        super(aApplicationContext);

        mText.setVisibility(true);
        mText.setTextGravity(13);

        mCheckedTexture = mApplicationContext.getResourceProvider().loadTexture("images/toolpanel/common_check_on.png");
        mUnCheckedTexture = mApplicationContext.getResourceProvider().loadTexture("images/toolpanel/common_check_off.png");
        mBackground.setTexture(mUnCheckedTexture);

        mSelectionBorder = new SGLayerImage();
        mSelectionBorder.setVisibility(false);
        mSelectionBorder.setPivots(0.5f, 0.5f);
        mSelectionBorder.setScalePivot(0.5f, 0.5f);
        mSelectionBorder.setScale(1.05f, 1.05f);
        mSelectionBorder.setColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
        mSelectionBorder.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        // The border uses line width 2.0 with the shared border geometry and the border program,
        // and it is placed behind the other layers.
        mSelectionBorder.setProperty("SGLineWidth", new SGLineWidthProperty(2.0f));
        mSelectionBorder.setGeometryGenerator(mApplicationContext.getResourceProvider().loadSharedBorderGeometry());

        mSelectionBorder.setProgramProperty(mApplicationContext.getResourceProvider().loadProgram("border"));

        addLayer(mSelectionBorder);
        mSelectionBorder.sendToBack();
    }

    @Override
    protected void onButtonHoverEnter() {
        mSelectionBorder.setVisibility(true);
    }

    @Override
    protected void onButtonHoverExit() {
        mSelectionBorder.setVisibility(false);
    }

    @Override
    public void setSize(SGVector2f aSize) {
        // Forwarded so that both overloads run the layout below.
        setSize(aSize.getX(), aSize.getY());
    }

    @Override
    public void setSize(float aWidth, float aHeight) {
        super.setSize(aWidth, aHeight);

        // Layout for a 4×1 button: padding 0.25, check image 1×1, text 600×200 at x 1.25, and
        // border 4.5×1.5 centred at (2, 0.5).
        final float tooglePadding = aHeight * TOGGLE_PADDING;
        mBackground.setSize(aHeight, aHeight);
        // The text is sized ×200 because its release scale is 0.005, so on screen it spans exactly
        // (width − height) by height.
        mText.setSize((aWidth - aHeight) * 200f, aHeight * 200f);
        mText.setPosition(tooglePadding + aHeight, 0f);

        mSelectionBorder.setSize(aWidth + tooglePadding * 2.0f, aHeight + tooglePadding * 2.0f);
        mSelectionBorder.setPosition(aWidth * 0.5f, aHeight * 0.5f);
    }

    @Override
    protected void onButtonDown() {
        mText.setScale(TEXT_PRESSED_SCALE, TEXT_PRESSED_SCALE);
        mText.setTextColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
        mBackground.setColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
    }

    @Override
    protected void onButtonUp() {
        mText.setScale(0.005f, 0.005f);
        mText.setTextColor(mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR);
        mBackground.setColor(mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR);
        // Toggling only while hovered lets a press be cancelled by moving off the button before
        // release.
        if (isHovered())
            setChecked(!mChecked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(final boolean aChecked) {
        this.mChecked = aChecked;
        if (mChecked) {
            mBackground.setTexture(mCheckedTexture);
        } else {
            mBackground.setTexture(mUnCheckedTexture);
        }
    }
}

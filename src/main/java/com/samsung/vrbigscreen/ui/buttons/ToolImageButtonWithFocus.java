/*
 * Image button that shows a centered border layer while the pointer hovers and selects itself on
 * press; clicks do nothing here. The border is created once in init, hidden, tinted with the
 * selected-text color, and drawn with the shared border geometry and the "border" program. setSize
 * keeps the border centered, while its own size comes only from setFocusSize.
 */
package com.samsung.vrbigscreen.ui.buttons;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGLineWidthProperty;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;

/**
 * Button that shows a focus border while hovered.
 */
public class ToolImageButtonWithFocus extends ImageButton implements IButtonClickListener {

    private static final String TAG = ToolImageButtonWithFocus.class.getSimpleName();

    /**
     * Null until init() runs; every method that touches it checks for null first.
     */
    private SGLayerImage mFocusBorder;

    public ToolImageButtonWithFocus(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        init();
    }

    private void init() {
        mFocusBorder = new SGLayerImage();

        mFocusBorder.setVisibility(false);
        // Center pivots let setSize place the border at half the width and height, so it stays
        // centered on the button.
        mFocusBorder.setPivots(0.5f, 0.5f);
        mFocusBorder.setScalePivot(0.5f, 0.5f);
        mFocusBorder.setColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
        mFocusBorder.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mFocusBorder.setProperty("SGLineWidth", new SGLineWidthProperty(2.0f));
        mFocusBorder.setGeometryGenerator(mApplicationContext.getResourceProvider().loadSharedBorderGeometry());
        mFocusBorder.setProgramProperty(mApplicationContext.getResourceProvider().loadProgram("border"));

        addLayer(mFocusBorder);
    }

    @Override
    public void onButtonClick(Button aButton) {

    }

    @Override
    public void setSize(float aWidth, float aHeight) {
        super.setSize(aWidth, aHeight);

        if (mFocusBorder != null) {
            // Example: a 200 × 80 button puts the border's center at (100, 40); the border's own
            // size is not changed here.
            mFocusBorder.setPosition(0.5f * aWidth, 0.5f * aHeight);
        }
    }

    public void setFocusSize(SGVector2f aSize) {
        setFocusSize(aSize.getX(), aSize.getY());
    }

    public void setFocusSize(float aWidth, float aHeight) {
        if (mFocusBorder != null) {
            mFocusBorder.setSize(aWidth, aHeight);
        }
    }

    @Override
    protected void onButtonDown() {
        select();
    }

    @Override
    protected void onButtonHoverEnter() {
        if (mFocusBorder != null) {
            mFocusBorder.setVisibility(true);
        }
    }

    @Override
    protected void onButtonHoverExit() {
        if (mFocusBorder != null) {
            mFocusBorder.setVisibility(false);
        }
    }

}

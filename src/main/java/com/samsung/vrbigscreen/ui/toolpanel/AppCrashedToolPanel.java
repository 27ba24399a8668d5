/*
 * Shows a modal notice that an app crashed: a wrapped message and an "OK" text button in the lower
 * right that hides the panel when clicked. The base constructor builds the background and close
 * button, then calls onCreateControls, which lays out the message and turns the close button into
 * that text button. createCaption returns null, so getCaption() yields null for this panel.
 */
package com.samsung.vrbigscreen.ui.toolpanel;

import android.util.TypedValue;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.ToolImageButton;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class AppCrashedToolPanel extends ToolPanel {

    @SuppressWarnings("unused")
    private static final String TAG = AppCrashedToolPanel.class.getSimpleName();

    protected static final String BUTTON_LABEL = "OK";

    /**
     * Text and button are laid out at this fraction of panel units and then scaled by its inverse,
     * about 2.92. The 12-px font therefore draws larger, while the box still ends up at its
     * intended panel-unit size.
     */
    private static final float TEXT_SCALE = 0.34285715f;
    private static final float TEXT_SIZE = 12f;

    private SGLayerText mText;

    public AppCrashedToolPanel(final ApplicationContext aApplicationContext, final SGVector2f aSize) {
        super(aApplicationContext, aSize);
    }

    @Override
    public void onCreateControls() {
        SGVector2f size = getSize();

        mText = new SGLayerText();
        mText.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        mText.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        mText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mText.setMaxLinesCount(5);
        // With a panel 700 wide, the raw box is 700*0.9*0.343 ≈ 216 wide. The 1/TEXT_SCALE scale
        // restores it to 630, which is 90% of the panel.
        mText.setSize(size.getX() * 0.9f * TEXT_SCALE, size.getY() * 0.65f * TEXT_SCALE);
        mText.setScale(1.0f/TEXT_SCALE, 1.0f/TEXT_SCALE);
        mText.setPosition(size.getX() * 0.52f,
                size.getY() * 0.2f);
        mText.setPivots(0.5f, 0.0f, 0.0f);
        mText.setText(getApplicationContext().getResourceProvider().getString(R.string.notification_app_crashed));
        addLayer(mText);

        final SGVector2f buttonSize = new SGVector2f(50f, 50f);
        // Bottom-right corner, inset by the margin plus 14 more on X, unlike the base close
        // button, which sits at the top right.
        final SGVector3f buttonPosition = new SGVector3f(size.getX() - buttonSize.getX() / 2f - TOOL_MARGIN - 14f, size.getY() - buttonSize.getY() / 2f - TOOL_MARGIN, 1.0f);

        ToolImageButton closeButton = getCloseButton();
        closeButton.setTextVisibility(true);
        // A size of 50*0.343/200 ≈ 0.086 times a scale of 200/0.343 ≈ 583 gives a net 50x50,
        // matching buttonSize.
        closeButton.setSize(buttonSize.getX() * TEXT_SCALE / 200, buttonSize.getY() * TEXT_SCALE / 200);
        closeButton.setPosition(buttonPosition);
        closeButton.setBackgroundVisibility(false);
        closeButton.setTextGravity(15);
        closeButton.setLabel(BUTTON_LABEL);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        closeButton.setScale((200f/TEXT_SCALE), (200f/TEXT_SCALE));

        // Raised from the base background's 0.8 to fully opaque.
        getBackground().setOpacity(1.0f);
    }

    @Override
    protected SGLayerText createCaption(SGVector2f aToolSize) {
        return null;
    }

    @Override
    public void onClose() {
        hide();
    }
}

/*
 * Shows a download guide: an image, a wrapped explanation and a toggle button, stacked so that
 * each is placed from the far edge of the one before it. Clicking the toggle reports its checked
 * state to the listener set through setListener; with none set, the click is ignored. The panel
 * has no caption because createCaption returns null, it has a fully opaque background, and the
 * base close button is nudged slightly left.
 */
package com.samsung.vrbigscreen.ui.toolpanel;

import android.util.TypedValue;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.Button;
import com.samsung.vrbigscreen.ui.buttons.IButtonClickListener;
import com.samsung.vrbigscreen.ui.buttons.ToggleButton;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class DownloadToolPanel extends ToolPanel {

    @SuppressWarnings("unused")
    private static final String TAG = DownloadToolPanel.class.getSimpleName();

    /**
     * Text and button are laid out at this fraction and scaled by its inverse, about 2.14, so
     * their panel-unit size is their layout size divided by TEXT_SCALE.
     */
    private static final float TEXT_SCALE = 0.46666667f;
    private static final float TEXT_SIZE = 14f;

    private ToggleButton mToggleButton;

    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean aChecked);
    }

    public DownloadToolPanel(final ApplicationContext aApplicationContext, final SGVector2f aSize) {
        super(aApplicationContext, aSize);
    }

    public void setListener(final OnCheckedChangeListener aListener) {
        mListener = aListener;
    }

    @Override
    public void onCreateControls() {
        getBackground().setOpacity(1.0f);

        final SGVector3f closeButtonPosition = getCloseButton().getPosition3f();
        // Moves the close button 0.2 panel units left of where createCloseButton placed it.
        closeButtonPosition.setX(closeButtonPosition.getX() - 0.2f);
        getCloseButton().setPosition(closeButtonPosition);

        final SGVector2f size = getSize();

        final SGLayerImage image = new SGLayerImage();
        image.setTexture(getApplicationContext().getResourceProvider().loadTexture("images/help/help_download_apps.png"));
        image.setPivots(0.5f, 0.0f);
        image.setSize(830f, 181.21294f);
        // The pivot centres the image horizontally; its Y position is 28 + 38 = 66.
        image.setPosition(size.getX() * 0.5f, TOOL_MARGIN + 38f);
        image.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        addLayer(image);

        final SGLayerText text = new SGLayerText();
        text.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        text.setText(getApplicationContext().getResourceProvider().getString(R.string.download_pop_up_guide));
        text.setMaxLinesCount(7);
        text.setPivots(0.5f, 0f);
        // The raw 396.7x121.3 box, scaled by 1/TEXT_SCALE, occupies 850x260 panel units.
        text.setSize(1190f/3, 364f/3);
        text.setScale(1.0f/TEXT_SCALE, 1.0f/TEXT_SCALE);
        // The image is unscaled, so its raw height is used directly, and the text starts at 66 +
        // 181.2 + 28 ≈ 275.2.
        text.setPosition(size.getX() * 0.5f, image.getPosition().getY() + image.getSize().getY() + TOOL_MARGIN);
        text.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        text.setTextGravity(5);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        text.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        text.setLineSpacing(4.2000003f, 1.0f);

        // make sure we don't trim any space
        text.enableTrimSpaces(false);
        addLayer(text);

        final SGVector2f buttonSize = new SGVector2f(300f, 40f);
        mToggleButton = new ToggleButton(getApplicationContext());
        mToggleButton.setLabel(getApplicationContext().getResourceProvider().getString(R.string.download_pop_up_button_label));
        mToggleButton.setPositionPivot(0.5f, 0f);
        mToggleButton.setScalePivot(0.5f, 0f);
        // The text layer is scaled, so its raw height is divided by TEXT_SCALE: 121.3/0.467 = 260.
        // That puts the button at about 275.2 + 260 + 28 = 563.2.
        mToggleButton.setPosition(size.getX() * 0.5f, text.getPosition().getY() + (text.getSize().getY()/TEXT_SCALE) + TOOL_MARGIN, 1.0f);
        // A raw size of 0.7x0.093 times a scale of about 428.6 gives the 300x40 of buttonSize.
        mToggleButton.setSize(buttonSize.getX() * TEXT_SCALE / 200, buttonSize.getY() * TEXT_SCALE / 200);
        mToggleButton.setScale(200f/TEXT_SCALE, 200f/TEXT_SCALE);
        mToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        mToggleButton.setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onButtonClick(final Button aButton) {
                // The listener is read on each click, so it may be set, replaced or cleared at any
                // time after construction.
                if (mListener != null) {
                    mListener.onCheckedChanged(mToggleButton.isChecked());
                }
            }
        });
        addLayer(mToggleButton);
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

/*
 * Base for the modal tool panels. It sizes and scales the panel, builds its parts through
 * overridable factories for the background, caption and close button, adds each one that is not
 * null, and finally calls onCreateControls for subclass content. Subclasses customise a panel by
 * returning null from a factory to drop a part, by overriding onCreateControls, and by overriding
 * onClose, which the default close button calls. All of this runs inside the constructor, so
 * overrides execute before subclass field initializers, and any subclass field set there must not
 * have an initializer.
 */
package com.samsung.vrbigscreen.ui.toolpanel;

import android.util.TypedValue;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.Button;
import com.samsung.vrbigscreen.ui.buttons.IButtonClickListener;
import com.samsung.vrbigscreen.ui.buttons.ToolImageButton;
import com.samsung.vrbigscreen.ui.content.IContent;
import com.samsung.vrbigscreen.ui.panels.base.ModalPanel;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;

public class ToolPanel extends ModalPanel {

    private static final String TAG = ToolPanel.class.getSimpleName();

    /**
     * Each of these may be null when its factory returns null, and the getters then return null
     * too.
     */
    private final SGLayerImage  mBackground;
    private final SGLayerText   mCaption;
    private final ToolImageButton mCloseButton;

    private static final float BACKGROUND_OPACITY = 0.8f;
    protected static final float TOOL_MARGIN = 28f;

    public ToolPanel(final ApplicationContext aApplicationContext, final SGVector2f aSize) {
        super(aApplicationContext, false);

        setPivots(0.5f, 0.5f);
        // Maps 1000 panel units to 0.69 parent units, so a 1000x600 panel spans 0.69x0.414. The
        // negative Y factor flips the vertical axis of child layouts.
        setScale(0.69f/1000.0f, -0.69f/1000.0f, 0.69f/1000.0f);
        setSize(aSize);
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        mBackground = createBackground(aSize);
        if (mBackground != null) {
            addLayer(mBackground);
        }

        mCaption = createCaption(aSize);
        if (mCaption != null) {
            addLayer(mCaption);
        }

        mCloseButton = createCloseButton(aSize);
        if (mCloseButton != null) {
            addLayer(mCloseButton);
        }

        // Runs last so that subclasses can already use getBackground, getCaption and
        // getCloseButton.
        onCreateControls();
    }

    protected ToolImageButton createCloseButton(SGVector2f aToolSize) {
        ToolImageButton controlButton = new ToolImageButton(getApplicationContext());

        controlButton.setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                // This is a virtual call, so the subclass's onClose runs; the base version does
                // nothing.
                ToolPanel.this.onClose();
            }
        });

        controlButton.setButtonTexture(getApplicationContext().getResourceProvider().loadTexture("images/toolpanel/popup_ic_close.png"));

        final SGVector2f buttonSize = new SGVector2f(50f, 50f);
        // Top-right corner: for an 800-wide panel the centre lands at (800-25-28, 25+28) = (747,
        // 53).
        final SGVector3f buttonPosition = new SGVector3f(aToolSize.getX() - buttonSize.getX() / 2f - TOOL_MARGIN, buttonSize.getY() / 2f + TOOL_MARGIN, 1.0f);

        controlButton.setSize(buttonSize.getX(), buttonSize.getY());
        controlButton.setPosition(buttonPosition);
        controlButton.setOpacity(1.0f);
        controlButton.setVisibility(true);

        return controlButton;
    }

    public SGLayerImage getBackground() {
        return mBackground;
    }

    public SGLayerText getCaption() {
        return mCaption;
    }

    public ToolImageButton getCloseButton() {
        return mCloseButton;
    }

    protected SGLayerImage createBackground(final SGVector2f aToolSize) {
        final ToolBackground background = new ToolBackground();

        background.setColor(0xffffffff);
        background.setSize(aToolSize);
        background.setVisibilityMask(0x0000001a);
        background.setOpacity(BACKGROUND_OPACITY);

        background.setBitmap(this.getApplicationContext().getResourceProvider().loadResource(R.drawable.tool_background), true);

        return background;
    }

    protected SGLayerText createCaption(final SGVector2f aToolSize) {
        final SGLayerText caption = new SGLayerText();
        caption.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        caption.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_BOLD));
        caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f);
        caption.setTextGravity(15);
        caption.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        final SGVector2f originSize = new SGVector2f(1000f, 40f);
        final float scale = 0.625f;
        // Laid out at 625x25 and scaled by 1.6 back to 1000x40, so the 20-px font shows 32 units
        // tall. It is centred horizontally at y = 20 + 28 = 48.
        caption.setSize(originSize.getX() * scale, originSize.getY() * scale);
        caption.setScale(1.0f/scale, 1.0f/scale);
        caption.setPivots(0.5f, 0.5f, 0.0f);
        caption.setPosition(aToolSize.getX() / 2f, originSize.getY() / 2f + TOOL_MARGIN);

        return caption;
    }

    /**
     * Empty hook where subclasses add their controls; it is called once, at the end of the
     * constructor.
     */
    protected void onCreateControls() {
    }

    /**
     * Called by the default close button; the base version does nothing, and subclasses override
     * it to hide the panel.
     */
    public void onClose() {
    }

    /**
     * Background layer that reports every touch on it as handled.
     */
    private static class ToolBackground extends SGLayerImage implements ITouchable, IContent {

        @Override
        public boolean dispatchTouchEvent(final MotionEvent aEvent, final float aX, final float aY, final float aZ) {
            return true;
        }

        @Override
        public PickDirection getTouchDirection() {
            return PickDirection.NearToFar;
        }

    }
}

/*
 * Provides a frameless overlay used while repositioning: a cylindrical tinted surface with a
 * border layer, and no caption, close button or other controls. A touch-down anywhere on the
 * surface closes the panel. onClose hides it and then notifies the listener, which is held weakly
 * so the panel does not keep it alive. getBorder exposes the border layer created during
 * construction.
 */
package com.samsung.vrbigscreen.ui.toolpanel;

import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGLineWidthProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.ToolImageButton;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;

import java.lang.ref.WeakReference;

public class RepositionToolPanel extends ToolPanel {

    @SuppressWarnings("unused")
    private static final String TAG = RepositionToolPanel.class.getSimpleName();

    private static final float BACKGROUND_OPACITY = 1.0f;

    private static final int BACKGROUND_COLOR  = 0x1E000000;
    private static final int BORDER_COLOR      = 0xff41cfff;

    /**
     * Null when no listener is set; once the referent has been collected, notifications are
     * skipped silently.
     */
    private WeakReference<OnRepositionListener> mListener;

    public interface OnRepositionListener {
        public void onRepositionChanged();
    }

    public RepositionToolPanel(final ApplicationContext aApplicationContext, final SGVector2f aSize) {
        super(aApplicationContext, aSize);
    }

    public void setListener(final OnRepositionListener aListener) {
        mListener = aListener != null ? new WeakReference<OnRepositionListener>(aListener) : null;
    }

    /**
     * Returning null makes the base constructor skip the close button, so getCloseButton() yields
     * null here.
     */
    @Override
    protected ToolImageButton createCloseButton(SGVector2f aToolSize) {
        return null;
    }

    @Override
    protected SGLayerText createCaption(SGVector2f aToolSize) {
        return null;
    }

    @Override
    protected SGLayerImage createBackground(SGVector2f aToolSize) {
        // Runs from the ToolPanel constructor, before this class's field initializers.
        // mFrameBorder keeps the value assigned here only because that field has no initializer to
        // overwrite it.
        final FrameBackground background = new FrameBackground();

        background.setVisibilityMask(0x0000001a);
        background.setColor(BACKGROUND_COLOR);
        background.setOpacity(BACKGROUND_OPACITY);

        // The shape comes from the geometry generator rather than from setSize. The border below
        // uses the matching border generator with the same arguments.
        background.setGeometryGenerator(getApplicationContext().getResourceProvider().createCylindricalGeometry(10, 10, 10f, 5f));

        mFrameBorder = new SGLayerImage();
        mFrameBorder.setColor(BORDER_COLOR);
        mFrameBorder.setProperty("SGLineWidth", new SGLineWidthProperty(2.0f));
        mFrameBorder.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        mFrameBorder.setGeometryGenerator(getApplicationContext().getResourceProvider().createCylindricalBorderGeometry(10, 10, 10f, 5f));
        mFrameBorder.setProgramProperty(getApplicationContext().getResourceProvider().loadProgram("border"));

        // As a child of the background, the border moves, scales and shows along with it.
        background.addLayer(mFrameBorder);

        return background;
    }

    /**
     * Stays null if createBackground is never reached; getBorder returns it as is.
     */
    private SGLayerImage mFrameBorder;

    public SGLayer getBorder() {
        return mFrameBorder;
    }

    @Override
    public void onCreateControls() {
    }

    private class FrameBackground extends SGLayerImage implements IHoverable, ITouchable {

        @Override
        public boolean dispatchHoverEvent(int aEvent) {
            // Every hover event is reported as handled.
            return true;
        }

        @Override
        public PickDirection getHoverDirection() {
            return PickDirection.NearToFar;
        }

        @Override
        public boolean dispatchTouchEvent(final MotionEvent aEvent, final float aX, final float aY, final float aZ) {
            // Every touch is consumed, but only ACTION_DOWN closes the panel; later events of the
            // same gesture do nothing further.
            if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
                RepositionToolPanel.this.onClose();
            }
            return true;
        }

        @Override
        public PickDirection getTouchDirection() {
            return PickDirection.NearToFar;
        }
    }

    @Override
    public void onClose() {
        // Hiding comes first, so the listener is notified after hide() has been called.
        hide();

        if (mListener != null) {
            final OnRepositionListener listener = mListener.get();
            if (listener != null) {
                listener.onRepositionChanged();
            }
        }
    }
}

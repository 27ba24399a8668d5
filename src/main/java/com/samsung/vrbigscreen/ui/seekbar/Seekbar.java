/*
 * Builds a horizontal seek bar as one scene-graph layer that holds an optional caption, three
 * icons above the track, a touchable track image and a slider knob. The constructor fixes the
 * track's start and end points first, because the icons and the knob are placed from them. Touches
 * on the track image are passed to onStateChanged with the hit x coordinate. onStateChanged does
 * nothing in this class, and setSliderTouchListener only stores the listener in a protected field.
 */
package com.samsung.vrbigscreen.ui.seekbar;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;

public class Seekbar extends SGLayer {
    /**
     * Vertical offset of the track inside the layer: 100 leaves room for a caption, and the
     * constructor lowers it to 30 when the label is empty.
     */
    private float mYSliderPos = 100.0f;
    protected SliderTouchListener mTouchListener = null;
    /**
     * Centre-line end points of the track, set by calculateBasePoints and then read to place the
     * icons and the slider knob.
     */
    protected SGVector2f mStart = null;
    protected SGVector2f mEnd = null;

    protected final ApplicationContext mApplicationContext;
    private final SGVector2f mWidgetSize;
    private final SGVector2f mSeekbarSize;
    protected final SGLayerImage mSlider;

    public Seekbar(ApplicationContext aApplicationContext, SGVector3f aPositionOffset, SGVector2f aParentWidgetSize, SGVector2f aSeekbarSize, String aLable, String aLeftTexture, String aMiddleTexture, String aRightTexture) {
        mApplicationContext = aApplicationContext;
        mWidgetSize = aParentWidgetSize;
        mSeekbarSize = aSeekbarSize;

        setPosition(aPositionOffset);
        // A null label throws here, while an empty label skips the caption and moves the track up
        // to y 30.
        if (!aLable.isEmpty()) {
            addCaption(aLable, new SGVector2f(25.0f, 0));
        } else {
            mYSliderPos = 30;
        }
        // Centres the bar in the parent widget, e.g. widget width 600 and bar width 500 give xPos
        // 50.
        float xPos = (mWidgetSize.getX() - mSeekbarSize.getX()) * 0.5f;

        // Must run before addSeekBarIcons and createSlider, which read mStart and mEnd.
        calculateBasePoints(xPos);
        addSeekBarIcons(aLeftTexture, aMiddleTexture, aRightTexture);
        addSeekArea("images/toolpanel/zoom_screen_level.png", new SGVector2f(xPos, mYSliderPos));

        mSlider = createSlider();
        addLayer(mSlider);
    }

    public void setSliderTouchListener(SliderTouchListener aTouchListener) {
        this.mTouchListener = aTouchListener;
    }

    private void calculateBasePoints(float aXPos) {
        // The track spans 48/50 of the bar width and starts 1/50 in, leaving a 1/50 margin on each
        // side; for width 500 and xPos 50 the ends are x 60 and 540, both at half the bar height
        // below mYSliderPos.
        float len = mSeekbarSize.getX() * 48.0f / 50.0f;
        float bgXPos = aXPos + mSeekbarSize.getX() / 50.0f;

        mStart = new SGVector2f(bgXPos, mYSliderPos + mSeekbarSize.getY() * 0.5f);
        mEnd = new SGVector2f(bgXPos + len, mYSliderPos + mSeekbarSize.getY() * 0.5f);
    }

    private TouchableSeekbarArea addSeekArea(String aTexture, SGVector2f aPosition) {
        TouchableSeekbarArea seekImage = new TouchableSeekbarArea();
        seekImage.setTexture(mApplicationContext.getResourceProvider().loadTexture(aTexture));
        seekImage.setProperty("SGTextureRect", new SGVectorfProperty(new SGVector4f(0.0f, 1.0f, 1.0f, 0.0f)));

        seekImage.setVisibilityMask(26L);
        seekImage.setPosition(aPosition);
        seekImage.setSize(mSeekbarSize);
        addLayer(seekImage);

        return seekImage;
    }

    protected void addCaption(String aText, SGVector2f aPos) {
        SGLayerText caption = new SGLayerText();
        caption.setText(aText);
        caption.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        caption.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_BOLD));
        caption.setTextGravity(Gravity.CENTER_HORIZONTAL);
        caption.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        // The caption box is a fixed 800 by 40, with the text centred horizontally inside it.
        SGVector2f originSize = new SGVector2f(800, 40);
        caption.setSize(originSize);
        caption.setPosition(aPos);
        addLayer(caption);
    }

    private void addSeekBarIcons(String aLeftTexture, String aMiddleTexture, String aRightTexture) {
        // Icons are squares at 75% of the bar height and are raised by their own height so they
        // sit above the track line, e.g. bar height 40 gives 30 by 30 icons moved up 30.
        SGVector2f iconSize = new SGVector2f(mSeekbarSize.getY() * 0.75f, mSeekbarSize.getY() * 0.75f);
        SGVector2f offset = new SGVector2f(0, -iconSize.getY());

        // Midpoint of mStart and mEnd, for the middle icon.
        SGVector2f midpos = new SGVector2f(mStart);
        midpos.add(mEnd);
        midpos.multiply(new SGVector2f(0.5f, 0.5f));

        SGLayerImage leftIcon = createIcon(aLeftTexture, mStart, offset, iconSize);
        SGLayerImage midIcon = createIcon(aMiddleTexture, midpos, offset, iconSize);
        SGLayerImage rightIcon = createIcon(aRightTexture, mEnd, offset, iconSize);

        addLayer(leftIcon);
        addLayer(midIcon);
        addLayer(rightIcon);
    }

    /**
     * Pickable track image that reports the touched x coordinate to the enclosing Seekbar.
     */
    private class TouchableSeekbarArea extends SGLayerImage implements ITouchable {

        private static final float EPSILON = 0.001f;
        private float prevPos = 0.0f;

        @Override
        public boolean dispatchTouchEvent(MotionEvent aEvent, float aX, float aY, float aZ) {

            // Only x changes larger than 0.001 fire, which drops repeated events at the same spot;
            // since prevPos starts at 0, a first touch at exactly x 0 is ignored, and every event
            // is consumed by returning true.
            if ((Math.abs(prevPos - aX)) > EPSILON) {
                prevPos = aX;
                Seekbar.this.onStateChanged(aX);
            }
            return true;
        }

        @Override
        public PickDirection getTouchDirection() {
            return PickDirection.NearToFar;
        }
    }

    private SGLayerImage createSlider() {
        // The knob is a square at 40% of the bar height, placed with no offset at mStart, so it
        // starts at the left end of the track.
        SGVector2f iconSize = new SGVector2f(mSeekbarSize.getY() * 0.4f, mSeekbarSize.getY() * 0.4f);
        return createIcon("images/toolpanel/zoom_screen_cell_foc.png", mStart, new SGVector2f(), iconSize);
    }

    protected SGLayerImage createIcon(String aTexture, SGVector2f aPosition, SGVector2f aPositionOffset, SGVector2f aIconSize) {
        SGLayerImage iconImage = new SGLayerImage();
        iconImage.setTexture(mApplicationContext.getResourceProvider().loadTexture(aTexture));
        iconImage.setProperty("SGTextureRect", new SGVectorfProperty(new SGVector4f(0.0f, 1.0f, 1.0f, 0.0f)));
        iconImage.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        iconImage.setSize(aIconSize);
        // A centre pivot makes the given position the icon's centre rather than its corner.
        iconImage.setPositionPivot(0.5f, 0.5f);
        iconImage.setPosition(aPosition.getX() + aPositionOffset.getX(), aPosition.getY() + aPositionOffset.getY());

        return iconImage;
    }

    /**
     * Hook called by the track area with the touched x; this class leaves it empty for subclasses
     * to override.
     */
    public void onStateChanged(float aX) {
    }
}

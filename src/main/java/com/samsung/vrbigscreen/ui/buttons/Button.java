/*
 * A pickable scene-graph button made of a background image layer and a text caption layer.
 * dispatchTouchEvent and dispatchHoverEvent update touched and hovered state, notify the optional
 * listeners, and call protected hooks that subclasses override to change the look. Enabling and
 * disabling the button recolors its layers and toggles its pick bit in the visibility mask. The
 * caption is laid out at 200 times the button's size and scaled down by the same factor.
 */
package com.samsung.vrbigscreen.ui.buttons;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;

public class Button extends SGLayerImage implements ITouchable, IHoverable {

    private static final String TAG = Button.class.getSimpleName();
    public static final float TEXT_MULTIPLIER = 200.f;
    protected static final float ONE_OVER_TEXT_MULTIPLIER = 1.f / TEXT_MULTIPLIER;
    protected static final String DEFAULT_BUTTON_LABEL = "Button";
    /**
     * The resource provider reached through this context supplies every color and typeface the
     * button uses.
     */
    protected final ApplicationContext mApplicationContext;
    /**
     * Assigned in onCaptionInit. Each setter checks for null, so a subclass that skips creating
     * the caption still works.
     */
    protected SGLayerText mText;
    protected SGLayerImage mBackground;
    private boolean mTouched = false;
    private boolean mHovered = false;
    private boolean mClickable = true;
    private boolean mEnabled = true;
    private IButtonListener mListener;
    private IButtonClickListener mClickListener;
    private IButtonHoverListener mHoverListener;

    /**
     * onImageInit runs before onCaptionInit, so the background is added before the caption.
     */
    public Button(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        // The controller cursor order bit is set here, and setHoverable then adds the pick bit.
        setVisibilityMask(Camera.VR_CONTROLLER_CURSOR_ORDER_CAMERA_VISIBILITY_MASK);
        setHoverable(mEnabled);
        onImageInit();
        onCaptionInit();
    }

    public void setButtonListener(IButtonListener aListener) {
        mListener = aListener;
    }

    public void setButtonClickListener(IButtonClickListener aListener) {
        mClickListener = aListener;
    }

    public void setHoverListener(IButtonHoverListener aHoverListener) {
        mHoverListener = aHoverListener;
    }

    public void onImageInit() {
        mBackground = new SGLayerImage();
        // Both child layers get only the scene camera mask. The pick bit sits on the button layer
        // itself.
        mBackground.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        addLayer(mBackground);
    }

    public void onCaptionInit() {
        mText = new SGLayerText();
        mText.setText(DEFAULT_BUTTON_LABEL);
        mText.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_BOLD));
        mText.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        // A 50 px text size scaled by 1/200 renders as 0.25 in button units.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.f);
        mText.setTextGravity(Gravity.LEFT);
        mText.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mText.setScale(ONE_OVER_TEXT_MULTIPLIER, ONE_OVER_TEXT_MULTIPLIER);
        addLayer(mText);
    }

    public void setBackgroundVisibility(boolean aValue) {
        if (null != mBackground) {
            mBackground.setVisibility(aValue);
        }
    }

    /**
     * Returns false when there is no background layer.
     */
    public boolean getBackgroundVisibility() {
        boolean ret = false;
        if (null != mBackground) {
            ret = mBackground.getVisibility();
        }
        return ret;
    }

    public void setButtonTexture(SGBitmapTexture2DProperty aTexture) {
        // A null texture is ignored. Otherwise the texture rectangle is set to (0,1,1,0) before
        // the texture is applied, which is the same rectangle setBackgroundColor uses.
        if (null != aTexture && null != mBackground) {
            mBackground.setProperty("SGTextureRect", new SGVectorfProperty(new SGVector4f(0.f, 1.f, 1.f, 0.f)));
            mBackground.setTexture(aTexture);
        }
    }

    public void setBackgroundColor(int aColor) {
        if (null != mBackground) {
            mBackground.setProperty("SGTextureRect", new SGVectorfProperty(new SGVector4f(0.f, 1.f, 1.f, 0.f)));
            mBackground.setColor(aColor);
        }
    }

    public void setTextColor(int aColor) {
        if (null != mText) {
            mText.setTextColor(aColor);
        }
    }

    public void setTextSize(int unit, float aSize) {
        if (null != mText) {
            mText.setTextSize(unit, aSize);
        }
    }

    public void setLabel(String aLabel) {
        if (null != mText) {
            mText.setText(aLabel);
        }
    }

    public void setTextGravity(int aTextGravity) {
        if (null != mText) {
            mText.setTextGravity(aTextGravity);
        }
    }

    public void setTextVisibility(boolean aValue) {
        if (null != mText) {
            mText.setVisibility(aValue);
        }
    }

    public void setClickable(boolean aClickable) {
        mClickable = aClickable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent aEvent, float aU, float aV, float aDistance) {
        if (mEnabled && aEvent.getAction() == MotionEvent.ACTION_DOWN && mClickable) {
            mTouched = true;
            if (null != mListener) {
                mListener.onDown(this, aU, aV, aDistance);
            }
            // The listener is notified before the onButtonDown hook changes the text color.
            onButtonDown();
        } else if (aEvent.getAction() == MotionEvent.ACTION_UP || aEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (null != mListener && mHovered && mTouched) {
                mListener.onUp(this, aU, aV, aDistance);
            }
            // onButtonUp restores the normal or disabled text color even when no click is
            // reported.
            onButtonUp();
            if (null != mClickListener && mHovered && mTouched) {
                mClickListener.onButtonClick(this);
            }
            mTouched = false;
        } else if (aEvent.getAction() == MotionEvent.ACTION_BUTTON_PRESS && mClickable) {
            if (null != mListener && mHovered && mTouched) {
                mListener.onClick(this, aU, aV, aDistance);
            }
            onButtonClick();
        }
        return true;
    }

    @Override
    public boolean dispatchHoverEvent(int aEvent) {
        // Hover enter is ignored while disabled. Exit needs only the hovered flag, so a button
        // disabled during hover still clears its state on exit.
        if (mEnabled && aEvent == MotionEvent.ACTION_HOVER_ENTER) {
            mHovered = true;
            if (null != mHoverListener) {
                mHoverListener.onHoverEnter(this);
            }
            onButtonHoverEnter();
        } else if (mHovered && aEvent == MotionEvent.ACTION_HOVER_EXIT) {
            if (null != mHoverListener) {
                mHoverListener.onHoverExit(this);
            }
            onButtonHoverExit();
            mHovered = false;
        }
        return true;
    }

    /**
     * Default press feedback is the selected text color. Subclasses can override this.
     */
    protected void onButtonDown() {
        setTextColor(mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR);
    }

    protected void onButtonUp() {
        setTextColor(mEnabled ? mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR : mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR);
    }

    protected void onButtonClick() {
    }

    protected void onButtonHoverEnter() {
    }

    protected void onButtonHoverExit() {
    }

    @Override
    public PickDirection getTouchDirection() {
        return PickDirection.NearToFar;
    }

    @Override
    public PickDirection getHoverDirection() {
        return PickDirection.NearToFar;
    }

    @Override
    public void setSize(SGVector2f aSize) {
        setSize(aSize.getX(), aSize.getY());
    }

    @Override
    public void setSize(float aWidth, float aHeight) {
        super.setSize(aWidth, aHeight);
        if (null != mText) {
            mText.setSize(aWidth * TEXT_MULTIPLIER, aHeight * TEXT_MULTIPLIER);
        }
        if (null != mBackground) {
            mBackground.setSize(aWidth, aHeight);
        }
    }

    public boolean isHovered() {
        return mHovered;
    }

    public boolean isTouched() {
        return mTouched;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise the layer, caption and background all
     * get the same normal or disabled color, and the pick bit is set or cleared. A disabled button
     * also ignores presses and hover enter.
     */
    public void setEnabled(boolean aEnabled) {
        if (mEnabled != aEnabled) {
            mEnabled = aEnabled;
            int color = mEnabled ? mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR : mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR;
            setColor(color);
            if (null != mText) {
                mText.setTextColor(color);
            }
            if (null != mBackground) {
                mBackground.setColor(color);
            }
            setHoverable(mEnabled);
        }
    }

    /**
     * Only the pick bit is toggled; all other mask bits are kept.
     */
    private void setHoverable(boolean aEnabled) {
        long mask = getVisibilityMask();
        if (aEnabled) {
            mask |= Camera.PICK_CAMERA_VISIBILITY_MASK;
        } else {
            mask &= ~Camera.PICK_CAMERA_VISIBILITY_MASK;
        }
        setVisibilityMask(mask);
    }
}

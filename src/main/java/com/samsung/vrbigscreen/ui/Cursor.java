/*
 * Draws a cursor as a 1 by 1 layer holding two tinted rings, the radicle, plus a root layer with
 * two labelled guide panels for repositioning. setMode drives it: applyTransition compares the old
 * and new mode to fade the guide root, then applyMode recolors the normal ring, sets the root's
 * visibility and picks one panel through setRepositionState. show and hide fade the whole layer,
 * hideRadicle and showRadicle fade only the rings, and setDistanceState animates depth and scale.
 */
package com.samsung.vrbigscreen.ui;

import android.graphics.Bitmap;
import android.util.TypedValue;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.utils.AnimationListener;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class Cursor extends SGLayer {

    private static final String TAG = Cursor.class.getSimpleName();

    /**
     * Packed color values for setColor; applyMode gives the normal ring NORMAL_COLOR in NORMAL and
     * both REPOSITION_TAP modes and CAPTURE_COLOR in CAPTURE and REPOSITION_MOVE, while BG_COLOR
     * stays fixed on the background ring.
     */
    private static final int BG_COLOR = 0x82FFFFFF;
    private static final int NORMAL_COLOR = 0x64FFFFFF;
    private static final int CAPTURE_COLOR = 0xFF67D6FF;
    private static final int REPOSITION_GUIDE_COLOR = 0xFFFAFAFA;

    /**
     * Applied to children sized 1 by 1 like the cursor, so the background ring spans 0.14 units
     * and the normal ring 0.2; REPOSITION_SCALE leaves guide panels at their own size.
     */
    private static final SGVector2f BG_SCALE = new SGVector2f(0.14f, 0.14f);
    private static final SGVector2f NORMAL_SCALE = new SGVector2f(0.2f, 0.2f);
    private static final SGVector2f REPOSITION_SCALE = new SGVector2f(1f, 1f);

    /**
     * CURSOR_ANIMATION_DURATION times the moves in setDistanceState; FADE_ANIMATION_DURATION times
     * show, hide and both radicle fades.
     */
    private static final int CURSOR_ANIMATION_DURATION = 100;
    private static final int FADE_ANIMATION_DURATION = 500;

    /**
     * NORMAL and CAPTURE hide the guides, the two REPOSITION_TAP modes show whichever panel was
     * last chosen, and REPOSITION_MOVE shows the second panel.
     */
    public enum Mode {
        NORMAL,
        CAPTURE,
        REPOSITION_TAP,
        REPOSITION_TAP_DISABLED,
        REPOSITION_MOVE
            }

    /**
     * CASE_1 shows the first guide panel and CASE_2 the second; setRepositionState never shows
     * both.
     */
    public enum RepositionState {
        CASE_1,
        CASE_2
    }

    /**
     * DEFAULT is the starting state, so a first setDistanceState(DEFAULT) does nothing and the
     * layer keeps whatever position it already has.
     */
    public enum DistanceState {
        DEFAULT,
        TOOL_PANEL
    }

    /**
     * The two ring layers form the radicle that hideRadicle and showRadicle fade together; the
     * guides sit under mRepositionGuideRoot so one opacity fade covers both.
     */
    private SGLayerImage mBGCursor;
    private SGLayerImage mNormalCursor;
    private SGLayerImage mRepositionGuide1;
    private SGLayerImage mRepositionGuide2;
    private TransactionLayer mRepositionGuideRoot;

    /**
     * Changed only by show and hide, so repeated calls do not restart a fade.
     */
    private boolean mIsHidden = false;
    /**
     * Also read by applyMode, so a mode change never brings back rings that hideRadicle hid.
     */
    private boolean mIsRadicleHidden = false;
    private Mode mMode = Mode.NORMAL;
    private DistanceState mDistanceState = DistanceState.DEFAULT;

    private final ApplicationContext mApplicationContext;

    /**
     * Layer that animates its own opacity. When asked, it hides itself once the fade finishes or is
     * discarded. A cancelled fade leaves visibility to the opacity change that replaced it.
     */
    private static final class TransactionLayer extends SGLayer {
        private static final int ANIMATION_DURATION = 150;

        AnimationListener mListener = new AnimationListener() {
            @Override
            public void onCancelled(int aId, SGVisualValueProvider aValueProvider) {
                // A newer fade, such as the fade-in back to REPOSITION_TAP, replaced this one.
            }

            @Override
            public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
                hide();
            }

            @Override
            public void onDiscarded(int aId) {
                hide();
            }

            private void hide() {
                setVisibility(false);
            }
        };

        public void runOpacityTransaction(float aEndValue, boolean aHideOnEnd, int aFpsLimit) {
            SGAnimationTransaction animationTransaction = new SGAnimationTransaction();
            animationTransaction.setFpsLimit(aFpsLimit);
            animationTransaction.setDuration(ANIMATION_DURATION);
            // Only hide-on-end fades carry mListener, so a fade-in never turns the layer
            // invisible.
            animationTransaction.setAnimationListener(aHideOnEnd ? mListener : null);
            animationTransaction.begin();
            // Sitting between begin and end, this opacity change is animated over
            // ANIMATION_DURATION rather than applied at once.
            setOpacity(aEndValue);
            animationTransaction.end();
            animationTransaction.setAnimationListener(null);
        }
    }

    public Cursor(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;

        // The size must come first, as createCursor and the guide root read getSize; with 1 by 1
        // each ring is centred at (0.5, 0.5).
        setSize(1, 1);
        setScalePivot(0.5f, 0.5f);

        SGBitmapTexture2DProperty bgTexture = mApplicationContext.getResourceProvider().loadTexture("images/cursor/cursor_border_bg_dim.png");
        SGBitmapTexture2DProperty normalTexture = mApplicationContext.getResourceProvider().loadTexture("images/cursor/cursor_border_nor.png");

        mBGCursor = createCursor(bgTexture, BG_SCALE, BG_COLOR, true);
        mNormalCursor = createCursor(normalTexture, NORMAL_SCALE, NORMAL_COLOR, true);

        // Local frame for the guide panels only: each is centred at (5, 5) inside the root.
        SGVector2f size = new SGVector2f(10f, 10f);

        mRepositionGuideRoot = new TransactionLayer();
        mRepositionGuideRoot.setSize(getSize());
        mRepositionGuideRoot.setPositionPivot(0.5f, 0.5f);
        mRepositionGuideRoot.setScalePivot(0.5f, 0.5f);
        mRepositionGuideRoot.setSize(getSize());
        // For the 1 by 1 cursor this puts the guide root's centre at (0.5, 0.2), below the ring
        // centre in layer coordinates.
        mRepositionGuideRoot.setPosition(getSize().getX() * 0.5f, getSize().getY() * 0.2f);
        mRepositionGuideRoot.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);
        // Starts hidden and at zero opacity so the first fade into REPOSITION_TAP runs from 0 to
        // 1.
        mRepositionGuideRoot.setVisibility(false);
        mRepositionGuideRoot.setOpacity(0);
        // Negative Y scale flips the guide toasts upright
        mRepositionGuideRoot.setScale(0.0025f, -0.0025f);

        Bitmap bgBitmap = mApplicationContext.getResourceProvider().loadResource(R.drawable.toast);

        // At the root's 0.0025 scale this 1400 by 156 panel spans 3.5 by 0.39 cursor units; the
        // 1300 wide second panel spans 3.25.
        SGVector2f sizeLocal = new SGVector2f(1400.f, 156.f);
        // createCursor supplies pivots, the cursor visibility mask and a hidden start; the panel's
        // image comes from the bitmap set below.
        mRepositionGuide1 = createCursor(null, REPOSITION_SCALE, REPOSITION_GUIDE_COLOR, false);
        mRepositionGuide1.setSize(sizeLocal);
        mRepositionGuide1.setPosition(size.getX() * 0.5f, size.getY() * 0.5f);
        mRepositionGuide1.setBitmap(bgBitmap, false);
        mRepositionGuide1.setColor(0xF2464646);
        SGLayerText label = createLabel(mApplicationContext.getResourceProvider().getString(R.string.guide_reposition_1), sizeLocal);
        label.setPosition(sizeLocal.getX() * 0.5f, sizeLocal.getY() * 0.5f);
        mRepositionGuide1.addLayer(label);

        sizeLocal = new SGVector2f(1300.f, 156.f);
        mRepositionGuide2 = createCursor(null, REPOSITION_SCALE, REPOSITION_GUIDE_COLOR, false);
        mRepositionGuide2.setSize(sizeLocal);
        mRepositionGuide2.setPosition(size.getX() * 0.5f, size.getY() * 0.5f);
        mRepositionGuide2.setBitmap(bgBitmap, false);
        mRepositionGuide2.setColor(0xF2464646);
        label = createLabel(mApplicationContext.getResourceProvider().getString(R.string.guide_reposition_2), sizeLocal);
        label.setPosition(sizeLocal.getX() * 0.5f, sizeLocal.getY() * 0.5f);
        mRepositionGuide2.addLayer(label);

        mRepositionGuideRoot.addLayer(mRepositionGuide1);
        mRepositionGuideRoot.addLayer(mRepositionGuide2);

        addLayer(mBGCursor);
        addLayer(mNormalCursor);
        addLayer(mRepositionGuideRoot);

        // With the starting NORMAL mode this colors the normal ring, hides the guide root, selects
        // the first panel and shows both rings.
        applyMode();
    }

    public boolean isHidden() {
        return mIsHidden;
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isCaptured() {
        return mMode == Mode.CAPTURE;
    }

    /**
     * applyTransition must run while mMode still holds the old mode, since it picks the fade from
     * the old and new pair. Example: REPOSITION_TAP to REPOSITION_TAP_DISABLED starts a fade to 0
     * with hide on end, applyMode then keeps the root visible so the fade can play, and the
     * TransactionLayer listener hides it once finished. Setting the current mode again does
     * nothing.
     */
    public void setMode(Mode aMode) {
        if (mMode != aMode) {
            applyTransition(aMode);
            mMode = aMode;
            applyMode();
        }
    }

    /**
     * Fades the whole layer from 0 to 1 only when hidden; applyMode calls this on entering
     * CAPTURE, so capture leaves the cursor shown.
     */
    public void show() {
        if (mIsHidden) {
            SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
            opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            opacityAnimation.setStartValue(0);
            opacityAnimation.setEndValue(1);
            opacityAnimation.setDuration(FADE_ANIMATION_DURATION);
            addAnimation(opacityAnimation);

            mIsHidden = false;
        }
    }

    /**
     * Fades the layer's opacity to 0 but leaves its visibility flag unchanged.
     */
    public void hide() {
        if (!mIsHidden) {
            SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
            opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            opacityAnimation.setStartValue(1);
            opacityAnimation.setEndValue(0);
            opacityAnimation.setDuration(FADE_ANIMATION_DURATION);
            addAnimation(opacityAnimation);

            mIsHidden = true;
        }
    }

    /**
     * The flag is set before the fade so applyMode, if run meanwhile, already treats the rings as
     * hidden. One animation object goes to both rings, and its onFinished turns both invisible.
     */
    public void hideRadicle() {
        if (!mIsRadicleHidden) {
            mIsRadicleHidden = true;

            SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
            opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            opacityAnimation.setStartValue(1);
            opacityAnimation.setEndValue(0);
            opacityAnimation.setDuration(FADE_ANIMATION_DURATION);
            opacityAnimation.setAnimationListener(new SGAnimationListener() {
                @Override
                public void onStarted(int i, SGVisualValueProvider sgVisualValueProvider) {
                }

                @Override
                public void onRepeated(int i, SGVisualValueProvider sgVisualValueProvider) {
                }

                @Override
                public void onCancelled(int i, SGVisualValueProvider sgVisualValueProvider) {
                }

                @Override
                public void onFinished(int i, SGVisualValueProvider sgVisualValueProvider) {
                    mBGCursor.setVisibility(false);
                    mNormalCursor.setVisibility(false);
                }

                @Override
                public void onDiscarded(int i) {
                }
            });
            mNormalCursor.addAnimation(opacityAnimation);
            mBGCursor.addAnimation(opacityAnimation);
            opacityAnimation.setAnimationListener(null);
        }
    }

    /**
     * Rings are made visible before the fade so the 0 to 1 opacity change can be seen.
     */
    public void showRadicle() {
        if (mIsRadicleHidden) {
            mNormalCursor.setVisibility(true);
            mBGCursor.setVisibility(true);

            SGFloatAnimation opacityAnimation = SGAnimationFactory.createOpacityAnimation();
            opacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            opacityAnimation.setStartValue(0);
            opacityAnimation.setEndValue(1);
            opacityAnimation.setDuration(FADE_ANIMATION_DURATION);
            mNormalCursor.addAnimation(opacityAnimation);
            mBGCursor.addAnimation(opacityAnimation);

            mIsRadicleHidden = false;
            opacityAnimation.setAnimationListener(null);
        }
    }

    /**
     * Builds a child centred on this layer at its current size, scaled about its centre and drawn
     * under the cursor visibility mask; aTexture may be null, as for the guide panels.
     */
    private SGLayerImage createCursor(SGBitmapTexture2DProperty aTexture, SGVector2f aScale, int aColor, boolean aVisibility) {
        SGLayerImage cursor = new SGLayerImage();
        cursor.setSize(getSize());
        cursor.setPositionPivot(0.5f, 0.5f);
        cursor.setScalePivot(0.5f, 0.5f);
        cursor.setScale(aScale);
        cursor.setPosition(getSize().getX() * 0.5f, getSize().getY() * 0.5f);
        cursor.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);
        cursor.setColor(aColor);
        cursor.setVisibility(aVisibility);
        cursor.setTexture(aTexture);
        return cursor;
    }

    /**
     * The text area is 0.17142858 of the panel and is scaled back by 5.833333, a product of about
     * 1: a 1400 by 156 panel gives a 240 by 26.7 layout, and the 12 px text shows about 70 units
     * tall.
     */
    private SGLayerText createLabel(String aText, SGVector2f aSize) {
        SGLayerText label = new SGLayerText();
        label.setSize(aSize.getX() * 0.17142858f, aSize.getY() * 0.17142858f);
        label.setPositionPivot(0.5f, 0.5f);
        label.setScalePivot(0.5f, 0.5f);
        label.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);
        label.setText(aText);
        label.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f);
        label.setScale(5.833333f, 5.833333f);
        label.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
        label.setTextGravity(15);
        return label;
    }

    /**
     * Only five pairs start a guide fade: NORMAL or CAPTURE to REPOSITION_TAP,
     * REPOSITION_TAP_DISABLED to REPOSITION_TAP and CAPTURE to REPOSITION_MOVE fade in;
     * REPOSITION_TAP to REPOSITION_TAP_DISABLED fades out and hides. Other changes leave opacity
     * to applyMode, so leaving a reposition mode for NORMAL or CAPTURE hides the guides at once.
     */
    private void applyTransition(Mode aMode) {
        if ((mMode == Mode.NORMAL || mMode == Mode.CAPTURE) && aMode == Mode.REPOSITION_TAP) {
            mRepositionGuideRoot.runOpacityTransaction(1, false, mApplicationContext.getAnimationFpsLimit());
        } else if (mMode == Mode.REPOSITION_TAP && aMode == Mode.REPOSITION_TAP_DISABLED) {
            mRepositionGuideRoot.runOpacityTransaction(0, true, mApplicationContext.getAnimationFpsLimit());
        } else if (mMode == Mode.REPOSITION_TAP_DISABLED && aMode == Mode.REPOSITION_TAP) {
            mRepositionGuideRoot.runOpacityTransaction(1, false, mApplicationContext.getAnimationFpsLimit());
        } else if (mMode == Mode.CAPTURE && aMode == Mode.REPOSITION_MOVE) {
            mRepositionGuideRoot.runOpacityTransaction(1, false, mApplicationContext.getAnimationFpsLimit());
        }
    }

    /**
     * The two REPOSITION_TAP modes keep the panel chosen before; NORMAL and CAPTURE reset opacity
     * to 0 so a later fade-in starts from nothing. Ring visibility is re-applied from
     * mIsRadicleHidden last, whatever the mode.
     */
    private void applyMode() {
        switch (mMode) {
            case REPOSITION_TAP:
            case REPOSITION_TAP_DISABLED:
                mNormalCursor.setColor(NORMAL_COLOR);
                // Set visible even while a fade to 0 runs; the TransactionLayer listener hides the
                // root when that fade ends.
                mRepositionGuideRoot.setVisibility(true);
                break;
            case REPOSITION_MOVE:
                mNormalCursor.setColor(CAPTURE_COLOR);
                mRepositionGuideRoot.setVisibility(true);
                setRepositionState(RepositionState.CASE_2);
                break;
            case CAPTURE:
                mNormalCursor.setColor(CAPTURE_COLOR);
                mRepositionGuideRoot.setVisibility(false);
                mRepositionGuideRoot.setOpacity(0);
                show();
                setRepositionState(RepositionState.CASE_1);
                break;
            default:
                mNormalCursor.setColor(NORMAL_COLOR);
                mRepositionGuideRoot.setVisibility(false);
                mRepositionGuideRoot.setOpacity(0);
                setRepositionState(RepositionState.CASE_1);
                break;
        }
        mNormalCursor.setVisibility(!mIsRadicleHidden);
        mBGCursor.setVisibility(!mIsRadicleHidden);
    }

    /**
     * Hiding both panels first leaves exactly one visible; any state other than CASE_2 falls back
     * to the first panel.
     */
    private void setRepositionState(RepositionState aState) {
        mRepositionGuide1.setVisibility(false);
        mRepositionGuide2.setVisibility(false);

        switch (aState) {
            case CASE_2:
                mRepositionGuide2.setVisibility(true);
                break;
            case CASE_1:
            default:
                mRepositionGuide1.setVisibility(true);
                break;
        }
    }

    /**
     * Position and scale changes made between begin and end are animated over
     * CURSOR_ANIMATION_DURATION. TOOL_PANEL pulls the cursor closer, from LAYERS_POS_Z to TOOL_POS_Z.
     */
    public void setDistanceState(DistanceState aState) {
        // Requests for the current state return early, so they neither restart nor stack moves;
        // the switch reads the updated field.
        if (mDistanceState != aState) {
            mDistanceState = aState;
            SGAnimationTransaction animationTransaction = new SGAnimationTransaction();
            animationTransaction.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            animationTransaction.setDuration(CURSOR_ANIMATION_DURATION);
            switch (mDistanceState) {
                case DEFAULT:
                    animationTransaction.begin();
                    setPosition(0, 0, ApplicationContext.LAYERS_POS_Z);
                    setScale(ApplicationContext.CURSOR_DEFAULT_SCALE);
                    animationTransaction.end();
                    break;
                case TOOL_PANEL:
                    animationTransaction.begin();
                    setPosition(0, 0, ApplicationContext.TOOL_POS_Z);
                    setScale(ApplicationContext.CURSOR_TOOLS_SCALE);
                    animationTransaction.end();
                    break;
            }
        }
    }
}

/*
 * Draws one app slot as a VR scene layer: an icon mesh, a sprite loader that can replace it, a
 * title of up to two lines, a notification badge and an optional download overlay, all sized and
 * placed as fractions of the slot width and height. The picking system calls dispatchTouchEvent
 * and dispatchHoverEvent, which set the mTouched and mHovered flags and call the protected
 * onActionDown, onActionUp, onHoverEnter and onHoverExit hooks; those hooks recolor the text and
 * run the press-scale animation. An app opens on an up event only when the down also landed on
 * this icon and the pointer is still hovering it; the weakly held listener then receives the
 * AppInfo, and the icon marks itself selected if selection is enabled. Loading mode and visibility
 * both go through applyLoadingMode, and the sprite animation is only added while the icon is
 * visible and loading.
 */
package com.samsung.vrbigscreen.ui.icons;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGSpriteAnimation;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGTextureFilterType;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.NotificationBadge;
import com.samsung.vrbigscreen.ui.app.AppInfo;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.ITouchable;
import com.samsung.vrbigscreen.vs.PickDirection;

import java.lang.ref.WeakReference;

public abstract class AppIcon extends SGLayerImage implements ITouchable, IHoverable {
    private static final String TAG = AppIcon.class.getSimpleName();

    private static final float ICON_REL_SIZE = 0.4f; //Icon size relatively to slot size
    private static final float ICON_REL_POS_X = 0.5f; //Icon position relatively to slot size
    private static final float ICON_REL_POS_Y = 0.7f; //Icon position relatively to slot size

    private static final float TEXT_REL_WIDTH = 0.95f; //Text width relatively to slot width
    private static final float TEXT_REL_HEIGHT = 0.5f; //Text height relatively to slot height
    private static final float TEXT_REL_POS_X = 0.5f; //Text position relatively to slot size
    private static final float TEXT_REL_POS_Y = 0.2f; //Text position relatively to slot size
    /**
     * Reference pixel size for the title; setTextSize(float) divides the requested size by it to
     * get its scale factor, so 46 gives a factor of 1.
     */
    private static final float DEFAULT_TEXT_SIZE = 46.0f;

    /**
     * These are used as they are, in the local coordinates of the icon mesh layer the download
     * icon is attached to, not as fractions of the slot.
     */
    private static final float DOWNLOAD_ICON_POS_X = 0.83f;
    private static final float DOWNLOAD_ICON_POS_Y = 0.7f;
    private static final float DOWNLOAD_ICON_POS_Z = 0.00f;

    private static final float BADGE_REL_POS_X = 0.65f;
    private static final float BADGE_REL_POS_Y = 0.85f;
    private static final float BADGE_REL_SIZE = 0.2f;

    /**
     * Largest distance between the down and up coordinates, in the event's x/y units, at which a
     * finger or mouse release still counts as a click; for example, 10 px of drift opens the app
     * and 30 px does not.
     */
    public static final float POINTER_THRESHOLD = 25.0f;
    private final AppInfo mAppInfo;
    /**
     * Held weakly so the icon does not keep the listener alive; once the listener is collected,
     * clicks still run the visual feedback but open nothing.
     */
    private final WeakReference<AppIconListener> mListener;
    private final SGSpriteAnimation mLoaderAnimation;

    private final SGLayer mIconRoot;
    private final SGLayer mIconMeshLayer;
    private final SGLayer mIconLoadingLayer;
    protected final SGLayerText mTitle;
    private final NotificationBadge mNotificationBadge;

    private static final int PRESSED_ANIMATION_DURATION = 70;
    private static final float PRESSED_ANIMATION_SCALE = 0.96f;
    private static final SGVector4f NORMAL_COLOR_V4F = new SGVector4f(1f, 1f, 1f, 1f);
    /**
     * Written to the mesh's SGColor while the icon is selected, to dim the RGB channels at full
     * alpha; NORMAL_COLOR_V4F restores the icon.
     */
    private static final SGVector4f DISABLED_COLOR_V4F = new SGVector4f(0.53333336f, 0.53333336f, 0.53333336f, 1f);

    /**
     * Shared by the down and up animations; each hook resets its start and end values and adds it
     * again.
     */
    protected final SGVector3fAnimation mPressedScaleAnimation = SGAnimationFactory.createScaleAnimation();

    private boolean mTouchable = true;
    /**
     * Starts at infinity so that an up event with no earlier down gives an infinite distance and
     * fails the POINTER_THRESHOLD test.
     */
    private final SGVector2f mTouchDownCoord;
    protected final ApplicationContext mApplicationContext;

    protected boolean mLoadingMode = false;
    private boolean mHovered = false;
    private boolean mTouched = false;

    protected SGLayerImage mDownloadIcon = null;

    private boolean mIsSelected = false;
    private boolean mSelectionEnabled = false;

    /**
     * Resting scale with Y flipped; startActionUpAnimation always returns to this value, not to
     * whatever scale was current.
     */
    protected SGVector3f mDefaultScale = new SGVector3f(1,-1,1);

    public AppIcon(ApplicationContext aApplicationContext,
                   SGDefaultSceneNode aIconScene,
                   Bitmap aBitmap, String aName, String aPackageName,
                   float aWidth, float aHeight, AppIconListener aListener) {
        mApplicationContext = aApplicationContext;
        setPivots(getSize().getX() * 0.5f, getSize().getY() * 0.5f, 0);
        setSize(aWidth, aHeight);
        setVisibilityMask(24L);
        mAppInfo = new AppInfo(aName, aPackageName, aBitmap);
        mListener = new WeakReference<>(aListener);
        mTouchDownCoord = new SGVector2f(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);

        //Loading layer
        mLoaderAnimation = SGAnimationFactory.createSpriteAnimation();
        // Loops forever over 2 s; a 480x960 sheet cut into 96x96 frames holds 5 columns by 10
        // rows, and playback stops at index 45.
        mLoaderAnimation.setDuration(2000);
        mLoaderAnimation.setRepeatCount(-1);
        mLoaderAnimation.setSourceSize(480, 960);
        mLoaderAnimation.setFrameSize(96, 96);
        mLoaderAnimation.setEndIndex(45);
        mLoaderAnimation.setFpsLimit(aApplicationContext.getAnimationFpsLimit());

        mPressedScaleAnimation.setFpsLimit(aApplicationContext.getAnimationFpsLimit());

        //Root icon layer
        mIconRoot = new SGLayer();
        // Half of 40% of the shorter slot side, with Y negated; for example, a 2x1 slot gives
        // (0.2, -0.2, 1), which scales both mesh layers below.
        mIconRoot.setScale(Math.min(aWidth, aHeight) * ICON_REL_SIZE * 0.5f,
                -Math.min(aWidth, aHeight) * ICON_REL_SIZE * 0.5f, 1);
        mIconRoot.setPosition(ICON_REL_POS_X * aWidth, ICON_REL_POS_Y * aHeight);
        mIconRoot.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        addLayer(mIconRoot);
        //Loading layer
        mIconLoadingLayer = aIconScene.getLayer();
        // Starts hidden; applyLoadingMode at the end of this block sets the final visibility of
        // both layers.
        mIconLoadingLayer.setVisibility(false);
        mIconLoadingLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mIconRoot.addLayer(mIconLoadingLayer);
        //App icon layer
        mIconMeshLayer = aIconScene.getLayer();
        // With a null bitmap the mesh stays untextured until setIconBitmap supplies one.
        if (aBitmap != null) {
            SGBitmapTexture2DProperty texture = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE,
                    SGTextureWrapType.CLAMP_TO_EDGE);
            texture.setBitmap(aBitmap);
            texture.setGenerateMipmapsEnabled(true);
            texture.setMinFilter(SGTextureFilterType.LINEAR_MIPMAP_LINEAR);
            texture.setMagFilter(SGTextureFilterType.LINEAR);
            mIconMeshLayer.setProperty("SGTexture", texture);
        }
        mIconMeshLayer.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mIconRoot.addLayer(mIconMeshLayer);
        // Must run after both layers exist, because it dereferences them; mLoadingMode is false
        // here, so the mesh is shown and the loader hidden.
        applyLoadingMode();

        //Title
        mTitle = new SGLayerText();
        mTitle.setPivots(0.5f, 0.5f, 0);
        mTitle.setText(aName);
        mTitle.setTypeface(aApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_NORMAL));
        mTitle.setTextColor(aApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
        mTitle.setTextGravity(3);
        mTitle.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        //Track setTextSize(float size)
        mTitle.setScale(0.005f,-0.005f);
        mTitle.setSize(aWidth * 200 * TEXT_REL_WIDTH,
                aHeight * 200 * TEXT_REL_HEIGHT );
        mTitle.setPosition(TEXT_REL_POS_X * aWidth,
                TEXT_REL_POS_Y * aHeight);

        mTitle.setMaxLinesCount(2);
        addLayer(mTitle);

        mNotificationBadge = new NotificationBadge(mApplicationContext);
        mNotificationBadge.setPivots(0.5f,0.5f, 0);
        mNotificationBadge.setSize(1f, 1f);
        // Unit-sized badge scaled to 20% of the shorter slot side and offset 0.1 along z from the
        // slot plane.
        mNotificationBadge.setScale(Math.min(aWidth, aHeight) * BADGE_REL_SIZE,
                Math.min(aWidth, aHeight) * BADGE_REL_SIZE, Math.min(aWidth, aHeight) * BADGE_REL_SIZE);
        mNotificationBadge.setPosition(BADGE_REL_POS_X * aWidth, BADGE_REL_POS_Y * aHeight, 0.1f);
        mNotificationBadge.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        addLayer(mNotificationBadge);

        // Applied last, after all children are built, so the whole slot starts at the default
        // flipped scale.
        setScale(mDefaultScale);
    }

    public boolean isHovered(){
        return mHovered;
    }

    public boolean isTouched(){
        return mTouched;
    }

    /**
     * Reapplies loading mode so that an icon which becomes visible while loading gets its sprite
     * animation; startLoadingAnimation will not add it while the icon is hidden.
     */
    @Override
    public void setVisibility(boolean aValue) {
        super.setVisibility(aValue);
        applyLoadingMode();
    }

    public void setTextSize(int unit, float aSize) {
        if(mTitle != null) {
            mTitle.setTextSize(unit, aSize);
        }
    }

    /**
     * Keeps the shown title and the AppInfo name in step, so the listener later receives the new
     * name.
     */
    public void setLabel(String aText) {
        if (mTitle != null) {
            mTitle.setText(aText);
        }
        if (mAppInfo != null) {
            mAppInfo.setAppName(aText);
        }
    }

    /**
     * A null bitmap is ignored; otherwise it builds the same mipmapped, edge-clamped texture as
     * the constructor and stores the bitmap in AppInfo as well.
     */
    public void setIconBitmap(Bitmap aBitmap) {
        if (aBitmap != null) {
            if (mAppInfo != null) {
                mAppInfo.setBitmap(aBitmap);
            }
            SGBitmapTexture2DProperty texture = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE,
                    SGTextureWrapType.CLAMP_TO_EDGE);
            texture.setBitmap(aBitmap);
            texture.setGenerateMipmapsEnabled(true);
            texture.setMinFilter(SGTextureFilterType.LINEAR_MIPMAP_LINEAR);
            texture.setMagFilter(SGTextureFilterType.LINEAR);
            if (mIconMeshLayer != null) {
                mIconMeshLayer.setProperty("SGTexture", texture);
            }
        }
    }

    /**
     * Sets the sprite sheet that mLoaderAnimation steps through on the loading layer.
     */
    public void setLoadingTexture(SGBitmapTexture2DProperty aTexture) {
        if (mIconLoadingLayer != null) {
            mIconLoadingLayer.setProperty("SGTexture", aTexture);
        }
    }

    /**
     * Does nothing when the mode is unchanged, so a repeated call does not restart the loader
     * animation.
     */
    public void setLoadingMode(boolean aEnabled) {
        if (mLoadingMode != aEnabled) {
            mLoadingMode = aEnabled;
            applyLoadingMode();
        }
    }

    private void applyLoadingMode() {
        // Loading hides the mesh layer, and with it the download icon attached to it, and shows
        // the loader in its place.
        if (mLoadingMode) {
            mIconLoadingLayer.setVisibility(true);
            mIconMeshLayer.setVisibility(false);
            startLoadingAnimation();
        } else {
            stopLoadingAnimation();
            mIconLoadingLayer.setVisibility(false);
            mIconMeshLayer.setVisibility(true);
            stopLoadingAnimation();
        }
    }

    public final AppInfo getAppInfo() {
        return mAppInfo;
    }


    /**
     * Keeps the pivot at the centre whenever the size changes, so scale animations shrink and grow
     * the slot about its middle.
     */
    @Override
    public void setSize(SGVector2f size)
    {
        super.setSize(size);
        setPivots(size.getX() * 0.5f, size.getY() * 0.5f, 0.0f);
    }

    public void setNotificationBadgeBitmap(Bitmap aBitmap) {
        mNotificationBadge.setBitmap(aBitmap);
    }

    public void setNotificationBadgeCount(int aBadgeCount) {
        mNotificationBadge.setBadgeCount(aBadgeCount);
    }

    /**
     * Other hover actions change nothing but are still reported as handled.
     */
    @Override
    public boolean dispatchHoverEvent(int aEvent) {
        if (aEvent == MotionEvent.ACTION_HOVER_ENTER) {
            mHovered = true;
            onHoverEnter();
        }
        else if (aEvent == MotionEvent.ACTION_HOVER_EXIT) {
            mHovered = false;
            onHoverExit();
        }
        return true;
    }

    @Override
    public PickDirection getHoverDirection() {
        return PickDirection.NearToFar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent aEvent, float aU, float aV, float aDistance) {
        // If not touchable ignore all clicks.
        if (!mTouchable) return true;

        // A down is accepted for a finger, a mouse, or an unknown tool whose pressure is exactly
        // 1; its coordinates are recorded for the drift test on release.
        if((MotionEvent.ACTION_DOWN == aEvent.getAction()) && (MotionEvent.TOOL_TYPE_FINGER == aEvent.getToolType(0)) ||
               (MotionEvent.ACTION_DOWN == aEvent.getAction()) && (MotionEvent.TOOL_TYPE_MOUSE == aEvent.getToolType(0)) ||
               (MotionEvent.ACTION_DOWN == aEvent.getAction()) && (MotionEvent.TOOL_TYPE_UNKNOWN == aEvent.getToolType(0)) && aEvent.getPressure() == 1) {
                mTouched = true;
                mTouchDownCoord.set(aEvent.getX(), aEvent.getY());
                onActionDown();
        }
        else if((MotionEvent.ACTION_UP == aEvent.getAction()) || (MotionEvent.ACTION_CANCEL == aEvent.getAction())) {
            final SGVector2f touchCoord = new SGVector2f(aEvent.getX(), aEvent.getY());
            float delta = mTouchDownCoord.getDistance(touchCoord);
            // By operator precedence this reads ACTION_UP and either (finger or mouse within
            // POINTER_THRESHOLD) or (unknown tool at pressure 1), so the unknown tool skips the
            // drift check.
            if((MotionEvent.ACTION_UP == aEvent.getAction()) &&
                    (((MotionEvent.TOOL_TYPE_FINGER == aEvent.getToolType(0)) ||
                    (MotionEvent.TOOL_TYPE_MOUSE == aEvent.getToolType(0))) &&
                    (delta < POINTER_THRESHOLD) ||
                    (MotionEvent.TOOL_TYPE_UNKNOWN == aEvent.getToolType(0)) && aEvent.getPressure() == 1)
            ) {
                AppIconListener lListener = mListener.get();
                // Needs the pointer to still be on the icon and the press to have started here, so
                // dragging in from elsewhere and releasing opens nothing.
                if (lListener != null && mHovered && mTouched) {
                    lListener.onAppOpen(mAppInfo);
                    // Has an effect only when enableSelection(true) was called.
                    setSelected(true);
                }
            }
            // Runs before mTouched is cleared, so the hook still sees the icon as touched.
            onActionUp();
            mTouched = false;
        }

        return true;
    }

    private void setTitleColor(int color){
        if (mTitle != null)
            mTitle.setTextColor(color);
    }

    private void setDownloadIconColor(int color){
        if (mDownloadIcon != null)
            mDownloadIcon.setColor(color);
    }

    /**
     * Shrinks the current scale to 96% in x and y over 70 ms; for example, the default (1, -1, 1)
     * ends at (0.96, -0.96, 1).
     */
    protected void startActionDownAnimation(){
        final SGVector3f startScale = new SGVector3f(getScale3f());
        final SGVector3f endScale = new SGVector3f(getScale3f());
        final SGVector3f pressedScale = new SGVector3f(PRESSED_ANIMATION_SCALE, PRESSED_ANIMATION_SCALE, 1);
        endScale.multiply(pressedScale);

        mPressedScaleAnimation.setStartValue(startScale);
        mPressedScaleAnimation.setEndValue(endScale);
        mPressedScaleAnimation.setDuration(PRESSED_ANIMATION_DURATION);
        addAnimation(mPressedScaleAnimation);
    }

    /**
     * Highlights the title and any download icon with the selected text colour, then starts the
     * press animation.
     */
    protected void onActionDown(){
        final int lColor = mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR;
        setTitleColor(lColor);
        setDownloadIconColor(lColor);
        startActionDownAnimation();
    }

    /**
     * Mirrors the down animation. It takes the default scale as the unpressed one and runs from
     * 0.96 of it back to it, since the current scale is already the pressed one.
     */
    protected void startActionUpAnimation(){
        final SGVector3f startScale = new SGVector3f(mDefaultScale);
        final SGVector3f endScale = new SGVector3f(mDefaultScale);
        final SGVector3f pressedScale = new SGVector3f(PRESSED_ANIMATION_SCALE, PRESSED_ANIMATION_SCALE, 1);
        startScale.multiply(pressedScale);

        mPressedScaleAnimation.setStartValue(startScale);
        mPressedScaleAnimation.setEndValue(endScale);
        mPressedScaleAnimation.setDuration(PRESSED_ANIMATION_DURATION);
        addAnimation(mPressedScaleAnimation);
    }

    /**
     * A selected icon goes back to the disabled text colour rather than the normal one, so the
     * selection stays visible after a click.
     */
    protected void onActionUp(){
        int lColor = mIsSelected ?
                mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR :
                mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR;
        setTitleColor(lColor);
        setDownloadIconColor(lColor);
        startActionUpAnimation();
    }

    @Override
    public PickDirection getTouchDirection() {
        return PickDirection.NearToFar;
    }

    /**
     * Highlights only when a press is still held, which covers the pointer coming back onto the
     * icon before release.
     */
    protected void onHoverEnter(){
        if(isTouched()) {
            int lColor = mApplicationContext.getResourceProvider().getColors().SELECTED_TEXT_COLOR;
            setTitleColor(lColor);
            setDownloadIconColor(lColor);
        }
    }

    /**
     * Resets colours whether or not a press is held, using the same selection rule as onActionUp.
     */
    protected void onHoverExit(){
        int lColor = mIsSelected ?
                mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR :
                mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR;
        setTitleColor(lColor);
        setDownloadIconColor(lColor);
    }

    public boolean getTouchable(){
        return mTouchable;
    }

    /**
     * Recolors only the title: normal when touchable, disabled when not; while untouchable,
     * dispatchTouchEvent consumes every event without reacting.
     */
    public void setTouchable(boolean aTouchable){
        if(mTouchable != aTouchable){
            mTouchable = aTouchable;

            if (mTitle != null) {
                int lColor = mTouchable ?
                        mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR :
                        mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR;
                mTitle.setTextColor(lColor);
            }
        }
    }

    /**
     * Added only while the layer is visible and in loading mode; setVisibility and setLoadingMode
     * both come through here via applyLoadingMode.
     */
    public void startLoadingAnimation(){
        if (getVisibility() && mLoadingMode) {
            mIconLoadingLayer.addAnimation(mLoaderAnimation);
        }
    }

    /**
     * Clears every animation on the loading layer, not just the sprite.
     */
    public void stopLoadingAnimation() {
        mIconLoadingLayer.removeAllAnimations();
    }

    /**
     * The first call creates the overlay and attaches it to the mesh layer, so it hides with the
     * mesh during loading; later calls only swap the texture.
     */
    public void setDownloadIconTexture(SGBitmapTexture2DProperty aTexture) {
        if (mDownloadIcon == null) {
            mDownloadIcon = createDownloadIcon();
            mIconMeshLayer.addLayer(mDownloadIcon);
        }
        mDownloadIcon.setTexture(aTexture);
    }

    private SGLayerImage createDownloadIcon() {
        SGLayerImage img = new SGLayerImage();

        img.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        // The centre pivot makes the position below the overlay's centre.
        img.setPositionPivot(0.5f, 0.5f);
        img.setPosition(DOWNLOAD_ICON_POS_X, DOWNLOAD_ICON_POS_Y, DOWNLOAD_ICON_POS_Z);
        return img;
    }

    /**
     * Only gates later setSelected calls; it does not change or repaint the current selection.
     */
    public void enableSelection(boolean aEnabled) {
        mSelectionEnabled = aEnabled;
    }

    public void setSelected(boolean aSelected) {
        // Ignored while selection is disabled or when the state is unchanged.
        if (mSelectionEnabled && mIsSelected != aSelected) {
            mIsSelected = aSelected;
            applySelected();
        }
    }

    public boolean getSelected(){
        return mIsSelected;
    }

    /**
     * Dims the mesh through SGColor and sets the title and download icon to the disabled text
     * colour when selected; clearing selection restores the normal colours.
     */
    private void applySelected() {
        int lColor = mIsSelected ?
                mApplicationContext.getResourceProvider().getColors().DISABLED_TEXT_COLOR :
                mApplicationContext.getResourceProvider().getColors().NORMAL_TEXT_COLOR;

        if (mIconMeshLayer != null) {
            SGVector4f v = mIsSelected ? DISABLED_COLOR_V4F : NORMAL_COLOR_V4F;
            mIconMeshLayer.setProperty("SGColor", new SGVectorfProperty(v));
        }

        setDownloadIconColor(lColor);
        setTitleColor(lColor);
    }

    public String getPackageName() {
        return mAppInfo.getPackageName();
    }

    //aSize is the desirable font size in pixels
    protected void setTextSize(float aSize) {
        // For example, aSize 12 gives a factor of about 0.261 and a scale of about 0.0153. Because
        // 250 × 0.004 = 1, the box still appears 95% of the slot width at any font size, unlike
        // setTextSize(int, float), which leaves scale and box unchanged.
        final float TEXT_SCALE = aSize / DEFAULT_TEXT_SIZE;
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, aSize);
        mTitle.setScale(0.004f / TEXT_SCALE,-0.004f / TEXT_SCALE);
        mTitle.setSize(getSize().getX() * 250 * TEXT_REL_WIDTH * TEXT_SCALE,
                getSize().getY() * 250 * TEXT_REL_HEIGHT * TEXT_SCALE );
    }


}

/*
 * Hosts one running app's virtual screen inside the 3D scene and drives its open, rotate, resize
 * and close transitions. A translucent background, a sprite loader, a row of five control buttons
 * and a status bar surround the screen view, all placed from one size stage (0 to 4) and one
 * orientation (0 portrait, otherwise landscape). Virtual-screen callbacks, tool-panel callbacks
 * and activity-controller callbacks feed into shared flags (mIsChangingOrientation, mIsVSShowed)
 * and delayed runnables on a single Handler. Those runnables reveal the screen once loading or
 * rotation has settled. The public open methods must run before the screen's callbacks arrive, and
 * close() ends the session and asks the screen to close.
 */
package com.samsung.vrbigscreen.ui.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGPoseAnimation;
import com.samsung.android.sdk.sgi.animation.SGQuaternionAnimation;
import com.samsung.android.sdk.sgi.animation.SGSpriteAnimation;
import com.samsung.android.sdk.sgi.animation.SGVector3fAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.animation.SGVisualValueReceiver;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGRotationOrder;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGDepthProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.ToolManager;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.buttons.Button;
import com.samsung.vrbigscreen.ui.buttons.IButtonClickListener;
import com.samsung.vrbigscreen.ui.buttons.ImageButtonWithLabel;
import com.samsung.vrbigscreen.ui.content.ContentArea;
import com.samsung.vrbigscreen.ui.panels.StatusBarPanel;
import com.samsung.vrbigscreen.ui.toolpanel.AppCrashedToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.RepositionToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.SignInToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.ToolPanel;
import com.samsung.vrbigscreen.utils.ActivityController;
import com.samsung.vrbigscreen.utils.Analytics;
import com.samsung.vrbigscreen.utils.AnimationController;
import com.samsung.vrbigscreen.utils.AnimationListener;
import com.samsung.vrbigscreen.utils.MathUtils;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.utils.SystemProperties;
import com.samsung.vrbigscreen.utils.Timer;
import com.samsung.vrbigscreen.vs.IVirtualScreenContainer;
import com.samsung.vrbigscreen.vs.Utils;
import com.samsung.vrbigscreen.vs.VirtualScreen;
import com.samsung.vrbigscreen.vs.VirtualScreenListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class AppScene extends SGLayer implements
        ToolManager.ToolManagerListener, ActivityController.Listener {

    private static final String TAG = AppScene.class.getSimpleName();

    //real size factor
    private static final float SCREEN_VIEW_SCALE_FACTOR = getScreenViewScaleFactor();
    /**
     * Relative scale range of the screen view from stage 0 to the top stage; the constructor
     * rescales both ends by SCREEN_VIEW_SIZE_MIN over the screen's longer side. With factor 1 the
     * range is 1.0 to 1.5.
     */
    private static final MinMaxValue SCREEN_VIEW_SCALE = new MinMaxValue(1.0f, 1.5f * SCREEN_VIEW_SCALE_FACTOR);
    /**
     * Z comes from a system property clamped to at most 0.1, so the screen can only be pulled
     * toward negative Z from the default.
     */
    private static final SGVector3f DEFAULT_SCREEN_VIEW_POSITION = new SGVector3f(0, 0, getScreenViewPositionZ());
    /**
     * Turns the control panel 90° about Z. For that reason portrait button positions are measured
     * along the screen width and landscape positions along the height.
     */
    private static final SGQuaternion CONTROL_PANEL_PORTRAIT_ROTATION = SGQuaternion.createRotationZ((float) (Math.PI / 2));
    /**
     * The background is turned -90° about Z in landscape and left unrotated in portrait; both ends
     * of its rotation animation come from these two values.
     */
    private static final SGQuaternion BACKGROUND_LANDSCAPE_ROTATION = SGQuaternion.createRotationZ(-(float) (Math.PI / 2));
    private static final SGQuaternion BACKGROUND_PORTRAIT_ROTATION = new SGQuaternion();

    /**
     * Tilts the button row 25° about X and turns it 180° about Z, applied in XYZ order.
     */
    private static final SGQuaternion BUTTONS_ROTATION = SGQuaternion.createRotationEuler((float) Math.toRadians(25), 0, (float) Math.PI, SGRotationOrder.XYZ);
    private static final SGVector2f BUTTON_SIZE = new SGVector2f(0.085f, 0.085f);
    /**
     * Gap added beyond half the scaled screen edge when placing the button row, in the same units
     * as the screen size.
     */
    private static final float BUTTONS_MARGIN = 0.6f;
    /**
     * Spacing between button centres along X; five buttons starting at twice this value sit at
     * -0.28, -0.14, 0, 0.14 and 0.28.
     */
    private static final float BUTTONS_VERTICAL_MARGIN = -0.14f;
    private static final float STATUS_BAR_MARGIN = 0.4f;
    private static final float STATUS_BAR_SCALE = 0.8f;
    /**
     * Fixed Z scale given to the screen view and background at every stage; it also converts a
     * stage scale into a Z position for the buttons.
     */
    private static final float SCREEN_VIEW_SCALE_Z = 20.0f;
    private static final float SCREEN_VIEW_SIZE_MIN = 7.0f;
    /**
     * Wait after a rotation before the screen is faded back in, used both for button-driven
     * rotation and after a rotation animation stops.
     */
    private static final long CHANGE_ORIENTATION_DELAY = 2000L; //ms
    public static final String XFINITY_PACKAGE_NAME = "com.xfinity.cloudtvr";

    /**
     * Backed by a WeakHashMap, so the set holds listeners weakly and one with no other strong
     * reference can drop out of notifications.
     */
    private final Set<AppSceneListener> mListeners = Collections.newSetFromMap(new WeakHashMap<AppSceneListener, Boolean>());
    private final int mScreenSizeStageMax = 5;
    /**
     * Stage-0 and top-stage scale of the screen view after the size normalisation in the
     * constructor.
     */
    private final MinMaxValue mScreenViewScale;
    /**
     * Y of the button row per orientation. Both ends are negative, so min is the value nearer the
     * screen and max lies farther out.
     */
    private final MinMaxValue mButtonsPortraitPosition;
    private final MinMaxValue mButtonsLandscapePosition;
    /**
     * Depth of the curved surface at a half-offset of 0.5, times the Z scale, so the buttons
     * follow the curve per orientation.
     */
    private final float mButtonsContainerZPortrait;
    private final float mButtonsContainerZLadscape;
    private final MinMaxValue mStatusBarPortraitPosition;
    private final MinMaxValue mStatusBarLandscapePosition;
    private final List<ImageButtonWithLabel> mButtons = new ArrayList<>();

    private final SGLayer mControlPanel;
    private final SGLayerImage mBackgroundImage;
    private final SGLayerImage mLoaderImage;
    private final SGSpriteAnimation mLoaderAnimation;
    private final ButtonsContainer mButtonsContainer;
    /**
     * Persisted size stage; resizeScreen writes it and every position and scale calculation reads
     * it.
     */
    private final ApplicationContext.PropertyHolder<Integer> mScreenSizeStageCurrent;
    /**
     * Kept in a field so the close button and the sign-in and app-crashed tool paths all end in
     * the same close().
     */
    private final IButtonClickListener mCloseButtonClickListener = new IButtonClickListener() {
        @Override
        public void onButtonClick(Button aButton) {
            close();
        }
    };
    private final ImageButtonWithLabel mCloseButton;
    /**
     * Started when the screen reports opened; getRunTimeSec reads it.
     */
    private final Timer mTimer;

    private final ImageButtonWithLabel mBrightnessButton;
    private final ImageButtonWithLabel mRepositionButton;
    private final ImageButtonWithLabel mRotationButton;
    private final ImageButtonWithLabel mSizeButton;

    private final ApplicationContext mApplicationContext;
    private final IVirtualScreenContainer mVirtualScreenContainer;
    /**
     * Not final because createStatusBarPanel assigns it from inside the constructor.
     */
    private StatusBarPanel mStatusBarPanel;

    /**
     * Holds at most one pending app orientation; it is cancelled on close and applied early when a
     * tool opens.
     */
    private AppOrientationHandler mAppOrientationHandler = new AppOrientationHandler();

    /**
     * Every delayed runnable in this class goes through this Handler, so removeCallbacks here
     * cancels them.
     */
    private final Handler mHandler = new Handler();
    /**
     * Extra Y shift for the buttons or status bar when the screen fills only part of its bounds;
     * updateAspectOffsets sets them and open resets them to 0.
     */
    private float mButtonsPositionOffset;
    private float mStatusBarPositionOffset;
    /**
     * While true, a second rotation request is ignored and showControlButtons and showStatusBar do
     * nothing.
     */
    private boolean mIsChangingOrientation = false;
    /**
     * Posted CHANGE_ORIENTATION_DELAY after a button-driven rotation. It clears the rotation flag
     * and reveals the screen only if the background is still up, so a rotation-animation callback
     * that already revealed it is not repeated.
     */
    private final Runnable mOrientationRunnable = new Runnable() {
        @Override
        public void run() {
            mIsChangingOrientation = false;
            if (mBackgroundImage.getVisibility()) {
                showVirtualScreen(mShowVSAnimationListener);
            }
        }
    };
    private static final int DEFAULT_ANIMATION_DURATION = 500;

    private static final int SHOW_SCREEN_DELAY = 2000;
    private static final int LOADER_ANIMATION_DURATION = 2000;

    /**
     * Reveals the screen after a settle delay. The open and rotation-stop callbacks post it, and
     * any new rotation removes it first.
     */
    private final Runnable mShowScreenRunnable = new Runnable() {
        @Override
        public void run() {
            showVirtualScreen(mShowVSAnimationListener);
        }
    };

    /**
     * Enabled flags saved by disableButtons in mButtons order; null until a tool has opened once,
     * and enableButtons then does nothing.
     */
    private boolean[] mButtonsStates;
    /**
     * Set when the screen fade-in starts and cleared whenever the background is shown or the
     * screen closes; isOpened needs it together with the screen's own opened state.
     */
    private boolean mIsVSShowed = false;
    private AppInfo mAppInfo;
    /**
     * The opacity animation ends at 1, but the end state is set again here and the background
     * hidden. That leaves the screen fully visible with nothing drawn behind it.
     */
    private final AnimationListener mShowVSAnimationListener = new AnimationListener() {
        @Override
        public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
            mVirtualScreenContainer.getView().setOpacity(1.0f);
            mBackgroundImage.setVisibility(false);
        }
    };

    private static final long CHANGE_APP_ORIENTATION_DELAY = 1000L; //ms

    /**
     * Bridges the virtual screen's lifecycle into this scene's layers, timers and flags.
     */
    private final VirtualScreenListener mVirtualScreenListener = new VirtualScreenListener() {
        @Override
        public void onOrientationChanged(VirtualScreen aVirtualScreen, int aOrientation) {
            Log.d(TAG, "onOrientationChanged orientation=" + aOrientation);
            // Offsets are recomputed before the animation so positions calculated during the
            // transition use the new orientation's offsets.
            updateAspectOffsets();
            startChangeOrientationAnimation(aOrientation);
            // A reveal scheduled before this change must not fire mid-animation.
            mHandler.removeCallbacks(mShowScreenRunnable);
        }

        @Override
        public void onRotationAnimationStarted(VirtualScreen aScreen) {
            Log.d(TAG, "onRotationAnimationStarted");
            mIsChangingOrientation = true;
            mHandler.removeCallbacks(mOrientationRunnable);
            mHandler.removeCallbacks(mShowScreenRunnable);
            if (!mBackgroundImage.getVisibility()) {
                showBackground();
            }
        }

        @Override
        public void onRotationAnimationStopped(VirtualScreen aScreen) {
            Log.d(TAG, "onRotationAnimationStopped");
            mIsChangingOrientation = false;
            // A reveal is scheduled only when the background is up; if the screen is already
            // showing there is nothing to reveal.
            if (mBackgroundImage.getVisibility()) {
                mHandler.postDelayed(mShowScreenRunnable, CHANGE_ORIENTATION_DELAY);
            }
        }

        @Override
        public void onAppOrientationChanged(VirtualScreen virtualScreen, int aOrientation) {
            Log.d(TAG, "onAppOrientationChanged orientation=" + aOrientation);
            setAppOrientation(aOrientation);
        }

        @Override
        public void onBoundsChanged(VirtualScreen aVirtualScreen, Rect aBounds) {
            Log.d(TAG, "onBoundsChanged bounds=" + aBounds);
            // The background is resized to the new bounds in pixels of the bounds rectangle, then
            // buttons and status bar are repositioned with fresh offsets.
            mBackgroundImage.setSize(aBounds.width(), aBounds.height());
            updateAspectOffsets();
            updateButtonsPosition();
            updateStatusBarPosition();
        }

        @Override
        public void onOpened(VirtualScreen aVirtualScreen) {
            Log.d(TAG, "onOpened");
            //need for get application run time
            mTimer.start();
            // Any earlier pending reveal is dropped so the screen appears exactly
            // SHOW_SCREEN_DELAY after the latest open.
            mHandler.removeCallbacks(mShowScreenRunnable);
            mHandler.postDelayed(mShowScreenRunnable, SHOW_SCREEN_DELAY);
        }

        @Override
        public void onClosed(VirtualScreen aVirtualScreen) {
            Log.d(TAG, "onClosed");
            mIsVSShowed = false;
            mHandler.removeCallbacks(mShowScreenRunnable);

            // A pending app orientation would otherwise fire after close and touch the rotation
            // button.
            mAppOrientationHandler.cancel();
            mApplicationContext.getActivityController().endSession();

            // One 500 ms fade from 1 to 0 is added to both the background and the screen view so
            // they fade together while buttons and status bar hide.
            SGFloatAnimation controlButtonsOpacityAnimation = SGAnimationFactory.createOpacityAnimation();
            controlButtonsOpacityAnimation.setStartValue(1);
            controlButtonsOpacityAnimation.setEndValue(0);
            controlButtonsOpacityAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
            controlButtonsOpacityAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            mBackgroundImage.addAnimation(controlButtonsOpacityAnimation);
            mButtonsContainer.hide();
            mStatusBarPanel.hide();
            // The listener is set just before the screen-view add and cleared right after, the
            // pattern used for every one-shot listener in this class. Listeners are told the app
            // closed and the scene is hidden only when the fade finishes.
            controlButtonsOpacityAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
                    notifyAppClosed();
                    setVisibility(false);
                }
            });

            mVirtualScreenContainer.getView().addAnimation(controlButtonsOpacityAnimation);
            controlButtonsOpacityAnimation.setAnimationListener(null);
        }
    };

    /**
     * Builds every layer once. Later open calls reuse them and only reset scale, rotation, opacity
     * and positions.
     */
    public AppScene(ApplicationContext aApplicationContext, IVirtualScreenContainer aVirtualScreenContainer, AppSceneListener aListener) {
        super();
        mApplicationContext = aApplicationContext;
        mTimer = new Timer();

        // The scene starts hidden; open makes it visible and the close fade hides it again.
        setVisibility(false);
        setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mScreenSizeStageCurrent = mApplicationContext.getPreferences().getScreenSize();

        mVirtualScreenContainer = aVirtualScreenContainer;
        final SGLayer screenView = mVirtualScreenContainer.getView();
        SGVector2f screenSize = screenView.getSize();
        // Normalises the screen so its longer side maps to SCREEN_VIEW_SIZE_MIN. For example, a
        // longer side of 3.5 gives s = 2, so with factor 1 the scale runs from 2.0 to 3.0.
        float s = SCREEN_VIEW_SIZE_MIN / Math.max(screenSize.getX(), screenSize.getY());
        mScreenViewScale = new MinMaxValue(SCREEN_VIEW_SCALE.min * s, SCREEN_VIEW_SCALE.max * s);

        float w = screenSize.getX();
        float h = screenSize.getY();
        // Portrait uses half the scaled width plus the margin, negated. For example, scale 2 and
        // width 3.5 give -(3.5 + 0.6) = -4.1.
        mButtonsPortraitPosition = new MinMaxValue(-(mScreenViewScale.min * w / 2 + BUTTONS_MARGIN), -(mScreenViewScale.max * w / 2 + BUTTONS_MARGIN));
        mButtonsLandscapePosition = new MinMaxValue(-(mScreenViewScale.min * h / 2 + BUTTONS_MARGIN), -(mScreenViewScale.max * h / 2 + BUTTONS_MARGIN));
        // The status bar uses the other screen edge from the buttons in each orientation, plus its
        // own smaller margin.
        mStatusBarPortraitPosition = new MinMaxValue(-(mScreenViewScale.min * h / 2 + STATUS_BAR_MARGIN), -(mScreenViewScale.max * h / 2 + STATUS_BAR_MARGIN));
        mStatusBarLandscapePosition = new MinMaxValue(-(mScreenViewScale.min * w / 2 + STATUS_BAR_MARGIN), -(mScreenViewScale.max * w / 2 + STATUS_BAR_MARGIN));
        // Initial scale for the stored stage. For example, stage 2 of a 2.0–3.0 range gives 2.0 +
        // 1.0 × 2/4 = 2.5.
        float scale = getCurrentStageValue(mScreenViewScale.min, mScreenViewScale.max, mScreenSizeStageCurrent.get());
        // depth offset of the curved screen for the cylinder radii 10 and 5
        mButtonsContainerZPortrait = SCREEN_VIEW_SCALE_Z * (10 - (float) Math.sqrt(99.75));
        mButtonsContainerZLadscape = SCREEN_VIEW_SCALE_Z * (5 - (float) Math.sqrt(24.75));

        final SGVector2f vrScreenSize = screenSize;
        // The screen view gets the same cylindrical geometry as the background below, so the two
        // curved surfaces coincide.
        screenView.setGeometryGenerator(aApplicationContext.getResourceProvider().createCylindricalGeometry(10, 10, 10, 5));
        // A short 50 ms pose transition gives the freshly built view its landscape pose; open
        // applies the pose that matches the app.
        SGPoseAnimation viewPoseAnimation = aApplicationContext.getResourceProvider().createPoseTransition("plane", "landscape");
        viewPoseAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        viewPoseAnimation.setDuration(50);
        screenView.addAnimation(viewPoseAnimation);

        // The stored brightness preference is attached to the view as a render property, so
        // brightness carries over across sessions.
        screenView.setProperty("SGBrightness", mApplicationContext.getPreferences().getScreenBrightness().getProperty());

        //add listener to virtual screen
        mVirtualScreenContainer.getVirtualScreen().addListener(mVirtualScreenListener);
        screenView.setVisibilityMask(26L);

        // Depth testing lets the curved screen and the depth-tested buttons occlude each other
        // correctly.
        SGDepthProperty screenPropertyDepth = new SGDepthProperty();
        screenPropertyDepth.setDepthTestEnabled(true);
        screenView.setProperty("SGDepth", screenPropertyDepth);
        screenView.setPivots(0.5f, 0.5f);
        screenView.setPosition(DEFAULT_SCREEN_VIEW_POSITION);
        screenView.setScale(scale, scale, SCREEN_VIEW_SCALE_Z);
        // The content area spans 1.3 times the screen in each axis and is shifted back by 0.15,
        // centring it. For example, width 10 gives an area 13 wide starting at -1.5.
        ContentArea contentArea = new ContentArea();
        contentArea.setSize(vrScreenSize.getX() * 1.3f, vrScreenSize.getY() * 1.3f);
        contentArea.setPosition(-vrScreenSize.getX() * 0.15f, -vrScreenSize.getY() * 0.15f);
        screenView.addLayer(contentArea);

        addLayer(screenView);
        addListener(aListener);

        // Dimmed black backdrop at 25% opacity, placed, curved and scaled like the screen view so
        // it stands in for the screen while the screen is hidden.
        mBackgroundImage = new SGLayerImage();
        mBackgroundImage.setColor(Color.BLACK);
        mBackgroundImage.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mBackgroundImage.setOpacity(0.25f);
        mBackgroundImage.setPivots(0.5f, 0.5f);
        mBackgroundImage.setPosition(DEFAULT_SCREEN_VIEW_POSITION);
        mBackgroundImage.setSize(vrScreenSize);
        mBackgroundImage.setScale(scale, scale, SCREEN_VIEW_SCALE_Z);
        mBackgroundImage.setGeometryGenerator(aApplicationContext.getResourceProvider().createCylindricalGeometry(10, 10, 10, 5));
        viewPoseAnimation = aApplicationContext.getResourceProvider().createPoseTransition("plane", "landscape");
        viewPoseAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        viewPoseAnimation.setDuration(50);
        mBackgroundImage.addAnimation(viewPoseAnimation);

        // Spinner shown over the background while the screen is hidden. It keeps its own 0.5
        // opacity because it does not inherit opacity, and the -1 X scale mirrors it horizontally.
        mLoaderImage = new SGLayerImage();
        mLoaderImage.setTexture(mApplicationContext.getResourceProvider().loadTexture("images/loader_animation.png"));
        mLoaderImage.setPivots(0.5f, 0.5f);
        mLoaderImage.setPosition(DEFAULT_SCREEN_VIEW_POSITION);
        mLoaderImage.setVisibility(false);
        mLoaderImage.setInheritOpacity(false);
        mLoaderImage.setOpacity(0.5f);
        mLoaderImage.setScale(-1, 1);
        mLoaderImage.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);

        // Loops forever over a sheet of 480×960 cut into 96×96 cells (5 by 10) up to index 45,
        // taking 2 s per cycle; showVirtualScreen removes it.
        mLoaderAnimation = SGAnimationFactory.createSpriteAnimation();
        mLoaderAnimation.setDuration(LOADER_ANIMATION_DURATION);
        mLoaderAnimation.setRepeatCount(-1);
        mLoaderAnimation.setSourceSize(480, 960);
        mLoaderAnimation.setFrameSize(96, 96);
        mLoaderAnimation.setEndIndex(45);
        mLoaderAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        vrScreenSize.multiply(new SGVector2f(scale, scale));

        // Called here because the status bar position needs mScreenViewScale and the stage holder,
        // which are already set.
        createStatusBarPanel();

        // This area spans 1.5 times the vector and is shifted back by a quarter, centring it on
        // the background. For example, width 4 gives width 6 starting at -1.
        SGLayer screenContentArea = new ContentArea();
        screenContentArea.setSize(vrScreenSize.getX() * 1.5f, vrScreenSize.getY() * 1.5f);
        screenContentArea.setPosition(-vrScreenSize.getX() * 0.25f, -vrScreenSize.getY() * 0.25f);
        mBackgroundImage.addLayer(screenContentArea);

        addLayer(mBackgroundImage);
        addLayer(mLoaderImage);

        // The container is scaled by 5 in X and Y, so button sizes and spacing below are in the
        // container's unscaled units.
        mButtonsContainer = new ButtonsContainer(mApplicationContext);
        mButtonsContainer.setScale(10.0f / 2, 10.0f / 2);
        SGVector2f btnPosition = new SGVector2f(0, 0);
        // One shared depth property for all buttons, with testing and writing both enabled.
        SGDepthProperty buttonPropertyDepth = new SGDepthProperty();
        buttonPropertyDepth.setDepthTestEnabled(true);
        buttonPropertyDepth.setWriteEnabled(true);
        SGLayer buttonsContainerArea = new ContentArea();
        // Invisible area covering the whole button row, five spacings wide and two button sizes
        // tall.
        buttonsContainerArea.setSize(Math.abs(BUTTONS_VERTICAL_MARGIN) * 5.0f, BUTTON_SIZE.getX() * 2);
        buttonsContainerArea.setPivots(0.5f, 0.5f);
        mButtonsContainer.addLayer(buttonsContainerArea);

        // The first button sits two spacings left of centre. Each later button subtracts the
        // negative spacing, moving 0.14 further along X.
        btnPosition.setX(BUTTONS_VERTICAL_MARGIN * 2);
        mBrightnessButton = createControlButton(btnPosition, BUTTON_SIZE, mApplicationContext.getResourceProvider().getString(R.string.brightness_button), mApplicationContext.getResourceProvider().loadTexture("images/buttons/btn_brightness.png"), buttonPropertyDepth, new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                // All four tool buttons ignore clicks while the screen is closing or closed, so no
                // tool or rotation starts during the close fade.
                if (!mVirtualScreenContainer.getVirtualScreen().isClosing() && !mVirtualScreenContainer.getVirtualScreen().isClosed()) {
                    mApplicationContext.getToolManager().showBrightnessTool(AppScene.this);
                }
            }
        });
        mButtons.add(mBrightnessButton);
        mButtonsContainer.addLayer(mBrightnessButton);

        btnPosition.setX(btnPosition.getX() - BUTTONS_VERTICAL_MARGIN);
        mRepositionButton = createControlButton(btnPosition, BUTTON_SIZE, mApplicationContext.getResourceProvider().getString(R.string.reposition_button), mApplicationContext.getResourceProvider().loadTexture("images/buttons/btn_reorientation.png"), buttonPropertyDepth, new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                if (!mVirtualScreenContainer.getVirtualScreen().isClosing() && !mVirtualScreenContainer.getVirtualScreen().isClosed()) {
                    mApplicationContext.getToolManager().showRepositionTool(AppScene.this);
                    // Stays unclickable until onToolClosed sees the reposition panel close.
                    mRepositionButton.setClickable(false);
                }
            }
        });
        mButtons.add(mRepositionButton);
        mButtonsContainer.addLayer(mRepositionButton);

        btnPosition.setX(btnPosition.getX() - BUTTONS_VERTICAL_MARGIN);
        mRotationButton = createControlButton(btnPosition, BUTTON_SIZE, mApplicationContext.getResourceProvider().getString(R.string.rotation_button), mApplicationContext.getResourceProvider().loadTexture("images/buttons/btn_rotate.png"), buttonPropertyDepth, new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                if (!mVirtualScreenContainer.getVirtualScreen().isClosing() && !mVirtualScreenContainer.getVirtualScreen().isClosed()) {
                    changeOrientation();
                    // Reports the container's rotation as read right after changeOrientation
                    // requested the new one.
                    mApplicationContext.getAnalytics().sendEvent(Analytics.EventType.BUTTON_ROTATE, String.valueOf(mVirtualScreenContainer.getScreenRotation()), 0L);
                }
            }
        });
        mButtons.add(mRotationButton);
        mButtonsContainer.addLayer(mRotationButton);

        btnPosition.setX(btnPosition.getX() - BUTTONS_VERTICAL_MARGIN);
        mSizeButton = createControlButton(btnPosition, BUTTON_SIZE, mApplicationContext.getResourceProvider().getString(R.string.size_button), mApplicationContext.getResourceProvider().loadTexture("images/buttons/btn_resize.png"), buttonPropertyDepth, new IButtonClickListener() {
            @Override
            public void onButtonClick(Button aButton) {
                if (!mVirtualScreenContainer.getVirtualScreen().isClosing() && !mVirtualScreenContainer.getVirtualScreen().isClosed()) {
                    mApplicationContext.getToolManager().showSizeTool(mScreenSizeStageCurrent.get(), AppScene.this);
                }
            }
        });
        mButtons.add(mSizeButton);
        mButtonsContainer.addLayer(mSizeButton);

        btnPosition.setX(btnPosition.getX() - BUTTONS_VERTICAL_MARGIN);
        mCloseButton = createControlButton(btnPosition, BUTTON_SIZE, mApplicationContext.getResourceProvider().getString(R.string.close_button), mApplicationContext.getResourceProvider().loadTexture("images/buttons/btn_close.png"), buttonPropertyDepth, mCloseButtonClickListener);
        mButtons.add(mCloseButton);
        mButtonsContainer.addLayer(mCloseButton);
        // Placed for portrait at the stored stage until open recomputes it for the real
        // orientation.
        mButtonsContainer.setPosition(calculateButtonsPosition(0, mScreenSizeStageCurrent.get()));
        mControlPanel = new SGLayer();
        mControlPanel.addLayer(mButtonsContainer);
        addLayer(mControlPanel);

        // Both start hidden and are shown only after the screen has faded in.
        hideControlButtons();
        hideStatusBar();
    }

    /**
     * The status bar is flipped vertically by its negative Y scale and placed for portrait at the
     * stored stage.
     */
    private void createStatusBarPanel() {
        mStatusBarPanel = new StatusBarPanel(mApplicationContext);
        mStatusBarPanel.setScale(STATUS_BAR_SCALE, -STATUS_BAR_SCALE, 1.0f);
        mStatusBarPanel.setPosition(calculateStatusBarPosition(0, mScreenSizeStageCurrent.get()));
        mStatusBarPanel.setPivots(0.5f, 0.5f);
        addLayer(mStatusBarPanel);
    }

    /**
     * Reads an override from a system property. Unparsable values keep 1, and the result is
     * clamped to 0.5..10, so "20" gives 10.
     */
    private static float getScreenViewScaleFactor() {
        float scale = 1f;
        try {
            String value = SystemProperties.get("persist.mygearvr.appscene.scale", Float.toString(scale));
            scale = Float.valueOf(value);
        } catch (Exception e) {
            // keep the default value
        }
        return MathUtils.clamp(scale, 0.5f, 10.0f);
    }

    /**
     * Same pattern for the screen's Z. The default is 0.1 and the result is clamped to -100..0.1,
     * so "5" gives 0.1.
     */
    private static float getScreenViewPositionZ() {
        float z = 0.1f;
        try {
            String value = SystemProperties.get("persist.mygearvr.appscene.z", Float.toString(z));
            z = Float.valueOf(value);
        } catch (Exception e) {
            // keep the default value
        }
        return MathUtils.clamp(z, -100.0f, 0.1f);
    }

    /**
     * Null is ignored; adding the same listener twice keeps one entry because the store is a set.
     */
    public void addListener(AppSceneListener aListener) {
        if (null != aListener) {
            mListeners.add(aListener);
        }
    }

    public void removeListener(AppSceneListener aListener) {
        mListeners.remove(aListener);
    }

    /**
     * True only after the fade-in has started and while the virtual screen itself reports opened.
     */
    public boolean isOpened() {
        return mIsVSShowed && mVirtualScreenContainer.getVirtualScreen().isOpened();
    }

    public boolean isRunning() {
        return mVirtualScreenContainer.getVirtualScreen().isRunning();
    }

    /**
     * The result is whether the app was running before the back key was sent, not after.
     */
    public boolean dispatchBackPressed() {
        boolean result = isRunning();
        mVirtualScreenContainer.dispatchBackKeyEvent();
        return result;
    }

    public boolean dispatchBackPressed(long aNow) {
        boolean result = isRunning();
        mVirtualScreenContainer.dispatchBackKeyEvent(aNow);
        return result;
    }

    @Override
    public void onToolOpened(ToolPanel aTool) {
        disableButtons();
    }

    /**
     * Restores the buttons saved at open time. A closed reposition panel also makes its button
     * clickable again, and a closed sign-in or app-crashed panel ends the whole session.
     */
    @Override
    public void onToolClosed(ToolPanel aTool) {
        enableButtons();
        if (aTool instanceof RepositionToolPanel) {
            mRepositionButton.setClickable(true);
        } else if (aTool instanceof SignInToolPanel || aTool instanceof AppCrashedToolPanel) {
            close();
        }
    }

    /**
     * Builds one visible labelled button. The depth property is applied only when non-null.
     */
    private ImageButtonWithLabel createControlButton(SGVector2f aPosition, SGVector2f aSize, String aLableText, SGBitmapTexture2DProperty aTexture, SGProperty aDepth, IButtonClickListener aClickListener) {
        ImageButtonWithLabel controlButton = new ImageButtonWithLabel(mApplicationContext);
        controlButton.setButtonClickListener(aClickListener);
        controlButton.setButtonTexture(aTexture);
        controlButton.setSize(aSize);
        controlButton.setPosition(aPosition);
        controlButton.setVisibility(true);
        if (null != aDepth) controlButton.setProperty("SGDepth", aDepth);
        controlButton.setLabel(aLableText);
        return controlButton;
    }

    /**
     * Passes one orientation to every button label; open always passes 0.
     */
    private void setButtonsOrientation(int aOrientation) {
        for (ImageButtonWithLabel button : mButtons) {
            button.setLabelOrientation(aOrientation);
        }
    }

    /**
     * Uses the screen's current rotation and the stored stage.
     */
    private void updateButtonsPosition() {
        SGVector3f position = calculateButtonsPosition(mScreenSizeStageCurrent.get());
        mButtonsContainer.setPosition(position);
    }

    private void updateStatusBarPosition() {
        SGVector3f position = calculateStatusBarPosition(mVirtualScreenContainer.getVirtualScreen().getRotation(), mScreenSizeStageCurrent.get());
        mStatusBarPanel.setPosition(position);
    }

    /**
     * Orientation 0 rotates the background from landscape to portrait; anything else goes the
     * other way. The final rotation is set when the 250 ms animation finishes, so the layer keeps
     * the end pose.
     */
    private void startBackgroundRotation(int aCurrentOrientation) {
        if (aCurrentOrientation == 0) {
            SGQuaternionAnimation backgroundRotateAnimation = SGAnimationFactory.createRotationAnimation();
            backgroundRotateAnimation.setStartValue(BACKGROUND_LANDSCAPE_ROTATION);
            backgroundRotateAnimation.setEndValue(BACKGROUND_PORTRAIT_ROTATION);
            backgroundRotateAnimation.setDuration(DEFAULT_ANIMATION_DURATION / 2);
            backgroundRotateAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            backgroundRotateAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
                    mBackgroundImage.setRotation(BACKGROUND_PORTRAIT_ROTATION);
                }
            });
            mBackgroundImage.addAnimation(backgroundRotateAnimation);
            backgroundRotateAnimation.setAnimationListener(null);
        } else {
            SGQuaternionAnimation backgroundRotateAnimation = SGAnimationFactory.createRotationAnimation();
            backgroundRotateAnimation.setStartValue(BACKGROUND_PORTRAIT_ROTATION);
            backgroundRotateAnimation.setEndValue(BACKGROUND_LANDSCAPE_ROTATION);
            backgroundRotateAnimation.setDuration(DEFAULT_ANIMATION_DURATION / 2);
            backgroundRotateAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            backgroundRotateAnimation.setAnimationListener(new AnimationListener() {
                @Override
                public void onFinished(int aId, SGVisualValueProvider aValueProvider) {
                    mBackgroundImage.setRotation(BACKGROUND_LANDSCAPE_ROTATION);
                }
            });
            mBackgroundImage.addAnimation(backgroundRotateAnimation);
            backgroundRotateAnimation.setAnimationListener(null);
        }
    }

    /**
     * Hides the screen by opacity 0 rather than visibility and starts the spinner. It also clears
     * mIsVSShowed, so isOpened reports false until the next reveal.
     */
    private void showBackground() {
        mIsVSShowed = false;
        mBackgroundImage.setVisibility(true);
        mLoaderImage.setVisibility(true);
        mLoaderImage.addAnimation(mLoaderAnimation);
        mVirtualScreenContainer.getView().setOpacity(0.0f);
    }

    /**
     * The pose transition is applied to background and screen together so they keep the same shape
     * during the 500 ms turn.
     */
    private void startChangeOrientationAnimation(final int aOrientation) {
        showBackground();

        if (aOrientation == 0) {
            SGPoseAnimation poseAnimation = mApplicationContext.getResourceProvider().createPoseTransition("landscape", "portrait");
            poseAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            poseAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
            mBackgroundImage.addAnimation(poseAnimation);
            mVirtualScreenContainer.getView().addAnimation(poseAnimation);

        } else {
            SGPoseAnimation poseAnimation = mApplicationContext.getResourceProvider().createPoseTransition("portrait", "landscape");
            poseAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            poseAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
            mBackgroundImage.addAnimation(poseAnimation);
            mVirtualScreenContainer.getView().addAnimation(poseAnimation);
        }

        // Buttons and status bar are hidden only if shown, so a second call does not restart their
        // fade.
        if (mButtonsContainer.getVisibility()) {
            hideControlButtons();
        }

        if (mStatusBarPanel.getVisibility()) {
            hideStatusBar();
        }

        // The background rotation starts halfway and lasts 250 ms, so it ends together with the
        // 500 ms pose transition.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBackgroundRotation(aOrientation);
            }
        }, DEFAULT_ANIMATION_DURATION / 2);

        notifyAppOrientationChanged();
    }

    /**
     * Toggles between portrait (0) and landscape (1) from the screen's current rotation. It also
     * blocks further toggles until mOrientationRunnable clears the flag after 2 s, or a
     * rotation-animation callback changes it.
     */
    private void changeOrientation() {
        Log.d(TAG, "setOrientation");
        if (!mIsChangingOrientation) {
            mIsChangingOrientation = true;

            // Any non-zero rotation counts as landscape, so rotation 1 goes to 0 and rotation 0
            // goes to 1.
            int orientation = (mVirtualScreenContainer.getVirtualScreen().getRotation() != 0)
                    ? 0
                    : 1;
            mVirtualScreenContainer.setScreenRotation(orientation); // Change screen orientation
            startChangeOrientationAnimation(orientation);
            mHandler.postDelayed(mOrientationRunnable, CHANGE_ORIENTATION_DELAY);
        }
    }

    /**
     * Resets per-session state and shows the scene with the screen invisible and the background
     * growing from zero scale to the stage scale over 500 ms. The virtual screen's opened callback
     * later schedules the reveal.
     */
    private void open(boolean aIsPortraitOnly) {
        mIsVSShowed = false;
        mIsChangingOrientation = false;
        // Registers for blocked-activity and crash callbacks; notifyAppClosed removes this
        // registration when the close fade ends.
        mApplicationContext.getActivityController().addListener(this);
        setVisibility(true);

        // Applied directly because the view may still hold a scale from a previous session.
        float targetValue = getCurrentStageValue(mScreenViewScale.min, mScreenViewScale.max, mScreenSizeStageCurrent.get());
        mVirtualScreenContainer.getView().setScale(targetValue, targetValue, SCREEN_VIEW_SCALE_Z);
        mVirtualScreenContainer.getView().setOpacity(0.0f);

        //background
        mBackgroundImage.setOpacity(0.25f);

        SGVector3fAnimation bgAnimation = SGAnimationFactory.createScaleAnimation();
        bgAnimation.setStartValue(new SGVector3f());
        bgAnimation.setEndValue(new SGVector3f(targetValue, targetValue, SCREEN_VIEW_SCALE_Z));
        bgAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
        bgAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        mBackgroundImage.setVisibility(true);
        mLoaderImage.setVisibility(true);
        mLoaderImage.addAnimation(mLoaderAnimation);

        mBackgroundImage.addAnimation(bgAnimation);

        int orientation = aIsPortraitOnly
                ? 0
                : 1;
        mVirtualScreenContainer.setScreenRotation(orientation);
        // Offsets are reset here and later set by updateAspectOffsets once bounds or orientation
        // change.
        setButtonsOrientation(0);
        mButtonsPositionOffset = 0;
        mStatusBarPositionOffset = 0;
        mButtonsContainer.setRotation(BUTTONS_ROTATION);
        mButtonsContainer.setPosition(calculateButtonsPosition(orientation, mScreenSizeStageCurrent.get()));
        if (aIsPortraitOnly) {
            mBackgroundImage.setRotation(BACKGROUND_PORTRAIT_ROTATION);
            SGPoseAnimation viewPoseAnimation = mApplicationContext.getResourceProvider().createPoseTransition("plane", "portrait");
            viewPoseAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            viewPoseAnimation.setDuration(50);
            mBackgroundImage.addAnimation(viewPoseAnimation);
            mVirtualScreenContainer.getView().addAnimation(viewPoseAnimation);
        } else {
            mBackgroundImage.setRotation(BACKGROUND_LANDSCAPE_ROTATION);
            SGPoseAnimation viewPoseAnimation = mApplicationContext.getResourceProvider().createPoseTransition("plane", "landscape");
            viewPoseAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            viewPoseAnimation.setDuration(50);
            mBackgroundImage.addAnimation(viewPoseAnimation);
            mVirtualScreenContainer.getView().addAnimation(viewPoseAnimation);
        }
        // The control panel is rotated 90° for every session, which is why portrait button offsets
        // use the screen width.
        mControlPanel.setRotation(CONTROL_PANEL_PORTRAIT_ROTATION);
        // Enables or disables the rotation button from what the app requests, possibly after a
        // delay; see setInitialAppOrientation.
        setInitialAppOrientation(mVirtualScreenContainer.getVirtualScreen().getAppOrientation());
        mStatusBarPanel.setPosition(calculateStatusBarPosition(orientation, mScreenSizeStageCurrent.get()));

        notifyAppOpened();
    }

    /**
     * Builds an intent for the package name and follows the intent path.
     */
    public void open(String aPkgName) {
        open(Utils.makeIntent(getSurface().getView().getContext(), aPkgName));
    }

    /**
     * Looks up the package in the whitelist to get its declared orientation. The last matching
     * entry wins, and -1 stays if none matches.
     */
    public void open(Intent aIntent) {
        Set<ResourceProvider.AppEntry> apps = mApplicationContext.getResourceProvider().getApplicationWhiteList();
        int orientation = -1;
        String id = aIntent.getPackage();
        for (ResourceProvider.AppEntry app: apps) {
            if (app.id.equals(id)) {
                orientation = app.orientation;
            }
        }

        // The session begins before the scene opens, and the activity launches only after layers
        // and orientation are set up.
        mApplicationContext.getActivityController().beginSession();
        // Portrait is chosen if either the whitelist entry or the intent's own activity marks the
        // app portrait-only.
        open(Utils.isPortraitOnly(orientation) || Utils.isPortraitOnly(getSurface().getView().getContext(), aIntent));
        mVirtualScreenContainer.getVirtualScreen().launchActivity(aIntent);
    }

    /**
     * Only asks the screen to close; the fade and listener notifications run from the screen's
     * onClosed callback.
     */
    public void close() {
        mApplicationContext.getActivityController().endSession();
        mVirtualScreenContainer.getVirtualScreen().close();
    }

    private SGVector3f calculateButtonsPosition(int aStage) {
        return calculateButtonsPosition(mVirtualScreenContainer.getVirtualScreen().getRotation(), aStage);
    }

    /**
     * Portrait adds the portrait row offset and the radius-10 depth offset; landscape uses the
     * other pair. Z grows with the stage scale times 20. For example, scale 2.5 gives about 0.25 +
     * 50 = 50.25 in portrait.
     */
    private SGVector3f calculateButtonsPosition(int aOrientation, int aStage) {
        SGVector3f position = new SGVector3f(DEFAULT_SCREEN_VIEW_POSITION);
        if (aOrientation == 0) {
            position.setY(mButtonsPositionOffset + getCurrentStageValue(mButtonsPortraitPosition.min, mButtonsPortraitPosition.max, aStage));
            position.setZ(mButtonsContainerZPortrait + getCurrentStageValue(mScreenViewScale.min, mScreenViewScale.max, aStage) * SCREEN_VIEW_SCALE_Z);
        } else {
            position.setY(mButtonsPositionOffset + getCurrentStageValue(mButtonsLandscapePosition.min, mButtonsLandscapePosition.max, aStage));
            position.setZ(mButtonsContainerZLadscape + getCurrentStageValue(mScreenViewScale.min, mScreenViewScale.max, aStage) * SCREEN_VIEW_SCALE_Z);
        }
        return position;
    }

    private SGVector3f calculateStatusBarPosition(int aStage) {
        return calculateStatusBarPosition(mVirtualScreenContainer.getVirtualScreen().getRotation(), aStage);
    }

    /**
     * Z is tied to the minimum scale, not the stage, so the status bar keeps one depth at every
     * size. For example, default Z 0.1 and minimum 2 give 40.1.
     */
    private SGVector3f calculateStatusBarPosition(int aOrientation, int aStage) {
        SGVector3f position = new SGVector3f(DEFAULT_SCREEN_VIEW_POSITION);
        float posZ = position.getZ() + SCREEN_VIEW_SCALE_Z * mScreenViewScale.min;
        position.setZ(posZ);
        if (aOrientation == 0) {
            position.setY(mStatusBarPositionOffset + getCurrentStageValue(mStatusBarPortraitPosition.min, mStatusBarPortraitPosition.max, aStage));
        } else {
            position.setY(mStatusBarPositionOffset + getCurrentStageValue(mStatusBarLandscapePosition.min, mStatusBarLandscapePosition.max, aStage));
        }
        return position;
    }

    /**
     * Animates screen, background and buttons from the stored stage to aStage, with duration
     * proportional to the step count. For example, 0→4 takes 500 ms, 1→3 250 ms and an unchanged
     * stage 0 ms.
     */
    public void resizeScreen(int aStage) {
        final int startStage = mScreenSizeStageCurrent.get();
        float currentValue = getCurrentStageValue(mScreenViewScale.min, mScreenViewScale.max, startStage);
        float targetValue = getCurrentStageValue(mScreenViewScale.min, mScreenViewScale.max, aStage);

        final int ANIMATION_DURATION = (int) (DEFAULT_ANIMATION_DURATION * (Math.abs(startStage - aStage) / 4.0f));

        SGAnimationTransaction scaleAnimationTransaction = new SGAnimationTransaction();
        scaleAnimationTransaction.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        scaleAnimationTransaction.setDuration(ANIMATION_DURATION);
        // The current scale is set before the transaction begins so the transaction animates from
        // it to the target set inside.
        mVirtualScreenContainer.getView().setScale(currentValue, currentValue, SCREEN_VIEW_SCALE_Z);
        scaleAnimationTransaction.begin();
        mVirtualScreenContainer.getView().setScale(targetValue, targetValue, SCREEN_VIEW_SCALE_Z);
        scaleAnimationTransaction.end();

        //background
        SGVector3fAnimation scaleAnimation = SGAnimationFactory.createScaleAnimation();
        scaleAnimation.setDuration(ANIMATION_DURATION);
        scaleAnimation.setStartValue(new SGVector3f(currentValue, currentValue, SCREEN_VIEW_SCALE_Z));
        scaleAnimation.setEndValue(new SGVector3f(targetValue, targetValue, SCREEN_VIEW_SCALE_Z));
        scaleAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        mBackgroundImage.addAnimation(scaleAnimation);

        //control buttons
        SGVector3fAnimation buttonsAnimation = SGAnimationFactory.createPositionAnimation();
        buttonsAnimation.setDuration(ANIMATION_DURATION);
        // Both ends come from the current rotation, so only the stage changes across the move.
        buttonsAnimation.setStartValue(calculateButtonsPosition(startStage));
        buttonsAnimation.setEndValue(calculateButtonsPosition(aStage));
        buttonsAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());

        mButtonsContainer.addAnimation(buttonsAnimation);
        // The status bar jumps to its new Y without animation, and the stage is stored only after
        // all start values were read from the old stage.
        mStatusBarPanel.setPosition(calculateStatusBarPosition(aStage));
        mScreenSizeStageCurrent.set(aStage);
        notifyAppSize(aStage);
    }

    public void hideControlButtons() {
        if (mButtonsContainer != null) {
            mButtonsContainer.hide();
        }
    }

    /**
     * Suppressed during rotation, so the reveal that follows a rotation shows the buttons.
     */
    public void showControlButtons() {
        if (!mIsChangingOrientation && mButtonsContainer != null) {
            mButtonsContainer.show();
        }
    }

    public void hideStatusBar() {
        if (mStatusBarPanel != null) {
            mStatusBarPanel.hide();
        }
    }

    public void showStatusBar() {
        if (!mIsChangingOrientation && mStatusBarPanel != null) {
            mStatusBarPanel.show();
        }
    }

    /**
     * Restores the flags saved by disableButtons by position in mButtons. Buttons beyond the saved
     * length are left unchanged.
     */
    private void enableButtons() {
        if (null != mButtonsStates) {
            int i = 0;
            for (Button button : mButtons) {
                if (i < mButtonsStates.length) {
                    button.setEnabled(mButtonsStates[i]);
                }
                i++;
            }
        }
    }

    /**
     * A pending app orientation is applied first. Otherwise its timer could re-enable the rotation
     * button while a tool is open, and the snapshot would then restore the older state.
     */
    private void disableButtons() {
        mAppOrientationHandler.apply();
        mButtonsStates = new boolean[mButtons.size()];
        int i = 0;
        for (Button button : mButtons) {
            mButtonsStates[i] = button.isEnabled();
            button.setEnabled(false);
            i++;
        }
    }

    /**
     * Fades the screen in over 250 ms, stops the spinner, and brings back buttons and status bar
     * at positions recomputed for the current rotation and stage.
     */
    private void showVirtualScreen(AnimationListener aListener) {
        mIsVSShowed = true;
        mLoaderImage.setVisibility(false);
        mLoaderImage.removeAllAnimations();

        SGFloatAnimation showVirtualScreenAnimation = SGAnimationFactory.createOpacityAnimation();
        showVirtualScreenAnimation.setStartValue(0.0f);
        showVirtualScreenAnimation.setEndValue(1.0f);
        showVirtualScreenAnimation.setDuration(DEFAULT_ANIMATION_DURATION / 2);
        showVirtualScreenAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        showVirtualScreenAnimation.setAnimationListener(aListener);
        mVirtualScreenContainer.getView().addAnimation(showVirtualScreenAnimation);
        showVirtualScreenAnimation.setAnimationListener(null);
        updateButtonsPosition();
        showControlButtons();
        updateStatusBarPosition();
        showStatusBar();
    }

    /**
     * Reverse of the reveal, with the spinner and background shown under a 250 ms fade-out.
     */
    private void hideVirtualScreen(AnimationListener aListener) {
        mBackgroundImage.setVisibility(true);
        mLoaderImage.setVisibility(true);
        mLoaderImage.addAnimation(mLoaderAnimation);

        SGFloatAnimation hideVirtualScreenAnimation = SGAnimationFactory.createOpacityAnimation();
        hideVirtualScreenAnimation.setStartValue(1.0f);
        hideVirtualScreenAnimation.setEndValue(0.0f);
        hideVirtualScreenAnimation.setDuration(DEFAULT_ANIMATION_DURATION / 2);
        hideVirtualScreenAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        hideVirtualScreenAnimation.setAnimationListener(aListener);
        mVirtualScreenContainer.getView().addAnimation(hideVirtualScreenAnimation);
        hideVirtualScreenAnimation.setAnimationListener(null);
    }

    /**
     * When the screen fills its bounds only partly, the element on the open side is pushed out by
     * 0.5: the status bar in portrait (rotation 0), the buttons otherwise. Both are reset to 0
     * first.
     */
    private void updateAspectOffsets() {
        mButtonsPositionOffset = 0;
        mStatusBarPositionOffset = 0;
        final VirtualScreen virtualScreen = mVirtualScreenContainer.getVirtualScreen();
        final Rect bounds = virtualScreen.getBounds();
        if (virtualScreen.isPartialScreenSize(bounds) && !virtualScreen.isFullScreenSize(bounds)) {
            if (virtualScreen.getRotation() == 0) {
                mStatusBarPositionOffset = 0.5f;
            } else {
                mButtonsPositionOffset = 0.5f;
            }
        }
    }

    private void setInitialAppOrientation(int aOrientation) {
        boolean isReorientationSupported = Utils.checkSupportReorientation(aOrientation);
        if (isReorientationSupported) {
            setAppOrientation(aOrientation);
        } else {
            // For an unsupported orientation, SCREEN_ORIENTATION_LOCKED is applied first, so the
            // rotation button stays disabled. The real orientation is applied 1 s later, or sooner
            // through apply().
            setAppOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            mAppOrientationHandler.post(aOrientation, CHANGE_APP_ORIENTATION_DELAY);
        }
    }

    /**
     * The rotation button is enabled exactly when the given app orientation supports
     * re-orientation.
     */
    private void setAppOrientation(int aOrientation) {
        boolean isReorientationSupported = Utils.checkSupportReorientation(aOrientation);
        mRotationButton.setEnabled(isReorientationSupported);
    }

    public final AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setAppInfo(AppInfo aAppInfo) {
        mAppInfo = aAppInfo;
    }

    public IVirtualScreenContainer getVirtualScreenContainer() {
        return mVirtualScreenContainer;
    }

    /**
     * Destroys the virtual screen; the layers of this scene are not released here.
     */
    public void destroy() {
        mVirtualScreenContainer.getVirtualScreen().destroy();
    }

    /**
     * The controller registration from open is removed before listeners hear the close.
     */
    private void notifyAppClosed() {
        mApplicationContext.getActivityController().removeListener(this);
        for (AppSceneListener listener : mListeners) {
            listener.onClosed(AppScene.this);
        }
    }

    private void notifyAppOpened() {
        for (AppSceneListener listener : mListeners) {
            listener.onOpened(AppScene.this);
        }
    }

    private void notifyAppOrientationChanged() {
        for (AppSceneListener listener : mListeners) {
            listener.onOrientationChanged(AppScene.this);
        }
    }

    /**
     * Listeners are told the size changed but not the new stage; they can read it through
     * getScreenSize.
     */
    private void notifyAppSize(int size) {
        for (AppSceneListener listener : mListeners) {
            listener.onSizeChanged(AppScene.this);
        }
    }

    public int getScreenSize() {
        return mScreenSizeStageCurrent.get();
    }

    /**
     * Scale for the stored stage with the fixed Z scale, matching what open and resizeScreen apply
     * to the view.
     */
    public SGVector3f getCurrentScreenViewScaleStage() {
        float scale = getCurrentScreenViewScaleStage(mScreenSizeStageCurrent.get());
        return new SGVector3f(scale, scale, SCREEN_VIEW_SCALE_Z);
    }

    private float getCurrentScreenViewScaleStage(int aCurrentSizeStage) {
        return getCurrentStageValue(mScreenViewScale.min, mScreenViewScale.max, aCurrentSizeStage);
    }

    /**
     * Linear interpolation over stages 0..4. For example, stage 3 of -4.1..-5.85 gives -4.1 +
     * (-1.75) × 0.75 = -5.4125.
     */
    private float getCurrentStageValue(float aMinimum, float aMaximum, int aCurrentSizeStage) {
        float part = aCurrentSizeStage / 4.0f;
        return aMinimum + (aMaximum - aMinimum) * part;
    }

    /**
     * The sign-in tool appears only for the one package named by XFINITY_PACKAGE_NAME while the
     * screen is running; closing that tool closes the scene.
     */
    @Override
    public void onActivityBlocked(String aPackageName, String aClassName) {
        Log.d(TAG, "Function not supported by Samsung Bigscreen.");
        if (this.isRunning() && getAppInfo().getPackageName().equals(XFINITY_PACKAGE_NAME)) {
            mApplicationContext.getToolManager().showSignInTool(AppScene.this);
        }
    }

    @Override
    public void onAppCrashed(String aPackageName) {
        Log.d(TAG, "AppCrashed = " + aPackageName);
        mApplicationContext.getToolManager().showAppCrashedTool(AppScene.this);
    }

    public long getRunTimeSec() {
        return mTimer.getRunTimeSec();
    }

    public StatusBarPanel getStatusBarPanel() {
        return mStatusBarPanel;
    }

    /**
     * Delivers a deferred app orientation to setAppOrientation once, either on its timer or
     * earlier through apply().
     */
    private final class AppOrientationHandler implements Runnable {
        private int mAppOrientation = -1;
        private boolean mIsActive = false;

        /**
         * The orientation is stored before cancel(), which only clears the flag and the callback,
         * so the new value is the one delivered.
         */
        private void post(int aOrientation, long aDelay) {
            mAppOrientation = aOrientation;
            cancel();
            mIsActive = true;
            mHandler.postDelayed(this, aDelay);
        }

        private void cancel() {
            mIsActive = false;
            mHandler.removeCallbacks(this);
        }

        /**
         * Runs the pending orientation now and removes the timer, so it is not applied twice.
         */
        private void apply() {
            if (mIsActive) {
                cancel();
                setAppOrientation(mAppOrientation);
            }
        }

        @Override
        public void run() {
            mIsActive = false;
            setAppOrientation(mAppOrientation);
        }
    }

    /**
     * Stage-0 and top-stage endpoints for one interpolated value; min need not be numerically
     * smaller.
     */
    private static final class MinMaxValue {
        private final float min;
        private final float max;

        private MinMaxValue(float aMin, float aMax) {
            min = aMin;
            max = aMax;
        }
    }

    /**
     * Fades the button row in or out. mIsHidden holds the requested state, and animation callbacks
     * restart or reverse the fade to keep the layer consistent with it.
     */
    private static class ButtonsContainer extends SGLayer implements AnimationController.AnimationControllerListener<Float> {

        private final OpacityAnimationController mAnimationController;
        private boolean mIsHidden = false;

        private ButtonsContainer(ApplicationContext aApplicationContext) {
            super();
            mAnimationController = new OpacityAnimationController(this, aApplicationContext.getAnimationFpsLimit());
        }

        private void show() {
            show(0);
        }

        private void hide() {
            hide(1);
        }

        /**
         * Acts only when hidden and only if the controller accepted the animation, so repeated
         * show calls are ignored.
         */
        private void show(float aStartOpacity) {
            if (mIsHidden && mAnimationController.startAnimation(this, aStartOpacity, 1)) {
                mIsHidden = false;
                setVisibility(true);
            }
        }

        /**
         * The layer stays visible during the fade-out; onFinished hides it.
         */
        private void hide(float aStartOpacity) {
            if (!mIsHidden && mAnimationController.startAnimation(this, aStartOpacity, 0)) {
                mIsHidden = true;
                setVisibility(true);
            }
        }

        @Override
        public void onRemoved(Float aCurrentValue) {
            if (mIsHidden) {
                show(1);
            } else {
                hide(0);
            }
        }

        @Override
        public void onCancelled(Float aCurrentValue) {
            if (mIsHidden) {
                show(aCurrentValue);
            } else {
                hide(aCurrentValue);
            }
        }

        @Override
        public void onFinished(Float aCurrentValue) {
            if (mIsHidden) {
                setVisibility(false);
            }
        }

        @Override
        public void onDiscarded() {
            if (mIsHidden) {
                show(1);
            } else {
                hide(0);
            }
        }

        /**
         * Reuses one opacity animation, rewriting its start and end before each start.
         */
        private static class OpacityAnimationController extends AnimationController<Float> {
            private final float[] mCurrentValue = {0};
            private final SGFloatAnimation mAnimation;

            private OpacityAnimationController(AnimationController.AnimationControllerListener<Float> aListener, int aFpsLimit) {
                super(aListener);
                mAnimation = SGAnimationFactory.createOpacityAnimation();
                mAnimation.setFpsLimit(aFpsLimit);
                mAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
            }

            public boolean startAnimation(SGLayer aLayer, float aStartOpacity, float aEndOpacity) {
                mAnimation.setStartValue(aStartOpacity);
                mAnimation.setEndValue(aEndOpacity);
                return startAnimation(aLayer, mAnimation);
            }

            @Override
            protected Float getCurrentValue(SGVisualValueProvider aVisualValueProvider) {
                aVisualValueProvider.getCurrentValue(new SGVisualValueReceiver() {
                    @Override
                    public void onOpacity(float aValue) {
                        super.onOpacity(aValue);
                        mCurrentValue[0] = aValue;
                    }
                });
                return mCurrentValue[0];
            }
        }
    }
}

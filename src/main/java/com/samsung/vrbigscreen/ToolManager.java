/*
 * Owns six modal tool panels, for brightness, size, reposition, sign-in, download and app-crashed,
 * under one layer scaled by 2 in x and y. init creates each panel hidden, places it, and registers
 * this manager as its modal state listener. Each show method checks its panel and scene
 * preconditions, rotates this layer, stores the caller's listener weakly and shows the panel.
 * Panels report entering and leaving modal state, and this manager records the open panel and
 * relays both events to the listener. The reposition tool also follows camera rotation until
 * onRepositionChanged commits it or closeCurrentTool abandons it.
 */
package com.samsung.vrbigscreen;

import android.util.Log;

import com.samsung.android.sdk.sgi.animation.SGPoseAnimation;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.camera.CameraRotationListener;
import com.samsung.vrbigscreen.ui.app.AppScene;
import com.samsung.vrbigscreen.ui.panels.MainPanel;
import com.samsung.vrbigscreen.ui.panels.base.ModalPanel;
import com.samsung.vrbigscreen.ui.seekbar.SliderTouchListener;
import com.samsung.vrbigscreen.ui.toolpanel.AppCrashedToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.BrightnessToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.DownloadToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.RepositionToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.SignInToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.SizeToolPanel;
import com.samsung.vrbigscreen.ui.toolpanel.ToolPanel;
import com.samsung.vrbigscreen.utils.Analytics;
import com.samsung.vrbigscreen.utils.LayerUtils;
import com.samsung.vrbigscreen.utils.Reposition;
import com.samsung.vrbigscreen.vs.IVirtualScreenContainer;

import java.lang.ref.WeakReference;

/**
 * Specific layer for management of tool panels
 */
public class ToolManager extends SGLayer implements ModalPanel.ModalStateListener, RepositionToolPanel.OnRepositionListener,
        CameraRotationListener, TouchManager.OnDragListener {
    private static final String TAG = ToolManager.class.getSimpleName();
    /**
     * Panel opacities: full normally and half while the user drags.
     */
    private static final float NORMAL_OPACITY = 1.0f;
    private static final float DRAG_OPACITY = 0.5f;
    /**
     * Applied only to x and y in the constructor; z keeps a scale of 1.
     */
    private static final float TOOL_SCALE = 2.0f;
    private final ApplicationContext mApplicationContext;
    /**
     * Counts committed repositions for analytics. It is pre-incremented, so the first report sends
     * 1.
     */
    private long mRepositionCalls;
    /**
     * A weak reference, so the manager does not keep the caller alive. It starts empty, so get()
     * returns null before any tool is shown, and each show call replaces it.
     */
    private WeakReference<ToolManagerListener> mListener = new WeakReference<>(null);

    private BrightnessToolPanel mBrightnessToolPanel;
    private SizeToolPanel mSizeToolPanel;
    private RepositionToolPanel mRepositionToolPanel;
    private SignInToolPanel mSignInToolPanel;
    private DownloadToolPanel mDownloadToolPanel;
    private AppCrashedToolPanel mAppCrashedToolPanel;
    /**
     * The tool panel currently in modal state, or null when none is open.
     */
    private ModalPanel mCurrentModalState;

    /**
     * Listener which will fires when tool state changing
     */
    public interface ToolManagerListener {
        /**
         * Called when a tool panel enters modal state.
         */
        void onToolOpened(ToolPanel aToolPanel);

        /**
         * Called when the tool leaves modal state. The reference is then cleared, so a listener
         * hears this at most once.
         */
        void onToolClosed(ToolPanel aToolPanel);
    }

    /**
     * Constructor
     *
     * @param aApplicationContext application context
     */
    public ToolManager(ApplicationContext aApplicationContext) {
        setScale(TOOL_SCALE, TOOL_SCALE, 1f);
        mApplicationContext = aApplicationContext;
        mApplicationContext.setToolManager(this);
        mRepositionCalls = 0;
    }

    /**
     * Entry point for initialization required resources
     */
    public void init() {
        // Every panel is created hidden and added as a child layer. The show methods do nothing
        // until init has run, because each checks its panel for null.
        mBrightnessToolPanel = createBrightnessToolPanel(mApplicationContext);
        addLayer(mBrightnessToolPanel);

        mRepositionToolPanel = createRepositionToolPanel(mApplicationContext);
        addLayer(mRepositionToolPanel);

        mSizeToolPanel = createSizeToolPanel(mApplicationContext);
        addLayer(mSizeToolPanel);

        mSignInToolPanel = createSingInToolPanel(mApplicationContext);
        addLayer(mSignInToolPanel);

        mDownloadToolPanel = createDownloadToolPanel(mApplicationContext);
        addLayer(mDownloadToolPanel);

        mAppCrashedToolPanel = createAppCrashedToolPanel(mApplicationContext);
        addLayer(mAppCrashedToolPanel);
    }

    /**
     * Returns tool is in modal state or not
     *
     * @return true if tool is in modal state
     */
    public boolean isInModalState() {
        return mCurrentModalState != null;
    }

    /**
     * Returns tool is in modal state or not only for reposition tool
     *
     * @return true if tool is in reposition state
     */
    public boolean isRepositionMode() {
        return isInModalState() && mCurrentModalState instanceof RepositionToolPanel;
    }

    private BrightnessToolPanel createBrightnessToolPanel(ApplicationContext aApplicationContext) {
        BrightnessToolPanel toolPanel = new BrightnessToolPanel(aApplicationContext, new SGVector2f(700f, 220f));
        toolPanel.setPosition(0f, ApplicationContext.TOOL_POS_Y, ApplicationContext.TOOL_POS_Z);
        toolPanel.setModal(true);
        toolPanel.hide();

        toolPanel.setActiveScreenBrightnessListener(new SliderTouchListener() {
            @Override
            public void onStateChanged(float aState) {
                // The slider state divided by 4 is stored as brightness: state 2 becomes 0.5.
                // Analytics reports state + 1, so "3".
                aApplicationContext.getPreferences().getScreenBrightness().set((aState / 4.0f));
                mApplicationContext.getAnalytics().sendEvent(Analytics.EventType.BUTTON_BRIGHTNESS,
                        String.valueOf((int) aState + 1), 0L);
            }
        });

        toolPanel.setModalStateListener(this);
        return toolPanel;
    }

    private SizeToolPanel createSizeToolPanel(ApplicationContext aApplicationContext) {
        SizeToolPanel toolPanel = new SizeToolPanel(aApplicationContext, new SGVector2f(700f, 220f));
        toolPanel.setPosition(0f, ApplicationContext.TOOL_POS_Y, ApplicationContext.TOOL_POS_Z);
        toolPanel.setModal(true);
        toolPanel.hide();

        toolPanel.setTouchListener(new SliderTouchListener() {
            @Override
            public void onStateChanged(float aState) {
                // The slider state, truncated to int, is passed as the screen size step. Analytics
                // again reports step + 1.
                mApplicationContext.getAppSceneManager().getCurrentScene().resizeScreen((int) aState);
                mApplicationContext.getAnalytics().sendEvent(Analytics.EventType.BUTTON_SIZE,
                        String.valueOf((int) aState + 1), 0L);
            }
        });

        toolPanel.setModalStateListener(this);
        return toolPanel;
    }

    private RepositionToolPanel createRepositionToolPanel(ApplicationContext aApplicationContext) {
        RepositionToolPanel toolPanel = new RepositionToolPanel(aApplicationContext, new SGVector2f(1.0f, 1.0f));
        toolPanel.setPosition(0f, 0f, -3.21f);
        // The 1x1 reposition panel sits at z -3.21 and is scaled by 0.2 in x and y.
        toolPanel.setScale(0.2f, 0.2f);
        toolPanel.setModal(true);
        toolPanel.hide();

        // This manager receives onRepositionChanged when the user confirms a new position.
        toolPanel.setListener(this);
        toolPanel.setModalStateListener(this);
        return toolPanel;
    }

    private SignInToolPanel createSingInToolPanel(ApplicationContext aApplicationContext) {
        SignInToolPanel toolPanel = new SignInToolPanel(aApplicationContext, new SGVector2f(600f, 300f));
        toolPanel.setPosition(0f, ApplicationContext.POPUP_LOGIN_POS_Y, ApplicationContext.TOOL_POS_Z);
        toolPanel.setModal(true);
        toolPanel.hide();

        toolPanel.setModalStateListener(this);
        return toolPanel;
    }

    private DownloadToolPanel createDownloadToolPanel(ApplicationContext aApplicationContext) {
        DownloadToolPanel toolPanel = new DownloadToolPanel(aApplicationContext, new SGVector2f(1100f, 650f));
        toolPanel.setPosition(0f, -0.06f, ApplicationContext.TOOL_POS_Z);
        toolPanel.setModal(true);
        toolPanel.hide();

        toolPanel.setModalStateListener(this);

        toolPanel.setListener(new DownloadToolPanel.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The checkbox is inverted: checking it turns the download pop-up off for the
                // future.
                mApplicationContext.getPreferences().enableShowDownloadPopUp(!isChecked);
            }
        });

        return toolPanel;
    }

    private AppCrashedToolPanel createAppCrashedToolPanel(ApplicationContext aApplicationContext) {
        AppCrashedToolPanel toolPanel = new AppCrashedToolPanel(aApplicationContext, new SGVector2f(600f, 200f));
        toolPanel.setPosition(0f, -0.018f, ApplicationContext.TOOL_POS_Z);
        toolPanel.setModal(true);
        toolPanel.hide();

        toolPanel.setModalStateListener(this);
        return toolPanel;
    }

    @Override
    public void onEnterModalState(ModalPanel aPanel) {
        // Only ToolPanel instances are tracked; any other ModalPanel is ignored here.
        if (aPanel instanceof ToolPanel) {
            mCurrentModalState = aPanel;
            ToolManagerListener listener = mListener.get();
            if (listener != null) {
                listener.onToolOpened((ToolPanel) aPanel);
            }
        }
    }

    @Override
    public void onLeaveModalState(ModalPanel aPanel) {
        if (aPanel instanceof ToolPanel) {
            ToolManagerListener listener = mListener.get();
            if (listener != null) {
                // The reference is cleared before the callback. A show made inside onToolClosed
                // builds a new WeakReference, so its listener survives.
                mListener.clear();
                listener.onToolClosed((ToolPanel) aPanel);
            }
            // Reset whether or not a listener was still alive.
            mCurrentModalState = null;
        }
    }

    /**
     * Entry point for show brightness tool
     *
     * @param aListener for performing actions when users make action
     */
    public void showBrightnessTool(ToolManagerListener aListener) {
        AppScene currentScene = mApplicationContext.getAppSceneManager().getCurrentScene();
        // Shown only while a current scene exists and is opened.
        if (mBrightnessToolPanel != null && currentScene != null && currentScene.isOpened()) {
            // This reverses the division in the slider listener: a stored 0.75 times 4 gives
            // slider state 3. Products that are not whole numbers are truncated.
            mBrightnessToolPanel.setActiveScreenBrightnessState((int) (mApplicationContext.getPreferences().getScreenBrightness().get() * 4.0f));
            applyToolPosition(mBrightnessToolPanel);
            mListener = new WeakReference<>(aListener);
            mBrightnessToolPanel.show();
        }
    }

    /**
     * Entry point for show size tool
     *
     * @param aListener for performing actions when users make action
     */
    public void showSizeTool(int aCurrentScreenStageScale, ToolManagerListener aListener) {
        AppScene currentScene = mApplicationContext.getAppSceneManager().getCurrentScene();
        if (mSizeToolPanel != null && currentScene != null && currentScene.isOpened()) {
            applyToolPosition(mSizeToolPanel);
            mListener = new WeakReference<>(aListener);
            // Puts the slider at the caller's current size step before showing.
            mSizeToolPanel.resetPanel(aCurrentScreenStageScale);
            mSizeToolPanel.show();
        }
    }

    /**
     * Entry point for show reposition tool
     *
     * @param aListener for performing actions when users make action
     */
    public void showRepositionTool(ToolManagerListener aListener) {
        AppScene currentScene = mApplicationContext.getAppSceneManager().getCurrentScene();
        if (mRepositionToolPanel != null && currentScene != null && currentScene.isOpened()) {
            // From here on, camera rotation drives this layer through onCameraRotationChanged,
            // until onRepositionChanged or closeCurrentTool unsubscribes.
            mApplicationContext.getTouchManager().addCameraRotationListener(this);
            setRotation(mApplicationContext.getAppSceneManager().getRotation());
            IVirtualScreenContainer screenContainer = currentScene.getVirtualScreenContainer();

            // The background gets the screen view's transform expressed relative to the reposition
            // panel, so it overlays the screen where it currently is. Its other transform
            // properties are copied from the view, and the border takes the view's size.
            mRepositionToolPanel.getBackground().setLocalTransform(screenContainer.getView()
                    .getRelativeToAnotherParentTransform(mRepositionToolPanel));
            LayerUtils.copyTransformProperties(screenContainer.getView(),
                    mRepositionToolPanel.getBackground());
            mRepositionToolPanel.getBorder().setSize(screenContainer.getView().getSize());

            SGPoseAnimation poseAnimation;
            // A virtual screen rotation of 0 selects the "portrait" pose and any other value
            // selects "landscape". The one 50 ms animation is added to both background and border
            // so they change together.
            if (screenContainer.getVirtualScreen().getRotation() == 0) {
                poseAnimation = mApplicationContext.getResourceProvider().createPoseTransition("plane", "portrait");
            } else {
                poseAnimation = mApplicationContext.getResourceProvider().createPoseTransition("plane", "landscape");
            }
            poseAnimation.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
            poseAnimation.setDuration(50);
            mRepositionToolPanel.getBackground().addAnimation(poseAnimation);
            mRepositionToolPanel.getBorder().addAnimation(poseAnimation);
            mListener = new WeakReference<>(aListener);
            mRepositionToolPanel.show();
        }
    }

    /**
     * Entry point for show sign in tool
     *
     * @param aListener for performing actions when users make action
     */
    public void showSignInTool(ToolManagerListener aListener) {
        AppScene currentScene = mApplicationContext.getAppSceneManager().getCurrentScene();
        if (mSignInToolPanel != null && currentScene != null && currentScene.isOpened()) {
            applyToolPosition(mSignInToolPanel);
            mListener = new WeakReference<>(aListener);
            mSignInToolPanel.show();
        }
    }

    /**
     * Entry point for show download tool
     *
     * @param aListener for performing actions when users make action
     */
    public void showDownloadTool(ToolManagerListener aListener) {
        MainPanel mainPanel = mApplicationContext.getAppSceneManager().getMainPanel();
        // Unlike the other tools, this one depends on the main panel being opened, not on the
        // current scene.
        if (mDownloadToolPanel != null && mainPanel != null && mainPanel.isOpened()) {
            applyToolPosition(mDownloadToolPanel);
            mListener = new WeakReference<>(aListener);
            mDownloadToolPanel.show();

            // Both translations are read from transforms relative to null and are used only for
            // the log line.
            SGMatrix4f relativeTransform = mDownloadToolPanel.getRelativeTransform(null);
            SGVector3f downTranslation = relativeTransform.getTranslation();

            relativeTransform = getRelativeTransform(null);
            SGVector3f parentLayerTranslation = relativeTransform.getTranslation();

            Log.i(TAG, parentLayerTranslation.toString() + " " + downTranslation.toString());
        }
    }

    /**
     * Entry point for show app crashed tool
     *
     * @param aListener for performing actions when users make action
     */
    public void showAppCrashedTool(ToolManagerListener aListener) {
        AppScene currentScene = mApplicationContext.getAppSceneManager().getCurrentScene();
        // Requires the scene to be running rather than opened.
        if (mAppCrashedToolPanel != null && currentScene != null && currentScene.isRunning()) {
            applyToolPosition(mAppCrashedToolPanel);
            mListener = new WeakReference<>(aListener);
            mAppCrashedToolPanel.show();
        }
    }

    @Override
    public void onCameraRotationChanged(SGQuaternion aRotation) {
        if (mRepositionToolPanel != null) {
            // The camera rotation is passed through Reposition.transform with the context's
            // reposition option before this layer takes it.
            setRotation(Reposition.transform(aRotation, mApplicationContext.getRepositionOption()));
        }
    }

    @Override
    public void onRepositionChanged() {
        if (mRepositionToolPanel != null) {
            // Stops following the camera and commits this layer's rotation to the scene manager.
            // Later tools then pick it up through applyToolPosition.
            mApplicationContext.getTouchManager().removeCameraRotationListener(this);
            mApplicationContext.getAppSceneManager().setRotation(getRotation());
            mApplicationContext.getAnalytics().sendEvent(Analytics.EventType.BUTTON_REPOSITION, ++mRepositionCalls);
            AppScene currScene = mApplicationContext.getAppSceneManager().getCurrentScene();
            // Control buttons return only if the scene is visible.
            if (currScene != null && currScene.getVisibility()) {
                currScene.showControlButtons();
            }
        }
    }

    /**
     * Entry point for back press
     *
     * @return true if an opened tool was closed
     */
    public boolean dispatchBackPressed() {
        // Returns false when no tool is open, leaving the back press to the caller.
        return closeCurrentTool();
    }

    /**
     * Closing current opened tool panel
     *
     * @return true if closing is done
     */
    public boolean closeCurrentTool() {
        boolean result = false;

        if (mCurrentModalState != null) {
            if (mCurrentModalState instanceof RepositionToolPanel) {
                // A cancelled reposition must stop tracking the camera too, because
                // onRepositionChanged will not run. The rotation is then not committed.
                mApplicationContext.getTouchManager().removeCameraRotationListener(this);
            }
            // mCurrentModalState is not cleared here; only onLeaveModalState resets it.
            mCurrentModalState.hide();
            result = true;
        }

        return result;
    }

    private void applyToolPosition(ToolPanel aToolPanel) {
        // The rotation is set on this whole layer, so it applies to every panel, not only the one
        // passed in.
        setRotation(mApplicationContext.getAppSceneManager().getRotation());
    }

    @Override
    public void onDragStarted() {
        // Only panels that are visible are dimmed; onDragEnded restores the same two panels to
        // full opacity.
        if (mBrightnessToolPanel != null && mBrightnessToolPanel.getVisibility()) {
            mBrightnessToolPanel.setOpacity(DRAG_OPACITY);
        }
        if (mSizeToolPanel != null && mSizeToolPanel.getVisibility()) {
            mSizeToolPanel.setOpacity(DRAG_OPACITY);
        }
    }

    @Override
    public void onDragEnded() {
        if (mBrightnessToolPanel != null && mBrightnessToolPanel.getVisibility()) {
            mBrightnessToolPanel.setOpacity(NORMAL_OPACITY);
        }
        if (mSizeToolPanel != null && mSizeToolPanel.getVisibility()) {
            mSizeToolPanel.setOpacity(NORMAL_OPACITY);
        }
    }
}

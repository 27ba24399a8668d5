/*
 * Acts as the root scene layer that owns the launcher's main panel, the panels attached to it, the
 * single app scene hosting a virtual screen, and a toast for blocked activities. init builds the
 * main panel first, because the application, download and help panels are attached to it, then
 * builds the scene and the toast. Opening an app hides the main panel and hands the app to the
 * scene. The scene listener later restores the panel and pauses or resumes ambient sound around
 * each app session. Back presses, drag dimming and activity-controller callbacks go to whichever
 * of these layers is active.
 */
package com.samsung.vrbigscreen;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.SystemClock;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.lifecycle.IDestroyable;
import com.samsung.vrbigscreen.lifecycle.ISuspendable;
import com.samsung.vrbigscreen.ui.Toast;
import com.samsung.vrbigscreen.ui.app.AppInfo;
import com.samsung.vrbigscreen.ui.app.AppScene;
import com.samsung.vrbigscreen.ui.app.AppSceneListener;
import com.samsung.vrbigscreen.ui.icons.AppIconListener;
import com.samsung.vrbigscreen.ui.panels.ApplicationPanel;
import com.samsung.vrbigscreen.ui.panels.DownloadPanel;
import com.samsung.vrbigscreen.ui.panels.MainPanel;
import com.samsung.vrbigscreen.ui.panels.help.HelpPanel;
import com.samsung.vrbigscreen.utils.ActivityController;
import com.samsung.vrbigscreen.utils.Analytics;
import com.samsung.vrbigscreen.utils.PerformanceProfiler;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.vs.VirtualScreen;
import com.samsung.vrbigscreen.vs.VirtualScreenViewFactory;

import java.util.Map;
import java.util.Set;

public class AppSceneManager extends SGLayer implements ISuspendable, IDestroyable,
        TouchManager.OnDragListener {

    private static final String TAG = AppSceneManager.class.getSimpleName();

    private static final float TOAST_WIDTH = 5.3f;
    private static final float TOAST_HEIGHT = 0.4f;
    private static final int TOAST_FADE_DURATION = 500;

    /**
     * Created on the constructing thread, so toast runnables posted from controller callbacks run
     * on that thread's looper.
     */
    private final Handler mToastHandler = new Handler();

    /**
     * Offset used to fake an earlier press when a double back press is synthesised.
     */
    private static final int BUTTON_DOUBLE_TAP_TIME = 250; // in milliseconds
    private static final float NORMAL_OPACITY = 1.0f;
    private static final float DRAG_OPACITY = 0.5f;
    /**
     * Shared layer scale: the panels and the toast use −SCALE on Y, while the app scene uses
     * +SCALE.
     */
    public static final float SCALE = 0.35f;

    /**
     * Moves the toast's z 1% toward the origin relative to the scene; for example, a scene at z =
     * −10 puts the toast at −9.9.
     */
    private final float DIST_TO_APP_SCENE_MULTIPLIER = 0.99f;

    private final ApplicationContext mApplicationContext;
    private AppScene mAppScene;
    private MainPanel mMainPanel;
    private ApplicationPanel mApplicationPanel;
    private DownloadPanel mDownloadPanel;
    private HelpPanel mHelpPanel;

    private Toast mToast;

    private ActivityController.Listener mActivityControllerListener = new ActivityController.Listener() {

        @Override
        public void onActivityBlocked(String packageName, String activityName) {
            // Blocked activities are reported and toasted unless the current scene runs one
            // specific package; a null scene or null app info also takes the report path.
            if (mAppScene == null || mAppScene.getAppInfo() == null || !mAppScene.getAppInfo().getPackageName().equals("com.xfinity.cloudtvr")) {
                // The event label is package/activity and its value is 0.
                mApplicationContext.getAnalytics().sendEvent(Analytics.EventType.NOT_SUPPORTED,
                        packageName + "/" + activityName, 0);
                mToastHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Placing the toast one rendering order above the scene draws it over the
                        // scene.
                        int order = mAppScene.getRenderingOrder();
                        mToast.setRenderingOrder(order + 1);
                        SGVector3f pos = mAppScene.getPosition3f();
                        final SGVector3f newPosition = new SGVector3f(pos);
                        newPosition.setZ(newPosition.getZ() * DIST_TO_APP_SCENE_MULTIPLIER);
                        // Keeps the scene's x, fixes y at −0.70, and takes z from the scaled scene
                        // depth.
                        newPosition.setY(-0.70f);
                        mToast.setPosition(newPosition);
                        mToast.show(0);
                    }
                });
            }
        }

        // Crash notifications are ignored.
        @Override
        public void onAppCrashed(String packageName) {
        }
    };

    public AppSceneManager(ApplicationContext anApplicationContext) {
        mApplicationContext = anApplicationContext;
        mApplicationContext.setAppSceneManager(this);
    }

    private void createToast() {
        mToast = new Toast(mApplicationContext);
        mToast.setSize(TOAST_WIDTH, TOAST_HEIGHT);
        mToast.setScale(SCALE, -SCALE, SCALE);
        mToast.setPivots(0.5f, 0.5f);
        mToast.setLabel(mApplicationContext.getResourceProvider().getString(R.string.function_not_supported));
        mToast.setFadeDuration(TOAST_FADE_DURATION);
        // The toast starts hidden as a child layer; onActivityBlocked positions it and shows it.
        mToast.hide();
        addLayer(mToast);
    }

    public void init() {
        PerformanceProfiler.begin("initAppSceneManager");
        // The main panel comes first because the three creators that follow attach their panels to
        // mMainPanel.
        createMainPanel();
        createMoreAppsPanel();
        createApplicationPanel();
        createHelpPanel();
        // Builds the scene before the toast, so the toast is added as a later child layer.
        getMainScene(); // create main scene
        createToast();
        PerformanceProfiler.end();
    }

    public AppScene getCurrentScene() {
        // Lazily creates the scene if init has not already done so.
        return getMainScene();
    }


    public MainPanel getMainPanel() {
        return mMainPanel;
    }

    private AppScene openScene() {
        AppScene scene = getMainScene();
        mMainPanel.hide();
        return scene;
    }

    public boolean openApp(AppInfo anAppInfo) {
        AppScene scene = openScene();
        scene.setAppInfo(anAppInfo);
        scene.open(anAppInfo.getPackageName());

        // Always reports success, whatever scene.open does.
        return true;
    }

    public boolean dispatchBackPressed() {
        // An open main panel that is not fading out takes the press; otherwise the scene takes it
        // if it exists; otherwise the result is false.
        return (mMainPanel!= null && mMainPanel.isOpened() && !mMainPanel.isHiding()) ? mMainPanel.dispatchBackPressed() :
                (mAppScene != null) ? mAppScene.dispatchBackPressed() : false;
    }

    public boolean dispatchBackDoublePressed() {
        boolean ret = false;
        if (mAppScene != null && mAppScene.isOpened()) {
            final long time = SystemClock.uptimeMillis();
            // Sends one press stamped 250 ms earlier and one stamped now, so the scene sees two
            // presses inside the double-tap window. For time 10000 the stamps are 9750 and 10000.
            // Only the first call's result is returned.
            ret = mAppScene.dispatchBackPressed(time - BUTTON_DOUBLE_TAP_TIME);
            mAppScene.dispatchBackPressed(time);
        }
        return ret;
    }

    private void createMainPanel() {
        PerformanceProfiler.begin("AppSceneManager.createMainPanel");
        mMainPanel = new MainPanel(mApplicationContext);
        mMainPanel.setPivots(0.5f, 0.5f);
        mMainPanel.setPosition( 0.0f, 0.06f, ApplicationContext.LAYERS_POS_Z);
        mMainPanel.setScale(AppSceneManager.SCALE, -AppSceneManager.SCALE, AppSceneManager.SCALE);
        addLayer(mMainPanel);
        PerformanceProfiler.end();
    }

    private void createApplicationPanel() {
        PerformanceProfiler.begin("AppSceneManager.createApplicationPanel");
        mApplicationPanel = new ApplicationPanel(mApplicationContext, mAppIconListener);
        mMainPanel.setAppsPanel(mApplicationPanel);
        PerformanceProfiler.end();
    }

    private void createMoreAppsPanel() {
        PerformanceProfiler.begin("AppSceneManager.createMoreAppsPanel");
        Set<ResourceProvider.AppEntry> whiteListApps =
                mApplicationContext.getResourceProvider().getApplicationWhiteList();
        Map<String, PackageInfo> installedApps =
                mApplicationContext.getResourceProvider().getInstalledApps();

        // A download panel is created only if some whitelisted app id is missing from the
        // installed map, and break limits it to one. When every listed app is installed,
        // mDownloadPanel stays null and no download panel is attached.
        for (ResourceProvider.AppEntry app: whiteListApps) {
            if (!installedApps.containsKey(app.id)) {
                mDownloadPanel = new DownloadPanel(mApplicationContext);
                mDownloadPanel.setAppSource(DownloadPanel.AppsSource.GOOGLE_PLAY);
                mMainPanel.setDownloadAppsPanel(mDownloadPanel);
                break;
            }
        }
        PerformanceProfiler.end();
    }

    private void createHelpPanel() {
        PerformanceProfiler.begin("AppSceneManager.createHelpPanel");
        mHelpPanel = new HelpPanel(mApplicationContext);
        mMainPanel.setHelpPanel(mHelpPanel);
        PerformanceProfiler.end();
    }

    private AppScene getMainScene() {
        // Created once. The scene is wrapped in its own child layer, and that layer is added here.
        if (mAppScene == null) {
            PerformanceProfiler.begin("AppSceneManager.getMainScene");
            VirtualScreen vs = new VirtualScreen(mApplicationContext.getVirtualContext(),
                    mApplicationContext.getDefaultVirtualScreenScale(),
                    mApplicationContext.isVirtualScreenHWCEnabled());
            mAppScene = new AppScene(mApplicationContext, VirtualScreenViewFactory.create(vs),
                    mAppSceneListener);
            mAppScene.setPosition(0.0f, 0.0f, ApplicationContext.LAYERS_POS_Z);
            mAppScene.setScale(SCALE, SCALE, SCALE);

            SGLayer layer = new SGLayer();
            layer.addLayer(mAppScene);
            addLayer(layer);

            PerformanceProfiler.end();
        }
        return mAppScene;
    }

    @Override
    public void suspend() {
        // Requires the scene to exist, so init or getCurrentScene must have run first.
        mAppScene.close();
        if (mApplicationContext.getActivityController() != null) {
            mApplicationContext.getActivityController().removeListener(mActivityControllerListener);
        }
    }

    @Override
    public void resume() {
        if (mApplicationContext.getActivityController() != null) {
            // The listener is also added on every app open through mAppIconListener.
            mApplicationContext.getActivityController().addListener(mActivityControllerListener);
        }
    }

    @Override
    public void destroy() {
        if (mAppScene != null) {
            mAppScene.destroy();
        }
    }

    private final AppIconListener mAppIconListener = new AppIconListener() {
        @Override
        public boolean onAppOpen(AppInfo anAppInfo) {
            if (mApplicationContext.getActivityController() != null) {
                mApplicationContext.getActivityController().addListener(mActivityControllerListener);
            }
            return openApp(anAppInfo);
        }
    };

    private final AppSceneListener mAppSceneListener = new AppSceneListener() {
        @Override
        public void onOpened(AppScene anAppScene) {
            // disable ambient sound when app starts
            mApplicationContext.getAmbientSoundManager().suspend();
        }

        @Override
        public void onClosed(AppScene anAppScene) {
            // Analytics reads the package and the run time before setAppInfo(null) clears the app
            // info, so these two steps must keep this order.
            mApplicationContext.getAnalytics().sendEvent(Analytics.EventType.APP_2D_RUN_TIME, anAppScene.getAppInfo().getPackageName(), anAppScene.getRunTimeSec());
            anAppScene.setAppInfo(null);
            // Then the launcher state returns: the main panel is shown, the current tool is closed
            // and ambient sound resumes.
            mMainPanel.show();
            mApplicationContext.getToolManager().closeCurrentTool();
            mApplicationContext.getAmbientSoundManager().resume();
        }

        @Override
        public void onOrientationChanged(AppScene anAppScene) {

        }

        @Override
        public void onSizeChanged(AppScene anAppScene) {

        }
    };

    public final ApplicationPanel getApplicationPanel() {
        return mApplicationPanel;
    }


    @Override
    public void onDragStarted() {
        // Only visible layers are dimmed. At drag end the main panel is restored only when visible,
        // as its show fades in from 0; the app scene always, as opening it keeps its opacity.
        if (mMainPanel != null && mMainPanel.getVisibility()) {
            // DRAG_OPACITY halves the panel's opacity while the drag lasts.
            mMainPanel.setOpacity(DRAG_OPACITY);
        }
        if (mAppScene != null && mAppScene.getVisibility()) {
            mAppScene.setOpacity(DRAG_OPACITY);
        }
    }

    @Override
    public void onDragEnded() {
        if (mMainPanel != null && mMainPanel.getVisibility()) {
            mMainPanel.setOpacity(NORMAL_OPACITY);
        }
        if (mAppScene != null) {
            mAppScene.setOpacity(NORMAL_OPACITY);
        }
    }

}

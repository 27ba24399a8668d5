/*
 * Hosts a VR launcher scene in an Oculus-mode SGView and drives its startup through the
 * ApplicationContext init callbacks. onCreate configures the rendering context and creates
 * ApplicationContext with this activity as listener. onApplicationPreInit builds the managers,
 * layer tree, cameras and splash screen. onApplicationInit then initialises those managers, the
 * cursor and touch handling, and onApplicationPostInit removes the splash and opens the app list
 * to launching. If init fails, onApplicationInitError instead shows a bare camera rig with an
 * alert. Touch and motion input is swallowed until readyApp stamps mReadyTime, which happens when
 * the splash has fully faded or the error alert is shown.
 */
package com.samsung.vrbigscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.widget.LinearLayout;

import com.samsung.android.sdk.sgi.animation.SGAnimationFactory;
import com.samsung.android.sdk.sgi.animation.SGFloatAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBoolProperty;
import com.samsung.android.sdk.sgi.render.SGDepthProperty;
import com.samsung.android.sdk.sgi.render.SGRenderTargetAntiAliasing;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGCameraSortingMode;
import com.samsung.android.sdk.sgi.vi.SGContextConfiguration;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerCamera;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.android.sdk.sgi.vi.SGSurface;
import com.samsung.android.sdk.sgi.vi.SGSurfaceChangesDrawnListener;
import com.samsung.android.sdk.sgi.vi.SGVRMode;
import com.samsung.android.sdk.sgi.vi.SGView;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.Cursor;
import com.samsung.vrbigscreen.ui.SplashScreen;
import com.samsung.vrbigscreen.ui.app.AppInfo;
import com.samsung.vrbigscreen.ui.controller.VrControllerManager;
import com.samsung.vrbigscreen.utils.ActivityController;
import com.samsung.vrbigscreen.utils.Analytics;
import com.samsung.vrbigscreen.utils.AnimationListener;
import com.samsung.vrbigscreen.utils.BadgesObserver;
import com.samsung.vrbigscreen.utils.ButtonPressDetector;
import com.samsung.vrbigscreen.utils.DeviceStateManager;
import com.samsung.vrbigscreen.utils.LayerUtils;
import com.samsung.vrbigscreen.utils.OculusUtils;
import com.samsung.vrbigscreen.utils.PerformanceProfiler;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.utils.Timer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class BigscreenActivity extends Activity implements ApplicationContext.OnInitListener, ButtonPressDetector.ButtonListener {
    private static final String TAG = BigscreenActivity.class.getSimpleName();
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 1;
    /**
     * Side in pixels of the square per-eye render target; both cameras switch to a square viewport
     * of this size in VR mode, and the unwarped cursor overlay scales its field of view against
     * it.
     */
    private static final int VR_RENDER_TARGET_SIZE = 1440;

    /**
     * Checked only when ApplicationContext asks for a runtime permission check during pre-init.
     */
    private static final String [] EXTERNAL_STORAGE_PERMISSIONS  = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private SGView mView;
    private SGSurface mSurface;

    private SGLayerCamera mSceneCamera;
    private SGLayerCamera mCursorCamera;
    private SGLayer mCameraRig;

    private SplashScreen mSplashLogo;
    private SplashScreen mSplashBg;
    private Cursor mCursor;

    private ApplicationContext mApplicationContext;
    private ActivityController mActivityController;
    private TouchManager mTouchManager;
    private EnvironmentManager mEnvironmentManager;
    private AppSceneManager mAppSceneManager;
    private ToolManager mToolManager;
    private DeviceStateManager mDeviceStateManager;
    private AmbientSoundManager mAmbientSoundManager;
    private ButtonPressDetector mButtonPressDetector;
    private Timer mTimer;
    private VrControllerManager mVrControllerManager;

    private long mStartTime;
    /**
     * Starts at Long.MAX_VALUE so every input event is older than it and gets dropped until
     * readyApp runs; it uses the SystemClock.uptimeMillis time base, the same one MotionEvent
     * times use.
     */
    private long mReadyTime = Long.MAX_VALUE;

    /**
     * Registered as a content observer in onApplicationInit and onResume, and unregistered in
     * onPause and onDestroy.
     */
    private BadgesObserver mBadgeObserver =  new BadgesObserver(this, new Handler());

    /**
     * Collects only the permissions not yet granted and asks for just those; if all are granted,
     * no request is made and no result callback follows.
     */
    private void verifyStoragePermissions() {
        List<String> requiredPermisionsForRequest = new ArrayList<>();
        for (String permission : EXTERNAL_STORAGE_PERMISSIONS) {
            int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                requiredPermisionsForRequest.add(permission);
            }
        }
        if (!requiredPermisionsForRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, requiredPermisionsForRequest.toArray(new String[0]),
                    REQUEST_EXTERNAL_STORAGE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int aRequestCode, @NonNull String[] aPermissions, @NonNull int[] aGrantResults) {
        super.onRequestPermissionsResult(aRequestCode, aPermissions, aGrantResults);
        switch (aRequestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE: {
                for (int i = 0; i < aPermissions.length; i++) {
                    int grant = aGrantResults[i];
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mTimer = new Timer();

        printVersionInfo();

        mStartTime = System.currentTimeMillis();

        OculusUtils.killSystemActivity(this);

        // Oculus stereo rendering with a 24-bit depth buffer, an 8-bit stencil buffer used by the
        // cameras' stencil clears, 2x multisampling and the square eye target size.
        SGContextConfiguration contextConfiguration = new SGContextConfiguration();
        contextConfiguration.mVRMode = SGVRMode.OCULUS;
        contextConfiguration.mDepthSize = 24;
        contextConfiguration.mStencilSize = 8;
        contextConfiguration.mAntiAliasing = SGRenderTargetAntiAliasing.MS2X;
        contextConfiguration.mVRTargetSize = VR_RENDER_TARGET_SIZE;

        mView = new SGView(this, contextConfiguration);
        setContentView(mView);

        mSurface = mView.getSurface();

        // The surface's default camera is hidden because the scene and cursor cameras built later
        // in the init callbacks do all the drawing.
        if (mSurface.getDefaultCamera() != null) {
            mSurface.getDefaultCamera().setVisibility(false);
        }

        // Logs the time from onCreate to the first drawn frame; "init time #2" is logged later,
        // when the splash background starts hiding.
        mSurface.addChangesDrawnListener(new SGSurfaceChangesDrawnListener() {
            @Override
            public void onChangesDrawn() {
                Log.d(TAG, "init time #1: " + (System.currentTimeMillis() - mStartTime) + " ms");
            }
        });

        // Created last, once the surface exists, because its constructor receives the surface and
        // this activity as the init listener.
        mApplicationContext = new ApplicationContext(mSurface, this);
    }

    @Override
    public void onApplicationInitError(ApplicationContext.OnInitListener.ErrorCodes aError) {
        mCameraRig = new SGLayer();
        mSurface.addLayer(mCameraRig);

        initSceneCamera();

        initCursorCamera(true);

        mSceneCamera.setClearColorEnabled(true);

        if (aError == ApplicationContext.OnInitListener.ErrorCodes.OSVersionNotSupported) {
            alertWindow(getResources().getString(R.string.alert_os_not_supported));
        } else if (aError ==  ApplicationContext.OnInitListener.ErrorCodes.DeviceNotSupported){
            alertWindow(getResources().getString(R.string.alert_device_not_supported));
        } else if (aError ==  ApplicationContext.OnInitListener.ErrorCodes.UserIsNotEntitled){
            alertWindow(getResources().getString(R.string.alert_user_is_not_entitled));
        }

        readyApp();
    }

    @Override
    public void onApplicationPreInit() {
        PerformanceProfiler.begin("onApplicationPreInit");

        if (mApplicationContext.isRuntimePermissionsCheck()) {
            verifyStoragePermissions();
        }

        createControllerManager();

        mDeviceStateManager = new DeviceStateManager(mApplicationContext);
        mEnvironmentManager = new EnvironmentManager(mApplicationContext);
        mAppSceneManager = new AppSceneManager(mApplicationContext);
        mToolManager = new ToolManager(mApplicationContext);
        mAmbientSoundManager = new AmbientSoundManager(mApplicationContext);

        SGLayer contentLayer = new SGLayer();
        mSurface.addLayer(mEnvironmentManager);
        contentLayer.addLayer(mAppSceneManager);
        contentLayer.addLayer(mToolManager);
        mSurface.addLayer(contentLayer);

        addVrControllerModel();

        mCameraRig = new SGLayer();
        mSurface.addLayer(mCameraRig);

        initSceneCamera();

        initCursorCamera(false);

        addSplashScreen();

        PerformanceProfiler.end();
    }

    @Override
    public void onApplicationInit() {
        PerformanceProfiler.begin("onApplicationInit");

        // The environment needs the scene camera built in pre-init, so this callback relies on
        // pre-init having run first.
        mEnvironmentManager.init(mSceneCamera);
        mToolManager.init();
        mAppSceneManager.init();

        // App panels get the far rendering order and tools the near one; the cursor gets near + 1
        // so that, with RENDERING_ORDER sorting on the cursor camera, it sorts after the tools.
        LayerUtils.setRenderingOrderRecursive(mAppSceneManager, ApplicationContext.FAR_LAYER_RENDERING_ORDER);

        LayerUtils.setRenderingOrderRecursive(mToolManager, ApplicationContext.NEAR_LAYER_RENDERING_ORDER);

        initCursor();

        LayerUtils.setRenderingOrderRecursive(mCursor, ApplicationContext.NEAR_LAYER_RENDERING_ORDER + 1);

        // TouchManager is created only here, after the cursor it drives exists; until then
        // onTouchEvent falls through to super.
        mTouchManager = new TouchManager(mApplicationContext);
        mTouchManager.init(mCursor);
        mTouchManager.resume();

        mBadgeObserver.addListener(mAppSceneManager.getApplicationPanel());
        mBadgeObserver.updateBadgeStatus();
        // Badge changes from this content provider URI are pushed to the application panel, which
        // was registered as a listener just above; the initial state is fetched first.
        getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://com.sec.badge/apps"), true, mBadgeObserver);

        mAmbientSoundManager.init();

        // A null controller manager, meaning the controller is disabled, is passed through as is.
        mTouchManager.addCameraRotationListener(mVrControllerManager);

        PerformanceProfiler.end();
    }

    @Override
    public void onApplicationPostInit() {
        PerformanceProfiler.begin("onApplicationPostInit");

        removeSplashScreen();

        mEnvironmentManager.start();

        mAmbientSoundManager.resume();

        // mActivityController is set only at the end of the init chain; onPause and onResume test
        // it to know whether the app scene has been initialised.
        mActivityController = new ActivityController(getApplicationContext(), new Handler());
        mApplicationContext.setActivityController(mActivityController);

        // Only the ids of the whitelisted apps are passed to the activity controller as the
        // allowed set.
        Set<ResourceProvider.AppEntry> whiteList = mApplicationContext.getResourceProvider().getApplicationWhiteList();
        Set<String> apps = new HashSet<>();
        for (ResourceProvider.AppEntry app : whiteList) {
            apps.add(app.id);
        }
        mActivityController.allowApps(apps);

        mActivityController.enable(true);

        // Runs last so that an app named in the launch intent opens only after the allowed app
        // list is in place.
        executeBigScreenCommand();

        PerformanceProfiler.end();
    }

    /**
     * Opens the app named by the "package" extra of the launching intent. A missing intent,
     * missing extras, or a null or empty name does nothing. The name must also match a whitelist
     * entry, tested with an AppEntry built from the name used as both fields, so the match depends
     * on AppEntry's equality.
     */
    private void executeBigScreenCommand() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String packageName = extras.getString("package");
                if (packageName != null && !packageName.isEmpty()) {
                    Set<ResourceProvider.AppEntry> whiteList =
                            mApplicationContext.getResourceProvider().getApplicationWhiteList();
                    if (whiteList.contains(new ResourceProvider.AppEntry(packageName, packageName))) {
                        AppInfo appInfo = new AppInfo("", packageName, null);
                        if (mAppSceneManager != null) {
                            mAppSceneManager.openApp(appInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the error screen. A black background (rendering order 1000) is added to the scene
     * camera, and the app icon with the message as its child (order 1001) to the cursor camera;
     * all sit at z = -70.
     */
    private void alertWindow(String aMessage) {
        SGLayerImage alertBg = new SGLayerImage();
        alertBg.setColor(0xff000000);
        alertBg.setScale(10.f, 10.f);
        alertBg.setPosition(0.f, 0.f, -70.f);
        alertBg.setRenderingOrder(1000);
        alertBg.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        alertBg.setProgramProperty(mApplicationContext.getResourceProvider().loadProgram("splash"));

        SGLayerImage alertAppIcon = new SGLayerImage();
        alertAppIcon.setScalePivot(0.5f, 0.5f);
        alertAppIcon.setScale(6.f, 6.f);
        alertAppIcon.setPositionPivot(0.5f, 0.5f);
        alertAppIcon.setPosition(0.f, 0.f, -70.f);
        alertAppIcon.setRenderingOrder(1001);
        SGVector4f textureRect = new SGVector4f(0, 1, 1, 0);
        alertAppIcon.setProperty("SGTextureRect", new SGVectorfProperty(textureRect));
        alertAppIcon.setTexture(mApplicationContext.getResourceProvider().loadTexture(R.mipmap.intro_app_icon));
        alertAppIcon.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);

        SGLayerText alertText = new SGLayerText();
        // Size times scale does not depend on this factor: the text box is 1000 * 0.006 = 6 by 50
        // * 0.006 = 0.3 units before the icon's scale, and the negative Y scale flips the text's
        // vertical axis.
        float sceneScale = 0.36363637f;
        alertText.setPivots(0.5f, 0.5f, 0.0f);
        alertText.setText(aMessage);
        alertText.setTypeface(mApplicationContext.getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_BOLD));
        alertText.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        alertText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.f);
        alertText.setTextGravity(3);
        alertText.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);

        alertText.setScale(0.006f / sceneScale, -0.006f / sceneScale);
        alertText.setSize(1000 * sceneScale, 50 * sceneScale);
        alertText.setPosition(0.5f, -0.25f);
        // Up to five lines for the error message, against one for the splash title.
        alertText.setMaxLinesCount(5);
        alertText.setRenderingOrder(1001);
        alertAppIcon.addLayer(alertText);

        mSceneCamera.addLayer(alertBg);
        mCursorCamera.addLayer(alertAppIcon);
    }

    /**
     * Splash in two layers: a black full-view background on the scene camera and a logo with the
     * app title on the cursor camera. Each has a listener that moves the startup chain on.
     */
    private void addSplashScreen() {
        mSplashBg = new SplashScreen(mApplicationContext, new SplashScreen.OnSplashScreenListener() {
            @Override
            public void onSplashScreenHiding() {
                Log.d(TAG, "init time #2: " + (System.currentTimeMillis() - mStartTime) + " ms");
            }
            @Override
            public void onSplashScreenHidden() {
                if (mVrControllerManager != null) {
                    mVrControllerManager.onAppReady();
                    mVrControllerManager.activateController();
                    readyApp();
                    mCursor.setVisibility(true);
                }

                if (mVrControllerManager == null || !mVrControllerManager.isControllerActive()) {
                    showCursor();
                }
            }
        });

        mSplashBg.setColor(0xff000000);
        mSplashBg.setScale(10.f, 10.f);
        mSplashBg.setPosition(0.f, 0.f, -70.f);
        mSplashBg.setRenderingOrder(1000);
        mSplashBg.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mSplashBg.setProgramProperty(mApplicationContext.getResourceProvider().loadProgram("splash"));

        mSceneCamera.addLayer(mSplashBg);

        mSplashLogo = new SplashScreen(mApplicationContext, new SplashScreen.OnSplashScreenListener() {
            @Override
            public void onSplashScreenHiding() {
            }
            @Override
            public void onSplashScreenHidden() {
                // The field is cleared right after starting the fade; the background's own
                // listener above still runs when the fade finishes.
                mSplashBg.fadeOut();
                mSplashBg = null;
            }
        });
        mSplashLogo.setScalePivot(0.5f, 0.5f);
        mSplashLogo.setScale(6.f, 6.f);
        mSplashLogo.setPositionPivot(0.5f, 0.5f);
        mSplashLogo.setPosition(0.f, 0.f, -70.f);
        mSplashLogo.setRenderingOrder(1001);
        SGVector4f textureRect = new SGVector4f(0, 1, 1, 0);
        mSplashLogo.setProperty("SGTextureRect", new SGVectorfProperty(textureRect));
        mSplashLogo.setTexture(mApplicationContext.getResourceProvider().loadTexture(R.mipmap.intro_app_icon));
        mSplashLogo.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);

        SGLayerText headingText = new SGLayerText();
        headingText.setPivots(0.5f, 0.5f, 0.0f);
        headingText.setText(getResources().getString(R.string.app_title));
        headingText.setTypeface(mApplicationContext.getResourceProvider().
                getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_CONDENCED_NORMAL));
        headingText.setTextColor(mApplicationContext.getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
        headingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.f);
        headingText.setTextGravity(3);
        headingText.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);

        headingText.setScale(0.0132f, -0.0132f);
        // Same 6 by 0.3 unit box as the alert text: 454.5 * 0.0132 ≈ 6 and 22.725 * 0.0132 ≈ 0.3.
        headingText.setSize(454.5f, 22.725f);
        headingText.setPosition(0.5f, -0.25f);
        headingText.setMaxLinesCount(1);
        headingText.setRenderingOrder(1001);
        mSplashLogo.addLayer(headingText);
        mCursorCamera.addLayer(mSplashLogo);
    }

    /**
     * Its hidden listener then fades the background, and the chain continues in addSplashScreen.
     */
    private void removeSplashScreen() {
        mSplashLogo.fadeOut();
        mSplashLogo = null;
    }

    /**
     * Scene camera with a 90° vertical field of view and a near plane of 0.1 and far plane of 600.
     * In VR the viewport is the square 1440 target, so the aspect is 1; without VR it uses the
     * surface size.
     */
    private void initSceneCamera() {
        final float zNear = 0.1f;
        final float zFar = 600.f;

        SGVector2f viewportSize = mSurface.getSize();
        float cameraViewportWidth  = viewportSize.getX();
        float cameraViewportHeight = viewportSize.getY();

        if(mSurface.getVRMode() != SGVRMode.NONE) {
            cameraViewportWidth = VR_RENDER_TARGET_SIZE;
            cameraViewportHeight = VR_RENDER_TARGET_SIZE;
        }

        mSceneCamera = new SGLayerCamera();
        mSceneCamera.setClearColorEnabled(true);
        mSceneCamera.setClearColor(0xff000000);
        mSceneCamera.setClearDepth(true);
        mSceneCamera.setClearStencil(true);
        // With the eye at the origin looking down -Z and Y up, the look-at matrix is the identity,
        // and so is its inverse set as the local transform.
        SGMatrix4f cameraTransformMatrix = SGMatrix4f.createLookAtRH(new SGVector3f(0, 0, 0),
                new SGVector3f(0, 0 , -1.f), new SGVector3f(0, 1.f, 0));
        cameraTransformMatrix.inverse();
        mSceneCamera.setLocalTransform(cameraTransformMatrix);
        SGMatrix4f projectionMatrix = SGMatrix4f.createPerspectiveFovRH((float) Math.toRadians(90.0),
                cameraViewportWidth / cameraViewportHeight, zNear, zFar);
        mSceneCamera.setProjection(projectionMatrix);
        mSceneCamera.setViewport(new SGVector2f(0, 0), new SGVector2f(cameraViewportWidth, cameraViewportHeight));
        mSceneCamera.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mSceneCamera.setSortingMode(SGCameraSortingMode.RENDERING_ORDER);
        mSceneCamera.setPriority(1);
        mCameraRig.addLayer(mSceneCamera);
    }

    /**
     * Cursor camera. aIsFullScreen only matters for the unwarped Oculus overlay: true gives a 1440
     * by 1440 viewport, false a 400 by 133.3 strip. In the warped VR case the viewport is the full
     * 1440 square at (0, 0), and without VR it is the surface size, centred.
     */
    private void initCursorCamera(boolean aIsFullScreen) {
        final float zNear = 0.1f;
        final float zFar = 100.f;
        SGVector2f viewportSize = mSurface.getSize();
        float cameraViewportWidth  = viewportSize.getX();
        float cameraViewportHeight = viewportSize.getY();
        float fovY = (float) Math.toRadians(90.0);

        if(mSurface.getVRMode() != SGVRMode.NONE) {
            cameraViewportWidth = VR_RENDER_TARGET_SIZE;
            cameraViewportHeight = VR_RENDER_TARGET_SIZE;
        }

        // true when the cursor layer is drawn as an overlay without time warp
        boolean isUnwarpedOverlay = mSurface.getVRMode() == SGVRMode.OCULUS && !mApplicationContext.isTimeWarpForCursorLayerUsed();
        if (isUnwarpedOverlay) {
            float aspect = aIsFullScreen ? 1.f : 3.f;
            float width = aIsFullScreen ? VR_RENDER_TARGET_SIZE : 400.f;
            float height = width / aspect;
            cameraViewportWidth = width;
            cameraViewportHeight = height ;
            // Shrinks the field of view so that pixels cover the same angle as on the full target.
            // For the strip, 2 * atan(tan(45°) * 133.3 / 1440) = 2 * atan(0.0926) ≈ 10.6°; for
            // full screen the ratio is 1, so it stays at 90°.
            fovY = (float)(2 * Math.atan(Math.tan(fovY / 2.f) * height / VR_RENDER_TARGET_SIZE));
        }

        SGVector2f viewportPosition;
        if (mSurface.getVRMode() == SGVRMode.NONE) {
            viewportPosition =  new SGVector2f((viewportSize.getX() - cameraViewportWidth) / 2.f,
                    (viewportSize.getY() - cameraViewportHeight) / 2.f);
        } else if (isUnwarpedOverlay){
            viewportPosition =  new SGVector2f(0, 0);
        } else {
            viewportPosition =  new SGVector2f((VR_RENDER_TARGET_SIZE - cameraViewportWidth) / 2.f,
                    (VR_RENDER_TARGET_SIZE - cameraViewportHeight) / 2.f);
        }

        mCursorCamera = new SGLayerCamera();
        // Cleared to transparent black, but the color clear is enabled only for the unwarped
        // overlay; otherwise this camera draws over what the scene camera left.
        mCursorCamera.setClearColor(0x00000000);
        mCursorCamera.setClearColorEnabled(isUnwarpedOverlay);
        mCursorCamera.setClearDepth(true);
        mCursorCamera.setClearStencil(true);
        SGMatrix4f cameraTransformMatrix = SGMatrix4f.createLookAtRH(new SGVector3f(0, 0, 0),
                new SGVector3f(0, 0 , -1.f), new SGVector3f(0, 1.f, 0));
        cameraTransformMatrix.inverse();
        mCursorCamera.setLocalTransform(cameraTransformMatrix);
        SGMatrix4f projectionMatrix = SGMatrix4f.createPerspectiveFovRH(fovY,
                cameraViewportWidth / cameraViewportHeight, zNear, zFar);
        mCursorCamera.setProjection(projectionMatrix);
        mCursorCamera.setViewport(viewportPosition, new SGVector2f(cameraViewportWidth, cameraViewportHeight));
        // Scissoring to the viewport applies only when the cursor is not a separate overlay.
        if (!isUnwarpedOverlay) {
            mCursorCamera.setScissors(true);
            mCursorCamera.setScissorsRect(viewportPosition, new SGVector2f(cameraViewportWidth, cameraViewportHeight));
        }
        mCursorCamera.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);
        mCursorCamera.setSortingMode(SGCameraSortingMode.RENDERING_ORDER);
        mCursorCamera.setPriority(0);
        // Time warp on this camera follows the same ApplicationContext flag that selects the
        // overlay mode above.
        mCursorCamera.setProperty("SGWarpEnabled", new SGBoolProperty(mApplicationContext.isTimeWarpForCursorLayerUsed()));
        mCameraRig.addLayer(mCursorCamera);
    }

    /**
     * The cursor ignores and does not write depth, so geometry at any depth cannot hide it; it
     * starts hidden and is shown by the splash background's hidden listener.
     */
    private void initCursor() {
        mCursor = new Cursor(mApplicationContext);

        mCursor.setPositionPivot(0.5f, 0.5f);
        mCursor.setPosition(0.f, 0.f, ApplicationContext.LAYERS_POS_Z);
        mCursor.setScale(ApplicationContext.CURSOR_DEFAULT_SCALE);
        SGDepthProperty depthProperty = new SGDepthProperty();
        depthProperty.setDepthTestEnabled(false);
        depthProperty.setWriteEnabled(false);
        mCursor.setProperty("SGDepth", depthProperty);
        mCursor.setVisibilityMask(Camera.CURSOR_CAMERA_VISIBILITY_MASK);
        mCursor.setVisibility(false);

        mCursorCamera.addLayer(mCursor);
    }

    /**
     * The controller manager exists only when ApplicationContext enables the VR controller; every
     * other use of it checks for null. With remote emulation off, the manager gets this activity
     * for its state manager.
     */
    private void createControllerManager() {
        if (mApplicationContext.isVrControllerEnabled()) {
            mVrControllerManager = new VrControllerManager(mApplicationContext);
            mVrControllerManager.resume();

            if (!mVrControllerManager.getRemoteEmulation()) {
                Log.d(TAG, "Disable Emulation of input events from controller");
                mVrControllerManager.initStateManager(this);
            }
        }
    }

    private void addVrControllerModel() {
        if (mVrControllerManager != null) {
            mSurface.addLayer(mVrControllerManager.getVrControllerContainer());
            // Set rendering order for the VrController
            LayerUtils.setRenderingOrderRecursive(mVrControllerManager.getVrControllerContainer(),
                    ApplicationContext.VR_CONTROLLER_RENDERING_ORDER);
        }
    }

    /**
     * Returns true when this event changed which input device is active. An event from the headset
     * device named "sec_hmt Gear VR" deactivates an active controller. An inactive controller
     * becomes active when it is waiting to activate or when the event comes from its device id.
     */
    private boolean processControllerSwitching(MotionEvent aEvent) {
        if (mVrControllerManager != null) {
            // deactivate the controller when an event comes from sec_hmt Gear VR
            if (mVrControllerManager.isControllerActive() &&
                    (aEvent.getDevice() != null &&
                            Objects.equals(aEvent.getDevice().getName(), "sec_hmt Gear VR"))) {

                mVrControllerManager.deactivateController();
                return true;
            }
            // switch to the controller device
            if (!mVrControllerManager.isControllerActive() &&
                    (mVrControllerManager.isWaitingToActivate() ||
                            (aEvent.getDevice() != null &&
                                    aEvent.getDevice().getId() == mVrControllerManager.getVrControllerId()))) {

                mVrControllerManager.activateController();
                return true;
            }
        }
        return false;
    }

    /**
     * Drops events meant for a controller that is not active: those from its device id, or events
     * with no device at all.
     */
    private boolean needToSkipControllerEvent(MotionEvent aEvent) {
        return mVrControllerManager != null && !mVrControllerManager.isControllerActive() &&
                (aEvent.getDevice() == null || aEvent.getDevice().getId() == mVrControllerManager.getVrControllerId());
    }
    @Override
    public boolean onGenericMotionEvent(MotionEvent aEvent) {
        // Compares the event's own time against the ready stamp; the event is reported as consumed
        // so nothing else handles it.
        if (aEvent.getEventTime() < mReadyTime) {
            Log.d(TAG, "SKIPPED onGenericMotionEvent");
            return true;
        }

        if (needToSkipControllerEvent(aEvent)) {
            return false;
        }

        // The button detector is null while paused, because onPause clears it and onResume
        // recreates it, so generic motion then goes straight to super.
        return ((mButtonPressDetector != null && mButtonPressDetector.onGenericMotionEvent(aEvent)) ||
                (super.onGenericMotionEvent(aEvent)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        // Uses the gesture's down time, so every MOVE and UP of a gesture that began before
        // readyApp is dropped, even if they arrive later.
        if (aEvent.getDownTime() < mReadyTime) {
            Log.d(TAG, "SKIPPED onTouchEvent ");
            return true;
        }

        // the event that switched the active input device is not dispatched further
        if (processControllerSwitching(aEvent)) {
            return false;
        }

        if (needToSkipControllerEvent(aEvent)) {
            return false;
        }

        // TouchManager gets the event first; super sees it only when TouchManager is null or does
        // not consume it.
        return ((mTouchManager != null && mTouchManager.dispatchTouchEvent(aEvent)) || (super.onTouchEvent(aEvent)));
    }

    @Override
    public void startActivity(Intent aIntent) {
        // Every intent started from this activity is first passed through
        // OculusUtils.transformIntent.
        super.startActivity(OculusUtils.transformIntent(aIntent));
    }

    @Override
    public void onButtonPressed(int aKeyCode) {
        if (aKeyCode == KeyEvent.KEYCODE_BACK) {
            dispatchBackPressed();
        } else if (aKeyCode == KeyEvent.KEYCODE_HOME) {
            dispatchHomePressed();
        }
    }

    @Override
    public void onButtonLongPress(int aKeyCode) {
        if (aKeyCode == KeyEvent.KEYCODE_HOME) {
            dispatchHomePressed();
        }
    }

    @Override
    public void onButtonDoubleTap(int aKeyCode) {
        if (aKeyCode == KeyEvent.KEYCODE_BACK) {
            dispatchBackDoubleTap();
        } else if (aKeyCode == KeyEvent.KEYCODE_HOME) {
            dispatchHomePressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: keyCode=" + keyCode);
        if (mVrControllerManager != null) {
            mVrControllerManager.onKeyDown(keyCode, event);
        }
        return (mButtonPressDetector != null && mButtonPressDetector.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp: keyCode=" + keyCode);
        if (mVrControllerManager != null) {
            mVrControllerManager.onKeyUp(keyCode, event);
        }
        return (mButtonPressDetector != null && mButtonPressDetector.onKeyUp(keyCode, event));
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyLongPress: keyCode=" + keyCode);
        return (mButtonPressDetector != null && mButtonPressDetector.onKeyLongPress(keyCode, event));
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        Log.d(TAG, "onKeyLongPress: keyCode=" + keyCode);
        return (mButtonPressDetector != null && mButtonPressDetector.onKeyMultiple(keyCode, repeatCount, event));
    }

    /**
     * The tool manager gets the first chance to consume Back, then the app scene. Only if neither
     * does, and only in Oculus mode, does the app return home; otherwise the press is dropped.
     */
    private void dispatchBackPressed() {
        Log.d(TAG, "dispatchBackPressed");
        if ((mToolManager != null && mToolManager.dispatchBackPressed()) ||
                (mAppSceneManager != null && mAppSceneManager.dispatchBackPressed())) {
            return;
        }

        if (mSurface.getVRMode() == SGVRMode.OCULUS) {
            OculusUtils.returnToHome(BigscreenActivity.this);
        }
    }

    private void dispatchBackDoubleTap() {
        Log.d(TAG, "dispatchBackDoubleTap");
        // Repositioning through TouchManager comes first; the app scene gets the double press only
        // when reposition() returns false.
        if (mAppSceneManager != null && mTouchManager != null && !mTouchManager.reposition()) {
            mAppSceneManager.dispatchBackDoublePressed();
        }
    }

    private void dispatchHomePressed() {
        Log.d(TAG, "dispatchHomePressed");
        // return to Oculus home
        if (mSurface.getVRMode() == SGVRMode.OCULUS) {
            OculusUtils.returnToHome(BigscreenActivity.this);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        // Cleared first so key and motion events arriving during pause skip button detection.
        mButtonPressDetector = null;

        // Reports how long the app was running since the timer was started in onResume, then
        // closes the analytics session opened there.
        mApplicationContext.getAnalytics().sendEvent(Analytics.EventType.APP_RUN_TIME, mTimer.getRunTimeSec());
        mApplicationContext.getAnalytics().sendEventWithSessionEnd(Analytics.EventType.SESSION_END);


        mApplicationContext.getContext().getContentResolver().unregisterContentObserver(mBadgeObserver);

        // Each manager may still be null if the init callbacks have not created it yet.
        if (mTouchManager != null) {
            mTouchManager.suspend();
        }

        if (mAmbientSoundManager != null) {
            mAmbientSoundManager.suspend();
        }

        if (mVrControllerManager != null) {
            mVrControllerManager.suspend();
        }

        // Only once the init chain has run (mActivityController is set at its end): before
        // init() there is no scene, and closing the scene uses the activity controller.
        if (mAppSceneManager != null && mActivityController != null) {
            mAppSceneManager.suspend();
        }

        // Managers are suspended before the application context and the view.
        mApplicationContext.suspend();
        mView.suspend();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The view and application context resume before the managers, the reverse of onPause.
        mView.resume();
        mTimer.start();
        mApplicationContext.resume();

        mApplicationContext.getAnalytics().sendEventWithSessionStart(Analytics.EventType.SESSION_START);

        if (mAmbientSoundManager != null) {
            mAmbientSoundManager.resume();
        }

        if (mTouchManager != null) {
            mTouchManager.resume();
        }

        if (mVrControllerManager != null) {
            mVrControllerManager.resume();
        }

        if (mAppSceneManager != null && mActivityController != null) {
            mAppSceneManager.resume();
        }

        mApplicationContext.getContext().getContentResolver().registerContentObserver(Uri.parse("content://com.sec.badge/apps"), true, mBadgeObserver);
        // Recreated on every resume, bound to an input connection on the SG view.
        mButtonPressDetector = new ButtonPressDetector(this, new BaseInputConnection(mView, true));

        if (mDeviceStateManager != null) {
            mDeviceStateManager.resume();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mApplicationContext.getContext().getContentResolver().unregisterContentObserver(mBadgeObserver);
        if (mDeviceStateManager != null) {
            mDeviceStateManager.destroy();
        }
        if (mAppSceneManager != null) {
            mAppSceneManager.destroy();
        }
        if (mAmbientSoundManager != null) {
            mAmbientSoundManager.destroy();
        }
        if (mEnvironmentManager != null) {
            mEnvironmentManager.destroy();
        }
        if (mSceneCamera != null) {
            mSceneCamera.setVisualModelListener(null);
        }
        if (mCursorCamera != null) {
            mCursorCamera.setVisualModelListener(null);
        }
        mSurface.destroy();
        mApplicationContext.destroy();
        setContentView(new LinearLayout(this));
        super.onDestroy();
        mApplicationContext = null;
        mActivityController = null;
        mAppSceneManager = null;
        mToolManager = null;
        mEnvironmentManager = null;
        mAmbientSoundManager = null;
        mCameraRig = null;
        mSceneCamera = null;
        mCursorCamera = null;
        mCursor = null;
        mSplashBg = null;
        mSplashLogo = null;
        mTouchManager = null;
        mBadgeObserver = null;
        mSurface = null;
        mView = null;
        mVrControllerManager = null;
        System.exit(0);
    }

    /**
     * Marks the moment from which input is accepted; any event with an earlier time stays dropped.
     */
    private void readyApp() {
        mReadyTime = SystemClock.uptimeMillis();
    }

    /**
     * Fades the cursor from 0 to 1 opacity over 250 ms at the context's animation frame limit;
     * input is unlocked whether the fade finishes or is cancelled.
     */
    private void showCursor() {
        mCursor.setVisibility(true);
        SGFloatAnimation opacityAnim = SGAnimationFactory.createOpacityAnimation();
        opacityAnim.setFpsLimit(mApplicationContext.getAnimationFpsLimit());
        opacityAnim.setStartValue(0.f);
        opacityAnim.setEndValue(1.f);
        opacityAnim.setDuration(250);
        opacityAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onFinished(int aId, SGVisualValueProvider aProvider) {
                readyApp();
            }
            @Override
            public void onCancelled(int aId, SGVisualValueProvider aProvider) {
                readyApp();
            }
        });
        mCursor.addAnimation(opacityAnim);

        opacityAnim.setAnimationListener(null);
    }

    private void printVersionInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Newlines in the version name are replaced so the log entry stays on one line; a
            // missing package only logs that no version was found.
            Log.d(TAG, "version info: Version " + packageInfo.versionName.replace('\n', ' '));
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "version info: no version info found");
        }
    }
}

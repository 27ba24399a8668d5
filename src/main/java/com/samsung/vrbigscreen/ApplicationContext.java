/*
 * Acts as the shared hub for the VR app: it reads tuning flags from system properties once, owns
 * the resource provider, preferences and analytics, and drives start-up. The constructor checks
 * the device and OS, creates the virtual context, then waits for the first surface resize and runs
 * the entitlement check. After that it calls the OnInitListener in stages, waiting for a drawn
 * frame and a background resource preload between them. Other components register themselves
 * through weak references so they can find each other without this object keeping them alive.
 * Suspend, resume and destroy forward lifecycle events to the activity controller, preferences and
 * platform.
 */
package com.samsung.vrbigscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.oculus.platform.Entitlements;
import com.samsung.android.sdk.sgi.oculus.platform.Message;
import com.samsung.android.sdk.sgi.oculus.platform.MessageListener;
import com.samsung.android.sdk.sgi.oculus.platform.Platform;
import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.render.SGRender;
import com.samsung.android.sdk.sgi.vi.SGRenderListener;
import com.samsung.android.sdk.sgi.vi.SGSurface;
import com.samsung.android.sdk.sgi.vi.SGSurfaceChangesDrawnListener;
import com.samsung.android.sdk.sgi.vi.SGSurfaceSizeChangeListener;
import com.samsung.android.sdk.sgi.vi.SGVRMode;
import com.samsung.vrbigscreen.ApplicationContext.OnInitListener.ErrorCodes;
import com.samsung.vrbigscreen.lifecycle.IDestroyable;
import com.samsung.vrbigscreen.lifecycle.ISuspendable;
import com.samsung.vrbigscreen.ui.controller.VrControllerManager;
import com.samsung.vrbigscreen.utils.ActivityController;
import com.samsung.vrbigscreen.utils.Analytics;
import com.samsung.vrbigscreen.utils.DeviceStateManager;
import com.samsung.vrbigscreen.utils.MathUtils;
import com.samsung.vrbigscreen.utils.Reposition;
import com.samsung.vrbigscreen.utils.ResourceProvider;
import com.samsung.vrbigscreen.utils.SystemProperties;
import com.samsung.vrbigscreen.vs.Utils;
import com.samsung.vrbigscreen.vs.VirtualContext;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

/**
 * One instance is created per surface; most getters return values fixed in the constructor, and
 * the manager setters can be called at any time after it.
 */
public final class ApplicationContext implements ISuspendable, IDestroyable
{
    // Feature enable/disable

    private static final int FEATURE_DISABLE = 0;
    /**
     * Values written to and compared with Settings.Secure integer entries by setFeatureEnabled and
     * isFeatureEnabled.
     */
    private static final int FEATURE_ENABLE = 1;

    /**
     * Settings.Secure key toggled by enableNoAlerts and disableNoAlerts.
     */
    private static final String SKEY_NO_INTERRUPTION_ON = "pref_setting_no_interruption";

    private static final String TAG = ApplicationContext.class.getSimpleName();

    // SDCard path
    private static final String SDCARD = Environment.getExternalStorageDirectory().getPath();

    // Cubemap resources directories
    public static final String EXTERNAL_CUBEMAP_DIRECTORY = SDCARD + "/Bigscreen/cubemap/";
    /**
     * Both cubemap paths are built from the external storage path resolved once when the class
     * loads.
     */
    public static final String EXTERNAL_CUBEMAP_STEREO_DIRECTORY = SDCARD + "/Bigscreen/cubemap_stereo/";

    // Tool positions
    public static final float TOOL_POS_Y = -0.028f;
    public static final float TOOL_POS_Z = -2.11f;
    public static final float LAYERS_POS_Z = -3.31f;
    public static final float POPUP_LOGIN_POS_Y = -0.018f;

    // Cursor default scale
    public static final SGVector3f CURSOR_DEFAULT_SCALE = new SGVector3f(0.38f, 0.38f, 1.0f);

    public static final SGVector3f CURSOR_TOOLS_SCALE = new SGVector3f(0.26f, 0.26f, 1.0f);

    // Help page font size
    public static final float HELP_PAGE_TEXT_SIZE = 14.0f;

    public static final float HELP_PAGE_TEXT_SCALE = 0.3043478f;

    /**
     * These rendering orders are public and non-final, so any code can reassign them at runtime.
     */
    public static int FAR_LAYER_RENDERING_ORDER = 100;
    public static int NEAR_LAYER_RENDERING_ORDER = 1000;
    public static int VR_CONTROLLER_RENDERING_ORDER = 2000;

    /**
     * Called in this order on success: onApplicationPreInit, then onApplicationInit, then
     * onApplicationPostInit. If an error is found first, only onApplicationInitError is called.
     */
    public interface OnInitListener
    {
        /**
         * None means no error; the other codes are set by verifyFunctionality, the virtual space
         * check or the entitlement reply.
         */
        enum ErrorCodes
        {
            None,
            DeviceNotSupported,
            OSVersionNotSupported,
            UserIsNotEntitled
        }

        void onApplicationPreInit();
        void onApplicationInitError(ErrorCodes aError);
        void onApplicationInit();
        void onApplicationPostInit();
    }

    /**
     * Compared against getModel(), which trims the model to its first 7 characters, so each entry
     * must be exactly 7 characters to ever match.
     */
    private static final String[] ALLOWED_DEVICE_MODELS = {
            "SM-G950" /*Galaxy S8*/,
            "SM-G955" /*Galaxy S8+*/,
            "SM-N950" /*Galaxy Note8*/
    };

    private SGSurface mSurface;
    private final OnInitListener mOnInitListener;
    private VirtualContext mVirtualContext;

    /**
     * Each flag compares a system property with "yes" (or "3d" for the cubemap) ignoring case, so
     * any other text, including a typo, means false.
     */
    private final boolean mIsExternalResourcesUsed;
    private final boolean mIsStereoCubemapUsed;
    private final boolean mIsFirePlaceUsed;
    private final boolean mIsFireAnimationUsed;
    private final boolean mIsSparkAnimationUsed;
    private final boolean mIsTimeWarpForCursorLayerUsed;
    private final boolean mIsLeavesAnimationUsed;
    private final boolean mIsStarsAnimationUsed;
    private final boolean mIsFireFliesAnimationUsed;
    private final boolean mIsHideEnvironment;
    private final boolean mIsAuroraAnimationUsed;
    private final boolean mIsAmbientSoundUsed;
    private final boolean mRuntimePermissionsCheck;
    private final boolean mIsNeedToVerifyFunctionality;
    private final boolean mIsVrControllerEnabled;
    /**
     * Not final because it is assigned in both the try and the catch branch in the constructor.
     */
    private int mLeavesAnimationInActiveDuration;

    private final boolean mIsActivitySurfaceSetBufferCountTo2;
    private final boolean mIsAtivityDemoteRendererEnabled;

    private final float mDefaultVirtualScreenScale;
    private final boolean mIsVirtualScreenHWCEnabled;
    private final Reposition.Option mRepositionOption;
    private final long mRepositionTimeout;

    private final int mAnimationFpsLimit;

    private ResourceProvider mResourceProvider;
    private final Preferences mPreferences;
    private final Analytics mAnalytics;
    private final String mApplicationId;

    /**
     * Weak references let these managers be collected when their owners drop them; getters return
     * null until a setter is called or after collection.
     */
    private WeakReference<EnvironmentManager> mEnvironmentManager = new WeakReference<>(null);
    private WeakReference<AppSceneManager> mAppSceneManager = new WeakReference<>(null);
    private WeakReference<ToolManager> mToolManager = new WeakReference<>(null);
    private WeakReference<TouchManager> mTouchManager = new WeakReference<>(null);
    private WeakReference<AmbientSoundManager> mAmbientSoundManager = new WeakReference<>(null);
    private WeakReference<ActivityController> mActivityController = new WeakReference<>(null);
    private WeakReference<VrControllerManager> mVRControllerManager = new WeakReference<>(null);
    private WeakReference<DeviceStateManager> mDeviceStateManager = new WeakReference<>(null);

    /**
     * Holds only the first error found; later checks write to it only while it is still None.
     */
    private ErrorCodes mInitializationError = ErrorCodes.None;

    /**
     * Reads every property first, then builds the helpers, then runs the checks. Start-up then
     * continues through surface callbacks, so the listener stages run after this constructor
     * returns.
     */
    ApplicationContext(SGSurface aSurface, OnInitListener aOnInitListener)
    {
        mSurface = aSurface;
        mOnInitListener = aOnInitListener;

        // Default "yes" means the flag is on unless the property is set to something else; default
        // "no" means it is off unless the property is "yes".
        mIsExternalResourcesUsed = SystemProperties.get("persist.mygearvr.sdcard", "yes").equalsIgnoreCase("yes");
        mIsStereoCubemapUsed = SystemProperties.get("persist.mygearvr.cubemap", "2d").equalsIgnoreCase("3d");
        mIsFirePlaceUsed = SystemProperties.get("persist.mygearvr.fireplace", "yes").equalsIgnoreCase("yes");
        mIsFireAnimationUsed = SystemProperties.get("persist.mygearvr.fire", "yes").equalsIgnoreCase("yes");
        mIsSparkAnimationUsed = SystemProperties.get("persist.mygearvr.spark", "no").equalsIgnoreCase("yes");
        mIsTimeWarpForCursorLayerUsed = SystemProperties.get("persist.mygearvr.cursor.warp", "no").equalsIgnoreCase("yes");
        mIsLeavesAnimationUsed = SystemProperties.get("persist.mygearvr.leaves", "no").equalsIgnoreCase("yes");
        mIsStarsAnimationUsed =  SystemProperties.get("persist.mygearvr.stars", "yes").equalsIgnoreCase("yes");
        mIsFireFliesAnimationUsed = SystemProperties.get("persist.mygearvr.fireflies", "no").equalsIgnoreCase("yes");
        mIsHideEnvironment = SystemProperties.get("persist.mygearvr.env.hide", "no").equalsIgnoreCase("yes");
        mIsAuroraAnimationUsed = SystemProperties.get("persist.mygearvr.aurora", "yes").equalsIgnoreCase("yes");
        mIsAmbientSoundUsed = SystemProperties.get("persist.mygearvr.ambientsound", "yes").equalsIgnoreCase("yes");
        mRuntimePermissionsCheck = SystemProperties.get("persist.mygearvr.permissions", "no").equalsIgnoreCase("yes");
        mIsNeedToVerifyFunctionality = SystemProperties.get("persist.mygearvr.verify", "yes").equalsIgnoreCase("yes");
        mIsVrControllerEnabled = SystemProperties.get("persist.mygearvr.vrcontroller", "yes").equalsIgnoreCase("yes");

        // Uses get without a default, so a missing, empty or non-numeric property makes
        // Integer.valueOf throw and falls back to 10; this value is not clamped.
        try { mLeavesAnimationInActiveDuration = Integer.valueOf(SystemProperties.get("persist.mygearvr.leavesinactdur"));
        } catch (Exception e) { mLeavesAnimationInActiveDuration = 10; }

        mIsActivitySurfaceSetBufferCountTo2 = SystemProperties.get("persist.mygearvr.dbqactivity", "yes").equalsIgnoreCase("yes");
        mIsAtivityDemoteRendererEnabled = SystemProperties.get("persist.mygearvr.demoted", "yes").equalsIgnoreCase("yes");

        float defaultVirtualScreenScale = 0.5f;
        // A non-numeric property keeps 0.5; the result is then clamped, so "0" becomes 0.001 and
        // "50" becomes 10.0.
        try { defaultVirtualScreenScale = Float.valueOf(SystemProperties.get("persist.mygearvr.vs.scale", Float.toString(defaultVirtualScreenScale)));
        } catch (Exception ignored) { }
        mDefaultVirtualScreenScale = MathUtils.clamp(defaultVirtualScreenScale, 0.001f, 10.0f);

        // Hardware composition is on when the property says "yes" or when the trimmed model is in
        // the allowed list.
        mIsVirtualScreenHWCEnabled = SystemProperties.get("persist.mygearvr.vs.hwc.enable", "no").equalsIgnoreCase("yes") ||
                Arrays.asList(ALLOWED_DEVICE_MODELS).contains(getModel());

        int defaultRepositionOption = Reposition.Option.FLIPPED_ROLL.ordinal();
        try { defaultRepositionOption = Integer.valueOf(SystemProperties.get("persist.mygearvr.reposition", Integer.toString(defaultRepositionOption)));
        } catch (Exception ignored) { }
        // Clamping the parsed number keeps the index inside values(); for example "9" becomes the
        // FLIPPED_ROLL ordinal and "-1" becomes the NORMAL ordinal.
        mRepositionOption = Reposition.Option.values()[MathUtils.clamp(defaultRepositionOption,
                Reposition.Option.NORMAL.ordinal(), Reposition.Option.FLIPPED_ROLL.ordinal())];

        long defaultRepositionTimeout = 3000;
        try { defaultRepositionTimeout = Long.valueOf(SystemProperties.get("persist.mygearvr.repositiontime", Long.toString(defaultRepositionTimeout)));
        } catch (Exception ignored) { }
        // Keeps the timeout between 1000 and 100000 ms; "500" becomes 1000 and unparsable text
        // keeps 3000.
        mRepositionTimeout = MathUtils.clamp(defaultRepositionTimeout, 1000L, 100000L);

        int defaultAnimationFpsLimit = 30;
        // A missing property makes Integer.valueOf throw and keeps 30; the value is then clamped
        // to 0..60.
        try { defaultAnimationFpsLimit = Integer.valueOf(SystemProperties.get("persist.mygearvr.animation.fps"));
        } catch (Exception ignored) { }
        mAnimationFpsLimit = MathUtils.clamp(defaultAnimationFpsLimit, 0, 60);

        // The view context is cast to Activity below, so the surface must belong to an Activity or
        // this throws ClassCastException.
        final Context context = aSurface.getView().getContext();
        mResourceProvider = new ResourceProvider(context);
        // Preferences and getApplicationId reach the context through getContext(), which delegates
        // to mResourceProvider, so the provider must be created first.
        mPreferences = new Preferences();
        mAnalytics = new Analytics(getResourceProvider(), ((Activity) context).getApplication());
        mAnalytics.init();

        mApplicationId = getApplicationId();

        // Applies the buffer-count and demote-renderer tweaks before any rendering starts, each
        // guarded by its own property flag.
        customActivityInitialization((Activity) context);

        // May set DeviceNotSupported or OSVersionNotSupported; the virtual space check below does
        // not overwrite it.
        verifyFunctionality();

        boolean isVirtualSpaceSupported = VirtualContext.isVirtualSpaceSupported(context);

        // A missing virtual space is recorded as an OS problem only if no earlier error was found.
        if (!isVirtualSpaceSupported && mInitializationError == ErrorCodes.None)
            mInitializationError = ErrorCodes.OSVersionNotSupported;

        // When virtual space is unsupported the resize listener is still installed, so the stored
        // error reaches onInitError; only a failed VirtualContext.init() closes the activity.
        if (!isVirtualSpaceSupported || initVirtualContext(context))
        {
            mSurface.setSizeChangeListener(new SGSurfaceSizeChangeListener()
            {
                @Override
                public void onResize(SGVector2f aSize)
                {
                    // Removes itself first so start-up runs only on the first resize.
                    mSurface.setSizeChangeListener(null);

                    if (mInitializationError == ErrorCodes.None)
                    {
                        // The platform must be initialized before checkEntitlement, which asks
                        // Platform.isInitialized() to decide between the asynchronous check and
                        // running the next step directly.
                        initOculusPlatform();
                        checkEntitlement(new Runnable()
                        {
                            public void run()
                            {
                                onPreInit();
                                // onInit is deferred until the surface reports drawn changes, so
                                // whatever onApplicationPreInit sets up appears on screen before
                                // resource preloading begins.
                                mSurface.addChangesDrawnListener(new SGSurfaceChangesDrawnListener()
                                {
                                    @Override
                                    public void onChangesDrawn()
                                    {
                                        onInit();
                                    }
                                });
                            }
                        });
                    }
                    else
                        onInitError(mInitializationError);
                }
            });
        }
        else
            ((Activity)context).finish(); // Cannot create virtual context
    }

    /**
     * Returns false and leaves mVirtualContext null when init() fails, so callers must check
     * getVirtualContext() for null.
     */
    private boolean initVirtualContext(Context aContext)
    {
        mVirtualContext = new VirtualContext(aContext);
        boolean isInitialized = true;

        if (!mVirtualContext.init())
        {
            mVirtualContext = null;
            isInitialized = false;
        }
        return isInitialized;
    }

    /**
     * Does nothing outside OCULUS mode. When the platform initializes, a render listener pumps
     * Platform.processMessages after every rendered frame, so platform messages are processed on
     * the render loop.
     */
    private void initOculusPlatform()
    {
        if (mSurface.getVRMode() == SGVRMode.OCULUS)
        {
            Platform.initialize(mApplicationId);
            if (Platform.isInitialized())
            {
                mSurface.setRenderListener(new SGRenderListener() {
                    @Override
                    public void onRenderStart(SGRender sgRender) {
                    }

                    @Override
                    public void onRenderEnd(SGRender sgRender) {
                        Platform.processMessages();
                    }
                });
            }
        }
    }

    /**
     * Runs aNextStep at once, on the calling thread, when there is no application id, the mode is
     * not OCULUS, or the platform did not initialize. Otherwise the reply arrives through a
     * MessageListener, and both outcomes are posted to the UI thread.
     */
    private void checkEntitlement(final Runnable aNextStep)
    {
        if (mApplicationId.isEmpty() == false && mSurface.getVRMode() == SGVRMode.OCULUS && Platform.isInitialized())
        {
            Entitlements.isUserEntitledToApplication(new MessageListener()
            {
                @Override
                public void onMessage(Message message)
                {
                    if (message.isError() == false)
                    {
                        Log.d(TAG, "You are entitled to use Samsung Bigscreen");
                        // Both outcomes go through runOnUIThread, so the listener stages and
                        // mInitializationError are touched from the UI thread.
                        mVirtualContext.runOnUIThread(aNextStep);
                    }
                    else
                    {
                        com.samsung.android.sdk.sgi.oculus.platform.Error error = message.getError();
                        if (error != null)
                        {
                            Log.d(TAG, "You are not entitled to use Samsung Bigscreen (" + "ErrorMessage='" + error.getMessage() + "' ErrorCode=" + error.getCode() + ")");
                        }
                        else
                            Log.d(TAG, "You are not entitled to use Samsung Bigscreen.");

                        // Sets UserIsNotEntitled and reports it, so suspend and resume skip their
                        // work from then on.
                        mVirtualContext.runOnUIThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mInitializationError = ErrorCodes.UserIsNotEntitled;
                                onInitError(mInitializationError);
                            }
                        });
                    }
                }
            });
        }
        else
            aNextStep.run();
    }

    /**
     * Reads the id from the manifest meta-data; any exception or missing entry yields an empty
     * string, which makes checkEntitlement skip the platform check.
     */
    private String getApplicationId()
    {
        String applicationId = "";
        try
        {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
            {
                String aid = ai.metaData.getString("com.samsung.android.vr.application.id");
                if (aid != null)
                    applicationId = aid;
            }
        }
        catch (Exception e) {}

        // The literal value OCULUS_APPLICATION_ID counts as no id, so the entitlement check is
        // skipped as well.
        if (applicationId.equals("OCULUS_APPLICATION_ID"))
            applicationId = "";

        return applicationId;
    }

    /**
     * Prefers the ro.factory.model property over Build.MODEL and keeps at most 7 characters; for
     * example "ABCDEFGH" becomes "ABCDEFG", while a 5-character model is returned unchanged.
     */
    private String getModel()
    {
        String model = "";
        String factoryModel = SystemProperties.get("ro.factory.model", "");
        if (factoryModel.length() > 0)
            model = factoryModel;
        else
            model = Build.MODEL;

        int len = model.length();
        if (len > 7)
            model = model.substring(0, 7);

        return model;
    }

    /**
     * Skipped entirely when persist.mygearvr.verify is not "yes". The OS check comes first, so an
     * old OS on an unlisted device reports OSVersionNotSupported.
     */
    private void verifyFunctionality()
    {
        if (mIsNeedToVerifyFunctionality)
        {
            // Requires an OS newer than API 23 and a supported device model
            if (Build.VERSION.SDK_INT <= 23)
                mInitializationError = ErrorCodes.OSVersionNotSupported;
            else if (!Arrays.asList(ALLOWED_DEVICE_MODELS).contains(getModel()))
                mInitializationError = ErrorCodes.DeviceNotSupported;
        }
    }

    /**
     * All four listener forwarders ignore a null listener, so passing null to the constructor is
     * allowed.
     */
    private void onInitError(ErrorCodes aError)
    {
        if (mOnInitListener != null)
            mOnInitListener.onApplicationInitError(aError);
    }

    private void onPreInit()
    {
        if (mOnInitListener != null)
            mOnInitListener.onApplicationPreInit();
    }

    /**
     * Preloading starts on a background thread; the onApplicationInit callback runs from the
     * completion Runnable passed to preloadResources.
     */
    private void onInit()
    {
        Utils.executeInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                mResourceProvider.preloadResources(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mOnInitListener != null)
                            mOnInitListener.onApplicationInit();

                        // onPostInit waits for the next drawn frame, so what onApplicationInit
                        // builds is shown before the final stage.
                        mSurface.addChangesDrawnListener(new SGSurfaceChangesDrawnListener()
                        {
                            @Override
                            public void onChangesDrawn()
                            {
                                onPostInit();
                            }
                        });
                    }
                });
            }
        });
    }

    private void onPostInit()
    {
        if (mOnInitListener != null)
            mOnInitListener.onApplicationPostInit();
    }

    public VirtualContext getVirtualContext()
    {
        return mVirtualContext;
    }

    /**
     * Delegates to the resource provider, so it throws NullPointerException after destroy() has
     * cleared the provider.
     */
    public Context getContext()
    {
        return mResourceProvider.getContext();
    }

    /**
     * Does nothing after a start-up error. Otherwise it disables the activity controller if one is
     * still registered and saves preferences on every suspend.
     */
    @Override
    public void suspend()
    {
        if (mInitializationError == ErrorCodes.None)
        {
            ActivityController activityController = getActivityController();
            if (activityController != null)
                activityController.enable(false);

            getPreferences().save();
        }
    }

    /**
     * Only re-enables the activity controller; preferences are not reloaded, since the in-memory
     * copy stays current.
     */
    @Override
    public void resume()
    {
        if (mInitializationError == ErrorCodes.None)
        {
            ActivityController activityController = getActivityController();
            if (activityController != null)
                activityController.enable(true);
        }
    }

    /**
     * Closes the virtual context session, shuts down the platform in OCULUS mode, then releases
     * analytics and resources. The fields are nulled afterward, so no getter that uses the
     * provider, surface or virtual context may be called later.
     */
    @Override
    public void destroy()
    {
        if (mVirtualContext != null && mVirtualContext.getSession() != null)
            mVirtualContext.getSession().close();

        if (mSurface.getVRMode() == SGVRMode.OCULUS)
            Platform.shutdown();

        mAnalytics.destroy();

        mResourceProvider.destroy();
        mResourceProvider = null;

        mVirtualContext = null;
        mSurface = null;
    }

    public ResourceProvider getResourceProvider()
    {
        return mResourceProvider;
    }

    public boolean isExternalResourcesUsed()
    {
        return mIsExternalResourcesUsed;
    }

    public boolean isStereoCubemapUsed()
    {
        return mIsStereoCubemapUsed;
    }

    public boolean isFirePlaceUsed()
    {
        return mIsFirePlaceUsed;
    }

    public boolean isFireAnimationUsed()
    {
        return mIsFireAnimationUsed;
    }

    public boolean isSparksAnimationUsed() { return mIsSparkAnimationUsed; }

    public boolean isLeavesAnimationUsed() { return mIsLeavesAnimationUsed; }

    public boolean isAuroraAnimationUsed() { return mIsAuroraAnimationUsed; }

    public boolean isStarsAnimationUsed() { return mIsStarsAnimationUsed; }

    public boolean isFireFliesAnimationUsed() { return mIsFireFliesAnimationUsed; }

    public boolean iHideEnvironment() { return mIsHideEnvironment; }

    public boolean isTimeWarpForCursorLayerUsed() { return mIsTimeWarpForCursorLayerUsed; }

    public int getLeavesAnimationInactiveDuration() { return mLeavesAnimationInActiveDuration; }

    public boolean isAmbientSoundUsed() { return mIsAmbientSoundUsed; }

    public boolean isRuntimePermissionsCheck() { return mRuntimePermissionsCheck; }

    public boolean isVrControllerEnabled() { return mIsVrControllerEnabled; }

    /**
     * Only checks that an active network reports itself connected; no traffic is sent. The result
     * comes from the connectivity service at the moment of the call.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager)getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Does blocking network I/O, so on Android it must run off the main thread. Any IOException,
     * including a timeout, returns false.
     */
    public boolean isInternetAvailable()
    {
        boolean success = false;

        try
        {
            URL url = new URL("https://google.com");
            HttpsURLConnection urlc = (HttpsURLConnection) url.openConnection();
            urlc.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            // Limits only the connect phase to 5 seconds; reading the response code has no timeout
            // set here.
            urlc.setConnectTimeout(5000);
            urlc.connect();
            // Only status 200 counts as success; any other code returns false.
            success = (urlc.getResponseCode() == 200);
        }
        catch (IOException e) { e.printStackTrace(); }

        return success;
    }

    public Preferences getPreferences()
    {
        return mPreferences;
    }

    public boolean isActivitySurfaceSetBufferCountTo2()
    {
        return mIsActivitySurfaceSetBufferCountTo2;
    }

    public boolean isAtivityDemoteRendererEnabled()
    {
        return mIsAtivityDemoteRendererEnabled;
    }

    public float getDefaultVirtualScreenScale()
    {
        return mDefaultVirtualScreenScale;
    }

    public boolean isVirtualScreenHWCEnabled() { return mIsVirtualScreenHWCEnabled; }

    public Reposition.Option getRepositionOption() { return mRepositionOption; }

    public long getRepositionTimeout() { return mRepositionTimeout; }

    public int getAnimationFpsLimit() { return mAnimationFpsLimit; }

    /**
     * Each tweak is logged at debug level when applied and at verbose level when skipped.
     */
    private void customActivityInitialization(Activity aActivity)
    {
        if (isActivitySurfaceSetBufferCountTo2())
        {
            Log.d(TAG, "ACTIVITY_SURFACE_SET_BUFFER_COUNT_TO_2 true");
            setDoubleBufferCount(aActivity, 2);
        }
        else
            Log.v(TAG, "ACTIVITY_SURFACE_SET_BUFFER_COUNT_TO_2 false");

        if (isAtivityDemoteRendererEnabled())
        {
            Log.d(TAG, "ATIVITY_DEMOTE_RENDERER_ENABLED true");
            customDemoteRenderer(aActivity);
        }
        else
            Log.v(TAG, "ATIVITY_DEMOTE_RENDERER_ENABLED false");
    }

    /**
     * Calls a public setBufferCount(int) found by reflection on the target's runtime class.
     * Returns false and logs an error when the method is missing or the call fails, instead of
     * throwing.
     */
    private boolean setDoubleBufferCount(Object aTarget, int aBufferCount)
    {
        boolean result = true;

        try
        {
            aTarget.getClass().getMethod("setBufferCount", int.class).invoke(aTarget, aBufferCount);
            Log.d(TAG, "BufferCount for the " + aTarget.getClass().getSimpleName() + " has been set to " + aBufferCount);
        }
        catch (ReflectiveOperationException e)
        {
            result = false;
            Log.e(TAG, "Failed to set BufferCount for the " + aTarget.getClass().getSimpleName() + " to " + aBufferCount + ": " + e.getMessage());
        }

        return result;
    }

    /**
     * Looks up a public no-argument demoteRenderer on Activity. If it is absent, or invoking it
     * fails, the error is logged and start-up continues.
     */
    private void customDemoteRenderer(Object aActivity)
    {
        try
        {
            Method demoteRenderer = Activity.class.getMethod("demoteRenderer");
            if (demoteRenderer != null)
            {
                try { demoteRenderer.invoke(aActivity); }
                catch (InvocationTargetException | IllegalAccessException ex)
                {
                    Log.e(TAG, "Failed to set DemoteRenderer for the " + aActivity.getClass().getSimpleName() + ": " + ex.getMessage());
                }
            }
        }
        catch (NoSuchMethodException e)
        {
            Log.e(TAG, "Failed to set DemoteRenderer for the " + aActivity.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Returns the result of Settings.Secure.putInt, which reports whether the write succeeded.
     */
    public boolean enableNoAlerts()
    {
        return setFeatureEnabled(SKEY_NO_INTERRUPTION_ON, true);
    }

    public boolean disableNoAlerts()
    {
        return setFeatureEnabled(SKEY_NO_INTERRUPTION_ON, false);
    }

    /**
     * A setting that does not exist yet reads as disabled; only a stored value of 1 reads as
     * enabled.
     */
    private boolean isFeatureEnabled(String feature)
    {
        boolean isEnabled = true;

        try
        {
            isEnabled = Settings.Secure.getInt(getContext().getApplicationContext().getContentResolver(), feature)
                    == FEATURE_ENABLE;
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
            isEnabled = false;
        }

        return isEnabled;
    }

    /**
     * Writes 1 for true and 0 for false through the application context's content resolver.
     */
    private boolean setFeatureEnabled(String feature, boolean enabled)
    {
        int featureValue = enabled ? FEATURE_ENABLE : FEATURE_DISABLE;

        return Settings.Secure.putInt(getContext().getApplicationContext().getContentResolver(),
                feature, featureValue);
    }

    /**
     * Each setter replaces the reference, so registering a second manager of the same type drops
     * the first without notice.
     */
    public void setAppSceneManager(AppSceneManager aAppSceneManager)
    {
        mAppSceneManager = new WeakReference<>(aAppSceneManager);
    }

    public AppSceneManager getAppSceneManager()
    {
        return mAppSceneManager.get();
    }

    public void setToolManager(ToolManager aToolManager)
    {
        mToolManager = new WeakReference<>(aToolManager);
    }

    public ToolManager getToolManager()
    {
        return mToolManager.get();
    }

    public void setEnvironmentManager(EnvironmentManager aEnvironmentManager)
    {
        mEnvironmentManager = new WeakReference<>(aEnvironmentManager);
    }

    public EnvironmentManager getEnvironmentManager()
    {
        return mEnvironmentManager.get();
    }

    public void setTouchManager(TouchManager aTouchManager)
    {
        mTouchManager = new WeakReference<>(aTouchManager);
    }

    public TouchManager getTouchManager()
    {
        return mTouchManager.get();
    }

    public void setAmbientSoundManager(AmbientSoundManager aAmbientSoundManager)
    {
        mAmbientSoundManager = new WeakReference<>(aAmbientSoundManager);
    }

    public AmbientSoundManager getAmbientSoundManager()
    {
        return mAmbientSoundManager.get();
    }

    public void setVRControllerManager(VrControllerManager aVrControllerManager)
    {
        mVRControllerManager = new WeakReference<>(aVrControllerManager);
    }

    public VrControllerManager getVRControllerManager()
    {
        return mVRControllerManager.get();
    }

    public void setActivityController(ActivityController aActivityController)
    {
        mActivityController = new WeakReference<>(aActivityController);
    }

    public void setDeviceStateManager(DeviceStateManager aDeviceStateManager)
    {
        mDeviceStateManager = new WeakReference<>(aDeviceStateManager);
    }

    public DeviceStateManager getDeviceStateManager()
    {
        return mDeviceStateManager.get();
    }

    public ActivityController getActivityController()
    {
        return mActivityController.get();
    }

    public Analytics getAnalytics()
    {
        return mAnalytics;
    }

    /**
     * Maps a normalized 0..1 level onto the range [mMinimum, mMaximum] held in an SGFloatProperty,
     * which renderers can bind through getProperty().
     */
    public static class Brightness
    {
        private final float mMinimum;
        private final float mMaximum;
        private final SGFloatProperty mProperty;

        private static final float DEFAULT_VALUE = 0.6f;

        /**
         * Private, so only code inside ApplicationContext and its nested classes can create one.
         * The third argument is stored raw, not normalized.
         */
        private Brightness(float aMinimum, float aMaximum, float aCurrent)
        {
            mMinimum = aMinimum;
            mMaximum = aMaximum;
            mProperty = new SGFloatProperty(aCurrent);
        }

        public SGProperty getProperty()
        {
            return mProperty;
        }

        /**
         * Turns the raw value back into 0..1. With min 0.2, max 1.0 and raw 0.6, the result is
         * (0.6 - 0.2) / 0.8 = 0.5. It divides by zero if min equals max.
         */
        public float get()
        {
            return (mProperty.get() - mMinimum) / (mMaximum - mMinimum);
        }

        /**
         * Clamps the input to [0, 1] before mapping, so set(1.5) stores the maximum and set(-1)
         * stores the minimum.
         */
        public void set(float aValue)
        {
            if (aValue < 0.0f)
                aValue = 0.0f;

            if (aValue > 1.0f)
                aValue = 1.0f;

            // With min 0.2 and max 1.0, set(0.6) stores 0.2 + 0.8 * 0.6 = 0.68, and get() then
            // returns 0.6 again.
            mProperty.set(mMinimum + (mMaximum - mMinimum) * aValue);
        }
    }

    /**
     * A mutable box. Every holder of the same instance sees values changed through set.
     */
    public static class PropertyHolder<T>
    {
        private T mValue;

        public PropertyHolder(T aValue)
        {
            set(aValue);
        }

        public T get() { return mValue; }
        public void set(T aValue) { mValue = aValue; }
    }

    /**
     * Non-static because its helpers reach the outer instance's context and resource provider. It
     * is built inside the outer constructor after mResourceProvider exists.
     */
    public class Preferences
    {
        private final String TAG = Preferences.class.getSimpleName();

        private static final String KEY_BACKGROUND_BRIGHTNESS = "BACKGROUND_BRIGHTNESS";
        private static final String KEY_SCREEN_BRIGHTNESS = "SCREEN_BRIGHTNESS";
        private static final String KEY_SCREEN_SIZE = "SCREEN_SIZE";
        private static final String KEY_DOWNLOAD_POP_UP = "DOWNLOAD_POP_UP";

        private boolean mIsShowDownloadPopUp;

        private final Brightness mBackgroundBrightness;
        private final Brightness mScreenBrightness;
        private final PropertyHolder<Integer> mScreenSizeHolder;

        /**
         * Hard-coded defaults are applied first; when stored values exist, they then replace the
         * popup flag, screen brightness and screen size.
         */
        public Preferences()
        {
            mIsShowDownloadPopUp = true;
            mBackgroundBrightness = new Brightness(0.2f, 1.0f, 0.6f);
            mScreenBrightness = new Brightness(0.2f, 1.0f, 0.6f);
            mScreenSizeHolder = new PropertyHolder<>(5);

            SharedPreferences sharedPreferences = getSharedPreferences();
            if (sharedPreferences != null)
            {
                mIsShowDownloadPopUp = sharedPreferences.getBoolean(KEY_DOWNLOAD_POP_UP, true);
                // The stored float is the normalized level written by save(), fed back through
                // set(). With no stored value, the 0.6 default becomes a raw value of 0.68.
                mScreenBrightness.set(sharedPreferences.getFloat(KEY_SCREEN_BRIGHTNESS, Brightness.DEFAULT_VALUE));
                mScreenSizeHolder.set(sharedPreferences.getInt(KEY_SCREEN_SIZE, 5));
            }
        }

        /**
         * Writes the popup flag, the normalized screen brightness and the screen size; background
         * brightness is not written.
         */
        public void save()
        {
            SharedPreferences sharedPreferences = getSharedPreferences();
            if (sharedPreferences != null)
            {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null)
                {
                    editor.putBoolean(KEY_DOWNLOAD_POP_UP, mIsShowDownloadPopUp);
                    editor.putFloat(KEY_SCREEN_BRIGHTNESS, mScreenBrightness.get());
                    editor.putInt(KEY_SCREEN_SIZE, mScreenSizeHolder.get());
                    // apply() writes asynchronously, so suspend() does not block on disk I/O.
                    editor.apply();
                }
            }
        }

        public final Brightness getBackgroundBrightness()
        {
            return mBackgroundBrightness;
        }

        public final Brightness getScreenBrightness()
        {
            return mScreenBrightness;
        }

        public boolean isShowDownloadPopUp()
        {
            return mIsShowDownloadPopUp;
        }

        public void enableShowDownloadPopUp(boolean aValue)
        {
            mIsShowDownloadPopUp = aValue;
        }

        /**
         * Returns the raw PropertyHolder type, so callers must cast get() to Integer themselves.
         */
        public PropertyHolder getScreenSize() { return mScreenSizeHolder; }

        /**
         * The preferences file is named after the app_name string resource and opened in private
         * mode.
         */
        private SharedPreferences getSharedPreferences()
        {
            return getContext().getSharedPreferences(getResourceProvider().getString(R.string.app_name), Context.MODE_PRIVATE);
        }
    }
}

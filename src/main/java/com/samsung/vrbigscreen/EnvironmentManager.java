/*
 * Builds the virtual surroundings as a layer tree and keeps them running or hidden. init chooses a
 * mono or stereo sky sphere from a context flag, then attaches a fireplace, aurora, leaves,
 * falling stars and fireflies, each only when its context flag is set. Every animated piece goes
 * into one list that start, stop and destroy pass through to. setEnvironmentMapVisibility(true)
 * cancels a queued hide and, if the map is hidden, restarts the animations and shows it.
 * setEnvironmentMapVisibility(false) queues a hide that stops them and turns camera clearing back
 * on. init must run before setEnvironmentMapVisibility, which reads mEnvironmentMap with no null
 * check.
 */
package com.samsung.vrbigscreen;

import android.os.Handler;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerCamera;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.EnvironmentMap;
import com.samsung.vrbigscreen.ui.animations.AuroraAnimation;
import com.samsung.vrbigscreen.ui.animations.FallingStarsAnimation;
import com.samsung.vrbigscreen.ui.animations.FirePlace;
import com.samsung.vrbigscreen.ui.animations.IAnimation;
import com.samsung.vrbigscreen.ui.animations.LeavesAnimation;
import com.samsung.vrbigscreen.ui.animations.ParticleAnimation;
import com.samsung.vrbigscreen.ui.skybox.SkySphere;
import com.samsung.vrbigscreen.ui.skybox.SkySphereStereo;
import com.samsung.vrbigscreen.utils.PerformanceProfiler;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentManager extends SGLayer implements IAnimation {
    private static final String TAG = EnvironmentManager.class.getSimpleName();

    /**
     * Delay in milliseconds before a requested hide runs: 10000 ms, so the map disappears ten
     * seconds after the request unless a show cancels it first.
     */
    private static final int HIDE_DELAY = 10000;

    private final ApplicationContext mApplicationContext;

    /**
     * Only init fills this list, so start and stop do nothing before init has run.
     */
    private final List<IAnimation> mBackgroundAnimations = new ArrayList<>();

    private EnvironmentMap mEnvironmentMap;
    private FirePlace mFirePlace;
    private SGLayerCamera mCamera;
    private AuroraAnimation mAurora;
    private ParticleAnimation mParticles;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the delayed hide runs on that thread.
     */
    private final Handler mHideEnvHandler = new Handler();
    /**
     * One fixed runnable instance is both posted and removed, which lets removeCallbacks cancel a
     * pending hide. Animations stop first, then the map hides and the camera clear color is
     * re-enabled, undoing showEnvironmentMap.
     */
    private final Runnable mRunnableHideEnv = new Runnable() {
        public void run() {
            stopBackgroundAnimations();
            if (mEnvironmentMap != null) {
                mEnvironmentMap.hide();
                if (mCamera != null) {
                    mCamera.setClearColorEnabled(true);
                }
            }
        }
    };

    public EnvironmentManager(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        // The context receives this instance during construction, before init has built any
        // layers.
        mApplicationContext.setEnvironmentManager(this);
    }

    public FirePlace getFirePlace() {
        return mFirePlace;
    }

    public AuroraAnimation getAurora() {
        return mAurora;
    }

    public void init(SGLayerCamera aCamera) {
        PerformanceProfiler.begin("initEnvironment");

        mCamera = aCamera;
        // The mono sphere loads a single image file, while the stereo variant is given the
        // directory holding its images.
        if (!mApplicationContext.isStereoCubemapUsed()) {
            mEnvironmentMap = new SkySphere(mApplicationContext, "images/camping_stereo/left.png");
        } else {
            mEnvironmentMap = new SkySphereStereo(mApplicationContext, "images/camping_stereo/");
        }
        mEnvironmentMap.setScale(25f, 25f, 25f);
        // The mask limits drawing of the sphere to cameras that match the scene camera mask.
        mEnvironmentMap.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
        mEnvironmentMap.setAlphaBlendingEnabled(false);
        addLayer(mEnvironmentMap);

        if (mApplicationContext.isFirePlaceUsed()) {
            mFirePlace = new FirePlace(mApplicationContext, 25f);
            // The fireplace layer becomes a child of the environment map rather than of this
            // layer, so it takes the map's transform.
            mEnvironmentMap.addLayer(mFirePlace.getFirePlace());

            if (mFirePlace.isFlameAnimation()) {
                // The flame is animated with the others only when the fireplace reports one. The
                // cast requires the returned object to implement IAnimation.
                mBackgroundAnimations.add((IAnimation) mFirePlace.getFlameAnimation());
            }
        }
        if (mApplicationContext.isAuroraAnimationUsed()) {
            mAurora = new AuroraAnimation(mApplicationContext);
            addLayer(mAurora.getAuroraLayer());
            mBackgroundAnimations.add(mAurora);
        }

        if (mApplicationContext.isLeavesAnimationUsed()) {
            LeavesAnimation leaves = new LeavesAnimation(mApplicationContext);
            // All three pivots share the point (0, -10, -10), so the -90 degree turn about Y
            // happens around that point.
            leaves.setPositionPivot(0, -10, -10);
            leaves.setRotationPivot(0, -10, -10);
            leaves.setScalePivot(0, -10, -10);
            leaves.setPosition(0, 0, 0);
            leaves.setRotation(0, (float) Math.toRadians(-90), 0);
            // Brightness is read from preferences once, at init.
            leaves.setProperty("SGBrightness", mApplicationContext.getPreferences().getBackgroundBrightness().getProperty());
            // set to layer tree
            mBackgroundAnimations.add(leaves);
            addLayer(leaves);
        }

        if (mApplicationContext.isStarsAnimationUsed()) {
            FallingStarsAnimation starsAnimation = new FallingStarsAnimation(mApplicationContext);
            starsAnimation.setPosition(0, 30, 0);
            starsAnimation.setRotation(0, (float) Math.toRadians(-90), 0);
            starsAnimation.setProperty("SGBrightness", mApplicationContext.getPreferences().getBackgroundBrightness().getProperty());
            // set to layer tree
            mBackgroundAnimations.add(starsAnimation);
            addLayer(starsAnimation);
        }

        if (mApplicationContext.isFireFliesAnimationUsed()) {
            mParticles = new ParticleAnimation(mApplicationContext);
            // Fireflies sit at (0, -5, 35). The rotation pivot is a copy of that position
            // multiplied by (-1, -1, -1), which gives (0, 5, -35) and leaves pos itself unchanged.
            SGVector3f pos = new SGVector3f(0, -5, 35);
            SGVector3f rotPivit = new SGVector3f(pos);
            rotPivit.multiply(new SGVector3f(-1, -1, -1));
            mParticles.setPosition(pos);
            mParticles.setRotationPivot(rotPivit);
            mParticles.setRotationY(5.183628f);
            mBackgroundAnimations.add(mParticles);
            addLayer(mParticles);
        }

        // Closes the profiling section opened at the top of init.
        PerformanceProfiler.end();
    }

    /**
     * Start animations from background list (for example leaves)
     */
    private void startBackgroundAnimations() {
        for (IAnimation animation : mBackgroundAnimations) {
            animation.start();
        }
    }

    /**
     * Stop animations from background list (for example leaves)
     */
    private void stopBackgroundAnimations() {
        for (IAnimation animation : mBackgroundAnimations) {
            animation.stop();
        }
    }

    /**
     * Will remove pending hiding
     */
    private void removePendingHiding() {
        if (mHideEnvHandler != null) {
            mHideEnvHandler.removeCallbacks(mRunnableHideEnv);
        }
    }

    /**
     * Show environment map
     */
    private void showEnvironmentMap() {
        if (mEnvironmentMap != null) {
            mEnvironmentMap.show();
            if (mCamera != null) {
                // Clear color stays off while the map is shown and is turned back on only by the
                // hide runnable.
                mCamera.setClearColorEnabled(false);
            }
        }
    }

    /**
     * Will hide environment map with delay
     *
     * @param delay in ms
     */
    private void hideEnvironmentMap(int delay) {
        // A hide is queued only when the context's iHideEnvironment returns true. Otherwise the
        // map stays visible and its animations keep running. Each call posts another copy of the
        // runnable.
        if (mApplicationContext.iHideEnvironment()) {
            mHideEnvHandler.postDelayed(mRunnableHideEnv, delay);
        }
    }

    public void setEnvironmentMapVisibility(boolean aVisible) {
        if (aVisible) {
            // A queued hide is cancelled in both cases; if the map is already shown, that is all,
            // because the animations are still running. removeCallbacks drops every queued copy of
            // the runnable.
            if (!mEnvironmentMap.isShowed()) {
                removePendingHiding();
                startBackgroundAnimations();
                showEnvironmentMap();
            } else {
                removePendingHiding();
            }
        } else {
            hideEnvironmentMap(HIDE_DELAY);
        }
    }

    @Override
    public void start() {
        // Starts every listed animation whether the map is shown or not.
        startBackgroundAnimations();
    }

    @Override
    public void stop() {
        stopBackgroundAnimations();
    }

    @Override
    public void destroy() {
        removePendingHiding();
        for (IAnimation animation : mBackgroundAnimations) {
            animation.destroy();
        }
        // After the list is cleared, start and stop no longer reach the destroyed animations.
        mBackgroundAnimations.clear();
    }

}

/*
 * Plays three looping ambient tracks and sets each track's left and right volume from the camera's
 * yaw, so each sound is loudest when facing its set direction. init creates the players only when
 * the context enables ambient sound, and subscribes to camera rotation. resume starts the players
 * and suspend pauses them, with mIsStarted making repeated calls harmless. Each rotation event is
 * reduced to a yaw angle, and each ear's volume is a cosine falloff from the track's direction.
 * destroy stops and releases the players.
 */
package com.samsung.vrbigscreen;

import android.media.MediaPlayer;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.vrbigscreen.camera.CameraRotationListener;
import com.samsung.vrbigscreen.lifecycle.IDestroyable;
import com.samsung.vrbigscreen.lifecycle.ISuspendable;
import com.samsung.vrbigscreen.utils.MathUtils;

public final class AmbientSoundManager implements CameraRotationListener, ISuspendable, IDestroyable {

    private final static String TAG = AmbientSoundManager.class.getSimpleName();
    private final ApplicationContext mApplicationContext;

    private MediaPlayer mMediaPlayerCamping;
    private MediaPlayer mMediaPlayerSea;
    private MediaPlayer mMediaPlayerWindBird;

    /**
     * Set by resume and cleared by suspend and destroy; while false, rotation events leave the
     * volumes untouched.
     */
    private boolean mIsStarted = false;

    public AmbientSoundManager(ApplicationContext aApplicationContext) {
        mApplicationContext = aApplicationContext;
        // Registers this instance on the shared context, where AppSceneManager fetches it to
        // suspend and resume the sound around app sessions.
        mApplicationContext.setAmbientSoundManager(this);
    }

    public void init() {
        // With ambient sound off, no listener is added and all three players stay null, so the
        // other methods touch no audio.
        if (!mApplicationContext.isAmbientSoundUsed()) {
            return;
        }

        mApplicationContext.getTouchManager().addCameraRotationListener(this);

        // MediaPlayer.create returns null on failure, so setLooping throws and lands in the catch.
        // The players already created are then released and all three nulled, so either every
        // track plays or none does.
        try {
            // create the media player
            mMediaPlayerCamping = MediaPlayer.create(mApplicationContext.getContext(), R.raw.camping_fire);
            mMediaPlayerCamping.setLooping(true);
            mMediaPlayerSea = MediaPlayer.create(mApplicationContext.getContext(), R.raw.sea);
            mMediaPlayerSea.setLooping(true);
            mMediaPlayerWindBird = MediaPlayer.create(mApplicationContext.getContext(), R.raw.wind_bird);
            mMediaPlayerWindBird.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();

            destroy();
            mMediaPlayerCamping = null;
            mMediaPlayerSea = null;
            mMediaPlayerWindBird = null;
        }
    }

    @Override
    public void onCameraRotationChanged(SGQuaternion aRotation) {
        if (mIsStarted) {
            // Only the yaw component is used; pitch has no effect on volume.
            onYawAngleChanged(MathUtils.getPitchYawAngles(aRotation).getY());
        }
    }

    /**
     * Each ear is offset this far from the facing direction: the left channel samples yaw + 30°
     * and the right yaw − 30°.
     */
    private static final float ANGLE_DIFF = (float) Math.toRadians(30.0);
    /**
     * Coverage is the full arc over which a track is audible; its volume falls to zero at half the
     * coverage on each side of the track's yaw.
     */
    private static final float COVERAGE_CAMPING_FIRE = (float) Math.toRadians(120.0);
    private static final float COVERAGE_SEA = (float) Math.toRadians(270.0);
    private static final float COVERAGE_WIND_BIRD = (float) Math.toRadians(180.0);
    /**
     * Directions of the three sources, as yaw in radians.
     */
    private static final float YAW_ANGLE_CAMPING_FIRE = (float) Math.toRadians(150.0);
    private static final float YAW_ANGLE_SEA = (float) Math.toRadians(0.0);
    private static final float YAW_ANGLE_WIND_BIRD = (float) Math.toRadians(210.0);
    /**
     * Minus the cosine of half the coverage, so getWeight maps that edge angle to zero: 120° gives
     * −cos 60° = −0.5, 270° gives +0.707, and 180° gives about 0.
     */
    private static final float CORRECTION_VALUE_CAMPING_FIRE = -(float) Math.cos(COVERAGE_CAMPING_FIRE / 2.0);
    private static final float CORRECTION_VALUE_SEA = -(float) Math.cos(COVERAGE_SEA / 2.0);
    private static final float CORRECTION_VALUE_WIND_BIRD = -(float) Math.cos(COVERAGE_WIND_BIRD / 2.0);

    private void onYawAngleChanged(float aYawAngle) {
        // A negative yaw is shifted by one full turn into the positive range.
        if (aYawAngle < 0) {
            aYawAngle += 2 * Math.PI;
        }

        if (mMediaPlayerCamping != null) {
            // setVolume takes left then right. At yaw 120° the left ear samples 150°, exactly on
            // the fire, giving 1.0; the right ear samples 90°, 60° off, giving 0.
            mMediaPlayerCamping.setVolume(
                    getWeight(aYawAngle + ANGLE_DIFF, YAW_ANGLE_CAMPING_FIRE, CORRECTION_VALUE_CAMPING_FIRE),
                    getWeight(aYawAngle - ANGLE_DIFF, YAW_ANGLE_CAMPING_FIRE, CORRECTION_VALUE_CAMPING_FIRE)
            );
        }

        if (mMediaPlayerSea != null) {
            mMediaPlayerSea.setVolume(
                    getWeight(aYawAngle + ANGLE_DIFF, YAW_ANGLE_SEA, CORRECTION_VALUE_SEA),
                    getWeight(aYawAngle - ANGLE_DIFF, YAW_ANGLE_SEA, CORRECTION_VALUE_SEA)
            );
        }

        if (mMediaPlayerWindBird != null) {
            mMediaPlayerWindBird.setVolume(
                    getWeight(aYawAngle + ANGLE_DIFF, YAW_ANGLE_WIND_BIRD, CORRECTION_VALUE_WIND_BIRD),
                    getWeight(aYawAngle - ANGLE_DIFF, YAW_ANGLE_WIND_BIRD, CORRECTION_VALUE_WIND_BIRD)
            );
        }
    }

    /**
     * Computes (cos d − cos(c/2)) / (1 − cos(c/2)), which is 1 when facing the source and 0 at the
     * coverage edge. For the camping fire 30° off, this is (0.866 − 0.5) / 0.5 = 0.73. For the sea
     * 180° off, (−1 + 0.707) / 1.707 is negative and clamps to 0.
     */
    private float getWeight(float aCurrentAngle, float anObjectAngle, float aCorrectionValue) {
        double cos = Math.cos(aCurrentAngle - anObjectAngle);
        float weight = (float) (cos + aCorrectionValue) / (1.0f + aCorrectionValue);

        // Clamping keeps the result in the 0..1 volume range and silences every angle outside the
        // coverage.
        if (weight > 1.0f) {
            weight = 1.0f;
        } else if (weight < 0.0f) {
            weight = 0.0f;
        }
        return weight;
    }

    @Override
    public void suspend() {
        // The guard stops repeated calls from pausing again; players are null when they were never
        // created.
        if (mIsStarted) {
            mIsStarted = false;
            if (mMediaPlayerCamping != null) {
                mMediaPlayerCamping.pause();
            }

            if (mMediaPlayerSea != null) {
                mMediaPlayerSea.pause();
            }

            if (mMediaPlayerWindBird != null) {
                mMediaPlayerWindBird.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (!mIsStarted) {
            // The flag is set even when no player exists; rotation events then run but skip every
            // null player.
            mIsStarted = true;
            if (mMediaPlayerCamping != null) {
                mMediaPlayerCamping.start();
            }

            if (mMediaPlayerSea != null) {
                mMediaPlayerSea.start();
            }

            if (mMediaPlayerWindBird != null) {
                mMediaPlayerWindBird.start();
            }
        }
    }

    @Override
    public void destroy() {
        if (mMediaPlayerCamping != null) {
            mMediaPlayerCamping.stop();
            mMediaPlayerCamping.release();
        }

        if (mMediaPlayerSea != null) {
            mMediaPlayerSea.stop();
            mMediaPlayerSea.release();
        }

        if (mMediaPlayerWindBird != null) {
            mMediaPlayerWindBird.stop();
            mMediaPlayerWindBird.release();
        }

        // Clearing the flag stops later rotation events from calling setVolume on the released
        // players.
        mIsStarted = false;
    }
}

/*
 * Checks the three looping ambient players of AmbientSoundManager, read by reflection from their
 * private fields. Each starts playing and looping at start-up. Their volumes follow the camera
 * rig's yaw, so the faced sound is loudest. All of them pause while an app scene is open and start
 * again after it closes.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ui.app.AppInfo;
import com.samsung.vrbigscreen.ui.app.AppScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AmbientSoundTest {
    /**
     * Private field names of the three MediaPlayer instances in AmbientSoundManager.
     */
    private static final String[] LOOPS = {"mMediaPlayerCamping", "mMediaPlayerSea", "mMediaPlayerWindBird"};

    @Test
    public void loopsFollowHeadYawAndPauseWhileAnAppIsOpen() throws Exception {
        Gaze.install("com.google.android.youtube");
        Bigscreen b = Bigscreen.start();
        AmbientSoundManager sound = b.field("mAmbientSoundManager");
        for (String loop : LOOPS) {
            assertTrue(ReflectionHelpers.<MediaPlayer>getField(sound, loop).isLooping());
            assertEquals(ShadowMediaPlayer.State.STARTED, player(sound, loop).getState());
        }

        // Facing the fire (yaw 150 degrees) and then the sea (yaw 0): the faced loop is the loud one.
        turnHead(b, 150);
        assertTrue(player(sound, "mMediaPlayerCamping").getLeftVolume() > player(sound, "mMediaPlayerSea").getLeftVolume());
        turnHead(b, 0);
        assertTrue(player(sound, "mMediaPlayerSea").getLeftVolume() > 0.9f);
        // At yaw 0 the camping loop is fully silent on the right channel.
        assertEquals(0f, player(sound, "mMediaPlayerCamping").getRightVolume(), 0f);

        AppSceneManager apps = b.field("mAppSceneManager");
        apps.openApp(new AppInfo("", "com.google.android.youtube", null));
        AppScene scene = apps.getCurrentScene();
        // The scene opens asynchronously. The loop waits at most 300 rounds of 10 ms of wall time,
        // idling the main looper each round, and exits once it is open.
        for (int i = 0; i < 300 && !scene.isOpened(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        b.frames(100);
        for (String loop : LOOPS) assertEquals(ShadowMediaPlayer.State.PAUSED, player(sound, loop).getState());

        scene.close();
        // Two seconds of frames after closing the scene are enough for all loops to restart.
        b.frames(2000);
        for (String loop : LOOPS) assertEquals(ShadowMediaPlayer.State.STARTED, player(sound, loop).getState());
    }

    private static void turnHead(Bigscreen b, float aYawDegrees) {
        // Rotates the rig about the Y axis, then runs 100 ms of frames so the volumes are updated.
        b.<SGLayer>field("mCameraRig").setRotation(SGQuaternion.createRotationY((float) Math.toRadians(aYawDegrees)));
        b.frames(100);
    }

    /**
     * The shadow gives access to the player's state and left and right volumes.
     */
    private static ShadowMediaPlayer player(AmbientSoundManager aSound, String aLoop) {
        return shadowOf(ReflectionHelpers.<MediaPlayer>getField(aSound, aLoop));
    }
}

/*
 * Tests the environment scene built by EnvironmentManager after a full Bigscreen start. Layer 0 is
 * a mono or stereo sky sphere, with a fireplace under it and aurora, falling stars, leaves and
 * fireflies under the manager. System properties select the options before the start. Animation is
 * shown by comparing the state strings of a layer's subtree before and after a span of frames.
 * Hiding the environment while an app is watched, and showing it again, is checked by time and by
 * head rotation.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;
import com.samsung.android.sdk.sgi.vi.SGDefaultSceneNode;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGSceneBuilder;
import com.samsung.vrbigscreen.ui.animations.AnimationEmmiter;
import com.samsung.vrbigscreen.ui.animations.FallingStarsAnimation;
import com.samsung.vrbigscreen.ui.animations.FirePlace;
import com.samsung.vrbigscreen.ui.animations.LeavesAnimation;
import com.samsung.vrbigscreen.ui.animations.ParticleAnimation;
import com.samsung.vrbigscreen.ui.animations.SparksAnimation;
import com.samsung.vrbigscreen.ui.app.AppScene;
import com.samsung.vrbigscreen.ui.skybox.SkySphere;
import com.samsung.vrbigscreen.ui.skybox.SkySphereStereo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {
    @Before
    public void setUp() {
        // Robolectric's looping MediaPlayer doubles its events every loop, so long runs go without sound.
        ShadowSystemProperties.override("persist.mygearvr.ambientsound", "no");
    }

    @Test
    public void skySphereFireplaceAuroraAndFallingStarsAnimate() {
        // With default properties the sky is the mono SkySphere.
        Bigscreen b = Bigscreen.start();
        EnvironmentManager env = b.field("mEnvironmentManager");
        SGLayer sky = env.getLayer(0);
        assertTrue(sky instanceof SkySphere);
        // The texture helper reads the layer's private property map.
        assertNotNull(texture(sky, "SGTexture").getBitmap());
        FirePlace fire = env.getFirePlace();
        // The fireplace hangs under the sky, while the aurora hangs directly under the manager.
        assertSame(sky, fire.getFirePlace().getParent());
        assertNotNull(texture(fire.getFlameAnimation(), "SGTexture").getBitmap());
        SGLayer aurora = env.getAurora().getAuroraLayer();
        assertSame(env, aurora.getParent());
        SGLayer stars = child(env, FallingStarsAnimation.class);
        assertTrue(stars.getLayersCount() > 0);

        // Snapshots taken before the frames; each must differ after them.
        String flame = state(fire.getFlameAnimation()), band = state(aurora), comets = state(stars);
        b.frames(500);
        assertNotEquals(flame, state(fire.getFlameAnimation()));
        assertNotEquals(band, state(aurora));
        // The first comet of a batch starts within 30 to 60 s.
        b.frames(60000);
        assertNotEquals(comets, state(stars));
    }

    @Test
    public void stereoSkySparksLeavesAndFirefliesWhenSet() {
        // Set before Bigscreen.start so the start sees them.
        ShadowSystemProperties.override("persist.mygearvr.cubemap", "3d");
        ShadowSystemProperties.override("persist.mygearvr.spark", "yes");
        ShadowSystemProperties.override("persist.mygearvr.leaves", "yes");
        ShadowSystemProperties.override("persist.mygearvr.fireflies", "yes");
        Bigscreen b = Bigscreen.start();
        EnvironmentManager env = b.field("mEnvironmentManager");
        SGLayer sky = env.getLayer(0);
        assertTrue(sky instanceof SkySphereStereo);
        assertNotNull(texture(sky, "SGTextureLeft").getBitmap());
        assertNotNull(texture(sky, "SGTextureRight").getBitmap());
        // Sparks are found under the fireplace layer, and leaves and fireflies directly under the
        // manager.
        SGLayer sparks = child(env.getFirePlace().getFirePlace(), SparksAnimation.class);
        SGLayer leaves = child(env, LeavesAnimation.class), fireflies = child(env, ParticleAnimation.class);

        String s = state(sparks), l = state(leaves), f = state(fireflies);
        b.frames(500);
        assertNotEquals(s, state(sparks));
        assertNotEquals(l, state(leaves));
        assertNotEquals(f, state(fireflies));
    }

    @Test
    public void staticFireAndEnvironmentHiddenWhileWatchingAnApp() throws Exception {
        // With fire off the flame uses compressed texture data and must not change over time.
        ShadowSystemProperties.override("persist.mygearvr.fire", "no");
        ShadowSystemProperties.override("persist.mygearvr.env.hide", "yes");
        Gaze.install("com.google.android.youtube");
        // The "package" extra opens YouTube at start.
        Bigscreen b = Bigscreen.start(new Intent(Intent.ACTION_MAIN).putExtra("package", "com.google.android.youtube"));
        EnvironmentManager env = b.field("mEnvironmentManager");
        SGLayer flame = env.getFirePlace().getFlameAnimation();
        assertNotNull(texture(flame, "SGTexture").getCompressedData());
        String still = state(flame);

        AppScene scene = b.<AppSceneManager>field("mAppSceneManager").getCurrentScene();
        // Waits at most 300 rounds of 10 ms of wall time for the scene to open.
        for (int i = 0; i < 300 && !scene.isOpened(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gazing at the app's screen (since the start): 3 s to hide the controls, 10 s more to hide the environment.
        b.frames(7000);
        // 7 s is short of the 3 + 10 = 13 s needed, so the sky is still shown.
        assertTrue(env.getLayer(0).getVisibility());
        // 7 + 8 = 15 s is past 13 s, so sky and aurora are hidden.
        b.frames(8000);
        assertFalse(env.getLayer(0).getVisibility());
        assertFalse(env.getAurora().getAuroraLayer().getVisibility());
        // With the sky hidden the scene camera clears to a colour instead.
        assertTrue(ReflectionHelpers.<Boolean>getField(b.field("mSceneCamera"), "mClearColorEnabled"));
        assertEquals(still, state(flame));

        // Looking away shows it again.
        b.<SGLayer>field("mCameraRig").setRotation(SGQuaternion.createRotationY(3f));
        // 1.5 s after the rig is turned 3 radians away, both are shown again.
        b.frames(1500);
        assertTrue(env.getLayer(0).getVisibility());
        assertTrue(env.getAurora().getAuroraLayer().getVisibility());
    }

    @Test
    public void emitterSpawnsNothingFromAModelWithoutAStartClip() {
        // Loads the aurora model and takes its node named "aurora".
        SGDefaultSceneNode aurora = new SGSceneBuilder(RuntimeEnvironment.getApplication())
                .getScene("models/aurora/aurora.s3d").getRootNode().findByName("aurora");
        AnimationEmmiter emitter = new AnimationEmmiter();
        emitter.setObjectTypes(new SGDefaultSceneNode[] {aurora}, new SGVector3f[] {new SGVector3f(1f, 1f, 1f)});
        emitter.start();
        // Three seconds of frames; the emitter must still have no child layers.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(0, emitter.getLayersCount());
    }

    @Test
    public void showingTheEnvironmentAgainCancelsTheHideStillQueued() {
        ShadowSystemProperties.override("persist.mygearvr.env.hide", "yes");
        Bigscreen b = Bigscreen.start();
        // Without an app on the screen, the touch manager's loop asks every 50 ms to show the environment.
        b.<TouchManager>field("mTouchManager").suspend();
        EnvironmentManager env = b.field("mEnvironmentManager");
        // The second hide comes 4 s after the first, so it is still pending when show is called at
        // 12 s.
        env.setEnvironmentMapVisibility(false);
        b.frames(4000);
        env.setEnvironmentMapVisibility(false);
        b.frames(8000);
        assertFalse(env.getLayer(0).getVisibility());
        // The checks 5 s later need both layers visible, so showing must cancel that pending hide.
        env.setEnvironmentMapVisibility(true);
        b.frames(5000);
        assertTrue(env.getLayer(0).getVisibility());
        assertTrue(env.getAurora().getAuroraLayer().getVisibility());
    }

    private static SGBitmapTexture2DProperty texture(SGLayer aLayer, String aName) {
        // Reads the private property map and casts the named property to a bitmap texture.
        return (SGBitmapTexture2DProperty) ReflectionHelpers.<Map<String, SGProperty>>getField(aLayer, "mProperties").get(aName);
    }

    /**
     * Returns the first direct child of the given type, or fails the test.
     */
    private static SGLayer child(SGLayer aParent, Class<?> aType) {
        for (int i = 0; i < aParent.getLayersCount(); i++) {
            if (aType.isInstance(aParent.getLayer(i))) return aParent.getLayer(i);
        }
        throw new AssertionError(aType.getSimpleName() + " not under " + aParent);
    }

    /** What a frame can change in the subtree: visibility, opacity, transform, sprite cell, geometry. */
    private static String state(SGLayer aLayer) {
        // The texture rect is included only when it is a vector property. Children are appended
        // recursively inside brackets, so a change anywhere in the subtree changes the string.
        SGProperty rect = ReflectionHelpers.<Map<String, SGProperty>>getField(aLayer, "mProperties").get("SGTextureRect");
        StringBuilder s = new StringBuilder().append(aLayer.getVisibility()).append(aLayer.getOpacity())
                .append(aLayer.getPosition3f()).append(aLayer.getRotation()).append(ReflectionHelpers.<Float>getField(aLayer, "mGeometryParam"))
                .append(rect instanceof SGVectorfProperty ? ((SGVectorfProperty) rect).get() : "").append('[');
        for (int i = 0; i < aLayer.getLayersCount(); i++) s.append(state(aLayer.getLayer(i)));
        return s.append(']').toString();
    }
}

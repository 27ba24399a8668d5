/*
 * Builds a mono and a stereo sky box in a started session and checks that all six faces of each
 * cube map property hold a bitmap. The stereo box has one cube map per eye. It then puts the mono
 * box in the scene and traces a ray from the origin along -z to measure how far away the box's
 * surface is.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.samsung.android.sdk.sgi.base.SGRay;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGCubeMapTextureProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGTraceRayListener;
import com.samsung.vrbigscreen.ui.skybox.SkyBox;
import com.samsung.vrbigscreen.ui.skybox.SkyBoxStereo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Issue 11: the sky boxes, which the program does not build, with their cube maps from the assets. */
@RunWith(RobolectricTestRunner.class)
public class SkyBoxTest {
    @Test
    public void skyBoxesLoadTheirCubeMapsAndSurroundTheCamera() {
        // The property is set before Bigscreen.start(), so it is already in place when the session
        // is built.
        ShadowSystemProperties.override("persist.mygearvr.sdcard", "no");
        Bigscreen b = Bigscreen.start();
        ApplicationContext context = b.field("mApplicationContext");
        SkyBox box = new SkyBox(context, "images/camping_cube/");
        SkyBoxStereo stereo = new SkyBoxStereo(context, "images/camping_cube_stereo/");
        // Faces 0 to 5 cover all six sides, and each face is checked in every one of the three
        // cube maps.
        for (int face = 0; face < 6; face++) {
            assertNotNull(cube(box, "SGCubeTexture").getBitmap(face));
            assertNotNull(cube(stereo, "SGCubeTextureLeft").getBitmap(face));
            assertNotNull(cube(stereo, "SGCubeTextureRight").getBitmap(face));
        }

        // Shown in the scene, a box of scale 20 meets the camera's view ray 20 units away.
        box.setScale(20f, 20f, 20f);
        // The layer and the ray below get the same mask 2, so the ray is set up to test against
        // this layer's group.
        box.setVisibilityMask(2L);
        b.<EnvironmentManager>field("mEnvironmentManager").addLayer(box);
        // A one-element array lets the anonymous listener write the hit distance. If the box is
        // never hit, -1 stays and the final assert fails.
        final float[] distance = {-1};
        SGRay ray = new SGRay(new SGVector3f(), new SGVector3f(0, 0, -1));
        // Geometry intersection is on, so the distance comes from the box's mesh.
        ray.setIntersectGeometryEnabled(true);
        ray.setObjectVisibilityMask(2L);
        b.surface().asyncTraceRay(ray, new SGTraceRayListener() {
            @Override public boolean onLayer(SGLayer aLayer, SGVector3f aLocal, SGVector3f aWorld, float aDistance) {
                // Only the box's hit is recorded; hits on other layers and all widget hits are
                // ignored.
                if (aLayer == box) distance[0] = aDistance;
                return true;
            }
            @Override public boolean onWidget(SGWidget aWidget, SGVector3f aLocal, SGVector3f aWorld, float aDistance) { return true; }
            @Override public void onCompleted() {}
        }, null);
        // The trace is asynchronous, so frames are run before the distance is read.
        b.frames(50);
        assertEquals(20f, distance[0], 0.01f);
    }

    /**
     * Looks up a cube map property by name in the layer's private property map. A missing name
     * gives null here and fails later at getBitmap. A name holding another property type fails at
     * the cast.
     */
    private static SGCubeMapTextureProperty cube(SGLayer aLayer, String aName) {
        return (SGCubeMapTextureProperty) ReflectionHelpers.<Map<String, SGProperty>>getField(aLayer, "mProperties").get(aName);
    }
}

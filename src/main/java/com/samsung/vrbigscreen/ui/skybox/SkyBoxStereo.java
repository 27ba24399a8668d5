/*
 * Builds a stereo cube-map sky box with a separate cube texture for each eye, both bound to the
 * cubemap_stereo shader program as SGCubeTextureLeft and SGCubeTextureRight. The textures come
 * from the fixed external stereo directory when the context reports external resources in use, and
 * from aPath otherwise.
 */
package com.samsung.vrbigscreen.ui.skybox;

import com.samsung.android.sdk.sgi.render.SGCubeMapTextureProperty;
import com.samsung.vrbigscreen.ApplicationContext;

public class SkyBoxStereo extends SkyBoxBase {
    public SkyBoxStereo(ApplicationContext aApplicationContext, String aPath) {
        super(aApplicationContext);
        SGCubeMapTextureProperty leftCubeMapTexture;
        SGCubeMapTextureProperty rightCubeMapTexture;
        if (aApplicationContext.isExternalResourcesUsed()) {
            // The left/ and right/ subfolder names are appended directly, so the base path must
            // end with a separator; for example "sky/" resolves to "sky/left/".
            leftCubeMapTexture = aApplicationContext.getResourceProvider().loadCubeResource(ApplicationContext.EXTERNAL_CUBEMAP_STEREO_DIRECTORY + "left/");
            rightCubeMapTexture = aApplicationContext.getResourceProvider().loadCubeResource(ApplicationContext.EXTERNAL_CUBEMAP_STEREO_DIRECTORY + "right/");
        } else {
            leftCubeMapTexture = aApplicationContext.getResourceProvider().loadCubeTexture(aPath + "left/");
            rightCubeMapTexture = aApplicationContext.getResourceProvider().loadCubeTexture(aPath + "right/");
        }
        setProgramProperty(aApplicationContext.getResourceProvider().loadProgram("cubemap_stereo"));
        setProperty("SGCubeTextureLeft", leftCubeMapTexture);
        setProperty("SGCubeTextureRight", rightCubeMapTexture);
    }
}

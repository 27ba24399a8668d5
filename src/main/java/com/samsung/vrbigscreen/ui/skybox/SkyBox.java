/*
 * Builds a cube-map sky box: when the context reports external resources in use, it loads the cube
 * faces from the fixed external cubemap directory and ignores aPath, otherwise it loads them from
 * aPath. It then binds the texture to the cubemap shader program under SGCubeTexture.
 */
package com.samsung.vrbigscreen.ui.skybox;

import com.samsung.android.sdk.sgi.render.SGCubeMapTextureProperty;
import com.samsung.vrbigscreen.ApplicationContext;

public class SkyBox extends SkyBoxBase {
    public SkyBox(ApplicationContext aApplicationContext, String aPath) {
        super(aApplicationContext);
        SGCubeMapTextureProperty cubeMapTexture;
        if (aApplicationContext.isExternalResourcesUsed()) {
            cubeMapTexture = aApplicationContext.getResourceProvider().loadCubeResource(ApplicationContext.EXTERNAL_CUBEMAP_DIRECTORY);
        } else {
            cubeMapTexture = aApplicationContext.getResourceProvider().loadCubeTexture(aPath);
        }
        setProgramProperty(aApplicationContext.getResourceProvider().loadProgram("cubemap"));
        setProperty("SGCubeTexture", cubeMapTexture);
    }
}

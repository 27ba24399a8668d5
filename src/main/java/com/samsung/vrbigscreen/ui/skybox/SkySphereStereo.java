/*
 * Builds a stereo sky sphere on the shared mesh, loading left.png and right.png from aPath for the
 * spheremap_stereo program, with brightness taken from the saved background brightness preference.
 */
package com.samsung.vrbigscreen.ui.skybox;

import com.samsung.vrbigscreen.ApplicationContext;

public class SkySphereStereo extends SkySphereBase {
    public SkySphereStereo(ApplicationContext aApplicationContext, String aPath) {
        super(aApplicationContext);
        setProgramProperty(aApplicationContext.getResourceProvider().loadProgram("spheremap_stereo"));
        setProperty("SGTextureLeft", aApplicationContext.getResourceProvider().loadTexture(aPath + "left.png"));
        setProperty("SGTextureRight", aApplicationContext.getResourceProvider().loadTexture(aPath + "right.png"));
        setProperty("SGBrightness", aApplicationContext.getPreferences().getBackgroundBrightness().getProperty());
    }
}

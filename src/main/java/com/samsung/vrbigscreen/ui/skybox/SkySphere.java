/*
 * Builds a single-texture sky sphere: it loads the image at aPath, draws it with the spheremap
 * shader program, and takes its SGBrightness from the saved background brightness preference.
 */
package com.samsung.vrbigscreen.ui.skybox;

import com.samsung.vrbigscreen.ApplicationContext;

public class SkySphere extends SkySphereBase {
    public SkySphere(ApplicationContext aApplicationContext, String aPath) {
        super(aApplicationContext);
        setTexture(aApplicationContext.getResourceProvider().loadTexture(aPath));
        setProgramProperty(aApplicationContext.getResourceProvider().loadProgram("spheremap"));
        setProperty("SGBrightness", aApplicationContext.getPreferences().getBackgroundBrightness().getProperty());
    }
}

/*
 * Starts the program with an intent whose "package" extra names an installed app. A whitelisted
 * app opens straight onto the virtual screen and the main panel stays closed; an app not on the
 * whitelist is ignored, leaving the screen closed with no content and the main panel open.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.samsung.android.shadows.ShadowSemContextImpl;
import com.samsung.vrbigscreen.ui.app.AppScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void packageExtraOfAWhitelistedAppOpensIt() throws Exception {
        Gaze.install("com.google.android.youtube");
        Bigscreen b = Bigscreen.start(new Intent(Intent.ACTION_MAIN).putExtra("package", "com.google.android.youtube"));
        AppScene scene = Gaze.waitOpened(b);
        assertTrue(scene.isOpened());
        assertEquals("com.google.android.youtube", scene.getAppInfo().getPackageName());
        assertEquals("com.google.android.youtube",
                ShadowSemContextImpl.getVirtualSpace().getActiveScreen().getContent().getComponent().getPackageName());
        assertFalse(b.<AppSceneManager>field("mAppSceneManager").getMainPanel().isOpened());
    }

    @Test
    public void packageExtraOfAnUnknownAppIsIgnored() throws Exception {
        Gaze.install("com.example.other");
        Bigscreen b = Bigscreen.start(new Intent(Intent.ACTION_MAIN).putExtra("package", "com.example.other"));
        // Here the screen never opens, so waitOpened gives up after 500 tries of 10 ms (about 5 s)
        // and then runs its 3000 frames.
        AppScene scene = Gaze.waitOpened(b);
        assertTrue(scene.getVirtualScreenContainer().getVirtualScreen().isClosed());
        // Nothing was sent to the active screen.
        assertNull(ShadowSemContextImpl.getVirtualSpace().getActiveScreen().getContent());
        assertTrue(b.<AppSceneManager>field("mAppSceneManager").getMainPanel().isOpened());
    }
}

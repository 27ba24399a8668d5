// The host's start: runs BigscreenActivity under Robolectric the way the device would start it.
package com.samsung.vrbigscreen.host;

import android.content.Intent;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.android.shadows.ShadowSemContextImpl;
import com.samsung.vrbigscreen.BigscreenActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Arguments: the seconds that the main looper runs the surface's frames (default 5), and optionally
 * the package that the launch intent's "package" extra names. System properties named
 * persist.mygearvr.* are handed on to the device's properties.
 */
@RunWith(RobolectricTestRunner.class)
public class BigscreenHost {
    private static String[] sArgs = new String[0];

    public static void main(String[] aArgs) {
        sArgs = aArgs;
        Result result = new JUnitCore().run(BigscreenHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ShadowBuild.setModel("SM-G950F");
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("persist.mygearvr.")) {
                ShadowSystemProperties.override(key, System.getProperty(key));
            }
        }
        // The device's virtual space service, with its permission granted to the program.
        ShadowSemContextImpl.registerVirtualSpace(RuntimeEnvironment.getApplication());

        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (sArgs.length > 1) {
            intent.putExtra("package", sArgs[1]);
        }
        ActivityController<BigscreenActivity> activity = Robolectric.buildActivity(BigscreenActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(sArgs.length > 0 ? Long.parseLong(sArgs[0]) : 5, TimeUnit.SECONDS);
        // What the headset shows in front of the user: the texts on the cursor camera.
        printTexts(ReflectionHelpers.getField(activity.get(), "mCursorCamera"));
        activity.pause();
        // onDestroy ends the process itself, with status 0.
        activity.stop().destroy();
    }

    private static void printTexts(SGLayer aLayer) {
        if (aLayer instanceof SGLayerText) {
            System.out.println("Shown: " + ReflectionHelpers.getField(aLayer, "mText"));
        }
        for (int i = 0; i < aLayer.getLayersCount(); i++) {
            printTexts(aLayer.getLayer(i));
        }
    }
}

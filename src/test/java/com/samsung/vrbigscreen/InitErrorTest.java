/*
 * Runs the real activity start under three failing conditions and checks which alert text it
 * shows. Each case sets system properties, builds the activity, starts and resumes it, then runs
 * 500 ms of the main looper so the first frames happen. The alert is found as the first text
 * layer, depth first, under the private cursor camera, and the environment manager must still be
 * null, which shows the start stopped before building it.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The real start, up to its first frames, ends at the alert of the init error. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class InitErrorTest {
    /**
     * Each run is named after its case string.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> cases() {
        return Arrays.asList(new Object[][] {
                {"device", R.string.alert_device_not_supported},
                {"os", R.string.alert_os_not_supported},
                {"entitlement", R.string.alert_user_is_not_entitled}});
    }

    private final String mCase;
    private final int mAlert;

    public InitErrorTest(String aCase, int aAlert) {
        mCase = aCase;
        mAlert = aAlert;
    }

    @Test
    public void startShowsTheAlert() {
        ActivityController<BigscreenActivity> controller;
        if (mCase.equals("os")) {
            // No virtual space service; the model check is skipped.
            ShadowSystemProperties.override("persist.mygearvr.verify", "no");
            controller = Robolectric.buildActivity(BigscreenActivity.class).create();
        } else {
            // The device case overrides the model property before create; the entitlement case
            // sets nothing and takes the default path.
            if (mCase.equals("device")) ShadowSystemProperties.override("ro.factory.model", "SM-T820");
            controller = Bigscreen.create().controller;
        }
        controller.start().resume();
        // 500 ms of main-looper time lets the start checks and the first frames run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        BigscreenActivity activity = controller.get();
        assertEquals(activity.getString(mAlert), text(ReflectionHelpers.getField(activity, "mCursorCamera")));
        assertNull(ReflectionHelpers.getField(activity, "mEnvironmentManager"));
    }

    private static String text(SGLayer aLayer) {
        // Returns the private text of the first SGLayerText found; null when no layer below holds
        // text, in which case assertEquals fails.
        if (aLayer instanceof SGLayerText) return ReflectionHelpers.getField(aLayer, "mText");
        for (int i = 0; i < aLayer.getLayersCount(); i++) {
            String t = text(aLayer.getLayer(i));
            if (t != null) return t;
        }
        return null;
    }
}

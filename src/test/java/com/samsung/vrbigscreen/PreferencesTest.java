/*
 * Checks that screen brightness, the screen size stage and the download pop-up flag are saved when
 * one started session pauses. A second session started afterwards must read them back and draw its
 * virtual screen with them.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Reaches the preferences through the session's private application context field, so each
     * session is read through its own context.
     */
    private static ApplicationContext.Preferences preferences(Bigscreen b) {
        return b.<ApplicationContext>field("mApplicationContext").getPreferences();
    }

    @Test
    public void brightnessSizeAndPopUpFlagAreSavedOnPauseAndReadAtTheNextStart() {
        Bigscreen first = Bigscreen.start();
        preferences(first).getScreenBrightness().set(0.25f);
        preferences(first).getScreenSize().set(1);
        preferences(first).enableShowDownloadPopUp(false);
        // Pausing is the step that saves; the second start below reads only what this pause left
        // behind.
        first.controller.pause();
        // The session's events went out with it.
        assertEquals(1, first.events(R.string.analytics_event_session_start));
        assertEquals(1, first.events(R.string.analytics_event_app_run_time));
        assertEquals(1, first.events(R.string.analytics_event_session_end));

        Bigscreen second = Bigscreen.start();
        ApplicationContext.Preferences read = preferences(second);
        assertEquals(0.25f, read.getScreenBrightness().get(), 1e-4f);
        assertEquals(1, read.getScreenSize().get());
        assertFalse(read.isShowDownloadPopUp());
        // The new screen is drawn with them: shader brightness 0.2 + 0.8 * 0.25, and size stage 1.
        SGLayer view = second.<AppSceneManager>field("mAppSceneManager").getCurrentScene().getVirtualScreenContainer().getView();
        Map<String, SGProperty> properties = ReflectionHelpers.getField(view, "mProperties");
        assertEquals(0.4f, ((SGFloatProperty) properties.get("SGBrightness")).get(), 1e-4f);
        // Stage 0 draws the 1920 pixel wide screen at 7/1920, about 0.0036458 per pixel. Stage 1
        // multiplies that by 1.125, giving about 0.0041016.
        assertEquals(7f / 1920 * (1 + 0.5f / 4), view.getScale3f().getX(), 1e-6f);
    }
}

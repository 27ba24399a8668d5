/*
 * Taps the main panel's buttons with the gaze and checks which of its fading sub-panels is shown,
 * and how a help page button moves. press looks at a layer, taps it and gives 400 frames for the
 * fades; get reads a private field of the main panel; shown requires a panel to be both opened and
 * visible. The panel keeps a history, so close and back return to the previous sub-panel rather
 * than straight to the apps.
 */
package com.samsung.vrbigscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ui.buttons.HelpPageButton;
import com.samsung.vrbigscreen.ui.panels.MainPanel;
import com.samsung.vrbigscreen.ui.panels.base.FadePanel;
import com.samsung.vrbigscreen.ui.panels.help.UseInputDevicesHelpPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainPanelTest {
    /** Looks at the layer and taps. */
    static void press(Bigscreen b, SGLayer aLayer) {
        Gaze.tap(b, aLayer);
        // 400 frames let the panel fades finish before the caller checks.
        b.frames(400);
    }

    /**
     * The return type is whatever the caller's assignment asks for; a wrong field type fails at
     * the cast.
     */
    private static <T> T get(Bigscreen b, String aField) {
        return ReflectionHelpers.getField(b.<AppSceneManager>field("mAppSceneManager").getMainPanel(), aField);
    }

    private static boolean shown(Bigscreen b, String aPanel) {
        FadePanel p = get(b, aPanel);
        // Opened alone is not enough: the panel must also be visible.
        return p.isOpened() && p.getVisibility();
    }

    @Test
    public void moreAppsHelpCloseAndBackWalkThePanelHistory() throws InterruptedException {
        Bigscreen b = Bigscreen.start();
        assertTrue(shown(b, "mAppsPanel"));
        press(b, get(b, "mDownloadAppsButton"));
        assertTrue(shown(b, "mDownloadAppsPanel"));
        assertFalse(shown(b, "mAppsPanel"));
        press(b, get(b, "mHelpButton"));
        assertTrue(shown(b, "mHelpPanel"));
        assertFalse(shown(b, "mDownloadAppsPanel"));
        press(b, get(b, "mCloseButton"));
        // Close on help goes back one step, to the download panel, not to the apps.
        assertTrue(shown(b, "mDownloadAppsPanel"));
        assertFalse(shown(b, "mHelpPanel"));
        KeysTest.press(b, KeyEvent.KEYCODE_BACK);
        // Back then steps from the download panel to the apps.
        assertTrue(shown(b, "mAppsPanel"));
        assertFalse(shown(b, "mDownloadAppsPanel"));
    }

    @Test
    public void helpShowsTheInputDevicesPageAndBackReturnsToTheApps() throws InterruptedException {
        Bigscreen b = Bigscreen.start();
        press(b, get(b, "mHelpButton"));
        assertTrue(shown(b, "mHelpPanel"));
        assertFalse(shown(b, "mAppsPanel"));
        MainPanel panel = b.<AppSceneManager>field("mAppSceneManager").getMainPanel();
        // The first help page of that type, depth first, is the input-devices page, and it is
        // visible.
        assertTrue(Gaze.find(panel, UseInputDevicesHelpPage.class, p -> true).getVisibility());
        KeysTest.press(b, KeyEvent.KEYCODE_BACK);
        assertTrue(shown(b, "mAppsPanel"));
        assertFalse(shown(b, "mHelpPanel"));
    }

    @Test
    public void aHelpPageButtonLowersAgainAfterEachUnselectAndHoverExit() throws InterruptedException {
        Bigscreen b = Bigscreen.start();
        press(b, get(b, "mHelpButton"));
        MainPanel panel = b.<AppSceneManager>field("mAppSceneManager").getMainPanel();
        // The first HelpPageButton found depth first under the panel.
        HelpPageButton button = Gaze.find(panel, HelpPageButton.class, p -> true);
        SGLayer text = ReflectionHelpers.getField(button, "mText");
        // As when another page is chosen, then this one again, then this one is left again.
        for (int i = 0; i < 2; i++) {
            button.unselect();
            b.frames(400);
            // Unselected, the button sits at z 0 with its text at x 550.
            assertEquals(0f, button.getPosition3f().getZ(), 0.01f);
            assertEquals(550f, text.getPosition3f().getX(), 0.01f);
            button.select();
            b.frames(400);
            // Selected, it is raised to z 30; the loop repeats the pair to show the lowering works
            // after each cycle, not just the first.
            assertEquals(30f, button.getPosition3f().getZ(), 0.01f);
        }
        // Unselected, the gaze raises it while on it and lowers it once it moves away.
        button.unselect();
        b.frames(400);
        for (int i = 0; i < 2; i++) {
            Gaze.look(b, button);
            b.frames(400);
            assertEquals(30f, button.getPosition3f().getZ(), 0.01f);
            // The gaze raises the unselected button to z 30 and moves its text to x 650.
            assertEquals(650f, text.getPosition3f().getX(), 0.01f);
            Gaze.look(b, get(b, "mCloseButton"));
            b.frames(400);
            // Looking away at the close button lowers it back to z 0 and the text to x 550.
            assertEquals(0f, button.getPosition3f().getZ(), 0.01f);
            assertEquals(550f, text.getPosition3f().getX(), 0.01f);
        }
    }
}

/*
 * Hosts a brightness seek bar under the standard caption; callers reach the bar only through the
 * two setters, which forward to it. The bar is created in onCreateControls, which the base
 * constructor calls, so it exists once construction returns.
 */
package com.samsung.vrbigscreen.ui.toolpanel;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.ui.seekbar.ButtonSeekbar;
import com.samsung.vrbigscreen.ui.seekbar.SliderTouchListener;

public class BrightnessToolPanel extends ToolPanel {
    private static final String TAG = BrightnessToolPanel.class.getSimpleName();

    public static final int ACTIVE_SCREEN_BRIGHTNESS_LEVELS_COUNT = 5;
    public static final int ACTIVE_SCREEN_BRIGHTNESS_INITIAL_STATE = 2;

    /**
     * Assigned during the super constructor, so it must have no field initializer; one would run
     * afterwards and reset it to null.
     */
    private ButtonSeekbar mActiveScreenSeekBar;

    /**
     * Does nothing while the seek bar is null, which is only the case before onCreateControls has
     * run.
     */
    public void setActiveScreenBrightnessListener(SliderTouchListener aTouchListener) {
        if (mActiveScreenSeekBar != null) {
            mActiveScreenSeekBar.setSliderTouchListener(aTouchListener);
        }
    }

    public void setActiveScreenBrightnessState(int aState) {
        if (mActiveScreenSeekBar != null) {
            mActiveScreenSeekBar.setCurrentState(aState);
        }
    }

    public BrightnessToolPanel(ApplicationContext aApplicationContext, SGVector2f aSize) {
        super(aApplicationContext, aSize);
    }

    @Override
    public void onCreateControls() {
        final SGLayerText caption = getCaption();
        caption.setText(getApplicationContext().getResourceProvider().getString(R.string.brightness_tool_panel_caption));

        // Placed at (0, 100, 0) with the panel size, a 400x40 size, the two icon images and an
        // empty label. The level count and initial state come from the constants above.
        mActiveScreenSeekBar = new ButtonSeekbar(getApplicationContext(), new SGVector3f(0.0f, 100.0f, 0.0f), getSize(), new SGVector2f(400.0f, 40.0f), ACTIVE_SCREEN_BRIGHTNESS_LEVELS_COUNT, ACTIVE_SCREEN_BRIGHTNESS_INITIAL_STATE, "", "images/toolpanel/brightness_bright.png", "images/toolpanel/brightness_dark.png");
        addLayer(mActiveScreenSeekBar);
    }

    @Override
    public void onClose() {
        hide();
    }
}

/*
 * Hosts a five-level screen-size seek bar under the standard caption. Touch handling is attached
 * through setTouchListener, and resetPanel moves the bar to a given level.
 */
package com.samsung.vrbigscreen.ui.toolpanel;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.ui.seekbar.ButtonSeekbar;
import com.samsung.vrbigscreen.ui.seekbar.SliderTouchListener;

public class SizeToolPanel extends ToolPanel {

    private static final String TAG = SizeToolPanel.class.getSimpleName();

    public static final int SCREEN_SIZE_LEVELS_COUNT = 5;
    public static final int SCREEN_SIZE_INITIAL_STATE = 5;

    /**
     * Assigned inside onCreateControls during the super constructor, so it carries no initializer
     * that would reset it afterwards.
     */
    private ButtonSeekbar mSizeSeekBar;

    /**
     * Ignored until the bar exists, which it does once construction has finished.
     */
    public void setTouchListener(final SliderTouchListener aTouchListener) {
        if (mSizeSeekBar != null)
            mSizeSeekBar.setSliderTouchListener(aTouchListener);
    }

    public SizeToolPanel(final ApplicationContext aApplicationContext, final SGVector2f aSize) {
        super(aApplicationContext, aSize);
    }

    @Override
    public void onCreateControls() {
        final SGLayerText caption = getCaption();
        caption.setText(getApplicationContext().getResourceProvider().getString(R.string.size_tool_panel_caption));

        mSizeSeekBar = new ButtonSeekbar(getApplicationContext(), new SGVector3f(0.0f, 100.0f, 0.0f),
                getSize(), new SGVector2f(400.0f, 40.0f), SCREEN_SIZE_LEVELS_COUNT,
                SCREEN_SIZE_INITIAL_STATE, "", "images/toolpanel/size_zoom_0.png",
                "images/toolpanel/size_zoom_1.png");
        addLayer(mSizeSeekBar);
    }

    /**
     * Forwards the value unchanged as the bar's current state; unlike setTouchListener, it has no
     * null check.
     */
    public void resetPanel(int aCurrentScreenStageScale) {
        mSizeSeekBar.setCurrentState(aCurrentScreenStageScale);
    }

    @Override
    public void onClose() {
        hide();
    }

}

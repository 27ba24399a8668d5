/*
 * A seekbar whose state is a continuous fraction, with the slider placed by linear interpolation
 * between the x positions of the base class's mStart and mEnd. It starts centred at 0.5.
 * onStateChanged moves the slider and notifies the listener only for changes larger than EPSILON.
 */
package com.samsung.vrbigscreen.ui.seekbar;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.vrbigscreen.ApplicationContext;

public class ContiniousSeekbar extends Seekbar
{
    /**
     * Changes of 0.001 or less are ignored, so tiny repeated inputs neither move the slider nor
     * call the listener.
     */
    private static final float EPSILON = 0.001f;

    private float mCurrentState = 0.5f;

    public ContiniousSeekbar(ApplicationContext aApplicationContext,
                             final SGVector3f aPositionOffset,
                             final SGVector2f aWidgetSize,
                             final SGVector2f aSeekbarSize,
                             final String aLable,
                             final String aLeftTexture, final String aMidTexture, final String aRightTexture)
    {
        super(aApplicationContext, aPositionOffset, aWidgetSize, aSeekbarSize, aLable, aLeftTexture, aMidTexture, aRightTexture);

        final float posX = mStart.getX() + mCurrentState * (mEnd.getX() - mStart.getX());

        final SGVector2f pos = new SGVector2f(posX, mStart.getY());

        mSlider.setPosition(pos);
    }

    @Override
    public void onStateChanged(float aX)
    {
        if(Math.abs(mCurrentState - aX) > EPSILON)
        {
            mCurrentState = aX;
            // Example: with mStart.x 100, mEnd.x 500 and state 0.25, x comes to 200. The fraction
            // is not clamped, so inputs outside 0..1 place the slider beyond the ends.
            final float posX = mStart.getX() + mCurrentState * (mEnd.getX() - mStart.getX());
            final SGVector2f pos = new SGVector2f(posX, mStart.getY());
            mSlider.setPosition(pos);

            if(null != mTouchListener) mTouchListener.onStateChanged(mCurrentState);
        }
    }
}

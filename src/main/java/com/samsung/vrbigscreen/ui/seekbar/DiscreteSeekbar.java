/*
 * A seekbar that snaps its slider to evenly spaced key points between the base class's mStart and
 * mEnd. The constructor computes the point list before applying the start value, because
 * setCurrentState indexes into that list. onStateChanged rounds an incoming fraction to a point
 * index and notifies the listener only when the index changes.
 */
package com.samsung.vrbigscreen.ui.seekbar;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.vrbigscreen.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class DiscreteSeekbar extends Seekbar
{
    private int mCurrentState;
    private final List<SGVector2f> mSliderPositions = new ArrayList<>();
    private final int mKeyPointNum;

    public DiscreteSeekbar(ApplicationContext aApplicationContext,
                             final SGVector3f aPositionOffset,
                             final SGVector2f aWidgetSize,
                             final SGVector2f aSeekbarSize,
                             final int aKeyPointNum, final int aStartValue,
                             final String aLable,
                             final String aLeftTexture, final String aMidTexture, final String aRightTexture
                             )
    {
        super(aApplicationContext, aPositionOffset, aWidgetSize, aSeekbarSize, aLable, aLeftTexture, aMidTexture, aRightTexture);

        mKeyPointNum = aKeyPointNum;
        calculateKeyPoints(mKeyPointNum);
        setCurrentState(aStartValue);
    }

    private void calculateKeyPoints(final int aPointsCount)
    {
        final float bgXPos = mStart.getX();
        final float len = mEnd.getX() - mStart.getX();

        mSliderPositions.clear();
        final float delta;
        // Two or fewer points give a single step, meaning just the start and end positions.
        // Otherwise n points give n - 1 steps and n positions: with n = 5, start 100 and end 500
        // the positions are 100, 200, 300, 400 and 500.
        if(aPointsCount <= 2)
        {
            delta = 1.0f;
        }
        else
        {
            delta = 1.0f / (aPointsCount - 1);
        }

        // Counted in whole steps, so summed float steps cannot pass 1 and drop the last point.
        final int steps = Math.round(1.0f / delta);
        for (int i = 0; i <= steps; i++)
        {
            mSliderPositions.add(new SGVector2f(len * i / steps + bgXPos, mStart.getY()));
        }
    }

    @Override
    public void onStateChanged(float aX)
    {
        // Adding 0.5 before the int cast rounds to the nearest index for non-negative input. With
        // 5 points and aX 0.6, 4 × 0.6 + 0.5 = 2.9, which gives index 2.
        final int i = (int)((mKeyPointNum - 1) * aX + 0.5f);
        if(mCurrentState != i)
        {
            setCurrentState(i);
            if(null != mTouchListener) mTouchListener.onStateChanged(mCurrentState);
        }
    }

    public void setCurrentState(final int aCurrentState)
    {
        mCurrentState = aCurrentState;
        // There is no clamping here: an index outside the computed positions makes List.get throw
        // IndexOutOfBoundsException.
        mSlider.setPosition(mSliderPositions.get(mCurrentState));
    }
}

/*
 * Turns tracked remote snapshots into mouse-source MotionEvents delivered to an activity's
 * onTouchEvent. A trigger or touchpad click starts a gesture at once, while a bare touchpad touch
 * starts one only after moving past a threshold. During a gesture, touchpad movement becomes
 * moves, a fresh press cancels and restarts, and a release or lifting everything ends it.
 * Positions are touchpad offsets from the gesture start, scaled and centred on the display.
 */
package com.samsung.vrbigscreen.ui.controller;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.oculus.platform.Button;

import java.lang.ref.WeakReference;

/**
 * Its purpose is to generate MotionEvent from trackedRemote controller
 */
public class VrControllerStateManager {
    /**
     * Touchpad distance a touch must travel from where it first landed before it counts as a down.
     */
    private static final float POINTER_THRESHOLD = 15f;
    private static final String TAG = VrControllerStateManager.class.getSimpleName();

    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private SGVector2f mStartTouchPosition = new SGVector2f(0f,0f);
    private SGVector2f mCurrentTouchPosition = new SGVector2f(0f,0f);
    private boolean mIsDownOccured = false;
    private boolean mIsTouchPadActive = false;
    private boolean mPrevButtonState = false;
    private SGVector2f mTouchPosition = new SGVector2f();
    private long mDownTime;
    /**
     * Display centre: where every gesture starts and the origin for scaled offsets.
     */
    private final SGVector2f mBaseTouchPosition;

    /**
     * Needs a live activity, since the display size is read here to compute the centre.
     */
    public VrControllerStateManager(Activity aActivity)
    {
        mActivity = new WeakReference<Activity>(aActivity);
        Point size = getDefaultDisplaySize();
        mBaseTouchPosition = new SGVector2f(size.x / 2f, size.y / 2f);
    }

    private Point getDefaultDisplaySize()
    {
        Display display = mActivity.get().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Clears gesture state so the next snapshot starts with no down in progress; mDownTime is left
     * as is.
     */
    public void reset()
    {
        mStartTouchPosition.set(0f,0f);
        mCurrentTouchPosition.set(0f,0f);
        mIsDownOccured = false;
        mIsTouchPadActive = false;
        mPrevButtonState = false;
    }

    public void onTouchEvent(VrTrackedRemoteControllerData aControllerData) {

        Activity activity = mActivity.get();
        if (activity == null)
        {
            Log.e(TAG, "onTouchEvent: activity == null");
            return;
        }

        long time = aControllerData.time;
        // trigger (A) or touchpad click (ENTER)
        boolean isButtonPressed = ((aControllerData.buttonsState & Button.A) > 0) || ((aControllerData.buttonsState & Button.ENTER) > 0) ;
        boolean isTouchPadTouched = aControllerData.trackpadStatus;
        // Compared with the previous snapshot, so the first snapshot after reset counts a press as
        // a change.
        boolean isButtonStateChanged = mPrevButtonState != isButtonPressed;

        mPrevButtonState = isButtonPressed;
        mTouchPosition.set(aControllerData.trackpadPosition.getX(), aControllerData.trackpadPosition.getY());
        int action = -1;

        if (!mIsDownOccured) {

            if (isButtonPressed) {
                mIsDownOccured = true;
                mDownTime = time;
                action = MotionEvent.ACTION_DOWN;
            }
            else if (isTouchPadTouched) {

                if (!mIsTouchPadActive) {
                    mIsTouchPadActive = true;
                    mStartTouchPosition.set(mTouchPosition.getX(), mTouchPosition.getY());
                    mCurrentTouchPosition.set(mTouchPosition.getX(), mTouchPosition.getY());
                }

                // mCurrentTouchPosition is not updated before the down, so distance is measured
                // from the first touch point. Example: first touch at (100,100), later (116,100)
                // is 16 away, above 15, so a down fires.
                if (mCurrentTouchPosition.getDistance(mTouchPosition) > POINTER_THRESHOLD) {
                    mIsDownOccured = true;
                    mDownTime = time;
                    action = MotionEvent.ACTION_DOWN;
                }
            }
            else {
                mIsTouchPadActive = false;
            }
        }
        else {

            // The cancel resets the positions, so the new down lands at the display centre.
            if (isButtonStateChanged && isButtonPressed) {
                generateMotionEvent(activity, aControllerData, time, MotionEvent.ACTION_CANCEL, isButtonPressed);
                mDownTime = time;
                action = MotionEvent.ACTION_DOWN;
            }
            else if (isButtonStateChanged && !isButtonPressed || !isButtonPressed && !isTouchPadTouched) {
                mIsDownOccured = false;
                mIsTouchPadActive = false;
                action = MotionEvent.ACTION_UP;
            }
            else if(!isButtonPressed) {
                mCurrentTouchPosition.set(mTouchPosition.getX(), mTouchPosition.getY());
                action = MotionEvent.ACTION_MOVE;
            }
        }

        if (action >= 0) {
            // Pressure is 1 while pressed and also on the snapshot where the button was just
            // released, so that ACTION_UP reports pressure 1.
            generateMotionEvent(activity, aControllerData, time, action, isButtonPressed || (isButtonStateChanged && !isButtonPressed));
        }
    }

    private void generateMotionEvent(Activity aActivity, VrTrackedRemoteControllerData aControllerData, long aTime, int aAction, boolean aIsButtonPressed)
    {
        SGVector2f touchPadSize = aControllerData.trackpadSize;

        mTouchPosition.set(mCurrentTouchPosition.getX(), mCurrentTouchPosition.getY());
        mTouchPosition.subtract(mStartTouchPosition);
        // Example: a 1920x1080 display gives centre (960,540); a 300x300 pad gives scale 540/300 =
        // 1.8, so a 50-unit drag right maps to x = 960 + 90 = 1050.
        mTouchPosition.scale(Math.min(mBaseTouchPosition.getX(), mBaseTouchPosition.getY()) / Math.max(touchPadSize.getX(), touchPadSize.getY()));
        mTouchPosition.add(mBaseTouchPosition);

        MotionEvent me = MotionEvent.obtain(mDownTime, aTime, aAction, mTouchPosition.getX(), mTouchPosition.getY(),
                aIsButtonPressed ? 1f : 0f, 1f, 0, 1f, 1f, 0, 0);
        me.setSource(InputDevice.SOURCE_MOUSE);
        aActivity.onTouchEvent(me);
        me.recycle();
        // After an up or cancel the offsets return to zero so the next down starts at the centre.
        if (aAction == MotionEvent.ACTION_UP || aAction == MotionEvent.ACTION_CANCEL) {
            mStartTouchPosition.set(0f, 0f);
            mCurrentTouchPosition.set(0f, 0f);
        }
    }
}

/*
 * Turns a normalized hit on a virtual screen's surface, together with the original MotionEvent,
 * into a single-pointer touchscreen event for that VirtualScreen. It also synthesizes back-key
 * presses. Events with an unknown tool type and zero pressure are treated as relative input. For
 * these, small moves are dropped, the hit point is pinned to the ACTION_DOWN anchor, and the raw
 * motion is straightened by VelocityLinearizer. For pointer-class sources, the motion's offset
 * from the down position is then added.
 */
package com.samsung.vrbigscreen.vs;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public class InputEventDispatcher {
    
    private final VirtualScreen mVirtualScreen;
    
    /**
     * Rectangle in screen pixels that normalized hits are mapped into; it starts as the full
     * screen size.
     */
    private final RectF mInputArea;
    
    public InputEventDispatcher(VirtualScreen aVirtualScreen) {
        mVirtualScreen = aVirtualScreen;
        Point size = mVirtualScreen.getSize();
        mInputArea = new RectF(0, 0, size.x, size.y);
    }
    
    public void setInputArea(float aLeft, float aTop, float aRight, float aBottom) {
        mInputArea.set(aLeft, aTop, aRight, aBottom);
    }
    
    public boolean dispatchTouchEvent(MotionEvent aEvent, float aX, float aY, float aZ) {
        // For relative input, a move within THRESHOLD of the last accepted position is dropped and
        // restarts the linearizer. mPrevPos moves only on accepted moves, so small steps add up.
        // Starting from (100,100), a move to (120,120) is about 28.3 away and is dropped, while
        // one to (125,120) is about 32.0 away and passes.
        if (aEvent.getAction() == MotionEvent.ACTION_MOVE
                && aEvent.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN
                && aEvent.getPressure() == 0) {
            SGVector2f currentPos = new SGVector2f(aEvent.getX(), aEvent.getY());
            if (currentPos.getDistance(mPrevPos)  <= THRESHOLD) {
                mVelocityLinearizer.reset(aEvent.getEventTime(), currentPos);
                return false;
            }
            mPrevPos.set(currentPos.getX(), currentPos.getY());
        }
        // Flips y, so an incoming 1 maps to the top edge of the input area and 0 to the bottom.
        aY = 1.f - aY;
        // The down stores the raw surface point and the normalized hit as the gesture's anchor.
        // Later relative events reuse the stored hit, and their movement comes from the pointer
        // delta added below.
        if (aEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mSurfaceX = aEvent.getX();
            mSurfaceY = aEvent.getY();
            mX = aX;
            mY = aY;
            mPrevPos.set(mSurfaceX, mSurfaceY);
        } else if (aEvent.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN && aEvent.getPressure() == 0) {
            aX = mX;
            aY = mY;
        }
        boolean result = false;
        // Only single-pointer hits inside the unit square are forwarded; anything else returns
        // false. For relative events the check applies to the stored down hit. With an input area
        // of (0,0,1080,1920), a hit of (0.5,0.25) after the flip becomes (540,480).
        if ((aEvent.getPointerCount() == 1) && aX >= 0 && aX <= 1 && aY >= 0 && aY <= 1) {
            aX *= mInputArea.width();
            aY *= mInputArea.height();
            aX += mInputArea.left;
            aY += mInputArea.top;
            Log.d(TAG, "dispatchTouchEvent: x:"+aX+" y:"+aY);
            PointerProperties outPointerProperties0 = new PointerProperties();
            aEvent.getPointerProperties(0, outPointerProperties0);
            PointerCoords outPointerCoords0 = new PointerCoords();
            aEvent.getPointerCoords(0, outPointerCoords0);
            
            SGVector2f touchPosition = new SGVector2f(outPointerCoords0.x, outPointerCoords0.y);
            // Relative input is replaced by its linearized position before the delta from the down
            // point is taken.
            if (aEvent.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN && aEvent.getPressure() == 0) {
                mVelocityLinearizer.linearize(aEvent.getEventTime(), aEvent.getAction(), touchPosition);
                outPointerCoords0.x = touchPosition.getX();
                outPointerCoords0.y = touchPosition.getY();
            }
            // For pointer-class sources, the surface movement since the down is added in screen
            // pixels. In landscape the axes are swapped: a rightward move increases y and a
            // downward move decreases x.
            if ((aEvent.getSource() & InputDevice.SOURCE_CLASS_POINTER) > 0) {
                float dx = (outPointerCoords0.x - mSurfaceX);
                float dy = (outPointerCoords0.y - mSurfaceY);
                if (mVirtualScreen.isLandscape()) {
                    aY += dx;
                    aX -= dy;
                } else {
                    aX += dx;
                    aY += dy;
                }
            }

            outPointerCoords0.x = aX;
            outPointerCoords0.y = aY;
            outPointerCoords0.size = 1.0f;
            // The rebuilt event has one pointer with id 0, unknown tool type and size 1, and
            // reports a touchscreen source. Times, action and meta state come from the original.
            outPointerProperties0.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
            // all touch points should have same id
            outPointerProperties0.id = 0;
            MotionEvent event = MotionEvent.obtain(aEvent.getDownTime(), aEvent.getEventTime(),
                    aEvent.getAction(),
                    aEvent.getPointerCount(),
                    new PointerProperties[] {
                        outPointerProperties0
                    },
                    new PointerCoords[] {
                        outPointerCoords0
                    }, 
                    aEvent.getMetaState(), 
                    aEvent.getButtonState(), 
                    aEvent.getXPrecision(), 
                    aEvent.getYPrecision(), 
                    aEvent.getDeviceId(), 
                    aEvent.getEdgeFlags(), 
                    InputDevice.SOURCE_TOUCHSCREEN, 
                    aEvent.getFlags());
            result = mVirtualScreen.dispatchInputEvent(event);
            // The obtained event is recycled right after dispatch, so it is not valid once
            // dispatchInputEvent returns.
            event.recycle();
        }
        return result;
    }
    
    public boolean dispatchBackKeyEvent() {
        long now = SystemClock.uptimeMillis();
        return dispatchBackKeyEvent(now);
    }
    
    /**
     * The up is sent only when the down was handled, and the down's result is returned.
     */
    public boolean dispatchBackKeyEvent(long aNow) {
        KeyEvent event = new KeyEvent(aNow, aNow, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        boolean result = mVirtualScreen.dispatchInputEvent(event);
        if (result) {
            event = new KeyEvent(aNow, aNow, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
            mVirtualScreen.dispatchInputEvent(event);
        }
        return result;
    }

    /**
     * Normalized hit at the last ACTION_DOWN, with y already flipped.
     */
    private float mX, mY;

    /**
     * Raw surface coordinates at the last ACTION_DOWN, used as the base for the pointer delta.
     */
    private float mSurfaceX, mSurfaceY;

    private SGVector2f mPrevPos = new SGVector2f(0.0f, 0.0f);

    private static final float THRESHOLD = 30.01f;

    private VelocityLinearizer mVelocityLinearizer = new VelocityLinearizer();

    /**
     * Straightens relative drags. After each reset, the first move fixes the axis proportions.
     * Each later move steps along them by half the peak speed seen times the elapsed time, taking
     * only the sign of each axis from the actual move.
     */
    private static class VelocityLinearizer {
        private static final float VELOCITY_SCALE = 0.5f;
        private static final float VELOCITY = 5.f;

        private SGVector2f mDirection = new SGVector2f(0.0f, 0.0f);

        private long mLastTime;
        private SGVector2f mLastTouchPosition = new SGVector2f(0.0f, 0.0f);

        private boolean mIsBaseDirectionValid = false;
        private SGVector2f mBaseTouchPosition = new SGVector2f(0.0f, 0.0f);
        private float mMaxVelocity = 0.0f;

        public void reset(long aTime, SGVector2f aTouchPosition) {
            mLastTime = aTime;
            mLastTouchPosition.set(aTouchPosition.getX(), aTouchPosition.getY());
            mBaseTouchPosition.set(aTouchPosition.getX(), aTouchPosition.getY());
            mMaxVelocity = 0.0f;
            mIsBaseDirectionValid = false;
        }

        /**
         * Example: reset at t=0 at (0,0), then a move at t=10 to (30,40). That gives length 50,
         * peak speed 5 per ms, direction (0.6,0.8) and step 0.5*5*10=25, so the output is (15,20),
         * which becomes the next base. Any action other than down or move returns the last base,
         * so a release lands where the smoothed path ended.
         */
        public void linearize(long aTime, int aAction, SGVector2f aTouchPosition) {
            float deltaTime = aTime - mLastTime;
            if (aAction == MotionEvent.ACTION_DOWN) {
                reset(aTime, aTouchPosition);
            } else if (aAction == MotionEvent.ACTION_MOVE) {
                if (!mIsBaseDirectionValid) {
                    mIsBaseDirectionValid = true;
                    mDirection.set(aTouchPosition.getX(), aTouchPosition.getY());
                    mDirection.subtract(mLastTouchPosition);
                    mMaxVelocity = mDirection.getLength()/deltaTime;
                    mDirection.normalize();
                    mDirection.set(Math.abs(mDirection.getX()), Math.abs(mDirection.getY()));
                }
                mLastTime = aTime;
                SGVector2f direction = new SGVector2f(aTouchPosition);
                direction.subtract(mLastTouchPosition);
                float curDistDelta = direction.getLength();
                float dv = curDistDelta / deltaTime;
                if (dv > mMaxVelocity) {
                    mMaxVelocity = dv;
                }

                float dl = VELOCITY_SCALE * mMaxVelocity * deltaTime;
                mLastTouchPosition.set(aTouchPosition.getX(), aTouchPosition.getY());
                aTouchPosition.set(mBaseTouchPosition.getX() + Math.signum(direction.getX()) * mDirection.getX() * dl,
                        mBaseTouchPosition.getY() + Math.signum(direction.getY()) * mDirection.getY() * dl);
                mBaseTouchPosition.set(aTouchPosition.getX(), aTouchPosition.getY());
            } else {
                aTouchPosition.set(mBaseTouchPosition.getX(), mBaseTouchPosition.getY());
            }
        }
    }
    
    private static final String TAG = InputEventDispatcher.class.getSimpleName();
}

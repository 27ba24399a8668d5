/*
 * Builds the animation transaction for scrolling a scrollable area and computes where a fling or
 * scroll should end. The area is held through a weak reference, and each method reads it with
 * get(). Subclasses can override onUp and the two destination methods.
 */
package com.samsung.android.sdk.sgi.widgets;

import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGSuspendBehaviour;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;

import java.lang.ref.WeakReference;

/**
 * SGScrollableAreaScrollPolicy is in charge to do animation for ScrollableArea scrolling.
 */
public class SGScrollableAreaScrollPolicy {
    protected WeakReference<SGScrollableArea> mScrollableArea;
    protected int mDuration;

    public SGScrollableAreaScrollPolicy(SGScrollableArea scrollableArea, int duration) {
        this.mDuration = duration;
        mScrollableArea = new WeakReference<SGScrollableArea>(scrollableArea);
    }

    /**
     * Each call returns a new transaction that reports to the area's own animation listener and
     * runs for the duration given to the constructor.
     */
    SGAnimationTransaction getAnimation() {
        SGAnimationTransaction animation = new SGAnimationTransaction();
        animation.setAnimationListener(mScrollableArea.get().getAnimationListener());
        animation.setTimingFunction(new ParabolicDecelerateTimingFunction());
        animation.setDuration(mDuration);
        animation.setOnSuspendBehaviour(SGSuspendBehaviour.FINISH);
        return animation;
    }

    protected void onUp( SGTouchEvent tevent ) {
        //for overriding.
    }

    /**
     * The absolute scrolled position is used on each axis. For example, x = -100 with velocityX
     * 5000 (above 4000) gives 100 + 5000/3 ≈ 1766.7, while velocityX 3000 gives 100 + 3000/5 =
     * 700.
     */
    protected SGVector2f destinationOnFling( float velocityX, float velocityY ) {
        float oldDestX = Math.abs(mScrollableArea.get().getScrolledPosition().getX());
        float oldDestY = Math.abs(mScrollableArea.get().getScrolledPosition().getY());
        SGVector2f target = new SGVector2f(0, 0);

        if (velocityY > 4000) {
            target.setY(oldDestY + velocityY / 3);
        } else {
            target.setY(oldDestY + velocityY / 5);
        }

        if (velocityX > 4000) {
            target.setX(oldDestX + velocityX / 3);
        } else {
            target.setX(oldDestX + velocityX / 5);
        }
        return target;
    }
    
    /**
     * By default the scrolled position is returned unchanged.
     */
    protected SGVector2f calculateDestinationOnScroll(float scrolledPositionX, float scrolledPositionY) {
        return new SGVector2f(scrolledPositionX, scrolledPositionY);
    }
}

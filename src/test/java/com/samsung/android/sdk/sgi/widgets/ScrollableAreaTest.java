/*
 * Tests SGScrollableArea under Robolectric, using a 100 x 100 area over 100 x 1000 content inside
 * an SGView. Synthetic touches go to the view with hand-set timestamps, so the drag speed is under
 * the test's control. Scroll position is read back as the y of the content's origin in the area's
 * coordinates: scrolling s pixels down shows as -s. Listener callbacks copy a value into told. Its
 * NaN start value shows when a callback never fired.
 */
package com.samsung.android.sdk.sgi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScrollableAreaTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final SGView view = new SGView(activity, null);
    private final SGScrollableArea area = new SGScrollableArea(activity, new SGVector2f(100, 100));
    private final SGWidget content = new SGWidget(new SGVector2f(100, 1000));
    /**
     * A one-slot array written by listener callbacks. NaN marks "not called".
     */
    private final float[] told = {Float.NaN};
    /**
     * Advanced by stepMs before every event, so the gap between events sets the drag speed.
     */
    private long time = SystemClock.uptimeMillis();

    // Drags a finger up the area by 60 px in two moves, stepMs apart, and lifts it.
    private void drag(long stepMs) {
        // Events run DOWN at y 90, MOVE to 60, MOVE to 30, then UP at 30, because min(3, 2) keeps
        // the last y at 30. The finger travels 60 px up in total.
        for (int i = 0; i < 4; i++) {
            time += stepMs;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(time, time, action, 50, 90 - 30 * Math.min(i, 2), 0));
        }
    }

    private float contentY() {
        // Maps the content's origin into the area's space. Its y is minus the scroll offset.
        return content.getRelativeTransform(area).transformVector(new SGVector3f()).getY();
    }

    @Test
    public void dragScrollsTheContentAndAFlingCarriesItOn() {
        area.addWidget(content);
        area.addScrollableAreaListener(new SGScrollableAreaListener() {
            public void onOverScrolled(float x, float y) {}
            public void onScrollPositionChanged(float x, float y) { told[0] = y; }
            public void onContentSizeChanged(float w, float h) {}
        });
        view.getSurface().addWidget(area);

        drag(500); // slow: the content follows the finger and stops
        assertEquals(-60, contentY(), 0.01f);
        // The listener reports the scroll position with the opposite sign to contentY: a scroll of
        // 60 shows content at -60.
        assertEquals(60, told[0], 0.01f);

        drag(10); // quick: the content flies on after the release
        // Idling 600 ms lets the fling run on after the release. The last reported position must
        // still match the content's place.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(contentY() < -200);
        assertEquals(-contentY(), told[0], 0.01f);
    }

    @Test
    public void removingAChildOrRemeasuringKeepsTheScrollPosition() {
        SGWidget other = new SGWidget(new SGVector2f(10, 10));
        area.addWidget(other);
        area.addWidget(content);
        view.getSurface().addWidget(area);

        drag(500);
        area.removeWidget(other);
        // Removing the 10 x 10 child placed before the content must not reset the scroll.
        assertEquals(-60, contentY(), 0.01f);

        // Remeasuring the content keeps the offset as well.
        area.contentChanged();
        assertEquals(-60, contentY(), 0.01f);
    }

    @Test
    public void overScrollIsReportedOnlyPastAnEdgeAndAnewForEachGesture() {
        area.addWidget(content);
        area.addScrollableAreaListener(new SGScrollableAreaListener() {
            public void onOverScrolled(float x, float y) { told[0] = y; }
            public void onScrollPositionChanged(float x, float y) {}
            public void onContentSizeChanged(float w, float h) {}
        });
        view.getSurface().addWidget(area);

        area.scrollTo(0, 500);
        drag(500); // in the middle: no edge is reached
        // Starting from 500, the 60 px drag reaches 560. That is inside the 0 to 900 range (1000
        // content minus 100 area), so onOverScrolled is never called.
        assertEquals(-560, contentY(), 0.01f);
        assertTrue(Float.isNaN(told[0]));

        area.scrollTo(0, 900);
        // 900 is already the far edge. The content stays clamped at -900, and the whole 60 px is
        // reported as excess.
        drag(500); // at the far edge: the finger pushes 60 px past it
        assertEquals(-900, contentY(), 0.01f);
        assertEquals(60, told[0], 0.01f);
        drag(500); // a second gesture gathers its own excess
        // The second gesture reports 60 again, not 120, so the excess starts afresh with each
        // gesture.
        assertEquals(60, told[0], 0.01f);
    }

    @Test
    public void customScrollIndicatorsAreShownInPlaceOfTheOldOnes() {
        view.getSurface().addWidget(area);
        SGScrollIndicator oldVertical = area.getVerticalScrollIndicator();
        SGScrollIndicator oldHorizontal = area.getHorizontalScrollIndicator();
        SGScrollIndicator vertical = new SGScrollIndicator(new SGVector2f(100, 1000), new SGVector2f(100, 100));
        SGScrollIndicator horizontal = new SGScrollIndicator(new SGVector2f(100, 1000), new SGVector2f(100, 100));

        area.setVerticalScrollIndicator(vertical);
        area.setHorizontalScrollIndicator(horizontal);
        assertTrue(vertical.getSurface() != null && horizontal.getSurface() != null);
        // Replaced indicators are taken off the surface, and the new ones are put on it.
        assertTrue(oldVertical.getSurface() == null && oldHorizontal.getSurface() == null);

        area.setScrollIndicatorsEnabled(false);
        // Disabling indicators also detaches the custom ones.
        assertTrue(vertical.getSurface() == null && horizontal.getSurface() == null);
    }

    @Test
    public void contentThatNoLongerFitsAfterAResizeScrolls() {
        area.addWidget(new SGWidget(new SGVector2f(100, 80)));
        view.getSurface().addWidget(area);

        // The 80 px content fit the old 100 px height. At 50 px it can scroll 80 - 50 = 30.
        area.setSize(100, 50);
        area.scrollTo(0, 60);
        // The request to scroll to 60 is clamped to that 30, so the child's origin sits at -30.
        assertEquals(-30, area.getWidget(0).getRelativeTransform(area).transformVector(new SGVector3f()).getY(), 0.01f);
    }
}

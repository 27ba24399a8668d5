/*
 * Tests widgets of the SGI UI toolkit under Robolectric. A button and a check box get synthetic
 * touches sent through one SGView, which holds both the surface they are added to and the touch
 * entry point. Labels are measured before and after changes to their text, line spacing and
 * single-line mode. A scroll indicator's bar length and position are checked against the
 * arithmetic for a known content and viewport size. JUnit builds a new instance for each test, so
 * each test gets its own activity and view.
 */
package com.samsung.android.sdk.sgi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.vi.SGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final SGView view = new SGView(activity, null);

    /**
     * Down time and event time are both "now" and the meta state is 0; the event goes straight to
     * the view's onTouchEvent rather than through Android's dispatch.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void buttonIsPressedAndReleasedByTouch() {
        SGButton button = new SGButton(activity, new SGVector2f(100, 40), "OK");
        button.setPosition(10, 10);
        view.getSurface().addWidget(button);
        // The point 50,30 falls inside the 100x40 button placed at 10,10, so the press must reach
        // the button and not miss it.
        touch(MotionEvent.ACTION_DOWN, 50, 30);
        assertTrue(button.isPressed());
        touch(MotionEvent.ACTION_UP, 50, 30);
        assertFalse(button.isPressed());
    }

    @Test
    public void checkBoxTogglesWhenReleasedInside() {
        SGCheckBox box = new SGCheckBox(activity, new SGVector2f(100, 40), "Wi-Fi");
        view.getSurface().addWidget(box);
        touch(MotionEvent.ACTION_DOWN, 50, 20);
        touch(MotionEvent.ACTION_UP, 50, 20);
        assertTrue(box.isChecked());
        // The second press starts inside the 100 px wide box, but its release at x 150 is outside,
        // so the check below expects the state left by the first tap.
        touch(MotionEvent.ACTION_DOWN, 50, 20);
        touch(MotionEvent.ACTION_UP, 150, 20); // slid off before the release
        assertTrue(box.isChecked());
    }

    @Test
    public void labelGrowsWithItsText() {
        SGLabel label = new SGLabel(activity, "Hi");
        float width = label.getSize().getX();
        label.setText("Hello there");
        assertTrue(label.getSize().getX() > width);
    }

    @Test
    public void scrollIndicatorIsSizedByTheContentAndPlacedByProgress() {
        // A vertical bar in a 100x200 area over 1000 px of content: 200 * (200 - 4 - 4) / 1000 long.
        SGScrollIndicator indicator = new SGScrollIndicator(new SGVector2f(100, 1000), new SGVector2f(100, 200));
        indicator.setScrollTo(0.5f);
        assertEquals(38.4f, new SGWidgetDecorator(indicator).getLayer(0).getSize().getY(), 0.01f);
        // Worked numbers: x is 100 - 8 - 4 = 88 and y is 4 + 0.5 * (200 - 38.4 - 8) = 4 + 76.8 =
        // 80.8. Both vectors are compared through toString.
        assertEquals(new SGVector2f(100 - 8 - 4, 4 + 0.5f * (200 - 38.4f - 8)).toString(), indicator.getPosition().toString());
    }

    @Test
    public void labelTakesThePrimaryTextColourAndRefitsWhenItsLinesChange() {
        TypedArray theme = activity.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary, android.R.attr.textColorHint});
        int primary = theme.getColor(0, 0), hint = theme.getColor(1, 0);
        theme.recycle();
        SGLabel label = new SGLabel(activity, "one\ntwo\nthree");
        // The two theme colours must differ, or the next check could not tell which one the label
        // took.
        assertNotEquals(primary, hint);
        assertEquals(primary, label.getCurrentTextColor());
        float height = label.getSize().getY();
        label.setLineSpacing(20, 1);
        // Three lines have two gaps, so 20 px of extra spacing each should add about 40 px, within
        // 1 px.
        assertEquals(height + 2 * 20, label.getSize().getY(), 1f);
        label.setSingleLine(true);
        // Collapsing to a single line should leave less than half the three-line height.
        assertTrue(label.getSize().getY() < height / 2);
    }
}

/*
 * Tests SGEditTextBox inside an SGView under Robolectric by feeding touch events to the view and
 * text through the view's InputConnection. The box is an anonymous subclass whose showCursor and
 * moveCursor only record the caret's x in caretX, so tests can compare caret positions before and
 * after edits. Pointer handles are counted as the child widgets of a container passed to
 * setPointersContainer. Each test gets fresh fields because JUnit creates a new instance per test
 * method.
 */
package com.samsung.android.sdk.sgi.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditTextBoxTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final SGView view = new SGView(activity, null);
    /**
     * A one-slot array, so the anonymous subclass can write to it. It holds -1 until the box first
     * shows its caret.
     */
    private final float[] caretX = {-1};
    // Records where the box puts its text caret.
    private final SGEditTextBox box = new SGEditTextBox(activity, new SGVector2f(300, 60)) {
        @Override
        public void showCursor(SGVector2f size, SGVector2f position, int color) { caretX[0] = position.getX(); }
        @Override
        public void moveCursor(SGVector2f size, SGVector2f position, int color) { caretX[0] = position.getX(); }
    };

    /**
     * Down and up share one timestamp at (100, 30), which lies within a 300 x 60 area measured
     * from the origin.
     */
    private void tap() {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 30, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 30, 0));
    }

    @Test
    public void typedTextReachesTheBoxAndTheCaretFollowsIt() {
        view.getSurface().addWidget(box);
        tap(); // the box takes the focus and the keyboard
        // The connection is taken after the tap, once the box holds the focus.
        InputConnection input = view.onCreateInputConnection(new EditorInfo());
        float empty = caretX[0];
        input.commitText("Hello", 1);
        float typed = caretX[0];
        assertTrue(typed > empty);
        // Delete removes the character before the caret: "Hello" becomes "Hell", and the caret
        // must move back left of where it stood after typing.
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("Hell", box.getText().toString());
        assertTrue(caretX[0] < typed);
    }

    @Test
    public void doubleTapSelectsTheWordAndShowsBothHandlesUntilSelectionIsSwitchedOff() {
        SGWidget handles = new SGWidget(new SGVector2f(400, 100));
        view.getSurface().addWidget(box);
        box.setPointersContainer(handles);
        box.setText("ab cd");
        tap();
        // Idling the looper advances the clock by 100 ms, so the second tap comes shortly after
        // the first and the two are read as a double tap.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tap();
        assertEquals("cd", box.getText().subSequence(box.getInternalEditText().getSelectionStart(), box.getInternalEditText().getSelectionEnd()).toString());
        // One widget for each selection pointer, left and right.
        assertEquals(2, handles.getWidgetsCount());
        box.setTextIsSelectable(false);
        assertEquals(0, handles.getWidgetsCount());
    }

    @Test
    public void centredTextCentresAgainOnceItFitsAfterOverflowing() {
        view.getSurface().addWidget(box);
        box.setGravity(Gravity.CENTER);
        tap();
        InputConnection input = view.onCreateInputConnection(new EditorInfo());
        // The phrase is 30 characters long, so 20 copies make 600 characters, far wider than the
        // box.
        input.commitText("text far too wide for the box ".repeat(20), 1);
        // Deleting 1000 characters before the caret clears all 600.
        input.deleteSurroundingText(1000, 0);
        input.commitText("ab", 1);
        assertEquals(Gravity.CENTER, box.getGravity());
        // The box still reports CENTER. Once "ab" fits again, the internal EditText's horizontal
        // gravity must be centred once more.
        assertEquals(Gravity.CENTER_HORIZONTAL, box.getInternalEditText().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void handlesTakeColourAndShapeDrawables() {
        SGWidget handles = new SGWidget(new SGVector2f(400, 100));
        view.getSurface().addWidget(box);
        box.setPointersContainer(handles);
        box.setPointersSize(40, 60);
        box.setLeftSelectionPointerDrawable(new ColorDrawable(Color.BLUE));
        // Neither drawable wraps a bitmap. A ColorDrawable has no intrinsic size, and a default
        // GradientDrawable has none set.
        box.setRightSelectionPointerDrawable(new GradientDrawable());
        box.setText("ab cd");
        box.setSelection(0, 2);
        assertEquals(2, handles.getWidgetsCount());
        // Each handle widget takes the size given to setPointersSize, 40 x 60.
        assertEquals(new SGVector2f(40, 60).toString(), handles.getWidget(0).getSize().toString());
    }
}

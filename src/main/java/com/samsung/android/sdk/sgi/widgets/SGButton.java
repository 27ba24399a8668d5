package com.samsung.android.sdk.sgi.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGKeyEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;

/**
 * S Graphics implementation of Android's {@link android.widget.Button}.
 */
public class SGButton extends SGLabel {

	/**
	 * Creates a SGButton {@link android.widget.Button}'s component.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 * @param size
	 *            The {@link SGVector2f} for {@link SGVector2f#x} and {@link SGVector2f#y}
	 *            of the size of the button.
	 * @param text
	 *            The button text to be rendered with the center of the text located in the center of the 
	 *            {@link SGButton}.
	 */
	public SGButton(Context context, SGVector2f size, String text) {
		super(context, size, text);
		setupDefaultTextColors(context);
	}

	/**
	 * Creates a SGButton {@link android.widget.Button}'s component. The position of the SGButton is set
	 * to {x=0, y=0}. The text is rendered with its center located in the center of the {@link SGButton}.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 * @param text
	 *            The button text to be rendered with the center of the {@link SGButton}.
	 */
	public SGButton(Context context, String text) {
		super(context, text);
		setupDefaultTextColors(context);
	}

	/**
	 * Creates a SGButton {@link android.widget.Button}'s component. The position of the {@link SGButton}
	 * is set to {x=0, y=0}. The text is set to an empty string.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 */
	public SGButton(Context context) {
		super(context);
		setupDefaultTextColors(context);
	}

	/**
	 * Creates a SGButton {@link android.widget.Button}'s component. The text is set to an empty string.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 * @param size
	 *            The {@link SGVector2f} for {@link SGVector2f#x} and {@link SGVector2f#y}
	 *            of the size of the button.
	 */
	public SGButton(Context context, SGVector2f size) {
		// Delegates to the three-argument constructor, which already applies the default text
		// colors once before the call below.
		this(context, size, "");
		setupDefaultTextColors(context);
	}

	/**
	 * Reads the theme's textColorPrimary and falls back to black if the theme does not define it.
	 */
	@Override
	void setupDefaultTextColors(Context context) {
		// Set default text color
		TypedArray a = context.obtainStyledAttributes(null, new int[] { android.R.attr.textColorPrimary });
		androidComponent.setTextColor(a.getColor(0, Color.BLACK));
		a.recycle();
	}

	/**
	 * This is a helper SGButton's method that creates and returns the button's component.
	 * This method is called from {@link SGWidget#SGWidget(android.content.Context) SGWidget} 
	 * constructor and serves to provide a button's component instance dynamically, depending on 
	 * the underlying Android view.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 * @return The {@link android.widget.Button Button} object instance.
	 */
	@Override
	protected Button createComponent(Context context) {
		// A plain Button would not report drawable state changes back to this widget.
		Button button = new SGStateListeningButton(context);
        // Ensure that the text is centered.
        button.setGravity(Gravity.CENTER);
        return button;
	}
	
	private boolean isPointOnButton(float x, float y) {
		// Bounds are inclusive and in widget-local coordinates, so a touch exactly on the right or
		// bottom edge still counts.
		return 0 <= x && x <= getSize().getX() && 0 <= y && y <= getSize().getY();
	}

	@Override
	public boolean onTouchEvent(SGTouchEvent event) {
		// The pressed state is updated before the base class sees the event.
		processTouch(event);
		super.onTouchEvent(event);
		// Touches are always consumed, even when every pointer falls outside the button.
		return true;
	}

	private void processTouch(SGTouchEvent event) {
		int pointerCount = event.getPointerCount();
		int upPointerCount = 0;
		int downPointerCount = 0;
		int validPointerCount = 0;
		for (int i = 0; i < pointerCount; ++i) {
			float x = event.getX(i);
			float y = event.getY(i);

			if (isPointOnButton(x, y)) {
				++validPointerCount;
				switch (event.getAction(i)) {
				case UP:
					++upPointerCount;
					break;
				case DOWN:
					++downPointerCount;
					break;
				default:
					break;
				}
			}
		}

		// Any pointer going down inside the bounds presses the button; a disabled button is never
		// pressed by touch.
		if (downPointerCount > 0 && isEnabled()) {
			setPressed(true);
		}
		// && binds tighter than ||, so CANCEL releases the button even when it is disabled.
		// Otherwise a release needs the button enabled and either no pointer inside the bounds or
		// every inside pointer lifting, e.g. 2 inside with 1 UP keeps it pressed.
		if ((validPointerCount == 0 || validPointerCount == upPointerCount) && isEnabled() || event.getAction() == SGTouchEvent.SGAction.CANCEL) {
			setPressed(false);
		}
	}

	/**
	 * Sets the pressed state of the button.
	 * 
	 * @param pressed true if the button will have the pressed state, false if
	 *        the button will not be pressed
	 * @return <code>true</code> if the pressed state of the button has changed,
	 *         <code>false</code> if nothing happened
	 * @see #isPressed()
	 */
	public boolean setPressed(boolean pressed) {
		boolean changed = false;
		// Acts only on an actual change, so repeated calls return false and cause no redraw.
		if (isPressed() != pressed) {
			androidComponent.setPressed(pressed);
			// Only on press, the background's state gets state_window_focused prepended, e.g. a
			// 3-entry state becomes 4 entries with that flag first.
			if (pressed) {
				int[] drawableState = androidComponent.getDrawableState();
				Drawable drawable = androidComponent.getBackground();
				if (drawableState != null && drawable != null) {
					int[] newState = new int[drawableState.length + 1];
					newState[0] = android.R.attr.state_window_focused;
					for (int i = 0; i < drawableState.length; ++i) {
						newState[i + 1] = drawableState[i];
					}
					drawable.setState(newState);
				}
			}
			changed = true;
			invalidate();
		}
		return changed;
	}

	/**
	 * Checks whether the button is currently in the pressed state.
	 */
	public boolean isPressed() {
		return androidComponent.isPressed();
	}

	@Override
	public boolean onKeyEvent(SGKeyEvent event) {
		return super.onKeyEvent(event);
	}

	/**
	 * Notifications about the button's drawable state.
	 */
	@Override
	protected void onDrawableStateChanged() {

	}
	
	/**
	 * Subclass of {@link android.widget.Button} that delegates
	 * some method calls to its container {@link SGButton}, which is needed to produce a callback 
	 * whenever the drawable state of the button has changed.
	 * The implementation of the SGButton's button part refers to SGImpl button. An internal use only class.
	 *
	 */
	private class SGStateListeningButton extends Button {

		public SGStateListeningButton(Context context) {
			super(context);
		}

		/**
		 * Notifications about the button's drawable state.
		 */
		@Override
		public void drawableStateChanged() {
			super.drawableStateChanged();
			// Runs after the Button has updated its own drawable state, so the hook sees the new
			// state.
			SGButton.this.onDrawableStateChanged();
		}
	}
}

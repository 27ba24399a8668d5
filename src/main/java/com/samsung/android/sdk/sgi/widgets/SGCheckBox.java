package com.samsung.android.sdk.sgi.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;

/**
 * SGImpl check box implementation of Android's {@link android.widget.CheckBox}. Extends 
 * {@link com.samsung.android.sdk.sgi.widgets.SGButton SGButton} so many SGButton's methods are inherited.
 * The default SGCheckBox's text color is set to the {@link android.R.attr#textColorPrimary} 
 * text color.
 */
public class SGCheckBox extends SGButton {

	/**
	 * Creates a SGCheckBox {@link android.widget.Button}'s component.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 * @param size
	 *            The {@link SGVector2f} for {@link SGVector2f#x} and {@link SGVector2f#y}
	 *            of the size of the check box.
	 * @param text
	 *            The check box text to be rendered with the center of the text located in the center of the 
	 *            {@link SGCheckBox}.
	 */
	public SGCheckBox(Context context, SGVector2f size, String text) {
		// The SGButton constructor has already applied the default text colors.
		super(context, size, text);
		setupDefaultTextColors(context);
	}

	/**
	 * Creates a SGCheckBox {@link android.widget.Button}'s component. The position of the {@link SGCheckBox}
	 * is set to {x=0, y=0}. The text is set to an empty string.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 */
	public SGCheckBox(Context context) {
		super(context);
		setupDefaultTextColors(context);
	}

	/**
	 * Creates a SGCheckBox {@link android.widget.Button}'s component. The position of the SGCheckBox is set
	 * to {x=0, y=0}. The check box text is rendered with its center located in the center of the 
	 * {@link SGCheckBox}.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 * @param text
	 *            The check box text to be rendered with the center of the {@link SGCheckBox}.
	 */
	public SGCheckBox(Context context, String text) {
		super(context, text);
		setupDefaultTextColors(context);
	}

	@Override
	void setupDefaultTextColors(Context context) {
		// Reads the theme's textColorPrimary and falls back to black if the theme does not define
		// it.
		TypedArray a = context.obtainStyledAttributes(null, new int[] { android.R.attr.textColorPrimary });
		androidComponent.setTextColor(a.getColor(0, Color.BLACK));
		a.recycle();
	}

	/**
	 * This is a helper SGCheckBox's method that creates and returns the check box's component.
	 * This method is called from {@link SGWidget#SGWidget(android.content.Context) SGWidget} 
	 * constructor and serves to provide a check box's component instance dynamically, depending on 
	 * the underlying Android view.
	 * 
	 * @param context
	 *            The application's or activity's context.
	 * @return The {@link android.widget.CheckBox CheckBox} object instance.
	 */
	@Override
	protected CheckBox createComponent(Context context) {
		// The nested class is static, so the holder is passed in explicitly.
		return new SGStateListeningCheckBox(context, this);
	}

	/**
	 * Changes the checked state of this button.
	 * 
	 * @param checked
	 *            true to check the button, false to uncheck it
	 */
	public final void setChecked(boolean checked) {
		((CheckBox) androidComponent).setChecked(checked);
	}

	/**
	 * Checks whether the check box is currently checked.
	 */
	public final boolean isChecked() {
		return ((CheckBox) androidComponent).isChecked();
	}

	/**
	 * Sets the drawable used as the check box's button.
	 * 
	 * @param drawable
	 *            the drawable to use as the button
	 */
	public void setButtonDrawable(Drawable drawable) {
		((CheckBox) androidComponent).setButtonDrawable(drawable);
	}

	/**
	 * Change the checked state of the button to the inverse of its current state.
	 */
	public final void toggle() {
		((CheckBox) androidComponent).toggle();
	}

	/**
	 * Subclass of {@link android.widget.CheckBox} that delegates
	 * some method calls to its container {@link SGCheckBox}, which allows to adjust the check box style.
	 * The implementation of the SGCheckBox's CheckBox part refers to SGImpl CheckBox. An internal use only class.
	 *
	 */
	private static class SGStateListeningCheckBox extends CheckBox {

		/**
		 * Null while the CheckBox superclass constructor runs, because it is assigned only after
		 * super returns.
		 */
		private SGCheckBox composeHolderComponent;

		public SGStateListeningCheckBox(Context context, SGCheckBox composeHolderComponent) {
			super(context);
			this.composeHolderComponent = composeHolderComponent;
		}

		/**
		 * Each invalidate variant also invalidates the holder widget, so changes to the Android
		 * view are redrawn in the scene.
		 */
		@Override
		public void invalidate() {
			super.invalidate();
			// Guards calls made from the superclass constructor, before the holder is set.
			if (composeHolderComponent != null) {
				composeHolderComponent.invalidate();
			}
		}

		@Override
		public void invalidate(int l, int t, int r, int b) {
			super.invalidate(l, t, r, b);
			if (composeHolderComponent != null) {
				composeHolderComponent.invalidate();
			}
		}

		@Override
		public void invalidate(Rect rect) {
			super.invalidate(rect);
			if (composeHolderComponent != null) {
				// The holder takes a RectF, so the integer rectangle is converted.
				RectF rectF = new RectF(rect);
				composeHolderComponent.invalidate(rectF);
			}
		}

		@Override
		public void drawableStateChanged() {
			super.drawableStateChanged();
			if (composeHolderComponent != null) {
				composeHolderComponent.onDrawableStateChanged();
			}
		}
	}

	/**
	 * Preventing checkbox from change its state by setPressed() method.
	 *
	 * @see SGButton#setPressed(boolean)
	 */
	@Override
	public boolean setPressed(boolean pressed) {
		// ignore
		return false;
	}

	/**
	 * Handling of touch event that are within the SGCheckBox. This method checks
	 * to see if a single finger is released over the control, and if so toggles the check box.
	 *
	 * @param event The movement event.
	 * @return Always true.
	 */
	@Override
	public boolean onTouchEvent(SGTouchEvent event) {
		
		// Inherited press handling reaches the setPressed override above, which ignores it, so
		// touches never change the pressed look.
		super.onTouchEvent(event);
		
		// Toggles only when exactly one pointer lifts inside the bounds, so a multi-finger release
		// leaves the state unchanged.
		if (event.getPointerCount() == 1 && event.getAction().equals(SGTouchEvent.SGAction.UP)) {
			if (isPointOnButton(event.getX(), event.getY())) {
				toggle();
			}
		}
		return true;
	}

	/**
	 * Checks if the point {@param x},{@param y} belongs to the checkbox's area.
	 * 
	 * @param x x point coordinate
	 * @param y y point coordinate
	 * @return true if the point {@param x},{@param y} belongs to the checkbox's area, false otherwise.
	 */
	private boolean isPointOnButton(float x, float y) {
		// Same inclusive local bounds test as SGButton, whose private copy is not visible here.
		return 0 <= x && x <= getSize().getX() && 0 <= y && y <= getSize().getY();
	}
}

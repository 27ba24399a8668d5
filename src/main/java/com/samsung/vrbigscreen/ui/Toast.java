/*
 * Shows a timed message panel: a background image and a centred text label on a fade panel, hidden
 * again after 3 or 5 seconds. show(duration) reopens the panel and schedules a hide runnable on a
 * Handler. hide and forceHide cancel that runnable before delegating, so only the latest schedule
 * can fire. setSize keeps the label and background matched to the panel, converting panel units
 * into the label's text units.
 */
package com.samsung.vrbigscreen.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;
import com.samsung.android.sdk.sgi.vi.SGLayerText;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.R;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.panels.base.FadePanel;
import com.samsung.vrbigscreen.utils.ResourceProvider;

public class Toast extends FadePanel {

	public static final int LENGTH_SHORT = 0;

	public static final int LENGTH_LONG = 1;

	private static final String DEFAULT_TOAST_LABEL = "This is Toast";

	private static final float TEXT_SIZE = 16.0f;

	private static final float TEXT_SCALE = 0.4f;

	/**
	 * ARGB colour applied as the background tint.
	 */
	public static final int BACKGROUND_COLOR = 0xF2464646;

	private SGLayerText mLabel;

	private SGLayerImage mBackground;

	/**
	 * Size of one text unit in panel units; TEXT_MULTIPLIER is its reciprocal, 200.
	 */
	protected static final float ONE_OVER_TEXT_MULTIPLIER = 0.005f;

	public static final float TEXT_MULTIPLIER = 1.0f / ONE_OVER_TEXT_MULTIPLIER;

	/**
	 * Created without an explicit looper, so it uses the constructing thread's looper and the hide
	 * runnable runs on that thread.
	 */
	private final Handler mToastHandler = new Handler();

	private final Runnable mToastHideRunnable = new Runnable() {

		@Override
		public void run() {
			hide();
		}
	};

	public Toast(ApplicationContext aContext) {
		super(aContext);
		init();
	}

	private void init() {
		setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
		createBackground();
		createLabel();
	}

	private void createBackground() {
		mBackground = new SGLayerImage();
		mBackground.setVisibilityMask(getVisibilityMask());
		mBackground.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
		mBackground.setColor(BACKGROUND_COLOR);
		mBackground.setBitmap(getApplicationContext().getResourceProvider().loadResource(R.drawable.toast));
		addLayer(mBackground);
	}

	private void createLabel() {
		mLabel = new SGLayerText();
		mLabel.setText(DEFAULT_TOAST_LABEL);
		mLabel.setPivots(0.5f, 0.5f);
		mLabel.setTypeface(getApplicationContext().getResourceProvider().getDefaultTypeface(ResourceProvider.DefaultTypeface.ROBOTO_NORMAL));
		mLabel
				.setTextColor(getApplicationContext().getResourceProvider().getColors().DEFAULT_TEXT_COLOR);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
		mLabel.setTextGravity(15);
		mLabel.setVisibilityMask(Camera.SCENE_CAMERA_VISIBILITY_MASK);
		// The label scale is 0.005 / 0.4 = 0.0125 panel units per text unit, the inverse of the
		// factor used in setSize.
		mLabel.setScale(ONE_OVER_TEXT_MULTIPLIER / TEXT_SCALE, ONE_OVER_TEXT_MULTIPLIER / TEXT_SCALE);
		addLayer(mLabel);
	}

	public void setBackgroundOpacity(float opacity) {
		// mBackground and mLabel stay null until init creates them, so these setters do nothing
		// before then.
		if (null != mBackground) {
			mBackground.setOpacity(opacity);
		}
	}

	public void setBackgroundTexture(SGBitmapTexture2DProperty texture) {
		if (null != mBackground) {
			mBackground.setTexture(texture);
		}
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		if (null != mBackground) {
			mBackground.setBitmap(bitmap, false);
		}
	}

	public void setBackgroundBitmap(Bitmap bitmap, boolean autoRecycle) {
		if (null != mBackground) {
			mBackground.setBitmap(bitmap, autoRecycle);
		}
	}

	public void setBackgroundColor(int color) {
		if (null != mBackground) {
			mBackground.setColor(color);
		}
	}

	public void setLabel(String aLabel) {
		if (null != mLabel) {
			mLabel.setText(aLabel);
		}
	}

	@Override
	public void setSize(SGVector2f size) {
		setSize(size.getX(), size.getY());
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		if (null != mLabel) {
			// The label size is panel size × 200 × 0.4, i.e. × 80 text units, which the 0.0125
			// scale turns back into panel size; e.g. width 2 gives 160 text units, shown as 2
			// panel units.
			mLabel.setSize(width * TEXT_MULTIPLIER * TEXT_SCALE, height * TEXT_MULTIPLIER * TEXT_SCALE);
			// Centres the label, whose pivots are at its middle.
			mLabel.setPosition(width * 0.5f, height * 0.5f);
		}
		if (null != mBackground) {
			// Reads back the size just applied by super so the background covers the panel
			// exactly.
			mBackground.setSize(getSize());
		}
	}

	public void show(int duration) {
		// A toast still fading out has its opened and hiding flags cleared, so super.show() runs
		// on a panel marked closed.
		if (this.isHiding()) {
			mIsOpened = false;
			mIsHiding = false;
		}
		super.show();
		// Drops any pending hide so repeated shows restart the timer instead of stacking hides.
		mToastHandler.removeCallbacks(mToastHideRunnable);
		// LENGTH_LONG waits 5000 ms; LENGTH_SHORT and any other value wait 3000 ms.
		switch (duration) {
		case LENGTH_LONG:
			mToastHandler.postDelayed(mToastHideRunnable, 5000);
			break;
		case LENGTH_SHORT:
		default:
			mToastHandler.postDelayed(mToastHideRunnable, 3000);
			break;
		}
	}

	public void show(String label, int duration) {
		setLabel(label);
		show(duration);
	}

	@Override
	public void hide() {
		// Cancels the pending auto-hide so a manual hide is not followed by a second hide from the
		// timer.
		mToastHandler.removeCallbacks(mToastHideRunnable);
		super.hide();
	}

	@Override
	public void forceHide() {
		mToastHandler.removeCallbacks(mToastHideRunnable);
		super.forceHide();
	}
}

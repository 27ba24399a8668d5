package com.samsung.android.sdk.sgi.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidgetImage;

/**
 * A draggable image that turns touches into listener callbacks tagged with its index. A listener
 * is required before touches arrive.
 */
class SGDefaultSelectionPointer extends SGWidgetImage {

	/**
	 * The minimum horizontal drag, in pointer-local units, before a move is reported.
	 */
	private static final float mDefaultTouchTreshold = 5.0f;
	private static final String LOG_TAG = "EditTextBox";

	/**
	 * An index of this pointer.
	 */
	private int mIndex = 0;

	/**
	 * A text position of this pointer.
	 */
	private int mTextPosition = 0;

	/**
	 * A horizontal start position from which this pointer was dragged.
	 */
	float mStartPositionX = 0.0f;

	/**
	 * A horizontal end position to which this pointer was dragged.
	 */
	float mEndPositionX = 0.0f;

	/**
	 * An application Context.
	 */
	Context mContext = null;

	/**
	 * A selection pointer listener.
	 */
	SGDefaultSelectionPointerListener mPointerListener = null;

	/**
	 * A rectangle which indicates the pointer size.
	 */
	Rect mSizeRect = null;

	/**
	 * A pointer's coordinates.
	 */
	private SGVector2f mLocalCoordinates = null;

	/**
	 * Reused holder for the raw touch coordinates.
	 */
	private final SGVector3f mCurrentTouchCoordinates = new SGVector3f(0.0f, 0.0f, 0.0f);

	public SGDefaultSelectionPointer(SGVector2f position, Context context, SGDefaultSelectionPointerListener pointerListener) {
		super(position, -1);
		mContext = context;
		mPointerListener = pointerListener;
		setFocusable(true);

		// Captured from the initial size and not updated when setDrawable resizes the pointer.
		mSizeRect = new Rect(0, 0, (int) getSize().getX(), (int) getSize().getY());
	}

	/**
	 * Sets a {@link Drawable} to be shown for this pointer.
	 * @param drawable The {@link Drawable} to set.
	 */
	public void setDrawable(Drawable drawable) {
		// A null drawable changes nothing and triggers no redraw.
		if (drawable != null) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			Bitmap bitmap = drawableToBitmap(drawable);
			if (bitmap != null) {
				setTexture(getTextureFromBitmap(bitmap));
				// The widget takes the drawable's intrinsic pixel size. A drawable without one,
				// such as a colour or a shape, keeps the pointer's size.
				if (width > 0 && height > 0) {
					setSize(width, height);
				}
			}
			invalidate();
		}
	}

	/**
	 * Sets the {@link Drawable} first retrieved by it's id and then sets it to this pointer by
	 * {@link #setDrawable(android.graphics.drawable.Drawable)}
	 * @param drawableId Id of the image drawable.
	 */
	public void setDrawableID(int drawableId) {
		setDrawable(mContext.getResources().getDrawable(drawableId));
	}

	/**
	 * Gets the {@link SGProperty} derived from the input {@link Bitmap}.
	 * @param bitmap {@link Bitmap} to be used as the texture.
	 * @return the {@link SGProperty} derived from the input {@link Bitmap}.
	 */
	private SGProperty getTextureFromBitmap(Bitmap bitmap) {
		SGBitmapTexture2DProperty texture2DProperty = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE,
				SGTextureWrapType.CLAMP_TO_EDGE);
		texture2DProperty.setBitmap(bitmap);
		return texture2DProperty;
	}

	/**
	 * Handles all touch events corresponding to the Default selection pointer.
	 * @param touchEvent touch event.
	 * @return "false" for a null event, "true" otherwise
	 */
	@Override
	public boolean onTouchEvent(SGTouchEvent touchEvent) {
		// This check comes before the null-event check, so a missing listener throws even for a
		// null event.
		if (mPointerListener == null) {
			throw new IllegalStateException("SGDefaultSelectionPointer: null listener!");
		}

		boolean consumed = false;

		if (touchEvent == null) {
			return consumed;
		}

		mCurrentTouchCoordinates.set(touchEvent.getRawX(), touchEvent.getRawY(), 0.0f);
		SGMatrix4f transformInverse = mPointerListener.onRequestFullTransform();
		// The return value is ignored, so this relies on inverse() changing the matrix the
		// listener returned.
		transformInverse.inverse();
		// Raw screen coordinates are mapped back into the pointer's local space by the inverted
		// full transform.
		SGVector3f touchCoordinates = transformInverse.transformVector(mCurrentTouchCoordinates);
		float touchX = touchCoordinates.getX();
		float touchY = touchCoordinates.getY();

		// we ignore multiple touch at the moment;
		switch (touchEvent.getAction()) {
		case DOWN:
			mPointerListener.onPointerDown(touchX, touchY, getIndex());
			mStartPositionX = touchX;
			mEndPositionX = touchX;
			break;
		case MOVE:
			mEndPositionX = touchX;
			// Measured from the drag start, not from the previous move. With a start of 100, a
			// move to 103 is ignored and a move to 106 reports a change of 6.
			float change = mEndPositionX - mStartPositionX;
			// small moves should be ignored.
			float absChange = Math.abs(change);
			// Written as a negated less-than, so a move of exactly 5 is reported.
			if (!(absChange < mDefaultTouchTreshold)) {
				mPointerListener.onPointerRequestPosition(mEndPositionX, change, touchY, getIndex());
			}
			break;
		case UP:
			// The listener sees the release before the end position is stored.
			mPointerListener.onPointerUp(touchX, touchY, getIndex());
			mEndPositionX = touchX;
			break;
		default:
			break;
		}
		// Every non-null event is consumed, including unhandled actions.
		consumed = true;

		return consumed;
	}

	/**
	 * Sets the pointer's start position.
	 * @param startPosition A horizontal start position from which this pointer was dragged.
	 */
	void setOnTouchStartPosition(float startPosition) {
		mStartPositionX = startPosition;
	}

	/**
	 * Returns the pointer's start position.
	 * @return A horizontal start position from which this pointer was dragged.
	 */
	float getOnTouchStartPosition() {
		return mStartPositionX;
	}

	/**
	 * Set the new pointer's position.
	 * @param x A new horizontal position.
	 * @param y A new vertical position.
	 */
	@Override
	public void setPosition(float x, float y) {
		setPosition(new SGVector2f(x, y));
	}

	/**
	 * Returns the pointer's local coordinates.
	 * @return The pointer's local coordinates.
	 */
	SGVector2f getLocalCoordinates() {
		return mLocalCoordinates;
	}

	/**
	 * Sets the pointer's local coordinates to the new provided value.
	 * @param newLocalCoords A new set of coordinates for this pointer.
	 */
	void setLocalCoordinates(SGVector2f newLocalCoords) {
		this.mLocalCoordinates = newLocalCoords;
	}

	/**
	 * Sets an index for this pointer.
	 * @param newIndex A new index for this pointer.
	 */
	public void setIndex(int newIndex) {
		mIndex = newIndex;
	}

	/**
	 * Returns the pointer's index.
	 * @return The pointer's index.
	 */
	public int getIndex() {
		return mIndex;
	}

	/**
	 * Returns the text's position under the pointer.
	 * @return The text's position under the pointer.
	 */
	public int getTextPosition() {
		return mTextPosition;
	}

	/**
	 * Sets the text's position under the selection pointer.
	 * @param textPosition The text position;
	 */
	public void setTextPosition(int textPosition) {
		mTextPosition = textPosition;
	}

	/**
	 * Converts a {@link Drawable} to a {@link Bitmap}.
	 * @param drawable {@link Drawable} to be converted to a {@link Bitmap}.
	 * @return A {@link Bitmap} to which the input {@link Drawable} was converted to.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			// This is the drawable's own bitmap, used directly as the texture.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Other drawables are rasterized at their intrinsic size, or at the pointer's size when
			// they have none (-1). createBitmap rejects zero or negative sizes, so both dimensions
			// must be positive.
			int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) getSize().getX();
			int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) getSize().getY();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
}

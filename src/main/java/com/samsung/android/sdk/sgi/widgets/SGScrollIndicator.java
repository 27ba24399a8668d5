package com.samsung.android.sdk.sgi.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGLayerCanvas;
import com.samsung.android.sdk.sgi.vi.SGLayerCanvasRedrawListener;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;

/**
 * <b>SGScrollIndicator</b> represent a simple gui-control which can be used
 * to display a scroll-position for e.g. a scrollable area or a scrollbar.
 *
 */
public class SGScrollIndicator extends SGWidget {
	/**
	 * Progress runs from 0 to 1. Size, padding and offsets are in pixels.
	 */
	float mProgress = 0f;
	float mSizeInd = 8f;
	float mMinScrollSize = 16f;
	float mPadding = 4f;
	float mStartOffset = 4f;
	float mEndOffset = 4f;

	SGScrollIndicatorOrientation mOrientation = SGScrollIndicatorOrientation.VERTICAL;
	SGLayer mLayer;
	SGVector2f mContentAreaSize;
	SGVector2f mSizeParent;
	SGVector2f mScrollPosition;
    SGVector2f mLayerSize;
	SGScrollableIndicatorListener mScrollableIndicatorListener = new SGScrollableIndicatorListener();

	public enum SGScrollIndicatorOrientation {
		HORIZONTAL,
		VERTICAL,
    }

	public SGScrollIndicator(Bitmap bitmap, SGVector2f contentArea, SGVector2f sizeParent) {
		// Starts at 8x8. setContentAreaSize below sets the real indicator length.
		super(new SGVector2f (8f, 8f));
		mSizeParent = sizeParent;
		mContentAreaSize = contentArea;
		mScrollPosition = new SGVector2f();

		// With no bitmap, a canvas layer is painted by the listener. Otherwise the bitmap is shown
		// as an image layer.
		if(null == bitmap) {
			mLayer = new SGLayerCanvas();
			((SGLayerCanvas)mLayer).setRedrawListener(mScrollableIndicatorListener);
		} else {
			if (null == bitmap.getNinePatchChunk() || bitmap.getNinePatchChunk().length == 0) {
				mLayer = new SGLayerImage();
			} else {
				mLayer = new SGLayerImage();
			}
			((SGLayerImage)mLayer).setBitmap(bitmap);
		}

        mLayerSize = new SGVector2f(mSizeInd, mSizeInd);
		mLayer.setSize(mLayerSize);
		mLayer.setPosition(new SGVector2f(0, mProgress));

		// Computes the indicator length from the content size and positions it via setScrollTo.
		setContentAreaSize(contentArea);
		SGWidgetDecorator decorator = new SGWidgetDecorator(this);
		decorator.addLayer(mLayer);
	}

	/**
	 * Constructor
	 * @param contentArea The contentArea in x for horizontal use or y for vertical use
     * @param sizeParent the size of the scrollarea the indicator is attached to
	 */
	public SGScrollIndicator(SGVector2f contentArea, SGVector2f sizeParent) {
		this (null, contentArea, sizeParent);
	}

    /**
     * Set the <b>SGScrollIndicatorOrientation</b> of the scroll indicator.
     * @param scrollIndicatorOrientation One of <b>SGScrollIndicatorOrientation</b> enumerations.
     */
	public void setOrientation(SGScrollIndicatorOrientation scrollIndicatorOrientation) {
		if (null == scrollIndicatorOrientation) {
			throw new NullPointerException("parameter orientation is null");
		}
		mOrientation = scrollIndicatorOrientation;
		// The indicator length runs along the other axis after a change, so both size and position
		// are recomputed.
		setContentAreaSize(mContentAreaSize);
		setScrollTo(mProgress);
	}

    /**
     * Get the <b>SGScrollIndicatorOrientation</b> of the scroll indicator.
     * @return One of ScrollIndicatorOrientation enumerations.
     */
	public SGScrollIndicatorOrientation getOrientation() {
		return mOrientation;
	}

    /**
     * Set the super square size of the scroll indicator.
     * @param size the super square size
     */
	public void setIndicatorSize(float size) {
		if (size <= 0) {
			throw new IllegalArgumentException("Size of slider must be greater than zero");
		}
		mSizeInd = size;
		// Makes the layer square, replacing the computed length until the next setContentAreaSize
		// call.
		mLayerSize.set(mSizeInd, mSizeInd);
        mLayer.setSize(mLayerSize);
	}

	/**
     * Get the size of the scroll indicator.
     * @return the super square size
     */
	public float getIndicatorSize() {
		return mSizeInd;
	}

    /**
     * Returns the actual position of the scroll indicator along the scrollable axis of the contentArea.
     * @return the actual Progress of the scrollbar position along the scrollable axis of the contentArea: 0...1
     */
	public float getScrollAt() {
		return mProgress;
	}

    /**
     * Set the position of the scroll indicator along the scrollable axis of the contentArea.
     * @param progress the actual Progress of the scrollbar position along the scrollable axis of the contentArea: 0...1
     */
	public void setScrollTo(float progress) {
		// Values outside 0..1 are ignored and leave the position unchanged.
		if(progress < 0 || progress > 1) {
			return;
		}

		mProgress = progress;

        float width = mLayerSize.getX();
        float height = mLayerSize.getY();
        float posx, posy;
        posx = 0; posy=0;

		if(SGScrollIndicatorOrientation.VERTICAL == mOrientation) {
			posx = mSizeParent.getX()-width - mPadding;
            // Parent height 200, offsets 4 and 4, indicator height 40: the track is 152. Progress
            // 0.5 gives 80, and progress 1 gives 160 minus 4, that is 156.
            posy = mStartOffset + mProgress * (mSizeParent.getY()-height-mStartOffset-mEndOffset);
            // Keeps the far end at least mEndOffset from the edge. This also holds when the
            // indicator is longer than the track and the range is negative.
            if( posy >= mSizeParent.getY()-height-mEndOffset ) {
                posy = mSizeParent.getY()-height-mEndOffset;
            }
		} else if (SGScrollIndicatorOrientation.HORIZONTAL == mOrientation) {
            posx = mStartOffset + mProgress * (mSizeParent.getX()-width-mStartOffset-mEndOffset);
			posy = mSizeParent.getY()-mPadding-height;
            if( posx >= mSizeParent.getX()-width-mEndOffset ) {
                posx = mSizeParent.getX()-width-mEndOffset;
            }
		}
		mScrollPosition.set(posx, posy);
		setPosition(mScrollPosition);
	}

    /**
     * Sets the scrollAreaSize. The growth of the indicator will be adjusted accordingly.
     * @param contentArea The new size.
     */
	public void setContentAreaSize(SGVector2f contentArea) {
        // A zero or negative content size on the active axis is ignored, which avoids dividing by
        // it below.
        if (contentArea.getX() <= 0 && SGScrollIndicatorOrientation.HORIZONTAL == mOrientation) {
			return;
		}
		if (contentArea.getY() <= 0 && SGScrollIndicatorOrientation.VERTICAL == mOrientation) {
			return;
		}
		mContentAreaSize = contentArea;
		float width = 0f, height = 0f;
		if (SGScrollIndicatorOrientation.VERTICAL == mOrientation) {
            width = mSizeInd;
            // Parent 200, offsets 4 and 4, content 1000: 200*192/1000 gives 38.4. Any result under
            // mMinScrollSize is raised to it.
            height = (mSizeParent.getY()*(mSizeParent.getY()-mStartOffset-mEndOffset))/mContentAreaSize.getY();

			if (height < mMinScrollSize) {
				height = mMinScrollSize;
			}
		} else if (SGScrollIndicatorOrientation.HORIZONTAL == mOrientation) {
            height = mSizeInd;
            width = (mSizeParent.getX()*(mSizeParent.getX()-mStartOffset-mEndOffset))/mContentAreaSize.getX();

			if (width < mMinScrollSize) {
				width = mMinScrollSize;
			}
		}
        mLayerSize.set(width, height);
		mLayer.setSize(mLayerSize);
        setScrollTo(mProgress);
	}


    public SGVector2f getContentAreaSize(){
        return mContentAreaSize;
    }

    /**
     * Set the minimum size of the scroll indicator.
     * @param size the square size
     */
	public float setMinScrollSize(float size) {
		// Caps the minimum at the parent length minus the current indicator length and both
		// offsets, and returns the value kept. Parent 200, length 40, offsets 4 and 4 cap it at
		// 152. The current indicator is not resized here.
		if (size <= 0) {
			throw new IllegalArgumentException("Length of slider must be greater than zero");
		}
		mMinScrollSize = size;
		if(mOrientation == SGScrollIndicatorOrientation.VERTICAL) {
			float maxSize = mSizeParent.getY()-mLayerSize.getY()-mStartOffset-mEndOffset;
			if(mMinScrollSize >= maxSize) {
				mMinScrollSize = maxSize;
			}
		} else if(mOrientation == SGScrollIndicatorOrientation.HORIZONTAL) {
			float maxSize = mSizeParent.getX()-mLayerSize.getX()-mStartOffset-mEndOffset;
			if(mMinScrollSize >= maxSize) {
				mMinScrollSize = maxSize;
			}
		}
		return  mMinScrollSize;
	}

	/**
     * Get the minimum size of the scroll indicator.
     * @return the square size.
     */
	public float getMinScrollSize() {
        return mMinScrollSize;
    }

    /**
     * Set the start offset of the scroll indicator in pixels.
     * The start offset is where the drawing will start on the scrollable axis of the contentArea.
     * @param offset the offset in pixels
     */
	public void setStartOffset(float offset) {
		// Offsets and padding apply only at the next setContentAreaSize or setScrollTo call.
		mStartOffset = offset;
	}
	/**
     * Get the start offset of the scroll indicator in pixels.
     * @return the startoffset in pixels.
     */
	public float getStartOffset() {
		return mStartOffset;
	}

    /**
     * Set the end offset of the scroll indicator in pixels.
     * The end offset is where the drawing will end on the scrollable axis of the contentArea.
     * @param offset the offset in pixels
     */
	public void setEndOffset(float offset) {
		mEndOffset = offset;
	}
	/**
     * Get the end offset of the scroll indicator in pixels.
     * @return the endoffset in pixels.
     */
	public float getEndOffset() {
		return mEndOffset;
	}

    /**
     * Set the padding of the scroll indicator to put it inside the scroll area.
     * @param padding the padding in pixels
     */
	public void setPadding(float padding) {
        mPadding = padding;
    }

    /**
     * Get the padding of the scroll indicator.
     * @return the padding in pixels.
     */
	public float getPadding() {
		return mPadding;
	}

    /**
     * Set the scroll area that the indicator itself is attached to
     * @param size The size of its scrollarea.
     */
	void setScrollAreaSize(SGVector2f size) {
		// Does not resize or move the indicator; the next setContentAreaSize or setScrollTo uses
		// it.
		mSizeParent = size;
	}



	@SuppressWarnings("deprecation")
	private static class SGScrollableIndicatorListener implements SGLayerCanvasRedrawListener {
		@Override
		public void onDraw(SGLayer layer, Canvas canvas) {
			// draw default presentation
			canvas.drawColor(Color.YELLOW);
		}
	}
}

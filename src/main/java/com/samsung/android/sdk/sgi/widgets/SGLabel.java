package com.samsung.android.sdk.sgi.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidgetCanvas;

/**
 * <b>SGLabel</b> class provides a specific representation for a text.
 * A control of this class is intended to work with the legible text in the
 * small-sized box like usual view controls. That is why a SGLabel control is appropriate
 * to draw captions or values on the cards hinting relevant informations.
 * Think of SGLabel as Android's TextView drawn onto a widget canvas.
 * */
public class SGLabel extends SGWidgetCanvas {
	private boolean mIncludeFontPadding = true;
	private int maxLines = Integer.MAX_VALUE;
	private int mBackgroundColor = 0; 	
	/**
	 * The default size of a <b>SGLabel</b> (20, 20).
	 */
	protected final static SGVector2f mDefaultSize = new SGVector2f(20, 20);
	/**
	 * The android text view used to draw the <b>SGLabel</b>.
	 */
	protected TextView androidComponent;
	private TextView mTextMeasureView = null;
	/**
	 * Inner, non-static TextView that forwards drawableStateChanged to the label's
	 * onDrawableStateChanged hook. The TextView updates its own state first, so the hook sees the
	 * new state.
	 */
	private class SGStateListeningView extends TextView {
		
		public SGStateListeningView(Context context) {
			super(context);
		}
		
		@Override
		public void drawableStateChanged() {
			super.drawableStateChanged();
			SGLabel.this.onDrawableStateChanged();
		}
	}
	
	/**
	 * Constructor of the <b>SGLabel</b>, which creates a label with the preferred
	 * size and text.
	 * 
	 * @param context
	 *            : The Android context.
	 * 
	 * @param size
	 *            : The label size.
	 * 
	 * @param text
	 *            : The text to be rendered.
	 */
	public SGLabel(Context context, SGVector2f size, String text) {
		// ARGB_8888 keeps the alpha of the text view's drawing, including transparent background
		// and anti-aliased glyph edges.
		super(size, Bitmap.Config.ARGB_8888);
		
		androidComponent = createComponent(context);
		androidComponent.setText(text);
		androidComponent.setMaxLines(maxLines);
		setupDefaultTextColors(context);
		
		// The setSize override turns autosize off, so a label built with an explicit size keeps
		// that size when text or font changes later.
		setSize(size);
	}
    
	/**
	 * Constructor of the <b>SGLabel</b>, which creates a label with the default
	 * size.
	 * 
	 * @param context
	 *            : The Android context.
	 * 
	 * @param text
	 *            : The text to render.
	 */
    public SGLabel(Context context, String text) {
        super(mDefaultSize, Bitmap.Config.ARGB_8888);
        
        androidComponent = createComponent(context);
        androidComponent.setText(text);
		androidComponent.setMaxLines(maxLines);
        setupDefaultTextColors(context);
		
		// Only this constructor turns autosize on; mDefaultSize is just the canvas size until the
		// first measure replaces it.
		mAutoSizeEnabled = true;
		makeAutosize();
    }
    
    /**
	 * Constructor of the <b>SGLabel</b>, which creates a label with the default
	 * size.
	 * 
	 * @param context
	 *            : The Android context.
	 */
    public SGLabel(Context context) {
    	this(context, "");
    }
    
    boolean mAutoSizeEnabled;
    /**
     * Fits the label to its content. It does nothing once autosize is off, and any call to setSize
     * turns it off for good.
     */
    private void makeAutosize() {
        if(mAutoSizeEnabled) {
			// A measure at exactly 0x0 before the unspecified pass, so the second measure call
			// always gets a spec that differs from the previous one.
			androidComponent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
			
			int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	        androidComponent.measure(width, height);
	        
	        int autosizedWidth = androidComponent.getMeasuredWidth();
	        int autosizedHeight = androidComponent.getMeasuredHeight();
	
	        // Layout params and layout bounds must match the measured size, because onDraw draws
	        // the TextView inside its last layout bounds.
	        androidComponent.setLayoutParams(new LinearLayout.LayoutParams(autosizedWidth, autosizedHeight));
	        androidComponent.layout(0, 0, autosizedWidth, autosizedHeight);
	        // Uses super.setSize on purpose; this class's setSize would turn autosize off.
	        super.setSize(autosizedWidth, autosizedHeight);
        }
    }
    
    /**
     * Reads the theme colours through a null AttributeSet. Index 0 is textColorHint and index 1 is
     * textColorPrimary, in the order of the attribute array.
     */
    void setupDefaultTextColors(Context context) {
        TypedArray a = context.obtainStyledAttributes(null, new int[] { 
                android.R.attr.textColorHint,
                android.R.attr.textColorPrimary,
        });

        androidComponent.setHintTextColor(a.getColor(0, Color.LTGRAY));
        // Takes the theme's primary colour, otherwise black.
        int textColor = a.getColor(1, Color.BLACK);
        androidComponent.setTextColor(textColor);

        // The TypedArray is returned to the pool here and must not be read after this call.
        a.recycle();
    }
    
    /**
	 * Constructor of the <b>SGLabel</b>, which creates a label without text.
	 * 
	 * @param context
	 *            : The Android context.
	 * 
	 * @param size
	 *            : The label size.
	 */
    public SGLabel(Context context, SGVector2f size) {
        this(context, size, "");
    }
    
    /**
     * Creates a wrapped TextView. (overriding could be used to customize text view)
     * 
     * @param context the Android context.
     * 
     * @return the wrapped TextView.
     */
	protected TextView createComponent( Context context ){
        return new SGStateListeningView(context);
    }
    
	/**
	 * Sets the text to render.
	 * 
	 * @param text
	 *            : The text.
	 */
	public void setText(CharSequence text) {
		androidComponent.setText(text);
		// Each text change re-fits the label when autosize is on, and invalidate redraws the
		// canvas.
		makeAutosize();
		invalidate();
	}
	
	/**
	 * Sets the text to render.
	 * 
	 * @param resourceId
	 *            : The text resource identifier.
	 */
	public void setText(int resourceId) {
		androidComponent.setText(resourceId);
		makeAutosize();
		invalidate();
	}
	
	/**
	 * Get the text drawn in the <b>SGLabel</b>.
	 * 
	 * @return the drawn text.
	 */
	public final CharSequence getText() {
		return androidComponent.getText();
	}
	
	/**
	 * The text to render when the text is empty.
	 * This text is displayed gray and if the text is set the hint will be hidden.
	 * @param hint the hint text
	 */
	public void setHint(CharSequence hint) {
	    androidComponent.setHint(hint);
	    makeAutosize();
	    invalidate();
	}

	
	   /**
     * Get the hint text drawn in the <b>SGLabel</b>.
     * 
     * @return the hint text drawn.
     */
    public CharSequence getHint() {
        return androidComponent.getHint();
    }
    
    /**
	 * Sets the text color used to render the text.
	 * 
	 * @param colorState
	 *            : the color state.
	 */
	public void setTextColor(ColorStateList colorState) {
		androidComponent.setTextColor(colorState);
		// Colour does not change the measured size, so no re-fit is done.
		invalidate();
	}
	
	/**
	 * Sets the color used to render the text.
	 * 
	 * @param color
	 *            : The color value.
	 */
	public void setTextColor(int color) {
		androidComponent.setTextColor(color);
		invalidate();
	}
	
	/**
	 * Returns the color used to render the text.
	 * 
	 * @return The text color.
	 */
	public final int getCurrentTextColor() {
		return androidComponent.getCurrentTextColor();
	}
	
	/**
	 * Returns the color state list used to render the text.
	 * @return the color state list.
	 */
	public final ColorStateList getTextColors() {
		return androidComponent.getTextColors();
	}
	
	/**
	 * Sets the shadow to render behind the text string.
	 * @param radius
	 *            : The radius of the shadow.
	 * 
	 * @param dx
	 *            : The horizontal offset of the shadow.
	 * 
	 * @param dy
	 *            : The vertical offset of the shadow.
	 * 
	 * @param color
	 *            : The color of the shadow.
	 */
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		androidComponent.setShadowLayer(radius, dx, dy, color);
		invalidate();
	}
	
	/**
	 * Sets the size of the text.
	 * 
	 * @param size
	 *            : The size of the text.
	 */
	public void setTextSize(float size) {
		// The size is in raw pixels, unlike TextView.setTextSize(float), which uses scaled pixels.
		androidComponent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		makeAutosize();
		invalidate();
	}
	
	/**
	 * Sets the size of the text and its unit.
	 * 
	 * @param unit
	 *            : The unit of this text size.
	 * 
	 * @param size
	 *            : The size of the text.
	 */
	public void setTextSize(int unit, float size) {
		androidComponent.setTextSize(unit, size);
		makeAutosize();
		invalidate();
	}
	
	/**
	 * Returns the size of the text.
	 * 
	 * @return The size of the text.
	 */
	public final float getTextSize() {
		return androidComponent.getTextSize();
	}
	
	/**
	 * Sets the amount of scaling on the horizontal axis.
	 * 
	 * @param size
	 *            : The amount of scaling in terms of a multiplier.
	 */
	public final void setTextScaleX(float size) {
		androidComponent.setTextScaleX(size);
		makeAutosize();
		invalidate();
	}
	
	/**
	 * Returns the amount of scaling on the horizontal axis.
	 * 
	 * @return The amount of scaling in terms of a multiplier.
	 */
	public final float getTextScaleX() {
		return androidComponent.getTextScaleX();
	}
	
	public final void setBackgroundColor(int color) {
		// Cached so that getBackgroundColor can return it. It does not track backgrounds set
		// through setBackgroundResource or setDrawable.
		mBackgroundColor = color;
		androidComponent.setBackgroundColor(mBackgroundColor);
		invalidate();
	}
    
    public final int getBackgroundColor() {
        return mBackgroundColor;
    }

    
    public final int getDrawingCacheBackgroundColor() {
        return androidComponent.getDrawingCacheBackgroundColor();
    }
    
    /**
     * Set the padding. The padding does not include the font leading.
     * @param left the left padding in pixels
     * @param top the top padding in pixels
     * @param right the right padding in pixels
     * @param bottom the bottom padding in pixels
     */
    public void setPadding(int left, int top, int right, int bottom) {
        androidComponent.setPadding(left, top, right, bottom);
        makeAutosize();
        invalidate();
    }
    
    /**
     * Set whether the padding includes the font leading.
     * @param includepad the boolean status indiciating whether the padding includes the font leading
     */
    public final void setIncludeFontPadding(boolean includepad) {
        mIncludeFontPadding = includepad;
        // Cached in mIncludeFontPadding, which getIncludeFontPadding returns.
        androidComponent.setIncludeFontPadding(mIncludeFontPadding);

        makeAutosize();
        invalidate();
    }
    
    /**
     * Get whether the padding includes the font leading.
     * @return boolean status indicating whether the padding includes the font leading
     */
    public final boolean getIncludeFontPadding() {
        return mIncludeFontPadding;
    }
    
    /**
     * Get the padding in pixels of the left side of the drawable region of the view.
     * @return the padding in pixels of the left side of the drawable region of the view.
     */
    public final int getPaddingLeft() {
        return androidComponent.getPaddingLeft();
    }
    
    /**
     * Get the padding in pixels of the top side of the drawable region of the view.
     * @return the padding in pixels of the top side of the drawable region of the view.
     */
    public final int getPaddingTop() {
        return androidComponent.getPaddingTop();
    }
    
    /**
     * Get the padding in pixels of the bottom side of the drawable region of the view.
     * @return the padding in pixels of the bottom side of the drawable region of the view.
     */
    public final int getPaddingBottom() {
        return androidComponent.getPaddingBottom();
    }
    
    /**
     * Get the padding in pixels of the right side of the drawable region of the view.
     * @return the padding in pixels of the right side of the drawable region of the view.
     */
    public final int getPaddingRight() {
        return androidComponent.getPaddingRight();
    }
    
	/**
	 * Sets the vertical alignment and horizontal alignment
	 * 
	 * Note : If the gravity is equal to START, END, LEFT or RIGHT, 
	 * and if the horizontal layout of Android App is RTL, the text alignment direction is changed reversely(Think it like layout direction change).
	 * On the other hand, if it is not a RTL layout, there is no influence.
	 * @param gravity
	 *            See {@link android.view.Gravity}
	 */
	public void setGravity(int gravity) {
		androidComponent.setGravity(gravity);
		invalidate();
	}
	
	 /**
     * Get the vertical alignment and horizontal alignment
     * @return the vertical alignment and horizontal alignment
     */
    public int getGravity() {
        return androidComponent.getGravity();
    }
    
    /**
	 * Returns the paint used to render the text.
	 * 
	 * @return The paint.
	 */
	public final TextPaint getPaint() {
		return androidComponent.getPaint();
	}
    
    /**
     * Used to intercept onDrawableStateChanged events from super class.
     */
    @SuppressLint("Override")
	protected void onDrawableStateChanged(){ /* for override */ }
    
    /**
     * set view's background resource.
     * @param id the desired resource identifier
     */
    public final void setBackgroundResource(int id){
        androidComponent.setBackgroundResource(id);
        makeAutosize();
        invalidate();
    }
    
    /**
     * set view's background drawable.
     * @param background the desired drawable for the view's background
     */
    public final void setDrawable(Drawable background) {
    	// A background drawable with padding sets the view's padding, which can change the size,
    	// hence the re-fit.
    	androidComponent.setBackgroundDrawable(background);
    	makeAutosize();
        invalidate();
    }
    
    /**
     * Returns the view's background drawable.
     * @return the view's background drawable.
     */
    public Drawable getBackground() {
    	return androidComponent.getBackground();
    }

    /**
     * Set maximum number of visible text lines. 
     * @param maxLines the maximum number of visible text lines
     */
    public void setMaxLines(int maxLines) {
        // Cached because getMeasuredTextSize copies maxLines onto the separate measuring view.
        this.maxLines = maxLines;
        androidComponent.setMaxLines(maxLines);
        makeAutosize();
        invalidate();
    }
    
    /**
     * Gets maximum number of visible text lines.
     * @return the maximum number of visible text lines.
     */
    public int getMaxLines() {
        return maxLines;
    }
    
    /**
     * Extra spacing between lines of text
     * @param add spacing in pixels between lines, added to the height of the line
     * @param mult the amount of line spacing
     */
    public void setLineSpacing(float add, float mult) {
        androidComponent.setLineSpacing(add, mult);
        makeAutosize();
        invalidate();
    }

    /**
     * Set the type face of the text.
     * @param font type face of the text
     */
    public void setTypeFace(Typeface font) {
        androidComponent.setTypeface(font);
        makeAutosize();
        invalidate();
    }
    
    /**
     * Get the type face of the text.
     * @return type face of the text
     */
    public final Typeface getTypeFace() {
        return androidComponent.getTypeface();
    }
    
    /**
    * Set the text style of the text.
    * @param font font type face of the text
    * @param style int style combine constants such as normal, bold, italic
    */
    public void setTypeFace(Typeface font, int style) {
        androidComponent.setTypeface(font, style);
        makeAutosize();
        invalidate();
    }
    
	/**
	 * Returns the width of the text string to render.
	 * 
	 * @return The text width.
	 */
	public float getTextWidth() {
		// Measured on a separate TextView, so the result does not depend on the label's current
		// size.
		return getMeasuredTextSize().getX();
	}
	
	/**
	 * Returns the height of the text string to render.
	 * 
	 * @return The text height.
	 */
	public float getTextHeight() {
		return getMeasuredTextSize().getY();
	}
	
	/**
	 * Returns the text's size measured on a separate TextView
	 * @return the measured width and height
	 */
	private SGVector2f getMeasuredTextSize() {
		// Only layout params, text size, typeface, text and maxLines are copied to the measuring
		// view. Padding, scale X, line spacing and background are not.
		
		// Gives an empty vector when the wrapped view does not exist yet.
		if (androidComponent == null) {
			return new SGVector2f();
		}
		
		// Created lazily on first use and then reused for every measure.
		if (mTextMeasureView == null) {
			mTextMeasureView = new TextView(androidComponent.getContext());
		}
		mTextMeasureView.setLayoutParams(androidComponent.getLayoutParams());
		mTextMeasureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, androidComponent.getTextSize());
		mTextMeasureView.setTypeface(androidComponent.getTypeface());
		CharSequence text = androidComponent.getText();
		
		// The hint is used only when getText() returns null, so an empty text is measured as
		// empty, not as the hint.
		if (text == null) {
			text = androidComponent.getHint();				
		}
		if (text != null ) {
			mTextMeasureView.setText(text);	
		}
		mTextMeasureView.setBackgroundColor(Color.TRANSPARENT);
		mTextMeasureView.setTextColor(Color.BLACK);
		mTextMeasureView.setMaxLines(maxLines);	
		int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mTextMeasureView.measure(width, height);
		int measuredWidth  = mTextMeasureView.getMeasuredWidth();
		int measuredHeight = mTextMeasureView.getMeasuredHeight();
		return new SGVector2f(measuredWidth, measuredHeight);
	}
    
    /**
     * Set enabled state.
     * @param enabled enabled state of the <b>SGLabel</b>
     */
	public void setEnabled(boolean enabled) {
        androidComponent.setEnabled(enabled);
        // Disabling also stops event handling on the widget, not only the grey-out of the text
        // view.
        setEventActive(enabled);
        
		invalidate();
    }
    
    /**
     * Get enabled state of the <b>SGLabel</b>
     * @return enabled state of the <b>SGLabel</b>
     */
    public final boolean isEnabled() {
        return androidComponent.isEnabled();
    }
    
    /**
     * Widens the label to the given number of ems, if that is wider than its current width.
     * @param ems the width in ems
     */
    public void setEms(int ems) {
        // Uses the text height as the width of one em. With a text height of 20, setEms(5) gives
        // 100, applied only when the current width is under 100. The width never shrinks, and
        // setSize turns autosize off.
        if(ems*getTextHeight() > getSize().getX()) {        	
            androidComponent.setEms(ems);
            setSize(ems*getTextHeight(), getSize().getY());
        }
    }
    
    /**
	 * Indicates what happens when the text is too wide for the length of the
	 * label.
	 * 
	 * @param where
	 *            : The ellipsize to use.
	 */
    public void setEllipsize(TextUtils.TruncateAt where) {
    	androidComponent.setEllipsize(where);
        makeAutosize();
    	invalidate();
    }
    
    /**
     * Gets the ellipsising position from the truncate at object.
     * @return The ellipsising setting of the truncate object.
     */
    public TextUtils.TruncateAt getEllipsize() {
    	return androidComponent.getEllipsize();
    }
    
    
    /**
     * Makes the <b>SGLabel</b> is displayed as a single line.
     * @param single boolean indicating whether to display label single line or not
     */
    public void setSingleLine(boolean single) {
    	androidComponent.setSingleLine(single);
    	makeAutosize();
    	invalidate();
    }
    
    /**
     * Makes this label displayed as a single line.
     */
    public void setSingleLine() {
    	setSingleLine(true);
    }
    
    /**
     * Sets whether the content of this view is not limited by the bounds of it.
     * @param hscroll indicating the text can be scrolled.
     */
    public void setHorizontallyScrolling(boolean hscroll) {
    	androidComponent.setHorizontallyScrolling(hscroll);
    	invalidate();
    }

    @Override
    public void setSize(SGVector2f size) {
        setSize(size.getX(), size.getY());
    }
    
    @Override
    public void setSize(float sizeX, float sizeY) {
        // Params, layout and an exact measure at the new size keep the TextView's bounds equal to
        // the canvas size before drawing.
        androidComponent.setLayoutParams(new LinearLayout.LayoutParams((int)sizeX, (int)sizeY));
        androidComponent.layout(0, 0, (int)sizeX, (int)sizeY);
        int width = MeasureSpec.makeMeasureSpec((int)sizeX, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec((int)sizeY, MeasureSpec.EXACTLY);
        androidComponent.measure(width, height);
        // Any explicit size turns autosize off for the rest of the label's life.
        mAutoSizeEnabled = false;
        super.setSize(sizeX, sizeY);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // Draws the wrapped TextView into the widget canvas inside the bounds from the last layout
        // call.
        androidComponent.draw(canvas);
    }
}

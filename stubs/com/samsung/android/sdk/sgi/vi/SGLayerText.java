// Stand-in for the 3D framework (renderer), which cannot be had here: layer showing a text.
package com.samsung.android.sdk.sgi.vi;

public class SGLayerText extends SGLayer {
    /**
     * Text, color, size, typeface, line and trimming settings are only stored in this stub;
     * nothing lays out or draws the text, unlike the renderer's text layer.
     */
    private String mText = "";
    private int mTextColor = 0xFF000000, mGravity, mMaxLines = Integer.MAX_VALUE, mTextSizeUnit;
    private float mTextSize = 14, mLineSpacingAdd, mLineSpacingMult = 1;
    private SGTypeface mTypeface;
    private boolean mTrimSpaces;

    public void setText(String aText) { mText = aText; }
    public void setTextColor(int aColor) { mTextColor = aColor; }
    public void setTextGravity(int aGravity) { mGravity = aGravity; }
    // aUnit as in android.util.TypedValue.
    public void setTextSize(int aUnit, float aSize) { mTextSizeUnit = aUnit; mTextSize = aSize; }
    public float getTextSize() { return mTextSize; }
    public void setTypeface(SGTypeface aTypeface) { mTypeface = aTypeface; }
    public void setMaxLinesCount(int aCount) { mMaxLines = aCount; }
    public void setLineSpacing(float aAdd, float aMult) { mLineSpacingAdd = aAdd; mLineSpacingMult = aMult; }
    public void enableTrimSpaces(boolean aEnabled) { mTrimSpaces = aEnabled; }

    @Override
    boolean isDrawable() { return true; }
}

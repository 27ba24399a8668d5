/*
 * Measures how wide a string renders, in pixels, for a typeface and text size, and can also fill a
 * tight bounding rectangle. Overloads taking a family name and style build the Typeface with
 * Typeface.create. Overloads taking a unit convert the size to pixels through the system display
 * metrics, with density-independent pixels as the default unit. All of them end in the
 * Typeface-and-pixel-size overload, which builds the Paint.
 */
package com.samsung.vrbigscreen.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class TextUtils {

    public static float measureText(final String aText, String aFamilyName, int aStyle, int aUnit, float aTextSize) {

        return measureText(aText, Typeface.create(aFamilyName, aStyle), aUnit, aTextSize, null);
    }
    
    /**
     * With the default dip unit, a size of 14 on a display of density 2.0 becomes 28 pixels before
     * measuring.
     */
    public static float measureText(final String aText, String aFamilyName, int aStyle, float aTextSize) {
        
        return measureText(aText, Typeface.create(aFamilyName, aStyle), TypedValue.COMPLEX_UNIT_DIP, aTextSize, null);
    }

    public static float measureText(final String aText, String aFamilyName, int aStyle, int aUnit, float aTextSize, Rect aBounds) {

        return measureText(aText, Typeface.create(aFamilyName, aStyle), aUnit, aTextSize, aBounds);
    }
    
    public static float measureText(final String aText, String aFamilyName, int aStyle, float aTextSize, Rect aBounds) {
        
        return measureText(aText, Typeface.create(aFamilyName, aStyle), TypedValue.COMPLEX_UNIT_DIP, aTextSize, aBounds);
    }

    /**
     * No unit conversion happens here, so aTextSize is taken as pixels as given.
     */
    public static float measureText(final String aText, Typeface aFamily, float aTextSize) {

        return measureText(aText, aFamily, aTextSize, null);
    }

    /**
     * Converts aTextSize from aUnit to pixels using the system's display metrics, then
     * measures.
     */
    public static float measureText(final String aText, Typeface aFamily, int aUnit, float aTextSize) {

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return measureText(aText, aFamily, TypedValue.applyDimension(aUnit, aTextSize, displayMetrics), null);
    }

    public static float measureText(final String aText, Typeface aFamily, int aUnit, float aTextSize, Rect aBounds) {

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return measureText(aText, aFamily, TypedValue.applyDimension(aUnit, aTextSize, displayMetrics), aBounds);
    }

    /**
     * A fresh anti-aliased Paint is built on each call. The returned advance width can differ from
     * the width written to aBounds, which is filled only when non-null. aText must be non-null
     * because its length is read.
     */
    public static float measureText(final String aText, Typeface aFamily, float aTextSize, Rect aBounds) {

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTypeface(aFamily);
        p.setTextSize(aTextSize);
        if (aBounds != null) {
            p.getTextBounds(aText, 0, aText.length(), aBounds);
        }
        return p.measureText(aText, 0, aText.length());
    }

}

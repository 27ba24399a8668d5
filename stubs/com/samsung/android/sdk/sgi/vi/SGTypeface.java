// Stand-in for the 3D framework (renderer), which cannot be had here: typeface of text layers.
package com.samsung.android.sdk.sgi.vi;

import android.graphics.Typeface;

import java.io.File;

public class SGTypeface {
    private final Typeface mTypeface;

    private SGTypeface(Typeface aTypeface) { mTypeface = aTypeface; }

    // Null when the file does not exist.
    public static SGTypeface createFromFile(String aPath) {
        File f = new File(aPath);
        return f.isFile() ? new SGTypeface(Typeface.createFromFile(f)) : null;
    }

    // aStyle as in android.graphics.Typeface (0 normal).
    public static SGTypeface create(int aStyle) { return new SGTypeface(Typeface.defaultFromStyle(aStyle)); }

    public static void resetDefaults(boolean aFlag) {}
}

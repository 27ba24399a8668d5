/*
 * A mutable record of an app's display name, package name and bitmap. The constructor sets all
 * three fields, and each getter or setter reads or replaces one field directly, with no null
 * checks.
 */
package com.samsung.vrbigscreen.ui.app;

import android.graphics.Bitmap;

public class AppInfo {
    private String mAppName;
    private String mPackageName;
    private Bitmap mBitmap;

    public AppInfo(String aName, String aPackageName, Bitmap aBitmap) {
        mAppName = aName;
        mPackageName = aPackageName;
        mBitmap = aBitmap;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setAppName(String aName) {
        mAppName = aName;
    }

    public void setPackageName(String aPackageName) {
        mPackageName = aPackageName;
    }

    public void setBitmap(Bitmap aBitmap) {
        mBitmap = aBitmap;
    }
}

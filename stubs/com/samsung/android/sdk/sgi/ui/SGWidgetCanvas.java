// Stand-in for the 3D framework (renderer), which cannot be had here: widget drawn into its bitmap by onDraw, on the main looper after invalidate() or a size change; it also keeps a text cursor.
package com.samsung.android.sdk.sgi.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public class SGWidgetCanvas extends SGWidget {
    private final Bitmap.Config mConfig;
    private Bitmap mBitmap;
    private boolean mPending, mCursorShown;
    private final SGVector2f mCursorSize = new SGVector2f(), mCursorPosition = new SGVector2f();
    private int mCursorColor;

    public SGWidgetCanvas(SGVector2f aSize, Bitmap.Config aConfig) {
        super(aSize);
        mConfig = aConfig;
        redrawLater();
    }

    public void onDraw(Canvas aCanvas) {}

    @Override
    public void invalidate() { redrawLater(); }
    public void invalidate(RectF aRect) { redrawLater(); }

    @Override
    protected void applyValue(String aKey, float[] aValue) {
        super.applyValue(aKey, aValue);
        if (aKey.equals("size")) redrawLater();
    }

    private void redrawLater() {
        if (mPending) return;
        mPending = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            mPending = false;
            SGVector2f s = getSize();
            if (s.getX() < 1 || s.getY() < 1) return;
            if (mBitmap == null || mBitmap.getWidth() != (int) s.getX() || mBitmap.getHeight() != (int) s.getY()) {
                mBitmap = Bitmap.createBitmap((int) s.getX(), (int) s.getY(), mConfig);
            } else {
                mBitmap.eraseColor(0);
            }
            onDraw(new Canvas(mBitmap));
        });
    }

    public void showCursor(SGVector2f aSize, SGVector2f aPosition, int aColor) {
        mCursorShown = true;
        moveCursor(aSize, aPosition, aColor);
    }

    public void moveCursor(SGVector2f aSize, SGVector2f aPosition, int aColor) {
        mCursorSize.set(aSize);
        mCursorPosition.set(aPosition);
        mCursorColor = aColor;
    }

    public void hideCursor() { mCursorShown = false; }
}

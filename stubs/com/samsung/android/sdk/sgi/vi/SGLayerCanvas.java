// Stand-in for the 3D framework (renderer), which cannot be had here: layer whose bitmap its redraw listener paints (redrawn after the listener or the size changes).
package com.samsung.android.sdk.sgi.vi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public class SGLayerCanvas extends SGLayer {
    private SGLayerCanvasRedrawListener mListener;
    private Bitmap mBitmap;
    private boolean mPending;

    public void setRedrawListener(SGLayerCanvasRedrawListener aListener) {
        mListener = aListener;
        redrawLater();
    }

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
            if (mListener == null || s.getX() < 1 || s.getY() < 1) return;
            mBitmap = Bitmap.createBitmap((int) s.getX(), (int) s.getY(), Bitmap.Config.ARGB_8888);
            mListener.onDraw(this, new Canvas(mBitmap));
        });
    }

    @Override
    boolean isDrawable() { return true; }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: the view that shows a surface. resume()/suspend() start and stop its frames; touches, hovers and
// keys go to the surface's widgets (unused events stay with the activity); the soft keyboard goes to the requesting widget.
package com.samsung.android.sdk.sgi.vi;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.samsung.android.sdk.sgi.ui.SGKeyEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;

/**
 * This stub has no onDraw, so it paints nothing of its surface's layers, unlike the renderer's
 * view; it only passes input to the widgets and runs frames.
 */
public class SGView extends View {
    private static SGInputConnectionListener sSipListener;
    private final SGSurface mSurface;

    public SGView(Context aContext, SGContextConfiguration aConfiguration) {
        super(aContext);
        mSurface = new SGSurface(this, aConfiguration);
    }

    public SGSurface getSurface() { return mSurface; }

    public void resume() {
        mSurface.resume();
        if (sSipListener != null) sSipListener.onResumeSip();
    }

    public void suspend() {
        if (sSipListener != null) sSipListener.onSuspendSip();
        mSurface.suspend();
    }

    public static void requestSip(SGInputConnectionListener aListener) { sSipListener = aListener; }

    public static void releaseSip(SGInputConnectionListener aListener) {
        if (sSipListener == aListener) sSipListener = null;
    }

    public static SGInputConnectionListener getInputConnectionListener() { return sSipListener; }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo aInfo) {
        return sSipListener != null ? sSipListener.onInputConnectionCreated(aInfo) : null;
    }

    @Override
    public boolean checkInputConnectionProxy(View aView) {
        return sSipListener != null && sSipListener.checkInputConnectionProxy(aView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        return mSurface.mRootWidget.dispatchTouchEvent(SGTouchEvent.fromMotionEvent(aEvent));
    }

    @Override
    public boolean onHoverEvent(MotionEvent aEvent) {
        return mSurface.mRootWidget.dispatchHoverEvent(SGTouchEvent.fromMotionEvent(aEvent));
    }

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
        return mSurface.mRootWidget.dispatchKeyEvent(new SGKeyEvent(aEvent)) || super.onKeyDown(aKeyCode, aEvent);
    }

    @Override
    public boolean onKeyUp(int aKeyCode, KeyEvent aEvent) {
        return mSurface.mRootWidget.dispatchKeyEvent(new SGKeyEvent(aEvent)) || super.onKeyUp(aKeyCode, aEvent);
    }
}

/*
 * Turns camera world matrices from the visual model callback into messages on the looper of the
 * thread that built the handler, and hands each one to the listener there. Updates go to the front
 * of the queue, ahead of other pending messages.
 */
package com.samsung.vrbigscreen.camera;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.vi.SGVisualModelListener;

import java.lang.ref.WeakReference;

public class CameraHandler extends Handler implements SGVisualModelListener {

    private static final int ON_CAMERA_UPDATED = 1;

    private final WeakReference<CameraTransformListener> mCameraListener;

    /**
     * Held weakly, so the handler does not keep the listener alive; once it is collected, updates
     * are dropped.
     */
    public CameraHandler(CameraTransformListener aCameraListener) {
        mCameraListener = new WeakReference<>(aCameraListener);
    }

    @Override
    public void handleMessage(Message aMessage) {
        switch (aMessage.what) {
            case ON_CAMERA_UPDATED:
                CameraTransformListener cameraTransformListener = mCameraListener.get();
                if (cameraTransformListener != null) {
                    cameraTransformListener.onCameraTransformChanged((SGMatrix4f) aMessage.obj);
                }
                break;
            default:
                break;
        }
        super.handleMessage(aMessage);
    }

    @Override
    public void onVisualModel(SGMatrix4f aCameraWorld) {
        sendMessageAtFrontOfQueue(obtainMessage(ON_CAMERA_UPDATED, aCameraWorld));
    }

}

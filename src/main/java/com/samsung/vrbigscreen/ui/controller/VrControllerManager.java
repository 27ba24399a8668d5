/*
 * Bridges tracked remote controller callbacks to the on-screen controller model and to an optional
 * listener. Each platform add, change and remove callback wraps the controller in a data snapshot
 * and posts it to a Handler, which runs connect, change and disconnect on the thread that built
 * this manager. Connect sets the controller id and then tries activation, which is refused until
 * onAppReady has been called. Change messages feed the MotionEvent generator, handle recentering
 * and forward button, touch and battery state, while camera callbacks keep the head rotation that
 * recentering reapplies.
 */
package com.samsung.vrbigscreen.ui.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.oculus.platform.Button;
import com.samsung.android.sdk.sgi.oculus.platform.Controller;
import com.samsung.android.sdk.sgi.oculus.platform.ControllerListener;
import com.samsung.android.sdk.sgi.oculus.platform.ControllerManager;
import com.samsung.android.sdk.sgi.oculus.platform.TrackedRemoteController;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.camera.CameraRotationListener;

import java.lang.ref.WeakReference;

public class VrControllerManager implements ControllerListener, CameraRotationListener
{
    private static final String TAG = VrControllerManager.class.getSimpleName();
    private static final int MESSAGE_CONTROLLER_DISCONNECTED = 0;
    private static final int MESSAGE_CONTROLLER_CONNECTED    = 1;
    private static final int MESSAGE_CONTROLLER_CHANGED      = 2;

    private final SGLayer mVrControllerContainer = new SGLayer();

    private final ApplicationContext mApplicationContext;
    private VrController mVrController;
    private ControllerHandler mControllerHandler;
    /**
     * Last recenter count seen from the controller; a different value in a change message triggers
     * a recenter.
     */
    private int mRecenterCount = 0;
    /**
     * Latest camera rotation, kept so a recenter can reapply it when the controller reports a new
     * recenter count.
     */
    private final SGQuaternion mCurrentHeadRotation = SGQuaternion.getIdentity();
    /**
     * Set when a trigger or touchpad press arrives while the controller is inactive; cleared only
     * by a successful activation.
     */
    private boolean mIsWaitingToActivate = false;
    /**
     * Activation is refused until onAppReady sets this, so a controller that connects earlier
     * stays inactive.
     */
    private boolean mIsAppReady = false;
    private VrControllerStateManager mVrControllerStateManager;
    private VrControllerListener mListener;

    public VrControllerManager(final ApplicationContext aApplicationContext)
    {
        mApplicationContext = aApplicationContext;
        mApplicationContext.setVRControllerManager(this);
        // A Handler built with no looper argument binds to the constructing thread's looper, so
        // every controller message is handled on that thread.
        mControllerHandler = new ControllerHandler(this);
        mVrController = new VrController(mApplicationContext);
        // The controller model is a child of the container layer, which getVrControllerContainer
        // hands out for placing in the scene.
        mVrControllerContainer.addLayer(mVrController);
        ControllerManager.setRemoteEmulation(false);
    }

    public boolean getRemoteEmulation() {
        return ControllerManager.getRemoteEmulation();
    }

    public void setListener(final VrControllerListener aListener) {
        mListener = aListener;
    }

    @Override
    public void onControllerAdded(final Controller aController)
    {
        Log.d(TAG, "onControllerAdded: id = " + aController.getId());
        // Only tracked remote controllers produce messages; any other controller type is logged
        // and ignored, as in the change and remove callbacks.
        if (aController instanceof TrackedRemoteController)
        {
            // The snapshot reads the controller state now, so the handler later works with the
            // values from callback time.
            mControllerHandler.sendMessage(mControllerHandler.obtainMessage(
                    MESSAGE_CONTROLLER_CONNECTED,
                    new VrTrackedRemoteControllerData((TrackedRemoteController)aController)
            ));
        }
    }

    @Override
    public void onControllerChanged(final Controller aController)
    {
        Log.d(TAG, "onControllerChanged: id=" + aController.getId());
        if (aController instanceof TrackedRemoteController)
        {
            mControllerHandler.sendMessage(mControllerHandler.obtainMessage(
                    MESSAGE_CONTROLLER_CHANGED,
                    new VrTrackedRemoteControllerData((TrackedRemoteController)aController)
            ));
        }
    }

    @Override
    public void onControllerRemoved(final Controller aController)
    {
        Log.d(TAG, "onControllerRemoved: id=" + aController.getId());
        if (aController instanceof TrackedRemoteController)
        {
            mControllerHandler.sendMessage(mControllerHandler.obtainMessage(
                    MESSAGE_CONTROLLER_DISCONNECTED,
                    new VrTrackedRemoteControllerData((TrackedRemoteController)aController)
            ));
        }
    }

    /**
     * Key events reach the controller model first, then the listener if one is set.
     */
    public void onKeyDown(final int aKeyCode, final KeyEvent aEvent)
    {
        mVrController.onKeyDown(aKeyCode, aEvent);
        if (mListener != null) {
            mListener.onKeyDown(aKeyCode, aEvent);
        }
    }

    public void onKeyUp(final int aKeyCode, final KeyEvent aEvent)
    {
        mVrController.onKeyUp(aKeyCode, aEvent);
        if (mListener != null) {
            mListener.onKeyUp(aKeyCode, aEvent);
        }
    }

    private void onControllerConnected(final VrTrackedRemoteControllerData aControllerData)
    {
        // An id of 0 is treated as no controller, so the model keeps its previous id and
        // capability.
        if (aControllerData.id != 0 && mVrController != null)
        {
            mVrController.setIdProperty(aControllerData.id);
            mVrController.setCapability(aControllerData.capabilities);
        }
    }

    private void onControllerDisconnected(final VrTrackedRemoteControllerData aControllerData)
    {
        if (mVrController != null) {
            mVrController.removeIdProperty();
        }
    }

    public boolean isControllerActive() {
        return mVrController.isActive();
    }

    public int getVrControllerId() {
        return mVrController.getId();
    }

    public boolean isWaitingToActivate() {
        return mIsWaitingToActivate;
    }

    /**
     * The state manager is reset first so a press begun before activation does not carry over as a
     * held touch. On success the touch manager is notified and the waiting flag cleared; on
     * failure both are left as they were.
     */
    public void activateController()
    {
        if (!mVrController.isActive() && mIsAppReady)
        {
            if (mVrControllerStateManager != null) {
                mVrControllerStateManager.reset();
            }
            if (mVrController.activateController()) {
                mApplicationContext.getTouchManager().onControllerStateChanged();
                mIsWaitingToActivate = false;
            }
        }
    }

    /**
     * Unlike activation, this needs no app-ready flag and leaves the waiting flag untouched.
     */
    public void deactivateController()
    {
        if (mVrController.isActive())
        {
            if (mVrController.deactivateController()) {
                mApplicationContext.getTouchManager().onControllerStateChanged();
            }
        }
    }

    @Override
    public void onCameraRotationChanged(final SGQuaternion aRotation)
    {
        // The rotation is applied with the recenter flag false; a recenter in onControllerChanged
        // reapplies the same stored value with true.
        mCurrentHeadRotation.set(aRotation);
        mVrController.applyHeadRotation(mCurrentHeadRotation, false);
    }

    public void initStateManager(final Activity aActivity) {
        mVrControllerStateManager = new VrControllerStateManager(aActivity);
    }

    /**
     * Runs for every change message. The state manager sees all of them, even while the controller
     * is inactive, so touches still become MotionEvents; the button, touch and battery updates
     * below happen only while active.
     */
    private void onControllerChanged(final VrTrackedRemoteControllerData aControllerData)
    {
        if (mVrControllerStateManager != null) {
            mVrControllerStateManager.onTouchEvent(aControllerData);
        }

        // A: trigger, ENTER: touchpad click
        final boolean isTrigerPressed = ((aControllerData.buttonsState & Button.A) > 0);
        final boolean isTouchPadPressed = ((aControllerData.buttonsState & Button.ENTER) > 0);

        // While inactive a press only marks the controller as waiting; nothing is forwarded to the
        // model or the listener.
        if (!mVrController.isActive())
        {
            if (isTrigerPressed || isTouchPadPressed) {
                mIsWaitingToActivate = true;
            }
        }
        else
        {
            // Example: stored count 2, message reports 3, so the count becomes 3 and the head
            // rotation is reapplied as a recenter; later messages still reporting 3 do nothing.
            if (aControllerData.recenterCount != mRecenterCount)
            {
                mRecenterCount = aControllerData.recenterCount;
                mVrController.applyHeadRotation(mCurrentHeadRotation, true);
            }

            // Down or up is sent on every change message, not only on transitions, so a held
            // trigger repeats onTrigerDown whenever the controller reports any change.
            if (isTrigerPressed)
            {
                mVrController.onTrigerDown();
                if (mListener != null) {
                    mListener.onTrigerDown(aControllerData.id);
                }
            }
            else
            {
                mVrController.onTrigerUp();
                if (mListener != null) {
                    mListener.onTrigerUp(aControllerData.id);
                }
            }

            if (isTouchPadPressed)
            {
                mVrController.onTouchPadPressDown();
                if (mListener != null) {
                    mListener.onTouchPadPressDown(aControllerData.id);
                }
            }
            else
            {
                mVrController.onTouchPadPressUp();
                if (mListener != null) {
                    mListener.onTouchPadPressUp(aControllerData.id);
                }
            }

            if (aControllerData.trackpadStatus) {
                mVrController.onTouchPadTouchDown(aControllerData.trackpadPosition, aControllerData.trackpadSize);
                if (mListener != null) {
                    mListener.onTouchDown(aControllerData.id, aControllerData.trackpadPosition, aControllerData.trackpadSize);
                }
            } else {
                // Even when the pad is not touched, the listener receives the reported position
                // and size with onTouchUp.
                mVrController.onTouchPadTouchUp();
                if (mListener != null) {
                    mListener.onTouchUp(aControllerData.id, aControllerData.trackpadPosition, aControllerData.trackpadSize);
                }
            }

            // Battery level goes to the model on each active change message.
            mVrController.onIndicator(aControllerData.batteryPercentRemaining);
        }
    }

    public VrController getVrController() {
        return mVrController;
    }

    public SGLayer getVrControllerContainer() {
        return mVrControllerContainer;
    }

    /**
     * No controller callbacks arrive between suspend and the next resume, since this object is
     * unregistered from the platform manager.
     */
    public void resume() {
        ControllerManager.registerControllerListener(this);
    }

    public void suspend() {
        ControllerManager.unregisterControllerListener(this);
    }

    /**
     * Only sets the flag; activation waits for the next connect message or an explicit
     * activateController call.
     */
    public void onAppReady()
    {
        mIsAppReady = true;
    }

    /**
     * Static with a weak reference so pending messages do not keep the manager alive; once it is
     * collected, messages are dropped.
     */
    private static class ControllerHandler extends Handler
    {
        private final WeakReference<VrControllerManager> mControllerManager;

        private ControllerHandler(final VrControllerManager aControllerManager)
        {
            mControllerManager = new WeakReference<VrControllerManager>(aControllerManager);
        }

        @Override
        public void handleMessage(final Message aMsg)
        {
            super.handleMessage(aMsg);

            final VrControllerManager controllerManager = mControllerManager.get();
            if (controllerManager != null)
            {
                if (aMsg.what == MESSAGE_CONTROLLER_CHANGED) {
                    controllerManager.onControllerChanged((VrTrackedRemoteControllerData)aMsg.obj);
                } else if (aMsg.what == MESSAGE_CONTROLLER_CONNECTED) {
                    // Every connect is followed by an activation attempt, which still needs the
                    // app-ready flag.
                    controllerManager.onControllerConnected((VrTrackedRemoteControllerData)aMsg.obj);
                    controllerManager.activateController();
                } else if (aMsg.what == MESSAGE_CONTROLLER_DISCONNECTED) {
                    controllerManager.onControllerDisconnected((VrTrackedRemoteControllerData)aMsg.obj);
                    controllerManager.deactivateController();
                }
            }
        }
    }
}

/*
 * Turns headset button input into back and home key handling, and classifies those keys into short
 * press, double tap and long press for a weakly held listener. onGenericMotionEvent maps a mouse
 * button state to a key code and sends matching key events through the InputConnection. onKeyDown
 * and onKeyUp drive a small state machine: a key down posts a delayed SHORT_PRESS message to this
 * Handler. handleMessage and keyUp then decide which callback fires, using mState, mIsDownOccurred
 * and the time since the previous down.
 */
package com.samsung.vrbigscreen.utils;

import android.os.Handler;
import android.os.Message;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputConnection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ButtonPressDetector extends Handler implements KeyEvent.Callback {

    private static final class HMDButton {
        private final int type;
        private final int code;

        private HMDButton(int aType, int aKeyCode) {
            type = aType;
            code = aKeyCode;
        }
    }

    /**
     * A missing or non-numeric property makes Integer.valueOf throw, so the default is used;
     * either value then goes through MathUtils.clamp with the given bounds.
     */
    private static int getTimeout(String aName, int aMin, int aMax, int aDafault) {
        int value;
        try {
            value = Integer.valueOf(SystemProperties.get(aName));
        } catch (Exception e) {
            value = aDafault;
        }

        return MathUtils.clamp(value, aMin, aMax);
    }

    public interface ButtonListener {
        void onButtonPressed(int aKeyCode);

        void onButtonDoubleTap(int aKeyCode);

        void onButtonLongPress(int aKeyCode);
    }

    private enum State {
        NONE,
        PENDING_DOUBLE_TAP,
        SKIP_UP
    }

    private static final int BUTTON_SHORT_PRESS_TIME = getTimeout("persist.mygearvr.hmd.btn.short", 200, 1_000, 250);
    private static final int BUTTON_DOUBLE_TAP_TIME = BUTTON_SHORT_PRESS_TIME;
    /**
     * The long-press time is kept at least 100 ms above the short-press time. With no properties
     * set, short press and double tap use 250 ms and long press uses max(350, 750) = 750 ms.
     */
    private static final int BUTTON_LONG_PRESS_TIME = Math.max(BUTTON_SHORT_PRESS_TIME + 100, getTimeout("persist.mygearvr.hmd.btn.long", 200, 2_000, 750));

    private static final int SHORT_PRESS = 1;

    /**
     * Maps a MotionEvent button bit to the key code it sends; addHMDButton keeps at most one entry
     * per bit.
     */
    private final List<HMDButton> mHMDButtons = new ArrayList<>();

    /**
     * NONE is idle. PENDING_DOUBLE_TAP marks a down that came within the double-tap window of the
     * previous down. SKIP_UP means the double tap already fired while the key was held, so the
     * coming up only resets.
     */
    private State mState = State.NONE;

    private final WeakReference<ButtonListener> mListener;

    private InputConnection mInputConnection;
    private HMDButton mCurrentHMDButton;

    /**
     * Time of the latest accepted key down, starting at construction. It is compared with the next
     * down to detect double taps and with the up to measure press length.
     */
    private long mDownTime;
    /**
     * Guards against key repeats: further downs are ignored until an up clears it, and
     * handleMessage uses it to tell whether the key is still held.
     */
    private boolean mIsDownOccurred;

    public ButtonPressDetector(ButtonListener aListener, InputConnection inputConnection) {
        mListener = new WeakReference<>(aListener);
        mInputConnection = inputConnection;

        mDownTime = System.currentTimeMillis();

        enableHMDBackButton(true);
        enableHMDHomeButton(true);
    }

    private void enableHMDBackButton(boolean aEnabled) {
        if (aEnabled) {
            addHMDButton(MotionEvent.BUTTON_SECONDARY, KeyEvent.KEYCODE_BACK);
        } else {
            removeHMDButton(MotionEvent.BUTTON_SECONDARY);
        }
    }

    private void enableHMDHomeButton(boolean aEnabled) {
        if (aEnabled) {
            addHMDButton(MotionEvent.BUTTON_FORWARD, KeyEvent.KEYCODE_HOME);
        } else {
            removeHMDButton(MotionEvent.BUTTON_FORWARD);
        }
    }

    public boolean onGenericMotionEvent(MotionEvent aEvent) {
        boolean isHandled = false;

        // Accepts single-pointer events or mouse-tool events and reports them handled even when no
        // key is sent.
        if (aEvent.getPointerCount() == 1 || aEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
            if (aEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                if (aEvent.getButtonState() > 0) {
                    // The whole button state must equal a registered bit, so pressing two buttons
                    // together matches none. Every hover move while the button stays pressed sends
                    // another key down.
                    mCurrentHMDButton = getHMDButton(aEvent.getButtonState());
                    if (mCurrentHMDButton != null) {
                        KeyEvent keyDown = makeKeyEvent(KeyEvent.ACTION_DOWN, mCurrentHMDButton.code);
                        mInputConnection.sendKeyEvent(keyDown);
                    }
                } else {
                    // On release, an up is sent for the button last seen down, then that button is
                    // cleared so a later release sends nothing.
                    if (mCurrentHMDButton != null) {
                        KeyEvent keyUp = makeKeyEvent(KeyEvent.ACTION_UP, mCurrentHMDButton.code);
                        mInputConnection.sendKeyEvent(keyUp);
                    }
                    mCurrentHMDButton = null;
                }
            }
            isHandled = true;
        }

        return isHandled;
    }

    private static KeyEvent makeKeyEvent(int aAction, int aCode) {
        long now = System.currentTimeMillis();
        KeyEvent event = new KeyEvent(now, now, aAction, aCode, 0);
        event.setSource(InputDevice.SOURCE_MOUSE);
        return event;
    }

    private HMDButton getHMDButton(int aType) {
        for (HMDButton button : mHMDButtons) {
            if (button.type == aType) {
                return button;
            }
        }

        return null;
    }

    private void addHMDButton(int aType, int aKeyCode) {
        if (getHMDButton(aType) == null) {
            mHMDButtons.add(new HMDButton(aType, aKeyCode));
        }
    }

    private void removeHMDButton(int aType) {
        final HMDButton hmdbutton;
        if ((hmdbutton = getHMDButton(aType)) != null) {
            mHMDButtons.remove(hmdbutton);
        }
    }

    @Override
    public boolean onKeyDown(int aKeyCode, KeyEvent aKeyEvent) {
        return (aKeyCode == KeyEvent.KEYCODE_BACK || aKeyCode == KeyEvent.KEYCODE_HOME) && keyDown(aKeyCode);
    }

    @Override
    public boolean onKeyUp(int aKeyCode, KeyEvent aKeyEvent) {
        return (aKeyCode == KeyEvent.KEYCODE_BACK || aKeyCode == KeyEvent.KEYCODE_HOME) && keyUp(aKeyCode);
    }

    /**
     * Long presses and repeats of back and home are claimed without acting, since long presses are
     * detected from the hold time in keyUp.
     */
    @Override
    public boolean onKeyLongPress(int aKeyCode, KeyEvent aKeyEvent) {
        return aKeyCode == KeyEvent.KEYCODE_BACK || aKeyCode == KeyEvent.KEYCODE_HOME;
    }

    @Override
    public boolean onKeyMultiple(int aKeyCode, int aRepeatCount, KeyEvent aKeyEvent) {
        return aKeyCode == KeyEvent.KEYCODE_BACK || aKeyCode == KeyEvent.KEYCODE_HOME;
    }

    @Override
    public void handleMessage(Message aMessage) {
        // Fires BUTTON_SHORT_PRESS_TIME after a down. With 250 ms, a down at 0 and an up at 100
        // leave the key released and the state NONE, so a short press fires at 250. If a second
        // down is still held here in PENDING_DOUBLE_TAP, the double tap fires now and SKIP_UP
        // keeps the later up silent.
        if (aMessage.what == SHORT_PRESS) {
            if (!mIsDownOccurred) {
                if (mState == State.PENDING_DOUBLE_TAP) {
                    doubleTap(aMessage.arg1);
                } else {
                    shortPress(aMessage.arg1);
                }
            } else if (mState == State.PENDING_DOUBLE_TAP) {
                mState = State.SKIP_UP;
                doubleTap(aMessage.arg1);
            }
        }
        super.handleMessage(aMessage);
    }

    private boolean keyDown(int aKeyCode) {
        if (!mIsDownOccurred) {
            // Only one SHORT_PRESS message is pending at a time: a new down cancels the previous
            // one and posts a fresh one carrying the key code in arg1.
            removeMessages(SHORT_PRESS);

            sendMessageDelayed(obtainMessage(SHORT_PRESS, aKeyCode, 0), BUTTON_SHORT_PRESS_TIME);

            long now = System.currentTimeMillis();
            // The window is measured from down to down. Downs at 0 and 200 are under 250 ms apart,
            // so the second press becomes a double-tap candidate.
            if (now - mDownTime < BUTTON_DOUBLE_TAP_TIME) {
                mState = State.PENDING_DOUBLE_TAP;
            }

            mDownTime = now;
            mIsDownOccurred = true;
        }

        return true;
    }

    private boolean keyUp(int aKeyCode) {
        if (mIsDownOccurred) {
            // Continuing that example, an up at 300 cancels the pending message and reports the
            // double tap.
            if (mState == State.PENDING_DOUBLE_TAP) {
                removeMessages(SHORT_PRESS);
                doubleTap(aKeyCode);
            } else if (mState == State.NONE) {
                long now = System.currentTimeMillis();
                // Example with defaults: a key held from 0 to 800 exceeds 750 ms and gives a long
                // press; the SHORT_PRESS message at 250 did nothing because the key was still
                // held. A key held 500 ms reports a short press at once; one held 250 ms or less
                // leaves the decision to handleMessage.
                if (now - mDownTime > BUTTON_LONG_PRESS_TIME) {
                    longPress(aKeyCode);
                } else if (now - mDownTime > BUTTON_SHORT_PRESS_TIME) {
                    removeMessages(SHORT_PRESS);
                    shortPress(aKeyCode);
                }
            }

            // Any other state, including SKIP_UP, is only reset here.
            mState = State.NONE;
        }

        // Cleared even for an up without a matching down, so the next down is always accepted.
        mIsDownOccurred = false;
        return true;
    }

    private void shortPress(int aKeyCode) {
        // The listener is weakly held; once it has been collected, presses are dropped without a
        // callback.
        ButtonListener listener = mListener.get();
        if (listener != null) {
            listener.onButtonPressed(aKeyCode);
        }
    }

    private void longPress(int aKeyCode) {
        ButtonListener listener = mListener.get();
        if (listener != null) {
            listener.onButtonLongPress(aKeyCode);
        }
    }

    private void doubleTap(int aKeyCode) {
        ButtonListener listener = mListener.get();
        if (listener != null) {
            listener.onButtonDoubleTap(aKeyCode);
        }
    }
}

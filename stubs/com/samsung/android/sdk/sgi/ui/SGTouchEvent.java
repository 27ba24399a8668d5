// Stand-in for the 3D framework (renderer), which cannot be had here: touch or hover event of one or more pointers, in the receiving widget's coordinates (raw: the surface's).
package com.samsung.android.sdk.sgi.ui;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class SGTouchEvent {
    public enum SGAction { DOWN, UP, MOVE, CANCEL, HOVER_ENTER, HOVER_MOVE, HOVER_EXIT }
    public enum SGPointerType { FINGER }

    static final class Pointer {
        int id;
        float x, y, rawX, rawY, pressure;
        SGAction action;
        SGPointerType type;
    }

    final List<Pointer> mPointers = new ArrayList<>();
    private long mTime;

    public SGTouchEvent() { mTime = SystemClock.uptimeMillis(); }

    public SGTouchEvent(SGTouchEvent aEvent) {
        mTime = aEvent.mTime;
        for (Pointer p : aEvent.mPointers) addPointer(p.id, p.x, p.y, p.rawX, p.rawY, p.action, p.pressure, p.type);
    }

    public void addPointer(int aId, float aX, float aY, float aRawX, float aRawY, SGAction aAction, float aPressure, SGPointerType aType) {
        Pointer p = new Pointer();
        p.id = aId;
        p.x = aX;
        p.y = aY;
        p.rawX = aRawX;
        p.rawY = aRawY;
        p.action = aAction;
        p.pressure = aPressure;
        p.type = aType;
        mPointers.add(p);
    }

    public int getPointerCount() { return mPointers.size(); }
    // The first pointer action other than MOVE (MOVE when all move).
    public SGAction getAction() {
        for (Pointer p : mPointers) if (p.action != SGAction.MOVE) return p.action;
        return mPointers.isEmpty() ? SGAction.CANCEL : SGAction.MOVE;
    }
    public SGAction getAction(int aIndex) { return mPointers.get(aIndex).action; }
    public float getX() { return getX(0); }
    public float getY() { return getY(0); }
    public float getX(int aIndex) { return mPointers.get(aIndex).x; }
    public float getY(int aIndex) { return mPointers.get(aIndex).y; }
    public float getRawX() { return mPointers.get(0).rawX; }
    public float getRawY() { return mPointers.get(0).rawY; }

    SGTouchEvent withAction(SGAction aAction) {
        SGTouchEvent r = new SGTouchEvent(this);
        for (Pointer p : r.mPointers) p.action = aAction;
        return r;
    }

    // The event (its first pointer) as a MotionEvent at its time; null without pointers.
    public static MotionEvent createMotionEvent(SGTouchEvent aEvent, SGWidget aWidget) {
        if (aEvent.mPointers.isEmpty()) return null;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_EXIT};
        return MotionEvent.obtain(aEvent.mTime, aEvent.mTime, actions[aEvent.getAction().ordinal()], aEvent.getX(), aEvent.getY(), 0);
    }

    // The SGView's events, in view pixels.
    public static SGTouchEvent fromMotionEvent(MotionEvent aEvent) {
        SGTouchEvent r = new SGTouchEvent();
        r.mTime = aEvent.getEventTime();
        int masked = aEvent.getActionMasked(), index = aEvent.getActionIndex();
        for (int i = 0; i < aEvent.getPointerCount(); i++) {
            SGAction a;
            switch (masked) {
                case MotionEvent.ACTION_DOWN: a = SGAction.DOWN; break;
                case MotionEvent.ACTION_POINTER_DOWN: a = i == index ? SGAction.DOWN : SGAction.MOVE; break;
                case MotionEvent.ACTION_UP: a = SGAction.UP; break;
                case MotionEvent.ACTION_POINTER_UP: a = i == index ? SGAction.UP : SGAction.MOVE; break;
                case MotionEvent.ACTION_CANCEL: a = SGAction.CANCEL; break;
                case MotionEvent.ACTION_HOVER_ENTER: a = SGAction.HOVER_ENTER; break;
                case MotionEvent.ACTION_HOVER_EXIT: a = SGAction.HOVER_EXIT; break;
                case MotionEvent.ACTION_HOVER_MOVE: a = SGAction.HOVER_MOVE; break;
                default: a = SGAction.MOVE; break;
            }
            r.addPointer(aEvent.getPointerId(i), aEvent.getX(i), aEvent.getY(i), aEvent.getX(i), aEvent.getY(i), a,
                    aEvent.getPressure(i), SGPointerType.FINGER);
        }
        return r;
    }
}

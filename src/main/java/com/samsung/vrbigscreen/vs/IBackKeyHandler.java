/*
 * Contract for handling a back-key press, with or without a caller-supplied event time.
 */
package com.samsung.vrbigscreen.vs;

public interface IBackKeyHandler {
    boolean dispatchBackKeyEvent();
    boolean dispatchBackKeyEvent(long aNow);
}

/*
 * Contract pairing resume and suspend, both without arguments or results.
 */
package com.samsung.vrbigscreen.lifecycle;

public interface ISuspendable {
    void resume();
    void suspend();
}

/*
 * Contract with one method, destroy, taking no arguments, returning nothing.
 */
package com.samsung.vrbigscreen.lifecycle;

public interface IDestroyable {
    void destroy();
}

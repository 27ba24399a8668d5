/*
 * Two picking orders, near to far or far to near, that hoverable and touchable objects report.
 */
package com.samsung.vrbigscreen.vs;

public enum PickDirection {
    NearToFar,
    FarToNear
}

/*
 * A thin wrapper over a native renderer pointer. The pointer starts at 0 and is set from outside,
 * as SGCustomDraw.setCptr does.
 */
package com.samsung.android.sdk.sgi.render;

public class SGRender {

  protected long swigCPtr = 0;

  public static long getCPtr(SGRender obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void discardCurrentCachedState() {
    SGJNI.SGRender_discardCurrentCachedState(swigCPtr, this);
  }
}

/*
 * A message whose payload is a user list; each getUserArray call builds a new UserArray wrapper
 * marked as owning the returned native pointer.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class UserArrayMessage extends Message  {
  protected UserArrayMessage(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public UserArray getUserArray() {
    return new UserArray(SGJNI.UserArrayMessage_getUserArray(swigCPtr, this), true);
  }
}

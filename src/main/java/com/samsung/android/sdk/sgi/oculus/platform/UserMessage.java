/*
 * A message carrying a single user; each getUser call returns a new User wrapper marked as owning
 * its native pointer.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class UserMessage extends Message  {
  protected UserMessage(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public User getUser() {
    return new User(SGJNI.UserMessage_getUser(swigCPtr, this), true);
  }
}

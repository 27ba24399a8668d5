/*
 * Wraps a native array of users, deletes it on finalize when owned, and fetches the Java User[]
 * once, on the first request.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public class UserArray  {
  protected long swigCPtr;
  private boolean swigCMemOwn;
  private User[] array;

  protected UserArray(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    array = null;
  }

  public static long getCPtr(UserArray obj) {
	if (obj == null)
		return 0;
    return obj.swigCPtr;
  }

  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SGJNI.delete_UserArray(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public User[] getUsers() {
    // After the first fetch the array is cached, so later calls return the same array instance and
    // any change to it is seen by every caller.
    if (array == null) {
      array = SGJNI.UserArray_getUsers(swigCPtr, this);
    }
    return array;
  }
}

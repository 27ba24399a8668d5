/*
 * Visibility bits 1, 2 and 4, which are distinct so they can be combined with OR.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public final class VisibilityFlag {
  public final static int FIRST_PERSON = 1;
  public final static int THRIRD_PERSON = 2;
  public final static int SELF_OCCLUDING = 4;
}

/*
 * Capability bits meant to be combined with OR; each is a distinct power of two, so ALL is
 * 1|2|4|8|16 = 31.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public final class AvatarCapabilities {
  public final static int BODY = 1;
  public final static int HANDS = 2;
  public final static int BASE = 4;
  public final static int VOICE = 8;
  public final static int BODY_TILT = 16;
  public final static int ALL = (BODY | HANDS | BASE | VOICE | BODY_TILT);

}

/*
 * Mute state values: UNKNOWN has ordinal 0, MUTED 1 and UNMUTED 2.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum MuteState
{
  UNKNOWN,
  MUTED,
  UNMUTED;

  private MuteState()
  {
  }
}

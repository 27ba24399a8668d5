/*
 * Results of Platform.initialize, which indexes these constants by declaration order, so
 * reordering them changes the mapping.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum InitializeResult
{
  SUCCESS,
  UNINITIALIZED,
  PRELOADED,
  FILE_INVALID,
  SIGNATURE_INVALID,
  UNABLE_TO_VERIFY,
  VERSION_MISMATCH,
  NOT_AVAILABLE,
  APPLICATION_ID_INVALID;

  private InitializeResult()
  {
  }
}

/*
 * Static entry points to the native avatar manager, each forwarding directly to SGJNI.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public class AvatarManager {
  public AvatarManager() {
  }

  public static void initialize(String appId) { SGJNI.AvatarManager_initialize(appId); }
  public static void shutdown() { SGJNI.AvatarManager_shutdown(); }
  public static void processMessages(long limit) { SGJNI.AvatarManager_processMessages__SWIG_0(limit); }
  public static void processMessages() { SGJNI.AvatarManager_processMessages__SWIG_1(); }
  public static boolean isInitialized() { return SGJNI.AvatarManager_isInitialized(); }
  /**
   * The returned Avatar owns the native avatar, so the Avatar's finalize deletes it.
   */
  public static Avatar createAvatar(long userId, long capabilities) { return new Avatar(SGJNI.AvatarManager_createAvatar(userId, capabilities), true); }

}

/*
 * Wraps a native user record behind a raw pointer and reads its fields through SGJNI calls, and
 * also offers static requests that fetch a user, the logged-in user or an access token
 * asynchronously. For each async request, a non-null listener is wrapped in a
 * MessageListenerHolder and stored in the shared mAsyncListeners list. Both the holder and its
 * native pointer then go to SGJNI; a null listener sends pointer 0 and stores nothing. The
 * instance getters read through swigCPtr, so they need a wrapper whose pointer finalize has not
 * yet cleared.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// ------------------------------------------------------------------
// The User API
// ------------------------------------------------------------------
public class User {
  protected long swigCPtr;
  private boolean swigCMemOwn;
	
  /**
   * Holds strong references to the holders passed to native code, and each holder also receives
   * this list. Because the list is synchronized, adds from different threads do not corrupt it.
   */
  static List<Object> mAsyncListeners = Collections.synchronizedList(new ArrayList<Object>());

  protected User(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(User obj) {
	if (obj == null)
		return 0;
    return obj.swigCPtr;
  }

  /**
   * Deletes the native user only when this wrapper owns it. Clearing the flag and zeroing the
   * pointer make a second call do nothing.
   */
  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SGJNI.delete_User(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getId() {
    return SGJNI.User_getId(swigCPtr, this);
  }

  public String getOculusId() {
    return SGJNI.User_getOculusId(swigCPtr, this);
  }

  public String getImageUrl() {
    return SGJNI.User_getImageUrl(swigCPtr, this);
  }

  public String getSmallImageUrl() {
    return SGJNI.User_getSmallImageUrl(swigCPtr, this);
  }

  public String getInviteToken() {
    return SGJNI.User_getInviteToken(swigCPtr, this);
  }

  public String getPresence() {
    return SGJNI.User_getPresence(swigCPtr, this);
  }

  public PresenceStatus getPresenceStatus() {
    // The native value indexes the enum constants in declared order, so 0 picks the first
    // constant. A value outside the range throws ArrayIndexOutOfBoundsException.
    return PresenceStatus.class.getEnumConstants()[SGJNI.User_getPresenceStatus(swigCPtr, this)];
  }

  public static void get(long userID, MessageListener aListener) {
    MessageListenerHolder holder = null;
        
    if (aListener != null) {
      holder = new MessageListenerHolder(mAsyncListeners, aListener);
      mAsyncListeners.add(holder);
    }
    get (userID, holder);
  }

  private static void get(long userID, MessageListenerBase aListener) {
    SGJNI.User_get(userID, MessageListenerBase.getCPtr(aListener), aListener);
  }

  public static long getLoggedInUserId() {
    return SGJNI.User_getLoggedInUserId();
  }

  public static void getLoggedInUser(MessageListener aListener) {
    MessageListenerHolder holder = null;
        
    if (aListener != null) {
      holder = new MessageListenerHolder(mAsyncListeners, aListener);
      mAsyncListeners.add(holder);
    }
    getLoggedInUser (holder);
  }

  private static void getLoggedInUser(MessageListenerBase aListener) {
    SGJNI.User_getLoggedInUser(MessageListenerBase.getCPtr(aListener), aListener);
  }

  public static void getAccessToken(MessageListener aListener) {
    MessageListenerHolder holder = null;
        
    if (aListener != null) {
      holder = new MessageListenerHolder(mAsyncListeners, aListener);
      mAsyncListeners.add(holder);
    }
    getAccessToken (holder);
  }

  private static void getAccessToken(MessageListenerBase aListener) {
    SGJNI.User_getAccessToken(MessageListenerBase.getCPtr(aListener), aListener);
  }
}

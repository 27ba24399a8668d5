/*
 * Static front end to the native VoIP layer: it starts, accepts and stops calls per sender ID,
 * reads received PCM into NIO buffers, and sets mute, sample rate and suppression state. Java
 * callbacks reach native code as holder objects. Each holder is added to mAsyncListeners to keep
 * it reachable, and then its native pointer goes to SGJNI. Persistent listeners are tracked
 * through mHolder, while one-shot request listeners just get a fresh holder. Enum results come
 * back as ordinals and are mapped to constants in declared order.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/******************* VOIP Interface start *****************************/
public class Voip {
  protected long swigCPtr;
  private boolean swigCMemOwn;
	
  protected Voip(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Voip obj) {
	if (obj == null)
		return 0;
    return obj.swigCPtr;
  }

  /**
   * A weak link to the latest persistent listener holder. The strong reference lives in
   * mAsyncListeners, so get() returns the holder while it is still in that list.
   */
  static WeakReference<MessageListenerHolder> mHolder;
  static List<Object> mAsyncListeners = Collections.synchronizedList(new ArrayList<Object>());

  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SGJNI.delete_Voip(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static void start(long senderID) {
    SGJNI.Voip_start(senderID);
  }
        
  public static void stop(long senderID) {
    SGJNI.Voip_stop(senderID);
  }
		
  public static void accept(long senderID) {
    SGJNI.Voip_accept(senderID);
  }
			
  /**
   * First drops the previous persistent holder from the list. With a null listener, mHolder
   * becomes null so the caller passes pointer 0; otherwise a new holder becomes the current one.
   */
  private static void setHolder(MessageListener listener) {
    if(listener == null) {
      if(mHolder != null) {
        mAsyncListeners.remove(mHolder.get());
        mHolder = null;
      }
    } else {
      if(mHolder != null)
        mAsyncListeners.remove(mHolder.get());

      MessageListenerHolder holderObject = new MessageListenerHolder(mAsyncListeners, listener, false);
      mHolder = new WeakReference<MessageListenerHolder>(holderObject);
      mAsyncListeners.add(holderObject);
    }
  }        

  public static void setConnectRequestListener(MessageListener aListener) {
    setHolder(aListener);

    // Reads mHolder after setHolder, so native code receives the holder just created, or null when
    // the listener was cleared.
    setConnectRequestListener(mHolder == null ? null : mHolder.get());
  }

  private static void setConnectRequestListener(MessageListenerBase aListener) {
    SGJNI.Voip_setConnectRequestListener(MessageListenerBase.getCPtr(aListener), aListener);
  }

  public static void setStateChangeListener(MessageListener aListener) {
    setHolder(aListener);

    setStateChangeListener(mHolder == null ? null : mHolder.get());
  }

  private static void setStateChangeListener(MessageListenerBase aListener) {
    SGJNI.Voip_setStateChangeListener(MessageListenerBase.getCPtr(aListener), aListener);
  }
			
  public static long getPCMSize(long senderID) {
    return SGJNI.Voip_getPCMSize(senderID);
  }

  public static long getOutputBufferMaxSize() {
    return SGJNI.Voip_getOutputBufferMaxSize();
  }

  public static long getPCM(long senderID, ShortBuffer buffer) {
    return SGJNI.Voip_getPCM(senderID, buffer);
  }

  public static long getPCMFloat(long senderID, FloatBuffer buffer) {
    return SGJNI.Voip_getPCMFloat(senderID, buffer);
  }
  
  public static void setOutputSampleRate(SampleRate desiredMode) {
    SGJNI.Voip_setOutputSampleRate(SGJNI.getData(desiredMode));
  }

  public static void setSystemVoipSuppressed(boolean boolSuppressed, MessageListener aListener) {
    MessageListenerHolder holder = null;
        
    if (aListener != null) {
      holder = new MessageListenerHolder(mAsyncListeners, aListener);
      mAsyncListeners.add(holder);
    }
    setSystemVoipSuppressed(boolSuppressed, holder);
  }

  private static void setSystemVoipSuppressed(boolean boolSuppressed, MessageListenerBase aListener) {
    SGJNI.Voip_setSystemVoipSuppressed(boolSuppressed, MessageListenerBase.getCPtr(aListener), aListener);
  }

  public static Status getSystemVoipStatus() {
    // The native ordinal indexes the Status constants in declared order; an out-of-range value
    // throws ArrayIndexOutOfBoundsException.
    return Status.class.getEnumConstants()[SGJNI.Voip_getSystemVoipStatus()];
  }

  public static void setMicrophoneMuted(MuteState desiredState) {
    SGJNI.Voip_setMicrophoneMuted(SGJNI.getData(desiredState));
  }

  public static MuteState getSystemVoipMicrophoneMuted() {
    // Uses the same ordinal mapping as getSystemVoipStatus, applied to MuteState.
    return MuteState.class.getEnumConstants()[SGJNI.Voip_getSystemVoipMicrophoneMuted()];
  }

  /**
   * Each non-null filter adds a new holder; the holder of the filter it replaces is removed.
   */
  public static void setMicrophoneFilter(VoipFilter aFilter) {
    VoipFilterHolder holder = null;
    
    if (aFilter != null) {
      holder = new VoipFilterHolder(mAsyncListeners, aFilter);
      mAsyncListeners.add(holder);
    }
    // The native side is switched first, so the old holder stays in the list, and so stays
    // reachable, until native code has been given the replacement.
    setMicrophoneFilter(holder);
    final VoipFilterHolder current = holder;
    // Removes every other VoipFilterHolder. With a null filter, current is null, so every filter
    // holder goes; for example, clearing after two filters were set leaves none.
    mAsyncListeners.removeIf(listener -> listener instanceof VoipFilterHolder && listener != current);
  }

  private static void setMicrophoneFilter(VoipFilterBase aFilter) {
    SGJNI.Voip_setMicrophoneFilter(VoipFilterBase.getCPtr(aFilter), aFilter);
  }
};
/******************* VOIP Interface end *****************************/

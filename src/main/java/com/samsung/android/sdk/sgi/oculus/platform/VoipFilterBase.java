/*
 * Native-backed base for microphone filters. The no-argument constructor creates a native filter
 * and connects it to this object, so native calls to onFilter dispatch to the Java subclass.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.nio.ShortBuffer;

abstract class VoipFilterBase {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
        
  protected VoipFilterBase() {
    this(SGJNI.new_VoipFilterBase(), true);
    // Connecting has to come after the delegating constructor, because that constructor is what
    // sets swigCPtr.
    SGJNI.VoipFilterBase_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
  }
        
  protected VoipFilterBase(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
                
  public static long getCPtr(VoipFilterBase obj) {
    if(obj == null) {
      return 0;
    }
    return obj.swigCPtr;
  }
        
  public void finalize() {
    // Deletes whenever the pointer is non-zero, then zeroes it so a repeated finalize does
    // nothing.
    if(this.swigCPtr != 0L) {
      SGJNI.delete_VoipFilterBase(this.swigCPtr);
      this.swigCPtr = 0;
    }
  }
        
  public abstract void onFilter(ShortBuffer PCMData, int frequency, int numChannels);
}
